/*
 * Holds the popup view for the app-wall listener interface and adds no behavior of its own.
 */
package com.melridex.activity;

/**
 * MyView 的监听器
 */
final class MyViewListener implements com.umeng.newxp.AppWallListener {
    final PopuActivity.MyView popupView;

    MyViewListener(final PopuActivity.MyView popupView) {
        this.popupView = popupView;
    }
}
