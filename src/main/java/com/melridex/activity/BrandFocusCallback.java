/*
 * Receives the outcome of a brand favorite toggle for a BrandDetailActivity and reports it to that
 * activity's handler as message 10 with a Boolean payload. Stream, text and document results carry
 * no success signal and only release the pending state.
 */
package com.melridex.activity;

import android.os.Message;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;

import org.w3c.dom.Document;

/**
 * Every callback clears focusPending so the next toggle can go out. The handler gets message 10
 * with true when onKey sees "DoBrandFocus", and with false on any error.
 */
public final class BrandFocusCallback
implements ResultListener
{
    public BrandFocusCallback(BrandDetailActivity paramBrandDetailActivity)
    {
        this.activity = paramBrandDetailActivity;
    }

    final BrandDetailActivity activity;

    @Override
    public final void onStream()
    {
        BrandDetailActivity.clearFocusPending(this.activity);
    }

    @Override
    public final void onKey(String key)
    {
        if ((key != null) && (key.equals("DoBrandFocus")))
        {
            // Only a key equal to DoBrandFocus counts as success, and it gets a fresh Message; a
            // null or other key sends nothing and only clears the pending flag.
            Message message = new Message();
            message.what = 10;
            message.obj = Boolean.valueOf(true);
            this.activity.handler.sendMessage(message);
        }
        BrandDetailActivity.clearFocusPending(this.activity);
    }

    @Override
    public final void onError(String key, ErrorCode code)
    {
        // The flag is cleared before the failure message is queued, so it is already false when
        // the handler processes message 10.
        BrandDetailActivity.clearFocusPending(this.activity);
        Message message = new Message();
        message.what = 10;
        message.obj = Boolean.valueOf(false);
        this.activity.handler.sendMessage(message);
    }

    @Override
    public final void onText(String key, String text)
    {
        BrandDetailActivity.clearFocusPending(this.activity);
    }

    @Override
    public final void onDocument(Document document, String key)
    {
        BrandDetailActivity.clearFocusPending(this.activity);
    }
}
