package com.melridex.mbsmap;

import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Cache manager for mall list data.
 * <p>
 * Caches mall lists by list type (1, 32, 256 and 512).
 */
public final class MallDataCache
{
    /**
     * Keys are int list types; values are ArrayLists stored by MallDataCallback.
     */
    SparseArray   listsByType = null; // Mall lists indexed by type
    /**
     * Responses whose key names another city are rejected by MallDataCallback.
     */
    String        cityCode    = null; // Current city code
    private boolean cacheEnabled = true; // Whether stale cached responses may be used
    /**
     * Holds SoftReferences, so entries can be cleared by the collector; stale ones are pruned only
     * in addListener and removeListener.
     */
    ArrayList     listeners   = null; // Registered listeners
    RequestTask requestTask = null; // Active HTTP request task
    MallDataCallback callback = new MallDataCallback(this); // Callback handler
    MallList      parser      = null; // XML parser

    /**
     * Disables use of cached responses.
     */
    public final void disableCache()
    {
        cacheEnabled = false;
    }

    /**
     * Registers a listener for mall data events.
     *
     * @param listener The listener to register.
     */
    public final void addListener(MallDataListener listener)
    {
        SoftReference reference;

        if (listeners == null)
        {
            listeners = new ArrayList();
        }

        // Runs backwards so removals don't shift unvisited entries. Drops cleared references and
        // any listener whose getItemCount equals the new one's, leaving at most one per value.
        for (int i = listeners.size() - 1; i >= 0; i--)
        {
            Object existing = listeners.get(i);
            if (existing != null)
            {
                Object listenerObj = ((SoftReference) existing).get();
                if (listenerObj == null)
                {
                    listeners.remove(existing);
                }
                else if (((MallDataListener) listenerObj).getItemCount() == listener.getItemCount())
                {
                    listeners.remove(existing);
                }
            }
        }

        reference = new SoftReference(listener);
        listeners.add(reference);
    }

    /**
     * Fetches mall data from server for a city.
     *
     * @param cityCode The city code to load data for.
     * @param listType The list type (1, 32, 256 or 512).
     * @return True if the list is already cached, false if a request was started or the city code is null.
     */
    public final boolean loadList(String cityCode, int listType)
    {
        if (cityCode == null)
            return false;

        if (listsByType == null)
        {
            listsByType = new SparseArray();
        }

        if (this.cityCode == null)
        {
            this.cityCode = cityCode;
        }
        else
        {
            // Returns true only for the same city with a non-empty list of that type; an empty
            // list is requested again.
            if (this.cityCode.equals(cityCode))
            {
                if (listsByType.get(listType) != null)
                {
                    if (((ArrayList) listsByType.get(listType)).size() > 0)
                        return true;
                }
            }
            // Switching city keeps lists of other types until they are overwritten, but the new
            // code makes responses for the previous city get rejected.
            this.cityCode = cityCode;
        }

        // Create request task
        RequestTask client = new RequestTask(callback);

        String url = MallUrlHelper.buildMallListUrl(this.cityCode, new StringBuilder(String.valueOf(listType)).toString(), null);

        // Key is "city,type", for example "0571,32". MallDataCallback splits it on the comma and
        // parses the second part as the type, so a city code must not contain a comma.
        client.requestKey = new StringBuilder(String.valueOf(this.cityCode)).append(",").append(listType).toString();
        // No separator here: the same example gives "057132".
        client.setSubDir(new StringBuilder(String.valueOf(this.cityCode)).append(listType).toString());
        client.enableTimestamp();
        // 86400 seconds is 24 hours.
        client.setCacheTimeout(86400); // 24 hours cache
        client.setAllowStale(cacheEnabled);
        client.load(url);

        return false;
    }

    /**
     * Gets the cached mall lists, keyed by list type.
     *
     * @return The cached mall lists, or null if not loaded.
     */
    public final SparseArray getListsByType()
    {
        return listsByType == null ? null : this.listsByType;
    }

    /**
     * Unregisters a listener.
     * 
     * @param listener The listener to remove.
     */
    public final void removeListener(MallDataListener listener)
    {
        SoftReference reference;

        if (listeners != null)
        {
            // Removes cleared entries and the matching listener. Runs backwards so removals don't
            // shift unvisited entries.
            for (int i = listeners.size() - 1; i >= 0; i--)
            {
                reference = ((SoftReference) listeners.get(i));
                if (reference != null)
                {
                    MallDataListener referenceAsListener = ((MallDataListener) reference.get());
                    if (referenceAsListener == null || referenceAsListener == listener)
                    {
                        listeners.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Combines the mall lists of types 1, 32, 512 and 256 into a single list.
     *
     * @return The combined mall list, or null if not loaded.
     */
    public final ArrayList getAllLists()
    {
        // The merge order is fixed as 1, 32, 512, 256, not numeric order.
        ArrayList mergedList = null;
        if (listsByType != null)
        {
            mergedList = new ArrayList();
            if (listsByType.get(Integer.valueOf(String.valueOf(1)).intValue()) != null)
            {
                mergedList.addAll((Collection) listsByType.get(Integer.valueOf(String.valueOf(1)).intValue()));
            }

            if (listsByType.get(Integer.valueOf(String.valueOf(32)).intValue()) != null)
            {
                mergedList.addAll((Collection) listsByType.get(Integer.valueOf(String.valueOf(32)).intValue()));
            }

            if (listsByType.get(Integer.valueOf(String.valueOf(512)).intValue()) != null)
            {
                mergedList.addAll((Collection) listsByType.get(Integer.valueOf(String.valueOf(512)).intValue()));
            }

            if (listsByType.get(Integer.valueOf(String.valueOf(256)).intValue()) != null)
            {
                mergedList.addAll((Collection) listsByType.get(Integer.valueOf(String.valueOf(256)).intValue()));
            }
        }

        return mergedList;
    }

    /**
     * Clears all cached mall lists.
     */
    public final void clearAndReset()
    {
        // Leaves listsByType null. A response arriving before the next loadList is then reported
        // as Error_MallList_Null.
        if (listsByType != null)
        {
            listsByType.clear();
            listsByType = null;
        }
    }

    /**
     * Same effect as clearAndReset; loadList creates a fresh array afterwards.
     */
    public final void clearCache()
    {
        if (listsByType != null)
        {
            listsByType.clear();
        }

        listsByType = null;
    }
}
