/*
 * Enumerates five feed filter values; each carries no data or behavior.
 */
package com.melridex.sns.sina.sdk.api;

/**
 * 
 * 控制返回微博的类型
 * 
 */
public enum FeatureType {
	ALL, ORIGINAL, PICTURE, VIDEO, MUSICE
}
