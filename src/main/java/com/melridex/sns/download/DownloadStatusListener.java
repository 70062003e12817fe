/*
 * Waits for IconManager before a download starts. The first positive notice moves the manager's
 * stage from stageInitial to stageRetry and loads that stage, and the next positive notice starts
 * the queued download. A negative notice ends the city this listener was created for.
 */
package com.melridex.sns.download;

import com.melridex.mbsmap.IconManager;
import com.melridex.mbsmap.MapConstants;
import com.melridex.mbsmap.VisibilityListener;

final class DownloadStatusListener implements VisibilityListener {
    final OfflineMapManager outer;
    private final IconManager loader;
    private final String cityCode;

    DownloadStatusListener(OfflineMapManager offlineMapManager, IconManager iconManager, String cityCode) {
        this.outer = offlineMapManager;
        this.loader = iconManager;
        this.cityCode = cityCode;
    }

    @Override
    public final void onVisibilityChanged(boolean visibility) {
        if (visibility) {
            if (this.outer.stage.equals(outer.stageInitial)) {
                this.outer.stage = outer.stageRetry;
                this.loader.load(this.outer.stage);
            } else if (this.outer.stage.equals(outer.stageRetry)) {
                this.outer.startNextDownload();
            }
        } else {
            // cityCode is the code captured at registration, which need not be the current city.
            this.outer.onCityFailed(this.cityCode);
        }
    }

    @Override
    public final int getLevel() {
        return MapConstants.typeFour;
    }
}
