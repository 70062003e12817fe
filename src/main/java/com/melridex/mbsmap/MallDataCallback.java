package com.melridex.mbsmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Callback that handles HTTP responses for mall list data.
 * <p>
 * Parses the XML responses using MallList and stores results in the cache
 * by list type.
 * <p>
 * Notifies listeners when data is loaded or an error occurs.
 */
public final class MallDataCallback implements ResultListener
{
    final MallDataCache owner;

    /**
     * Constructor.
     * 
     * @param parent The parent MallDataCache instance.
     */
    public MallDataCallback(MallDataCache parent)
    {
        this.owner = parent;
    }

    /**
     * Notifies all listeners about an error.
     * 
     * @param error The error code to pass to listeners.
     */
    private void notifyListeners(ErrorCode error)
    {
        // Skips cleared references without removing them.
        if (owner.listeners != null && owner.listeners.size() > 0)
        {
            for (int i = 0; i < owner.listeners.size(); i++)
            {
                SoftReference reference = (SoftReference) owner.listeners.get(i);
                if (reference != null)
                {
                    MallDataListener listener = (MallDataListener) reference.get();
                    if (listener != null)
                    {
                        listener.onDataLoaded(error);
                    }
                }
            }
        }
    }

    @Override
    public final void onStream()
    {
        // Not used
    }

    @Override
    public final void onKey(String key)
    {
        // Not used
    }

    @Override
    public final void onError(String key, ErrorCode error)
    {
        notifyListeners(error);
    }

    @Override
    public final void onText(String key, String content)
    {
        // Not used
    }

    /**
     * Expects cacheKey in the "city,type" form set as requestKey in MallDataCache.loadList. A null
     * key is ignored without notifying anyone.
     */
    @Override
    public final void onDocument(Document document, String cacheKey)
    {
        if (cacheKey != null)
        {
            String[] parts = cacheKey.split(",");
            // A late answer for a city other than the latest requested cannot overwrite the lists.
            if (!parts[0].equals(owner.cityCode))
            {
                notifyListeners(ErrorCode.Error_CityCode_Not_Equal);
            }
            else
            {
                if (document == null)
                {
                    notifyListeners(ErrorCode.Error_DomNull);
                    return;
                }

                // Created lazily, then reused for every later response.
                if (owner.parser == null)
                {
                    owner.parser = new MallList();
                }

                if (!owner.parser.parseMalls(document))
                {
                    notifyListeners(ErrorCode.Error_ParseMallDom_Failed);
                }
                else
                {
                    ArrayList items = owner.parser.getMallItems();
                    if (items != null && owner.listsByType != null)
                    {
                        // parts[1] must parse as an int. The new list replaces any list stored for
                        // that type; the list of all four (801) replaces the list of each type,
                        // which MapDataManager.getItems(city, 801) collects.
                        if (parts[1].equals("801"))
                        {
                            for (int type : new int[] { 1, 32, 512, 256 })
                            {
                                owner.listsByType.put(type, new ArrayList());
                            }
                            for (Object item : items)
                            {
                                ((ArrayList) owner.listsByType.get(Integer.valueOf(((MBSMallItemInfo) item).type))).add(item);
                            }
                        }
                        else
                        {
                            owner.listsByType.put(Integer.valueOf(parts[1]), items);
                        }
                        if (owner.listeners != null)
                        {
                            if (owner.listeners.size() > 0)
                            {
                                for (int i = 0; i < owner.listeners.size(); i++)
                                {
                                    SoftReference listenerRef = ((SoftReference) owner.listeners.get(i));
                                    if (listenerRef != null)
                                    {
                                        MallDataListener listener = ((MallDataListener) listenerRef.get());
                                        if (listener != null)
                                        {
                                            // Listeners receive the whole "city,type" key, not
                                            // just the city.
                                            listener.onCodeReceived(cacheKey);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // Also reached when the cache was cleared while the request was in flight.
                        notifyListeners(ErrorCode.Error_MallList_Null);
                    }
                }
            }
        }
    }
}
