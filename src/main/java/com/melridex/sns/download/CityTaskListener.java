/*
 * Advances the per-mall floor downloads of the current city. For each mall key given to onResult,
 * it reads the mall's floors from the MapDataManager and attaches them to the matching
 * SearchResult of the current task. It then hands the next mall's floors to the ShareTask,
 * counting the malls handed on with itemIndex against itemCount. When the manager is no longer
 * downloading, a result instead marks the city as stopped, and a missing floor list ends the city
 * through onStart.
 */
package com.melridex.sns.download;

import com.melridex.mbsmap.Floor;
import com.melridex.mbsmap.MapDataManager;
import com.melridex.mbsmap.MapItemConfig;
import com.melridex.mbsmap.SearchResult;
import com.melridex.mbsmap.ServerInfo;
import com.melridex.mbsmap.StatusCallback;

import java.util.ArrayList;

final class CityTaskListener implements StatusCallback {
    ShareTask taskListener;
    MapDataManager requestCallback;
    /**
     * Upper bound for itemIndex: no further mall is handed on once itemIndex reaches it.
     */
    int itemCount;

    int itemIndex;
    /**
     * Position of the floor to share within a mall's list; it is reset to 0 on every result, so
     * the first floor is the one shared.
     */
    private int listIndex;
    final OfflineMapManager outer;

    private CityTaskListener(OfflineMapManager group) {
        this.outer = group;
    }

    /**
     * The byte argument is ignored; it only selects this package-level constructor.
     */
    CityTaskListener(OfflineMapManager group, byte b) {
        this(group);
    }

    @Override
    public final void onResult(String key) {
        boolean result = false;
        if (this.outer.currentIndex != -1) {
            // A result that arrives after the city was paused or cancelled falls through to the
            // level update at the end.
            if (this.outer.downloading) {
                ArrayList requestItem = this.requestCallback
                        .getCachedResult(key);
                ArrayList resultParse = null;
                // No cached floors for this mall, so the whole city is ended through onStart.
                if (requestItem == null) {
                    onStart();
                } else {
                    this.listIndex = 0;
                    this.taskListener.setAppKey(this.outer.currentCity);
                    String tag;
                    ServerInfo info;
                    // currentIndex can lie past the end if tasks were removed in the meantime; in
                    // that case no floor list is built.
                    if ((requestItem == null)
                            || (this.outer.currentIndex >= this.outer.activeTasks
                                    .size())) {
                        resultParse = null;
                    } else {
                        tag = ((MapItemConfig) this.outer.activeTasks
                                .get(this.outer.currentIndex)).title;
                        resultParse = new ArrayList();
                        for (int i = 0; i < requestItem.size(); i++) {
                            // Each entry records the city code as host, the mall id as path, the
                            // floor id as query and the floor name as title.
                            info = new ServerInfo();
                            info.host = tag;
                            info.path = key;
                            info.query = ((Floor) requestItem.get(i)).id;
                            info.title = ((Floor) requestItem.get(i)).name;
                            resultParse.add(info);
                        }
                    }
                    if ((resultParse != null)
                            && (resultParse.size() > 0)
                            && (this.outer.currentIndex != -1)
                            && (this.outer.currentIndex < this.outer.activeTasks
                                    .size())) {
                        MapItemConfig task = (MapItemConfig) this.outer.activeTasks
                                .get(this.outer.currentIndex);
                        if (task != null) {
                            ArrayList items = task.items;
                            if (items != null) {
                                int size = items.size();
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        SearchResult resultItem = (SearchResult) items
                                                .get(i);
                                        // Only the first SearchResult whose id equals the key
                                        // receives the floor list.
                                        if ((resultItem != null)
                                                && (resultItem.id
                                                        .equals(key))) {
                                            ((SearchResult) ((MapItemConfig) this.outer.activeTasks
                                                    .get(this.outer.currentIndex)).items
                                                    .get(i)).items = resultParse;
                                            result = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (result && (this.itemIndex < this.itemCount)) {
                            // The mall handed on is taken by position itemIndex, not by the key
                            // just matched.
                            SearchResult item = (SearchResult) task.items
                                    .get(this.itemIndex);
                            this.itemIndex += 1;
                            if ((item != null)
                                    && (item.items != null)
                                    && (this.listIndex < item.items
                                            .size())) {
                                this.taskListener.setUserId(item.id);
                                this.taskListener.setItems(item.items);
                                this.taskListener.reset();
                                info = (ServerInfo) item.items
                                        .get(this.listIndex);
                                // Only the floor at listIndex, which is 0 after the reset at the
                                // top, is shared here.
                                this.taskListener.share(info.query);
                            }
                        }
                    } else if ((resultParse != null) && (this.itemIndex < this.itemCount)) {
                        // A venue without floors has no map to load: it counts as done.
                        this.itemIndex += 1;
                        ItemLoader loader = (ItemLoader) this.taskListener.callback;
                        loader.round += 1;
                        new LoadFinisher(loader).run();
                    }
                }
                return;
            }
            // Not downloading: the current city, if still in range, is marked 103 unless it
            // already reached 104, so a finished city keeps its state.
            if (this.outer.currentIndex >= this.outer.activeTasks.size()) {
                return;
            }
            MapItemConfig task = (MapItemConfig) this.outer.activeTasks
                    .get(this.outer.currentIndex);
            if (task.level != 104) {
                task.level = 103;
            }
        }
    }

    @Override
    public final void onStart() {
        // Reached when a mall's floors are missing; onCityFailed decides from the counters whether
        // the city ends as 104 or 103.
        this.outer.onCityFailed(this.outer.currentCity);
    }
}
