/*
 * Receives the outcome of a map data download, success or error.
 */
package com.melridex.mbsmap;

public interface DownloadListener
{
    public void onDownloadSuccess(String xmlPath);

    public void onDownloadError(String errorMsg);
}
