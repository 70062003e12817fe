/*
 * Collects key/value entries in memory and writes them in batches to MapDatabaseHelper through
 * saveFileTimes. A write happens when 40 entries have built up while the flush thread is alive, or
 * about 60 seconds after an add, through FlushThread and FlushHandler. flush moves the current
 * entries into pending under a byte-array lock. lookup searches entries, then pending, then the
 * backend, so values not yet written can still be found. The same IdCache instance is shared
 * through getInstance.
 */
package com.melridex.mbsmap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * IdCache - ID缓存管理类
 *
 * 先在内存中收集条目，再由后台线程批量写入持久化存储。
 */
public final class IdCache {

    /** 缓存条目列表 */
    private ArrayList entries = new ArrayList();

    /** 持久化存储后端 */
    private MapDatabaseHelper backend = MapDatabaseHelper.getInstance();

    /** 刷新延迟时间（毫秒） */
    private final int flushDelayMs = 60000;

    /** Handler消息类型： 刷新 */
    private final int flushWhat = -1;

    /** 线程同步锁 */
    private final byte[] lock = new byte[0];

	/** 正在写入的条目列表 */
	private ArrayList pending;
	/** 批量刷新阈值，达到此数量立即刷新 */
	private final int batchSize = 40;

    /** 单例实例 */
    private static IdCache instance = new IdCache();

    /** 刷新线程引用 */
    private Thread worker;

    /** 刷新线程的Looper */
    Looper looper;

    /** 刷新处理器 */
    Handler handler;

    /**
     * 获取单例实例
     * @return IdCache实例
     */
    public static final IdCache getInstance() {
        return instance;
    }
    
	/**
	 * 刷新缓存到持久化存储
	 */
	final void flush() {
		// The snapshot, the clear and the save share one lock, so an add can't slip in between the
		// copy and the clear and be lost.
		synchronized (this.lock) {
			// A shallow copy. The list is new, but the CacheEntry objects are shared.
			this.pending = (ArrayList) this.entries.clone();
			this.entries.clear();
			// pending is kept after saving, so lookups still find these entries in memory until
			// the next flush replaces the list.
			this.backend.saveFileTimes(this.pending);
		}
	}

	/**
	 * 查找指定ID的值，先查内存再查持久化存储
	 * @param id 键
	 * @param name 传给持久化存储的缓冲区
	 * @param exact 传给持久化存储的标志
	 * @return 找到的值
	 */
	public final int lookup(String id, StringBuffer name, boolean exact) {
		// The oldest match wins. If one key was added twice, the first value added is returned.
		int i;
		for (i = 0; i < this.entries.size(); i ++) {
			CacheEntry entry = (CacheEntry) this.entries.get(i);
			if (entry.key.equals(id)) {
				return entry.value;
			}
		}
		// If no batch has been written yet, the search goes straight to the backend.
		if (this.pending == null || this.pending.size() <= 0) {
	    	return this.backend.getFileTime(id, name,
    				exact);
		}
		for (i = 0; i < this.pending.size(); i ++) {
			CacheEntry entry = (CacheEntry) this.pending.get(i);
			if (entry.key.equals(id)) {
				return entry.value;
			}
		}
		// Backend search with the caller's name buffer and exact flag, used when neither list
		// holds the key.
		return this.backend.getFileTime(id, name, exact);
	}

	/**
	 * 查找指定ID的值（简化版）
	 * @param id 键
	 * @param exact 传给持久化存储的标志
	 * @return 找到的值
	 */
	public final int lookup(String id, boolean exact) {
	    // Same order of search as the three-argument lookup, but the backend query uses
	    // getLocalTime and takes no name buffer.
	    int i;
	    for (i = 0; i < this.entries.size(); i ++) {
	        CacheEntry entry = (CacheEntry) this.entries.get(i);
	        if (entry.key.equals(id)) {
	            return entry.value;
	        }
	    }
	    if (this.pending == null || this.pending.size() <= 0) {
	        return this.backend.getLocalTime(id, exact);
	    }
	    for (i = 0; i < this.pending.size(); i ++) {
	        CacheEntry entry = (CacheEntry) this.pending.get(i);
	        if (entry.key.equals(id)) {
	            return entry.value;
	        }
	    }
	    return this.backend.getLocalTime(id, exact);
	}

	/**
	 * 添加缓存条目
	 * @param key 缓存键
	 * @param value 缓存值
	 */
	public final void add(String key, int value) {
		// -1 is stored as extra when the caller gives none.
		this.add(key, value, -1);
	}

	/**
	 * 添加缓存条目（带额外值）
	 * @param key 缓存键
	 * @param value 缓存值
	 * @param extra 额外值
	 */
	public final void add(String key, int value, int extra) {
		CacheEntry entry = new CacheEntry(this);
		entry.key = key;
		entry.value = value;
		entry.extra = extra;
		// Only the append is locked. The size checks below read the list without the lock.
		synchronized (this.lock) {
			this.entries.add(entry);
		}
		if (this.entries.size() > 0) {
			// Example: the 40th entry reaches batchSize and is flushed at once on the calling
			// thread. If the flush thread isn't running yet, the entries stay in memory until a
			// later flush.
			if (this.entries.size() >= batchSize) {
				if (this.worker == null || !this.worker.isAlive() || this.handler == null) {
					return;
				}
				this.handler.obtainMessage(flushWhat);
				// The pending delayed flush is cancelled, because the synchronous flush below
				// already covers those entries.
				this.handler.removeMessages(flushWhat);
				this.flush();
				return;
			}
			// A new FlushThread does one flush as soon as its Looper is ready.
			if (this.worker == null || !this.worker.isAlive()) {
				this.worker = new FlushThread(this);
				this.worker.start();
			}
			// 新线程启动时会自行刷新，其Handler可能尚未创建
			if (this.handler != null) {
				// Every add below the threshold queues another flush 60000 ms ahead. FlushHandler
				// collapses these into one when the first of them fires.
				Message msg = this.handler.obtainMessage(flushWhat);
				this.handler.sendMessageDelayed(msg, flushDelayMs);
			}
		}
	}
}
