package com.melridex.mbsmap;

/**
 * 缓存条目类
 * 存储缓存键值对和额外值。
 */
public final class CacheEntry {
    protected String key;          // 缓存键
	protected int value;           // 缓存值
    /**
     * Set to -1 when added through the two-argument add.
     */
    protected int extra;           // 额外值
    final IdCache owner;

    /**
     * 构造函数
     * @param cache 持有此条目的IdCache实例
     */
    protected CacheEntry(IdCache cache) {
        owner = cache;
    }
}
