/*
 * Turns the malls collected for a city into per-mall download work. When the manager has gone
 * through all its type values, onCodeReceived takes the collected mallItems and stores them as
 * SearchResult entries on the city's MapItemConfig. It then sizes the progress counters and
 * launches LoadRequest loaders over the malls not yet done; the manager's onMallDownloaded
 * advances those counters afterwards. onDataLoaded and the failure paths end in the manager's
 * onCityFailed, which settles the city's level and schedules the next city.
 */
package com.melridex.sns.download;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MallDataListener;
import com.melridex.mbsmap.MapItemConfig;
import com.melridex.mbsmap.SearchResult;
import com.melridex.publicf.AppUtils;

import java.util.ArrayList;

final class CityDownloadCallback implements MallDataListener {
    final OfflineMapManager outer;

    CityDownloadCallback(OfflineMapManager group) {
        this.outer = group;
    }

    @Override
    public final void onCodeReceived(String cityCode) {
        // Resolved before the list is taken, so a city removed from activeTasks in the meantime
        // lands in the negative branch below.
        this.outer.currentIndex = this.outer.indexOfTask(cityCode);
        // Snapshot, then clear: the collected malls belong to this city only, and the next city's
        // type values must append to an empty list.
        ArrayList results = (ArrayList) this.outer.mallItems.clone();
        this.outer.mallItems.clear();

        if (results == null) {
            onDataLoaded(ErrorCode.Error_MallList_Null);
        } else if (this.outer.currentIndex < 0) {
            // The city is gone from activeTasks; the download is stopped and the next city
            // scheduled only if currentCity was still queued.
            if (this.outer.pendingCodes.remove(this.outer.currentCity)) {
                this.outer.downloading = false;
                this.outer.onCityFailed(cityCode);
                this.outer.scheduleNext();
            }
        } else {
            try {
                this.outer.currentIndex = this.outer.indexOfTask(cityCode);
                MapItemConfig task = (MapItemConfig) this.outer.activeTasks
                        .get(this.outer.currentIndex);
                ArrayList items = null;
                if (results != null) {
                    items = new ArrayList();
                    for (int index = 0; index < results.size(); index++) {
                        SearchResult result = new SearchResult();
                        result.title = cityCode;
                        result.id = ((MBSMallItemInfo) results.get(index)).id;
                        result.imageUrl = ((MBSMallItemInfo) results.get(index)).imageUrl;
                        result.address = ((MBSMallItemInfo) results.get(index)).address;
                        result.count = 102;
                        items.add(result);
                    }
                }

                // marginLeft is one more than the mall count, so the manager treats the city as
                // finished when marginRight reaches the mall count; for example, 9 malls give
                // marginLeft 10, and the city completes at marginRight 9.
                task.items = items;
                ((MapItemConfig) this.outer.activeTasks
                        .get(this.outer.currentIndex)).marginLeft = ((MapItemConfig) this.outer.activeTasks
                        .get(this.outer.currentIndex)).items.size() + 1;

                // A nonzero progress value shows the city as started before its first mall
                // finishes.
                if (((MapItemConfig) this.outer.activeTasks
                        .get(this.outer.currentIndex)).marginTop == 0) {
                    ((MapItemConfig) this.outer.activeTasks
                            .get(this.outer.currentIndex)).marginTop = 1;
                }
                synchronized (this.outer.listenerLock) {
                    if (this.outer.progressListener != null) {
                        this.outer.progressListener.onStart();
                    }
                }

                // With no malls, no loaders are launched: the city ends here (at 104, nothing
                // being left to load) and the next one can start.
                if ((((MapItemConfig) this.outer.activeTasks
                        .get(this.outer.currentIndex)).items == null)
                        || (((MapItemConfig) this.outer.activeTasks
                                .get(this.outer.currentIndex)).items.size() <= 0)) {
                    this.outer.onCityFailed(cityCode);
                    return;
                }
                int size;
                // marginRight counts the malls already finished, so a resumed city starts again at
                // that index and covers the range from marginRight up to the mall count.
                int marginLeft = ((MapItemConfig) this.outer.activeTasks
                        .get(this.outer.currentIndex)).items.size();
                int marginRight = ((MapItemConfig) this.outer.activeTasks
                        .get(this.outer.currentIndex)).marginRight;
                // split the remaining malls across three loaders
                if ((size = (marginLeft - marginRight) / 3) > 0) {
                    // Example: 10 malls with 1 done leave 9, so size is 3 and the ranges are 1–4,
                    // 4–7 and 7–10; the third range always ends at the mall count, so it takes the
                    // rest of an uneven split, such as 7–11 for 11 malls.
                    LoadRequest first = new LoadRequest(this.outer, marginRight,
                            marginRight + size, cityCode);
                    LoadRequest second = new LoadRequest(this.outer, marginRight
                            + size, marginRight + (size + size), cityCode);
                    LoadRequest third = new LoadRequest(this.outer, marginRight
                            + (size + size), marginLeft, cityCode);
                    first.launch();
                    second.launch();
                    third.launch();
                } else {
                    // Fewer than three malls remain, so a single loader takes them all.
                    new LoadRequest(this.outer, marginRight, marginLeft,
                            cityCode).launch();
                }
            } catch (RuntimeException exception) {
                exception.printStackTrace();
                // Any runtime failure while preparing the city drops it from the queue and
                // releases the downloading flag before it is marked as stopped.
                this.outer.pendingCodes.remove(this.outer.currentCity);
                this.outer.downloading = false;
                this.outer.onCityFailed(this.outer.currentCity);
                this.outer.scheduleNext();
            }
        }
    }

    @Override
    public final void onDataLoaded(ErrorCode code) {
        // The error code is not examined: every reported error ends the current city, and
        // onCityFailed sets its level from the counters.
        this.outer.onCityFailed(this.outer.currentCity);
    }

    @Override
    public final int getItemCount() {
        return AppUtils.itemCount;
    }
}
