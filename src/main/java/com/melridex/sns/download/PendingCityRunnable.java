/*
 * Posted by onMallDownloaded after a city finishes, it starts the city now heading pendingCodes on
 * the handler's thread.
 */
package com.melridex.sns.download;

final class PendingCityRunnable implements Runnable {
    final OfflineMapManager outer;

    PendingCityRunnable(OfflineMapManager group) {
        this.outer = group;
    }

    @Override
    public final void run() {
        String nextCityCode = (String) this.outer.pendingCodes.get(0);
        this.outer.startDownload(nextCityCode);
    }
}
