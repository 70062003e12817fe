package com.melridex.mbsmap;

/**
 * Interface for receiving progress updates during the mall loading process.
 * <p>
 * Used by MallListLoader to report loading status.
 */
public interface LoadProgressListener
{
    /**
     * Called periodically to report loading progress.
     * 
     * @param current The current loading stage.
     * @param total The total number of loading stages.
     */
    public void onProgress(int current, int total);

    /**
     * Called when loading finishes successfully.
     * 
     * @param spid The id of the loaded mall.
     */
    public void onFinished(String spid);

    /**
     * Called when loading fails.
     */
    public void onFailed();
}
