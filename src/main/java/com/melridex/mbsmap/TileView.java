/*
 * An ImageView for one map tile. It keeps its own logical width, height and scale, which TileLayer
 * uses for layout and size checks, plus the bitmap it owns so release can recycle it.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

final class TileView extends ImageView {

  // 缩放数据
  float scale;
  int width;
  int height;
  Bitmap bitmap = null;

  public TileView(Context context) {
    super(context);
    scale = 1;
    width = 0;
    height = 0;
    // 基本参数
    setBackgroundColor(Color.WHITE);
  }

  protected final int getScaledWidth() {
    // Truncates toward zero, e.g. width 256 at scale 1.5 gives 384; width and height stay 0 until
    // set.
    return (int) (width * scale);
  }

  protected final void setScale(float scale) {
    this.scale = scale;
  }

  protected final void setWidth(int width) {
    this.width = width;
  }

  protected final int getScaledHeight() {
    return (int) (height * scale);
  }

  protected final void setHeight(int height) {
    this.height = height;
  }

  protected final void release() {
    clearAnimation();
    setImageBitmap(null);
    // The image is detached first so the view no longer draws the bitmap being recycled.
    if (bitmap != null) {
      bitmap.recycle();
      bitmap = null;
    }
  }
}
