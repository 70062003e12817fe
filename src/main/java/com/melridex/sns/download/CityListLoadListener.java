/*
 * Receives the city list document and builds the manager's task lists from it. Each parsed city
 * becomes a MapItemConfig: the one whose code equals the given key is made active and first in
 * line, and all others are idle and queued. The list is stored in the cache, read back, split into
 * active and idle tasks, and scheduleNext then starts the first eligible download.
 */
package com.melridex.sns.download;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.MapItemConfig;
import com.melridex.mbsmap.ResultListener;
import com.melridex.mbsmap.ShapeInfo;

import java.util.ArrayList;

import org.w3c.dom.Document;

public final class CityListLoadListener implements ResultListener {
    final OfflineMapManager outer;

    public CityListLoadListener(OfflineMapManager group) {
        this.outer = group;
    }

    @Override
    public final void onKey(String Key) {
    }

    @Override
    public final void onError(String Key, ErrorCode errorCode) {
        synchronized (this.outer.listenerLock) {
            if (this.outer.progressListener != null) {
                // Only a progress code is reported; the task lists stay as they were.
                this.outer.progressListener.onProgress(105);
            }
        }
    }

    @Override
    public final void onText(String Key, String text) {
    }

    @Override
    public final void onDocument(Document document, String Key) {
        if (document != null) {
            ArrayList arrayList = OfflineMapManager.parseCityCodes(document);
            if ((arrayList != null) && (arrayList.size() > 0)) {
                ArrayList arrayList2 = new ArrayList();
                if (arrayList != null) {
                    for (int index = 0; index < arrayList.size(); index++) {
                        MapItemConfig taskConfig = new MapItemConfig();
                        taskConfig.title = ((ShapeInfo) arrayList.get(index)).id;
                        // Mode 2 places the task in activeTasks, and level 101 makes scheduleNext
                        // start it at once; mode 1 with level 102 keeps it in idleTasks.
                        if ((Key != null) && (taskConfig.title.equals(Key))) {
                            taskConfig.mode = 2;
                            taskConfig.level = 101;
                        } else {
                            taskConfig.mode = 1;
                            taskConfig.level = 102;
                        }
                        taskConfig.subtitle = ((ShapeInfo) arrayList.get(index)).name;
                        taskConfig.scale = ((ShapeInfo) arrayList.get(index)).scale;
                        arrayList2.add(taskConfig);
                    }
                }
                this.outer.pendingCities = arrayList2;
                if (this.outer.pendingCities != null) {
                    this.outer.getCache().insertCities(this.outer.pendingCities);
                    this.outer.pendingCities = new ArrayList();
                    // The tasks used are the ones read back from the cache, not the freshly parsed
                    // ones.
                    this.outer.pendingCities = this.outer.getCache().loadCities();
                    this.outer.splitTasks(this.outer.pendingCities);
                    synchronized (this.outer.listenerLock) {
                        if (this.outer.progressListener != null) {
                            this.outer.progressListener.onProgress(104);
                        }
                    }
                }
            }
            // Runs for any non-null document, even one that yielded no cities; in that case the
            // task lists are left as they were.
            this.outer.scheduleNext();
        }
    }

    @Override
    public final void onStream() {
    }
}
