/*
 * Result callback for a nearby-mall lookup, which drives the status area of the loading panel. A
 * parsed mall closer than 1.0 shows a prompt with its name and the retry view. A farther mall
 * shows a not-found text and, when the panel is idle and VISIBLE, schedules a code-2 hide two
 * seconds later. On error it shows a locate-failed text. Both outcomes show the panel unless
 * mNeedRefresh is set.
 */
package com.melridex.activity;

import android.os.Message;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;

import org.w3c.dom.Document;

public final class MainLocationFailCallback implements ResultListener {
    final MainActivity activity;

    public MainLocationFailCallback(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * mNeedRefresh is cleared after every reply, parsed or not. It therefore suppresses
     * showLoadingPanel only for the reply that follows a shake.
     */
    public final void onDocument(Document document, String s) {
        if (document != null) {
            activity.parseMallInfo(document);
            // parseMallInfo can leave mMallInfo null. In that case the views stay as they are, and
            // only the flag is cleared below.
            if (activity.mMallInfo != null) {
                activity.mLoadingBar.setVisibility(8);
                activity.mLocationErrorView.setVisibility(0);
                // For example, distance 0.3 gives the enter prompt with the retry view, while 1.0
                // or more falls through to the not-found branches.
                if (activity.mMallInfo.distance < 1.0D) {
                    activity.mRetryView.setVisibility(0);
                    String s1 = (new StringBuilder("\u60a8\u5728")).append(activity.mMallInfo.name).append("\u9644\u8fd1\uff0c\u8fdb\u5165\uff1f").toString();
                    activity.mStatusText.setText(s1);
                } else if (activity.mLoadingPanel.getAnimation() == null || activity.mLoadingPanel.getAnimation().hasEnded()) {
                    activity.mStatusText.setText("\u5728\u60a8\u9644\u8fd1\u5185\u6ca1\u6709\u627e\u5230\u76f8\u5173\u573a\u6240!");
                    Message message = new Message();
                    message.what = 2;
                    // The delayed hide needs a status handler and a panel that is VISIBLE.
                    // Otherwise only the text is set.
                    if (activity.mStatusHandler != null && activity.mLoadingPanel.getVisibility() == 0) {
                        activity.mStatusHandler.sendMessageDelayed(message, 2000L);
                    }
                } else if (!activity.mLoadingPanel.getAnimation().hasEnded()) {
                    activity.mStatusText.setText("\u5728\u60a8\u9644\u8fd1\u5185\u6ca1\u6709\u627e\u5230\u76f8\u5173\u573a\u6240!");
                }
                if (!activity.mNeedRefresh) {
                    activity.showLoadingPanel();
                }
            }
        }
        activity.mNeedRefresh = false;
    }

    public final void onError(String s, ErrorCode malleerror) {
        // The error path hides the loading bar and shows the error view like the success path, but
        // it leaves mRetryView unchanged.
        activity.mLoadingBar.setVisibility(8);
        activity.mLocationErrorView.setVisibility(0);
        activity.mStatusText.setText("\u5b9a\u4f4d\u5931\u8d25\uff0c\u6447\u4e00\u6447\u91cd\u65b0\u5b9a\u4f4d\uff01");
        if (!activity.mNeedRefresh) {
            activity.showLoadingPanel();
        }
        activity.mNeedRefresh = false;
    }

    public final void onKey(String s) {
    }

    public final void onStream() {
    }

    public final void onText(String s, String s1) {
    }
}
