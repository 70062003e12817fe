/*
 * Tries the ShareTask's servers one at a time. Each onError marks the failing ServerInfo with code
 * 104 and the message, advances index and posts a PostLoadTask for the next server on the current
 * thread's looper. After the last server fails, index returns to 0; while the manager is still
 * downloading, round grows and LoadFinisher starts the next round. A null entry resets round and
 * calls onSuccess, which reports the manager's current city through onCityFailed.
 */
package com.melridex.sns.download;

import android.os.Handler;
import android.os.Looper;

import com.melridex.mbsmap.MapDataManager;
import com.melridex.mbsmap.ServerInfo;

final class ItemLoader implements ResultCallback {
	ShareTask group;
	MapDataManager callback;
	int round;
	int level;
	int index;
	/** The city whose venues this loader fetches. */
	String city;
	final OfflineMapManager loader;
	
	private ItemLoader(OfflineMapManager mgr) {
		loader = mgr;
		index = 0;
	}
	
	ItemLoader(OfflineMapManager mgr, byte b) {
		this(mgr);
	}
	
	@Override
	public final void onSuccess() {
		loader.onCityFailed(loader.currentCity);
	}
	
	protected final void setup(ShareTask g, MapDataManager cb, int r, int l) {
		group = g;
		callback = cb;
		round = r;
		level = l;
	}
	
	@Override
	public final void onError(String errmsg) {
		int sz = group.getServers().size();
		
		ServerInfo si = group.getServers().get(index);
		if (si != null) {
			si.code = 104;
			si.message = errmsg;
			index++;
			// 还有条目时继续请求下一条，全部失败后重新开始下一轮
			if (index < sz) {
				Handler hd = new Handler(Looper.myLooper());
				hd.post(new PostLoadTask(this));
			} else if (index == group.getServers().size()) {
				index = 0;
				if (loader.downloading) {
					round++;
					Handler hd = new Handler(Looper.myLooper());
					hd.post(new LoadFinisher(this));
				}
			}
		} else {
			round = 0;
			onSuccess();
		}
	}
};
