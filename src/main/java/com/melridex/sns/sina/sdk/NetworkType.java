/*
 * Lists the connection kinds Mobile, WIFI and NOWAY as enum constants.
 */
package com.melridex.sns.sina.sdk;

public enum NetworkType {
	Mobile, WIFI, NOWAY
}
