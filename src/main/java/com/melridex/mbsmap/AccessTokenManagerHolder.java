/*
 * Holds the single AccessTokenManager, created when this class is first used.
 */
package com.melridex.mbsmap;

final class AccessTokenManagerHolder 
{
	static final AccessTokenManager instance = new AccessTokenManager();
	
}
