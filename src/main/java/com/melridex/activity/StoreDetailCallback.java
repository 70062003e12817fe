package com.melridex.activity;

import android.os.Message;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;

import org.w3c.dom.Document;

/**
 * Every callback clears the in-flight flag, so the next favorite tap can send a request.
 */
public final class StoreDetailCallback implements ResultListener {
    final StoreDetailActivity activity;

    public StoreDetailCallback(StoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStream() {
        StoreDetailActivity.clearRequesting(this.activity);
    }

    @Override
    public final void onKey(String result) {
        // Only the "DoStoreFocus" key counts as a successful focus; other keys just clear the flag.
        if ((result != null) && (result.equals("DoStoreFocus"))) {
            // Message 10 carries a Boolean: true here for success, false from onError.
            Message msg = new Message();
            msg.what = 10;
            msg.obj = Boolean.valueOf(true);
            this.activity.resultHandler.sendMessage(msg);
        }
        StoreDetailActivity.clearRequesting(this.activity);
    }

    @Override
    public final void onError(String task, ErrorCode error) {
        // Any error, for any task, reports focus failure with message 10 and false.
        StoreDetailActivity.clearRequesting(this.activity);
        Message msg = new Message();
        msg.what = 10;
        msg.obj = Boolean.valueOf(false);
        this.activity.resultHandler.sendMessage(msg);
    }

    @Override
    public final void onText(String task, String result) {
        StoreDetailActivity.clearRequesting(this.activity);
    }

    @Override
    public final void onDocument(Document doc, String task) {
        StoreDetailActivity.clearRequesting(this.activity);
    }
}
