package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * 地图ImageView：自定义ImageView用于显示地图瓦片。
 */
final class MapImageView extends ImageView {
    // ==================== 成员变量 ====================
    IndoorMapView owner;              // 所属地图视图
    /**
     * Recycled and nulled in releaseBitmap.
     */
    Bitmap bitmap = null;            // 关联的地图位图
    protected int mode = 0;           // 矩阵变换模式

    /**
     * 构造函数
     * @param context 应用上下文
     * @param mapView 所属IndoorMapView实例
     */
    public MapImageView(Context context, IndoorMapView mapView) {
        super(context);
        owner = mapView;
        // FIT_XY stretches the image to the frame set in onLayout.
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * 释放位图资源
     * 清除动画、置空图像并回收Bitmap释放内存
     */
    protected final void releaseBitmap() {
        // The view drops its image before the bitmap is recycled, so it never draws a recycled
        // bitmap.
        clearAnimation();
        setImageBitmap(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * 绘制视图内容
     * @param canvas 画布
     */
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 布局变化回调
     * 根据地图尺寸和当前缩放比例调整View大小
     * @param changed 是否大小改变
     * @param left 左边界
     * @param top 上边界
     * @param right 右边界
     * @param bottom 下边界
     */
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The given bounds are ignored. The frame is anchored at 0,0 and sized from the map.
        // Example: mapWidth 1000 at scale 1.5 gives a width of 1500.
        if (changed) {
            // 设置视图尺寸，左上角为原点
            setFrame(0, 0, (int) (owner.mapWidth * owner.scale),
                    (int) (owner.mapHeight * owner.scale));
        }
    }
}
