/*
 * Holds the single NetworkState, built through its package-private constructor.
 */
package com.melridex.mbsmap;

final class NetworkStateHolder
{
	static final NetworkState instance = new NetworkState((byte) 0);
	
	NetworkStateHolder()
	{
		
	}
}
