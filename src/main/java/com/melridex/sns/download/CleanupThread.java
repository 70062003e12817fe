/*
 * Deletes the downloaded files of cities that retryCity queued, on a background thread. It walks
 * cityQueue from its head and looks up each city's MapItemConfig in taskMap. It deletes the file
 * named by every floor entry whose code is 104, then drops the city from both structures and
 * continues until the queue is empty.
 */
package com.melridex.sns.download;

import android.text.TextUtils;

import com.melridex.mbsmap.MapItemConfig;
import com.melridex.mbsmap.SearchResult;
import com.melridex.mbsmap.ServerInfo;

import java.io.File;

final class CleanupThread extends Thread {
    final OfflineMapManager outer;

    CleanupThread(OfflineMapManager group) {
        super();
        this.outer = group;
    }

    @Override
    public final void run() {
        String code = (String) this.outer.cityQueue.get(0);
        for (MapItemConfig task = (MapItemConfig) this.outer.taskMap.get(code); task.items != null; task = (MapItemConfig) this.outer.taskMap.get(code)) {

            // Set inside the loop; retryCity starts another thread only while this flag is false.
            this.outer.cleaning = true;
            for (int i = 0; i < task.items.size(); i++) {
                SearchResult result = (SearchResult) task.items.get(i);
                if (result.items != null) {
                    for (int j = 0; j < result.items.size(); j++) {
                        ServerInfo info = (ServerInfo) result.items.get(j);
                        if (info.code == 104) {
                            // For these entries, message holds the file path; empty paths are
                            // skipped.
                            String filePath = info.message;
                            if (!TextUtils.isEmpty(filePath)) {
                                File file = new File(filePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            }
            this.outer.cityQueue.remove(code);
            this.outer.taskMap.remove(code);
            if (this.outer.cityQueue.size() > 0) {
                code = (String) this.outer.cityQueue.get(0);
            } else {
                this.outer.cleaning = false;
                return;
            }
        }
    }
}
