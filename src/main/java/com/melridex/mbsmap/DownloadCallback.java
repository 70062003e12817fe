package com.melridex.mbsmap;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Callback for map data download results.
 * <p>
 * Handles:
 * <ul>
 * <li>Download success/error from HTTP requests</li>
 * <li>Visibility notifications to report refreshed data</li>
 * <li>Parsing downloaded XML data</li>
 * </ul>
 */
public final class DownloadCallback implements VisibilityListener, ResultListener
{
    /**
     * Kept so onVisibilityChanged can report the key ("name/version") of the last download.
     */
    String requestKey = null;
    final MapOverlayRenderer owner;

    public DownloadCallback(MapOverlayRenderer owner)
    {
        this.owner = owner;
        this.requestKey = null;
    }

    @Override
    public void onStream()
    {
        // Not used
    }

    @Override
    public void onKey(String key)
    {
        // Not used
    }

    @Override
    public void onError(String key, ErrorCode error)
    {
        // Every outcome clears the owner's downloadStarted flag.
        this.owner.downloadStarted = false;

        if (this.owner.renderListeners != null && this.owner.renderListeners.size() > 0)
        {
            // Listeners are iterated directly, so one that changes renderListeners during the call
            // causes a ConcurrentModificationException.
            for (DownloadListener listener : (ArrayList<DownloadListener>) this.owner.renderListeners)
            {
                listener.onDownloadError(key);
            }
        }
    }

    @Override
    public void onText(String path, String requestKey)
    {
        this.owner.downloadStarted = false;
        this.requestKey = requestKey;
        if (path != null)
        {
            Document document = NetUtils.loadXmlDocument(path);
            MapXmlParser parser = new MapXmlParser(this.owner);

            // Parsing changes renderer data, so it runs while holding the shared writeLock.
            MapOverlayRenderer.writeLock.lock();
            boolean success = parser.parseDocument(document);
            MapOverlayRenderer.writeLock.unlock();

            // If parsing failed, delete the corrupt file
            if (!success)
            {
                File cacheFile = new File(path);
                if (cacheFile.exists())
                {
                    cacheFile.delete();
                }
            }

            // needsRedraw selects how success is reported: later through onVisibilityChanged, or
            // right away below.
            this.owner.needsRedraw = parser.needsRefresh();

            if (this.owner.needsRedraw)
            {
                // Listeners are notified from the visibility callback
                InstanceHolder.instance.addListener(this, true);
            }
            else
            {
                // Notify listeners of successful download
                if (this.owner.renderListeners != null && this.owner.renderListeners.size() > 0)
                {
                    for (DownloadListener listener : (ArrayList<DownloadListener>) this.owner.renderListeners)
                    {
                        listener.onDownloadSuccess(requestKey);
                    }
                }
            }

            // Clean up parser
            parser.mapData = null;
            // The parser goes back to the shared instance after its mapData is cleared.
            InstanceHolder.instance.removeListener(parser);
        }
        else
        {
            // No downloaded data, report failure
            if (this.owner.renderListeners != null && this.owner.renderListeners.size() > 0)
            {
                for (DownloadListener listener : (ArrayList<DownloadListener>) this.owner.renderListeners)
                {
                    // Missing data is reported with the file path as the argument.
                    listener.onDownloadError(requestKey);
                }
            }
        }
    }

    @Override
    public void onDocument(Document document, String url)
    {
        // Reset download flag
        this.owner.downloadStarted = false;
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        // Report the refreshed content to listeners
        if (this.owner.needsRedraw && this.owner.renderListeners != null && this.owner.renderListeners.size() > 0)
        {
            for (DownloadListener listener : (ArrayList<DownloadListener>) this.owner.renderListeners)
            {
                listener.onDownloadSuccess(this.requestKey);
            }
        }
    }

    @Override
    public int getLevel()
    {
        return MapConstants.typeTwo;
    }
}
