/*
 * Result callback for venue counts. A returned document is parsed into the activity, and then
 * mVenueAdapter is notified so the list redraws with the new counts. Errors and the other
 * callbacks are ignored, which leaves the list as it was.
 */
package com.melridex.activity;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;

import org.w3c.dom.Document;

public final class MainPoiCallback implements ResultListener {
    final MainActivity activity;

    public MainPoiCallback(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onDocument(Document document, String s) {
        if (document != null) {
            activity.parseVenueCounts(document);
            activity.mVenueAdapter.notifyDataSetChanged();
        }
    }

    public final void onError(String s, ErrorCode malleerror) {
    }

    public final void onKey(String s) {
    }

    public final void onStream() {
    }

    public final void onText(String s, String s1) {
    }
}
