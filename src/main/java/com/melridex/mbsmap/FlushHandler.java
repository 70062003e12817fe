/*
 * Runs on the IdCache flush thread's Looper and turns message -1 into a call to IdCache.flush.
 * Each add posts a delayed -1 message, so many can be queued. Other message codes are ignored.
 */
package com.melridex.mbsmap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler - 刷新消息处理器
 *
 * 在FlushThread的Looper上运行，处理缓存刷新消息。
 */
final class FlushHandler extends Handler {
    final FlushThread owner;

    FlushHandler(FlushThread flushThread, Looper looper) {
        super(looper);
        owner = flushThread;
    }

    /**
     * 处理消息
     * @param msg 消息对象
     */
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                // Any other queued -1 messages are removed first, so one flush covers every
                // request that is waiting.
                if (hasMessages(-1)) {
                    removeMessages(-1);
                }
                owner.owner.flush();
                break;

            default:
                break;
        }
        // The base Handler.handleMessage does nothing by default.
        super.handleMessage(msg);
    }

}
