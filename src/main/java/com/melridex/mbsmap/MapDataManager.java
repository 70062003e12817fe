/*
 * Loads and caches floor data for one site id (spid) in a city. Callers set the city, add a
 * StatusCallback, then call requestData. A new request goes out through RequestTask, and its
 * answer comes back to MapDataResultListener. That listener parses floors into resultList, stores
 * them in resultCache by spid and calls each listener's onResult. The loading flag, shared with
 * the listener, stops a second request for the same spid while one is pending.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;
import java.util.HashMap;

public final class MapDataManager
{
	private String city = null;
	private String spid = null;
	
	FloorParser parser;
	
	ArrayList resultList = null;
	HashMap resultCache;
	
	boolean useHttps = true;
	
	ArrayList listeners = null;
	boolean loading = false;
	
	private boolean cacheEnabled = true;
	
	public int cacheTtl = 604800;
	
	MapDataResultListener callback = new MapDataResultListener(this);
	
	public static MapDataManager getInstance()
	{
		return MapDataManagerHolder.instance;
	}	
	
	public final void disableCache()
	{
		this.cacheEnabled = false;
	}
	
	public final void addListener(StatusCallback listener)
	{ 
		if (this.listeners == null)
		{
			this.listeners = new ArrayList();
		}
		if (!this.listeners.contains(listener))
		{
			this.listeners.add(listener);
		}
		
		// resultCache is created here as well, because MapDataResultListener.onDocument stores
		// into it without creating it.
		if (this.resultCache == null)
		{
			this.resultCache = new HashMap();
		}
	}
	
	public final void setCity(String city)
	{
		if (city != null)
		{
			this.city = city;
		}
	}

	public final void setSpid(String code)
	{
		// Changing to a different spid drops the previous result list and clears loading, so the
		// next requestData fetches again.
		if (this.spid == null || !this.spid.equals(code))
		{
			if (this.resultList != null && this.spid != code)
			{
				this.resultList.clear();
				this.resultList = null;
			}
			
			this.loading = false;			
			this.spid = code;			
		}		
	}
	
	public final void disableHttps()
	{
		this.useHttps = false;
	}

	public final boolean requestData(String spid)
	{
		// Without a city nothing is requested and false is returned.
		if (this.city != null)
		{
			if (this.spid == null)
			{
				this.spid = spid;
			}
			else if (this.spid.equals(spid))
			{
				if (this.loading)
				{
					return false;
				}
							
				// A same-spid call with results already held answers at once: it caches them under
				// spid, calls each listener's onResult and returns true without a network request.
				if (resultList != null && this.resultList.size() > 0)
				{
					if (this.resultCache == null)
					{
						this.resultCache = new HashMap();
					}
					this.resultCache.put(spid, this.resultList);
					
					if (this.listeners != null && this.listeners.size() > 0)
					{
						for (int i = 0; i < this.listeners.size(); i++)
						{
							this.loading = false;
							((StatusCallback) this.listeners.get(i)).onResult(this.spid);
						}
					}
					else
					{
						return true;
					}
					return true;
				}	
			}
			
			this.loading = true;
			this.spid = spid;
			
			RequestTask mbsCaller = new RequestTask(this.callback);
			mbsCaller.requestKey = this.spid;
			mbsCaller.setCacheTimeout(this.cacheTtl);
			mbsCaller.enableTimestamp();
			mbsCaller.enableRetries();
			// Cached files go to a "city/spid" subdirectory; when cacheEnabled is false, stale
			// cache copies are not allowed.
			mbsCaller.setSubDir(new StringBuilder(String.valueOf(this.city)).append("/").append(this.spid).toString());
			mbsCaller.setAllowStale(this.cacheEnabled);
			
			String floorRequest;
			if (this.spid == null)
			{
				floorRequest = null;
			}
			else
			{
				// For spid "12" and city "sh", the request is the encoded floor path chosen by
				// useHttps, followed by "?spid=12&city=sh".
				StringBuilder requestBuilder = new StringBuilder();
				requestBuilder.append(this.useHttps ? Base64.decode("c3BmbG9vcjI") : Base64.decode("c3BmbG9vcg"));
				requestBuilder.append("?spid=");
				requestBuilder.append(this.spid);
				if (this.city != null)
				{
					requestBuilder.append("&city=");
					requestBuilder.append(this.city);
				}
				floorRequest = requestBuilder.toString();
			}
			mbsCaller.load(floorRequest);
		}		
		
		// A request that was started also returns false; its result arrives later through the
		// listener.
		return false;
	}
	
	public final ArrayList getCachedResult(String spid)
	{
		if (this.resultCache != null && this.resultCache.containsKey(spid))
		{
			ArrayList cachedItem = (ArrayList) this.resultCache.get(spid);
			return cachedItem;
		}			
		else
		{
			return null;
		}
	}			
}
