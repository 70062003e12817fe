package com.melridex.mbsmap;

import java.util.ArrayList;

/**
 * Loads a mall's data and then its floor maps one after another.
 * <p>
 * The loader reports progress through the LoadProgressListener interface.
 */
public final class MallListLoader implements StatusCallback
{
    // Progress tracking
    public int            listSize;         // Number of floors to load
    /**
     * Starts at -1 so the first floor requested is pageItems.get(currentIndex + 1), index 0.
     */
    int                   currentIndex = -1; // Current floor being processed
    
    // Request parameters
    String                spid;             // Mall id
    String                cityCode;         // Current city code

    // Dependencies
    private MapDataManager cache = MapDataManagerHolder.instance;
    LoadProgressListener  listener;         // Progress callback
    private FirstPageCallback  firstPageCallback; // Callback for the mall data request
    NextPageCallback       nextPageCallback; // Callback for floor map requests
    
    // State
    ArrayList             pageItems = null; // Floors of the mall being loaded

    /**
     * Constructor.
     * 
     * @param progressListener Callback for receiving progress updates.
     */
    public MallListLoader(LoadProgressListener progressListener)
    {
        this.listener = progressListener;
        this.firstPageCallback = new FirstPageCallback(this);
        this.nextPageCallback = new NextPageCallback(this);
    }

    /**
     * Requests the map of one floor.
     * 
     * @param loader The loader whose floor callback receives the result.
     * @param cityCode The city code.
     * @param spid The mall id.
     * @param floorNo The floor number.
     */
    static void requestFloorMap(MallListLoader loader, String cityCode, String spid, String floorNo)
    {
        // Every floor request reports to the shared nextPageCallback. Results are cached for
        // 604800 seconds (7 days), with retries enabled.
        RequestTask nextFloorClient = new RequestTask(loader.nextPageCallback);
        nextFloorClient.setMode(2);
        nextFloorClient.setCacheTimeout(604800);
        nextFloorClient.enableTimestamp();
        nextFloorClient.enableRetries();

        String frmapUrl = MallUrlHelper.buildFrmapUrl(cityCode, spid, floorNo);
        // Key is "spid/floorNo" and the cache path is "city/spid/floorNo".
        nextFloorClient.requestKey = new StringBuilder(String.valueOf(spid)).append("/").append(floorNo).toString();
        String nextFloorPath = new StringBuilder(String.valueOf(cityCode)).append("/").append(nextFloorClient.requestKey).toString();
        nextFloorClient.setSubDir(nextFloorPath);
        nextFloorClient.load(frmapUrl);
    }

    /**
     * Starts loading the given mall.
     * 
     * @param spid The mall id.
     * @param cityCode The city code.
     */
    public final void load(String spid, String cityCode)
    {
        // Does nothing if MapDataManagerHolder has no instance. Otherwise the result arrives
        // through onResult.
        this.spid = spid;
        this.cityCode = cityCode;

        if (cache != null)
        {
            // Configure cache for this load operation
            cache.setCity(cityCode);
            cache.setSpid(spid);
            cache.disableHttps();
            cache.addListener(this);
            cache.requestData(spid);
        }
    }

    /**
     * Cancels the loading process.
     */
    public final void cancel()
    {
        // Only unregisters from MapDataManager; requests already started still call back.
        if (this.cache.listeners != null)
        {
            this.cache.listeners.remove(this);
        }
    }

    @Override
    public final void onStart()
    {
        this.listener.onFailed();
    }

    @Override
    public final void onResult(String cache)
    {
        // A null result means nothing further is requested and the progress listener hears
        // nothing.
        this.pageItems = this.cache.getCachedResult(spid);
        if (this.pageItems != null)
        {
            this.listSize = this.pageItems.size();
            // Progress has listSize + 2 stages: 1 for the floor list, 2 for the mall document,
            // then one per floor. Four floors give 1/6, 2/6, then 3/6 to 6/6.
            listener.onProgress(1, listSize + 2);

            RequestTask firstPageClient = new RequestTask(firstPageCallback);
            firstPageClient.setCacheTimeout(604800);
            firstPageClient.enableTimestamp();

            String firstPageKey = spid;
            // Passing spid selects the spid form of the URL, so the list type is ignored.
            String firstPageUrl = MallUrlHelper.buildMallListUrl(cityCode, null, firstPageKey);

            firstPageClient.requestKey = firstPageKey;
            String firstPagePath = new StringBuilder(String.valueOf(cityCode)).append("/").append(firstPageKey).toString();
            firstPageClient.setSubDir(firstPagePath);
            firstPageClient.load(firstPageUrl);
        }
    }
}
