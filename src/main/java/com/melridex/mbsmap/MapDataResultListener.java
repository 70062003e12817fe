/*
 * Receives the answers to the floor requests started by MapDataManager and writes results straight
 * into that manager's package-visible fields. Every callback clears loading so a new request can
 * start. A document is parsed into floors and each listener's onResult is called, while an error
 * calls each listener's onStart.
 */
package com.melridex.mbsmap;

import java.util.Iterator;

import org.w3c.dom.Document;

public final class MapDataResultListener implements ResultListener
{
	final MapDataManager manager;
	
	public MapDataResultListener(MapDataManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onStream()
	{
		
	}

	@Override
	public final void onKey(String key)
	{
		this.manager.loading = false;
	}

	@Override
	public final void onError(String key, ErrorCode errCode)
	{
		this.manager.loading = false;
		
		if (this.manager.listeners != null && this.manager.listeners.size() > 0)
		{
			Iterator iter = this.manager.listeners.iterator();
			for(; iter.hasNext();)
			{
				StatusCallback listener = (StatusCallback) iter.next();				
				listener.onStart();
			}
		}		
	}

	@Override
	public final void onText(String key, String content)
	{
		this.manager.loading = false;		
	}

	@Override
	public final void onDocument(Document xmlDoc, String key)
	{
		this.manager.loading = false;
		
		if (xmlDoc != null)
		{
			if (this.manager.parser == null)
			{ 
				this.manager.parser = new FloorParser();
			}
			
			// Listeners are called for any non-null document, even when parseFloors fails and
			// resultList keeps its old value.
			if (this.manager.parser.parseFloors(xmlDoc, this.manager.useHttps))
			{
				this.manager.resultList = this.manager.parser.floors;					
				this.manager.resultCache.put(key, this.manager.resultList);
			}
			
			if (this.manager.listeners != null && this.manager.listeners.size() > 0)
			{
				for (int i = 0; i < this.manager.listeners.size(); i++)
				{
					((StatusCallback) this.manager.listeners.get(i)).onResult(key);
				}
			}
		}
	}	
}
