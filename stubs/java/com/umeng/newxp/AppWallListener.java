/*
 * Stand-in for the recommended-apps wall's listener, handed to AppWall.requestData; the stand-in
 * has nothing to tell it.
 */
package com.umeng.newxp;

public interface AppWallListener {
}
