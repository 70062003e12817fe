package com.melridex.mbsmap;

import org.w3c.dom.Document;

/**
 * Callback for the mall data request.
 * <p>
 * Once the mall data is loaded, it begins loading the floor maps sequentially.
 */
final class FirstPageCallback implements ResultListener
{
    final MallListLoader owner;

    /**
     * Constructor.
     * 
     * @param parent The parent MallListLoader.
     */
    FirstPageCallback(MallListLoader parent)
    {
        this.owner = parent;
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
    public final void onError(String cityCode, ErrorCode error)
    {
        // Ends the whole load; no floor maps are requested.
        this.owner.listener.onFailed();
    }

    @Override
    public final void onText(String cachePath, String content)
    {
        // Not used
    }

    @Override
    public final void onDocument(Document document, String cacheKey)
    {
        // A null document reports neither progress nor failure.
        if (document != null)
        {
            owner.listener.onProgress(2, owner.listSize + 2);
            
            // Start loading the floors if we have them
            if (owner.pageItems != null)
            {
                // With no floors, loading finishes right after stage 2, and onFinished gets
                // cacheKey instead of the spid.
                if (owner.pageItems.size() == 0)
                {
                    // No floors to load
                    owner.listener.onFinished(cacheKey);
                }
                else
                {
                    // Load the first floor
                    MallListLoader.requestFloorMap(owner, owner.cityCode, owner.spid, ((Floor) owner.pageItems.get(owner.currentIndex + 1)).id);
                }
            }
        }
    }
}
