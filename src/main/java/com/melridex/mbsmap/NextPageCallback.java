package com.melridex.mbsmap;

import org.w3c.dom.Document;

/**
 * Callback for the floor map requests.
 * <p>
 * Updates progress as each floor is loaded sequentially.
 * When all floors are loaded, completes the loading process.
 */
final class NextPageCallback implements ResultListener
{
    final MallListLoader owner;

    /**
     * Constructor.
     * 
     * @param parent The parent MallListLoader.
     */
    NextPageCallback(MallListLoader parent)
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
        // Any floor failure ends with onFailed, and no further floors are requested.
        this.owner.listener.onFailed();
    }

    @Override
    public final void onText(String cachePath, String content)
    {
        // Only a non-empty cache path counts as a finished floor; null or empty paths do not
        // advance progress.
        if (cachePath != null && !"".equals(cachePath))
        {
            owner.currentIndex++;
            // After the floor at index i finishes, the stage is i + 3 of listSize + 2.
            owner.listener.onProgress(owner.currentIndex + 3, owner.listSize + 2);

            // Continue loading next floor if available
            if (owner.currentIndex < owner.listSize - 1)
            {
                if (owner.pageItems.size() > owner.currentIndex + 1)
                {
                    MallListLoader.requestFloorMap(owner, owner.cityCode, owner.spid, ((Floor) owner.pageItems.get(owner.currentIndex + 1)).id);
                }
            }
            else if (owner.currentIndex == owner.listSize - 1)
            {
                // Finishing is reported once currentIndex reaches listSize - 1, with the mall id.
                owner.currentIndex = 0;
                owner.listener.onFinished(owner.spid);
            }
        }
    }

    @Override
    public final void onDocument(Document document, String url)
    {
        // Not used
    }
}
