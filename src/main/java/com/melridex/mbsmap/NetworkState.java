/*
 * Keeps the process-wide network state shared by the package: the Android context, city code, app
 * key, resolved API endpoint and the cookie list. NetUtils reads getCookieHeader before each
 * request and feeds each Set-Cookie answer to addCookie. AccessTokenManager gets the endpoint
 * through getEndpoint or resolveEndpoint, and the connectivity checks query ConnectivityManager
 * through the stored context. The single instance is built by NetworkStateHolder and returned by
 * getInstance. setContext must run first: without a context the checks report no network, and
 * AccessTokenManager cannot reach its preferences.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.melridex.push.MetaDataReader;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

public final class NetworkState
{	
	private Context context = null;	
	private String cityCode = null;	
	private String appKey = null;
	private String endpoint = null;
	
	private Cancellable tokenStore = null;
	
	/**
	 * Cookies in arrival order; addCookie keeps one entry per name and attribute pair.
	 */
	ArrayList cookies = null;	
	                                                                            
	private NetworkState()
	{
		
	}

	/**
	 * Lets NetworkStateHolder, in the same package, build the instance while the no-argument
	 * constructor stays private; the marker is ignored.
	 */
	NetworkState(byte marker)
	{
		this();
	}
	
	public static NetworkState getInstance()
	{
		return NetworkStateHolder.instance;
	}
	
	public final void setContext(Context ctx)
	{
		this.context = ctx;
	}		
	
	public final void addCookie(NameValuePair newCookie)
	{
		boolean found = false;
		if (this.cookies == null)
		{
			this.cookies = new ArrayList();
		}
		
		// A stored cookie takes the new value only when both its attribute and its name equal the
		// new cookie's and none of them is null; every such match is updated.
		Iterator iter = this.cookies.iterator();
		for(; iter.hasNext();)
		{
			NameValuePair cookie = (NameValuePair) iter.next();
			boolean pathEquals;
			
			if (cookie.attribute != null && newCookie.attribute != null)
			{
				if (cookie.name != null && newCookie.name != null)
				{
					pathEquals = cookie.attribute.equals(newCookie.attribute);
					pathEquals = pathEquals && cookie.name.equals(newCookie.name);					
				}
				else
				{
					pathEquals = false;
				}
			}
			else
			{
				pathEquals = false;
			}
			
			if (pathEquals)
			{
				found = true;
				cookie.value = newCookie.value;
			}			
		}
		
		// Cookies with a null name or attribute never match, so each one is appended as a new
		// entry.
		if (!found)
		{
			this.cookies.add(newCookie);
		} 
		
	}
	
	public final void downloadAsync(InputStream inStream, String targetPath)
	{		
		DownloadTask downloadExecutor = new DownloadTask(this, inStream, targetPath);		
		// Starts a DownloadTask, which copies the stream to targetPath off the calling thread.
		downloadExecutor.execute(0);		
	}

	public final void setAppKey(String key)
	{
		// Null keys are ignored, so an earlier key is kept; setCityCode does the same.
		if (key != null)
		{ 
			this.appKey = key;
		}
	}
	
	public final Context getContext()
	{
		return this.context;
	}
	
	public final void setCityCode(String code)
	{
		if (code != null)
		{ 
			this.cityCode = code;
		}
	}
	
	public final String getEndpoint()
	{ 
		// Null until resolveEndpoint succeeds.
		return this.endpoint;
	}

	public final Cancellable getTokenStore()
	{ 
		return this.tokenStore;
	}

	/**
	 * The API host setting (meta-data "api_host" of the manifest, as "http://host:port"), which
	 * takes the place of the built-in host; null when it is not set.
	 */
	public final String getApiHost()
	{
		return MetaDataReader.getMetaData(this.context, "api_host");
	}

	public final String resolveEndpoint() 
	{
		String ipAddress = null;
		
		try 
		{
			String apiHost = getApiHost();
			// The manifest's "api_host" overrides the built-in host. The host name is resolved and
			// only its first address is used.
			URL apiEndpoint = new URL(apiHost != null ? apiHost : Base64.decode("aHR0cDovL3d3dy53aWRpdHUuY24"));
			InetAddress[] serverAddresses = InetAddress.getAllByName(apiEndpoint.getHost());
			ipAddress = serverAddresses[0].getHostAddress();
			
			// The setting's own port is kept, as the built-in host's ":8080" is.
			int suffixPosition = apiEndpoint.toString().indexOf(apiHost != null ? ":" + apiEndpoint.getPort() : ":8080");
			// For a setting with port 9000, the URL text from ":9000" on is appended to the
			// address; when no such text is found, the address is used without a port.
			if (suffixPosition != -1)
			{ 
				ipAddress = String.valueOf(ipAddress) + apiEndpoint.toString().substring(suffixPosition);
			}							
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		} 
		catch (UnknownHostException e1) 
		{			
			e1.printStackTrace();
		}
		
		if (ipAddress != null)
		{ 
			endpoint = "http://" + ipAddress + "/idm/api/";
		}
		
		return endpoint;
	}

	public final String getCookieHeader() 
	{
		// Gives each cookie's toString joined by ";" with no space, for use as one Cookie header;
		// null when no cookies are kept.
		if (this.cookies != null && this.cookies.size() > 0)
		{
			StringBuilder cookieStringBuilder = new StringBuilder();
			
			int cookieCount = this.cookies.size();
			
			NameValuePair firstItem = (NameValuePair) this.cookies.get(0);
			cookieStringBuilder.append(firstItem.toString());
			
			if (cookieCount > 1)
			{
				for (int i = 1; i < cookieCount; i++)
				{
					cookieStringBuilder.append(";");
					NameValuePair cookie = (NameValuePair) this.cookies.get(i);
					cookieStringBuilder.append(cookie.toString());
				}
			}
			
			return cookieStringBuilder.toString();
		}
		else
		{
			return null;
		}
	}

	public final boolean hasCityCode()
	{
		if (this.cityCode != null)
		{ 
			return true;
		}
		else
		{ 
			return false;
		}
	}
	
	public final String getAppKey()
	{
		return this.appKey;
	}

	public final String getCityCode()
	{ 
		return this.cityCode;
	}
	
	public final boolean isWifiConnected() 
	{
		boolean connected = false;
		// Returns false without a context or when the Wi-Fi network is not in the CONNECTED state.
		if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI))
		{
			if (context != null)
			{
				ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State netState = netInfo != null ? netInfo.getState() : null;
				connected = (netState == NetworkInfo.State.CONNECTED);
			}
		}
		return connected;
	}

	public final boolean isWifiActive() 
	{
		boolean connected = false;
		// True only when the active network is Wi-Fi; false without a context.
		if (context != null)
		{
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNet = conMan.getActiveNetworkInfo();
				
			if (activeNet != null && activeNet.getType() == ConnectivityManager.TYPE_WIFI)
			{
				connected = true;
			}
		}
		
		return connected;
	}
	
	public final boolean isMobileHighSpeed()
	{
		boolean highSpeed = false;		
		int mobile = ConnectivityManager.TYPE_MOBILE;
		
		// High speed means the mobile network's subtype is one of those listed below; otherwise,
		// or without a context, the answer is false.
		if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI))
		{ 
			if (context != null)
			{
				ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
				NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(mobile);
				
				int subtype = mobileInfo != null ? mobileInfo.getSubtype() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
				
				final int NETWORK_TYPE_EVDO_B = 12;
				final int NETWORK_TYPE_HSPAP = 15;
				
				if (subtype == NETWORK_TYPE_EVDO_B ||
					subtype == TelephonyManager.NETWORK_TYPE_HSDPA ||
					subtype == TelephonyManager.NETWORK_TYPE_UMTS ||
					subtype == TelephonyManager.NETWORK_TYPE_LTE ||
					subtype == TelephonyManager.NETWORK_TYPE_HSUPA ||
					subtype == TelephonyManager.NETWORK_TYPE_HSPA ||
					subtype == NETWORK_TYPE_HSPAP)
				{
					highSpeed = true;	
				}
			}
		}		
		return highSpeed;
	}
	
	public final boolean isNetworkAvailable()
	{
		boolean available = false;		
		int wifi = ConnectivityManager.TYPE_WIFI;
		
		if (ConnectivityManager.isNetworkTypeValid(wifi))
		{ 
			if (context != null)
			{
				ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
				NetworkInfo activeNet = connectivityManager.getActiveNetworkInfo();
				
				// No active network, or one that is not available, gives false; otherwise the
				// answer is whether it is connected.
				if (activeNet == null)
				{ 
					return false;
				}
				
				if (!activeNet.isAvailable())
				{ 
					return false;
				}
				
				available = activeNet.isConnected();
			}
		}
		return available;
	}	
}
