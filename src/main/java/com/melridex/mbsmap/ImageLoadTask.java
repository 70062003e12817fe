/*
 * A background task that downloads one image URL through ImageLoader.download. On the UI thread it
 * then shows the result in its ImageView and reports success or failure to the loader's listener.
 * The constructor puts the task into the view's tag. So a later display call can find and cancel
 * it, and the finished task can tell whether the view has since moved to another task. The task
 * removes itself from the loader's tasks list when it finishes.
 */
package com.melridex.mbsmap;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 图像加载异步任务
 * 在后台线程中从网络下载图像，在UI线程中显示
 * 使用WeakReference避免内存泄漏
 */
final class ImageLoadTask extends AsyncTask {
    // ==================== 成员变量 ====================
    final ImageLoader owner;           // 持有此任务的ImageLoader引用
    /**
     * Set when the download starts. cancelOldTask reads it to skip starting a second task for the
     * same URL.
     */
    String url;                        // 要下载的图像URL字符串
    private WeakReference viewRef;  // 目标ImageView的弱引用，避免内存泄漏

    /**
     * 构造函数
     *
     * @param owner    持有此任务的ImageLoader引用
     * @param imageView 要显示图像的ImageView
     */
    public ImageLoadTask(ImageLoader owner, ImageView imageView) {
        super();
        this.owner = owner;
        // A weak reference, so a pending download doesn't keep a discarded view alive.
        this.viewRef = new WeakReference(imageView);
        // 将此任务保存到view的tag中，如果view重新加载新图像，允许取消旧任务
        imageView.setTag(this);
    }

    /**
     * 在后台线程中执行图像下载
     *
     * @param params 参数数组，第一个元素是图像URL字符串
     * @return 下载的图像Drawable
     */
    protected final Object doInBackground(Object... params) {
        // 从参数中获取URL（转换为String）
        this.url = (String)((Object[])params)[0];
        // download returns the placeholder on HTTP 404 and null on any other failure.
        return this.owner.download(this.url);
    }

    /**
     * 下载完成后在UI线程中执行
     *
     * @param result 下载的图像Drawable
     */
    protected final void onPostExecute(Object result) {
        Drawable drawable = (Drawable) result;

        // 从所有者的任务列表中移除此任务
        if (owner.tasks != null) {
            // The task leaves the shared list whether or not it succeeded.
            owner.tasks.remove(this);
        }

        // 如果任务被取消或下载失败，drawable为null
        Drawable finalDrawable = null;
        // A cancelled task is treated like a failed download, even if bytes arrived.
        if (!this.isCancelled()) {
            finalDrawable = drawable;
        }

        if (finalDrawable == null) {
            // 下载失败或任务被取消
            if (owner.listener != null) {
                owner.listener.onLoadFinished(false);
            }
        } else {
            // 下载成功，显示图像
            if (viewRef != null) {
                ImageView imageView = (ImageView)viewRef.get();

                // 检查view是否仍然有效（未被回收）
                if (imageView != null) {
                    // The constructor stored this task as the tag. If the tag's string still
                    // equals this task's string, no newer task has taken over the view.
                    String currentTag = imageView.getTag().toString();
                    if (currentTag != null) {
                        // 只有当tag与此任务匹配时才更新图像
                        // 防止view已被其他任务复用时显示错误的图像
                        if (this.toString().equals(currentTag)) {
                            // The image is shown and success reported only when the tag still
                            // matches. Otherwise nothing is reported.
                            this.owner.showDrawable(imageView, finalDrawable);
                            if (this.owner.listener != null) {
                                this.owner.listener.onLoadFinished(true);
                            }
                        }
                    }
                }
            }
        }
    }
}
