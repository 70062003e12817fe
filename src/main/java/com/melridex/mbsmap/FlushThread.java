/*
 * A background thread that sets up its own Looper and places that Looper and a FlushHandler in
 * IdCache. It runs one flush, then waits for flush messages.
 */
package com.melridex.mbsmap;

import android.os.Looper;

/**
 * FlushThread - 缓存刷新线程
 *
 * 后台线程，负责将内存中的缓存批量写入持久化存储。
 * 使用Looper机制管理消息队列。
 */
final class FlushThread extends Thread {
    final IdCache owner;

    FlushThread(IdCache cache) {
        owner = cache;
    }

    /**
     * 线程运行方法
     * 初始化Looper和Handler，先刷新一次再进入消息循环。
     */
    public final void run() {
        Looper.prepare();
        // IdCache.add checks this handler before it posts delayed flushes, so until this point
        // adds only start the thread.
        owner.looper = Looper.myLooper();
        owner.handler = new FlushHandler(this, owner.looper);
        owner.flush();
        // This blocks until the Looper quits, so the super.run call that follows runs only after
        // that.
        Looper.loop();
        super.run();
    }
}
