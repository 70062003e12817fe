package com.melridex.mbsmap;

/**
 * 图像加载完成监听接口
 * 当ImageLoader完成图像加载时回调
 */
public interface LoadListener {

    /**
     * 图像加载完成回调
     *
     * @param success true表示加载成功，false表示加载失败
     */
    void onLoadFinished(boolean success);
}
