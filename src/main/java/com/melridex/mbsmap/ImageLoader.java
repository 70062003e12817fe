/*
 * Shows images in ImageViews from a local file or, on a miss, by downloading them. display first
 * decodes a local file whose path comes from StoragePaths. If none exists, it starts an
 * ImageLoadTask when the network allows it and shows the placeholder meanwhile. The task calls
 * download on a background thread. download fetches the URL over HttpClient, decodes it, and hands
 * the bytes to NetworkState to be written to disk, so the next display finds the image locally.
 * showDrawable then applies optional rounded corners and fixed-width sizing. The tasks list and
 * each view's tag tie running tasks to views so they can be cancelled.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 图像加载器
 * 从网络或缓存加载图片并显示
 * 支持缓存、圆角、固定宽度等功能
 */
public final class ImageLoader {
    // ==================== 成员变量 ====================
    private int roundRadius;                              // 圆角半径（px）
    /**
     * Filled in lazily from NetworkStateHolder when fixed-width sizing needs the screen size.
     */
    private Context context;                              // 应用上下文
    /**
     * 0 means loadDefaultDrawable has not run. display checks this before it shows the
     * placeholder.
     */
    private int defaultResId = 0;                        // 默认占位图资源ID
    private Drawable defaultDrawable;                    // 默认占位图
    /**
     * 0 means the width is worked out automatically on the first showDrawable. The computed value
     * then stays for later images.
     */
    private float fixedWidth = 0;                        // 固定宽度
    private boolean useCache = true;                      // 是否使用缓存
    /**
     * When true, display starts downloads whatever the network type.
     */
    private boolean forceLoad = false;                    // 是否强制加载（不检查网络状态）
    private boolean fixedWidthEnabled = false;            // 是否启用固定宽度
    private boolean roundCorners = false;                 // 是否启用圆角
    LoadListener listener = null;                           // 加载完成监听器
    /**
     * Created on the first download. It is shared with each ImageLoadTask, which removes itself
     * when done.
     */
    ArrayList tasks = null;                         // 当前加载任务列表
    private Drawable currentDrawable = null;              // 当前图片Drawable
    /**
     * Applied both to loaded images and to the placeholder.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;       // 图片缩放类型

    /**
     * 从网络下载图片
     * @param url 图片URL
     * @return 下载的图片Drawable，404时返回默认图，其他失败返回null
     */
    Drawable download(String url) {
        // Stays null unless decoding succeeds, so every failed path returns null.
        Drawable drawable = null;

        HttpClient client = new DefaultHttpClient();
        // 10000 ms limits both for connecting and for waiting on socket reads.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
        HttpGet request = new HttpGet(url);

        try {
            HttpResponse response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();

            // The placeholder is returned, which is null if loadDefaultDrawable never loaded it.
            if (statusCode == 404) {
                return defaultDrawable;
            }

            // Any status other than 200 or 404 falls through and returns null.
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream stream = null;
                    try {
                        stream = entity.getContent();
                        // Without caching, the image is decoded straight from the network stream
                        // and nothing is written to disk.
                        if (!useCache) {
                            drawable = Drawable.createFromStream(stream, null);
                        } else {
                            // The whole body is buffered so it can be read twice: once to decode,
                            // once to write to disk.
                            StreamBuffer buffer = new StreamBuffer(stream);
                            stream.close();
                            stream = null;
                            // An empty body leaves drawable null.
                            if (buffer.length > 0) {
                                InputStream inputStream = buffer.toInputStream();
                                drawable = Drawable.createFromStream(inputStream, null);
                                inputStream.close();
                                // 将下载内容写入本地文件
                                InputStream cacheStream = buffer.toInputStream();
                                // A second stream over the same bytes is handed to downloadAsync
                                // to write to the local path that display checks first.
                                NetworkState state = NetworkStateHolder.instance;
                                if (useCache) {
                                    state.downloadAsync(cacheStream, StoragePaths.buildLogoPath(url));
                                } else {
                                    state.downloadAsync(cacheStream, StoragePaths.buildTmpPath(url));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            stream.close();
                        }
                        // Releases the response body so the connection can be freed.
                        entity.consumeContent();
                    }
                }
            }
        } catch (IOException e) {
            // On any failure the request is aborted and the drawable built so far is returned,
            // usually null.
            request.abort();
        } catch (IllegalStateException e) {
            request.abort();
        } catch (Exception e) {
            request.abort();
        } finally {
            // A new client is built on every call, so its connection manager is shut down each
            // time.
            client.getConnectionManager().shutdown();
        }

        return drawable;
    }

    /**
     * 显示Drawable到ImageView
     * @param imageView 目标ImageView
     * @param drawable 要显示的Drawable
     */
    void showDrawable(ImageView imageView, Drawable drawable) {
        // The sizes are read before rounding. Rounding keeps the bitmap's dimensions, so the
        // aspect ratio used below is the same.
        float intrinsicWidth = drawable.getIntrinsicWidth();
        float intrinsicHeight = drawable.getIntrinsicHeight();

        // 如果启用圆角，应用圆角效果
        if (roundCorners) {
            // Rounding works only on BitmapDrawable input.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int radius = roundRadius;

            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            int color = 0xff424242;
            android.graphics.Paint paint = new android.graphics.Paint();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            android.graphics.Rect rect = new android.graphics.Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);
            float radius1 = radius;

            paint.setAntiAlias(true);
            // The new bitmap starts fully transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // Draws a rounded-rect mask. Under SRC_IN only the mask's alpha counts, so its color
            // has no effect.
            canvas.drawRoundRect(rectF, radius1, radius1, paint);

            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            // SRC_IN keeps bitmap pixels only where the mask was drawn, which leaves the corners
            // transparent.
            paint.setXfermode(new PorterDuffXfermode(mode));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            BitmapDrawable roundedDrawable = new BitmapDrawable(output);
            drawable = roundedDrawable;
            // The flag resets after one use, so only the next image shown is rounded unless
            // enableRoundCorners is called again.
            roundCorners = false;
        }

        // 如果启用固定宽度，调整尺寸
        if (fixedWidthEnabled) {
            // 如果未指定固定宽度，根据屏幕和图片尺寸自动计算
            if (context == null) {
                context = NetworkStateHolder.instance.getContext();
            }
            if (context != null) {
                android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Example: on a 720 px screen, a 1000x500 image gives fixedWidth 720, and a
                // 400x200 image gives 400.
                if (fixedWidth == 0 && intrinsicWidth > dm.widthPixels) {
                    fixedWidth = dm.widthPixels;
                } else if (fixedWidth == 0 && intrinsicWidth <= dm.widthPixels) {
                    fixedWidth = intrinsicWidth;
                }
            }

            // Height scales to keep the aspect ratio. For the 1000x500 example: 500 / (1000 / 720)
            // = 360.
            int fixedHeight = (int) (intrinsicHeight / (intrinsicWidth / fixedWidth));

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = (int) fixedHeight;
            layoutParams.width = (int) fixedWidth;
            imageView.setLayoutParams(layoutParams);
        }

        // The (possibly rounded) drawable is set after sizing, followed by the configured scale
        // type.
        imageView.setImageDrawable(drawable);
        imageView.setScaleType(scaleType);
        imageView.invalidate();
    }

    /**
     * 取消旧的加载任务
     * @param url 新的URL
     * @param imageView 目标ImageView
     * @return true表示应该加载新图片，false表示URL相同不需要重新加载
     */
    private boolean cancelOldTask(String url, ImageView imageView) {
        ImageLoadTask oldTask = null;

        if (imageView != null) {
            // A non-null tag is assumed to be an ImageLoadTask, set by the ImageLoadTask
            // constructor.
            Object tag = imageView.getTag();
            if (tag != null) {
                 oldTask = (ImageLoadTask) tag;
            }
        }

        if (oldTask != null) {
            // A task already fetching the same URL is left running and no new task is needed.
            if (oldTask.url != null && oldTask.url.equals(url)) {
                return false;
            }

            if (tasks != null) {
                tasks.remove(oldTask);
            }

            // The view's tag still points at the cancelled task until a new task replaces it.
            oldTask.cancel(true);
        }

        return true;
    }

    // ==================== 公开方法 ====================

    /**
     * 加载默认占位图
     * 从资源中加载默认图片
     */
    public final void loadDefaultDrawable() {
        // Runs only once. defaultResId is set even when there is no context, so a later call won't
        // retry and defaultDrawable stays null.
        if (this.defaultResId == 0) {
            this.defaultResId = R.drawable.default_image1;
            Context appContext = NetworkStateHolder.instance.getContext();
            if (appContext != null) {
                defaultDrawable = appContext.getResources().getDrawable(defaultResId);
            } else {
                defaultDrawable = null;
            }
        }
    }

    /**
     * 设置固定宽度
     * @param width 固定宽度（px）
     */
    public final void setFixedWidth(int width) {
        // Turns on resizing in showDrawable. A width of 0 means it is computed there from the
        // screen and image widths.
        this.fixedWidthEnabled = true;
        this.fixedWidth = (float) width;
    }

    /**
     * 设置图片缩放类型
     * @param scaleType 缩放类型
     */
    public final void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * 设置加载完成监听器
     * @param listener 监听器
     */
    public final void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否使用缓存
     * @param enabled true表示使用缓存，false表示不使用缓存
     */
    public final void setUseCache(boolean enabled) {
        // Also selects the local path: the logo path when true, the tmp path when false.
        useCache = enabled;
    }

    /**
     * 设置图片URL并显示
     * @param url 图片URL，null表示显示默认图片
     * @param view 显示图片的ImageView
     * @return 本地未找到图片时返回true，否则返回false
     */
    public final boolean display(String url, ImageView view) {
        // True only on a local miss, whether or not a download was actually started.
        boolean needsAsyncLoad = false;

        // With no URL, the placeholder is shown only if it was loaded. Otherwise the view is left
        // unchanged.
        if (url == null) {
             if (defaultResId != 0 && defaultDrawable != null) {
                showDrawable(view, defaultDrawable);
            }
        } else {
            // 尝试从本地文件加载
            try {
                if (useCache) {
                    // createFromPath yields null when the file is missing, which sends the call
                    // down the download path.
                    currentDrawable = Drawable.createFromPath(StoragePaths.buildLogoPath(url));
                } else {
                    currentDrawable = Drawable.createFromPath(StoragePaths.buildTmpPath(url));
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

                // 内存不足时使用较小的采样率重新解码
                 BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(useCache ? StoragePaths.buildLogoPath(url) : StoragePaths.buildTmpPath(url), options);


                BitmapDrawable bd = new BitmapDrawable(bitmap);
                // If the retry also fails, currentDrawable is null and the image is downloaded.
                currentDrawable = bitmap != null ? bd : null;


            }

            if (currentDrawable == null) {
                // 本地未命中，检查网络状态
                 NetworkState networkState = NetworkStateHolder.instance;
                // By operator precedence, this is true when forceLoad is set, Wi-Fi is active, or
                // mobile data is high speed.
                if (forceLoad || (!forceLoad && networkState.isWifiActive() || networkState.isMobileHighSpeed())) {
                    if (cancelOldTask(url, view)) {
                        // 创建新的加载任务
                      ImageLoadTask newTask = new ImageLoadTask(this, view);
                        // Done before execute, so the RejectedExecutionException handler can read
                        // the oldest task at index 0.
                        if (tasks == null) {
                            tasks = new ArrayList();
                        }
                        tasks.add(newTask);
                        try {
                            newTask.execute(url);
                        } catch (java.util.concurrent.RejectedExecutionException e) {
                            // When the executor refuses the task, the oldest tracked task is
                            // cancelled to make room and the new task is tried again.
                            ImageLoadTask firstTask = (ImageLoadTask) tasks.get(0);
                            if (firstTask.cancel(true)) {
                                try {
                                    newTask.execute(url);
                                } catch (IllegalStateException e2) {
                                    // 任务已取消，忽略
                                }
                            }
                        }
                    }
                }

                // 显示默认图片
                 if (defaultResId != 0) {
                    view.setImageDrawable(defaultDrawable);
                    view.setScaleType(scaleType);
                }
                needsAsyncLoad = true;
            } else {
                // 本地命中，直接显示
                if (!useCache){
                    // On each local hit, the tmp file's last-modified time is set to now.
                    File file = new File(StoragePaths.buildTmpPath(url));
                    file.setLastModified(System.currentTimeMillis());
                }
                // A running download for a different URL is cancelled. A cancelled task never
                // shows its image, so it can't overwrite this local one.
                cancelOldTask(url, view);
                showDrawable(view, currentDrawable);
            }
        }

        return needsAsyncLoad;
    }

    /**
     * 启用圆角效果
     */
    public final void enableRoundCorners() {
        roundCorners = true;
        // The radius is fixed at 5 px. It is used once, by the next showDrawable.
        roundRadius = 5;
    }

    /**
     * 取消所有进行中的加载任务
     */
    public final void cancelAll() {
        if (tasks != null){
            // Each tracked task is cancelled, then the list is emptied.
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext())
            {
                ImageLoadTask task = (ImageLoadTask) iterator.next();
                task.cancel(true);
            }
            tasks.clear();
        }
    }
}
