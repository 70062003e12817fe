/*
 * Lays out square bitmap tiles of a map view. Each tile is a TileView tagged with its TileKey and
 * placed at key × tileSize, scaled by mapView.scale / baseScale. The tiles map records keyed
 * tiles. loadVisibleTiles computes the visible range and hands it to a TileLoader, while
 * recycleTilesOutside and removeStaleTiles drop views and entries. Recycled views go into a
 * soft-reference pool that obtainTile draws from, and obtainTile returns null whenever
 * currentLevel differs from mapView.revision.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 地图切片视图层
 */
final class TileLayer extends ViewGroup {

  // 当前视图区域
  protected float currentScale = -1f;
  protected int currentLevel = 0;
  protected boolean loading = false;

  // 系统状态
  float minScale = 0.001f;
  int mapWidth = 0;
  int mapHeight = 0;
  protected float baseScale; // 基准比例
  boolean dirty = false;
  protected boolean cacheEnabled = true;
  boolean levelChanged = false;
  boolean needsLayout = false;
  protected boolean paused = false;

  // Tiles 设置
  int tileSize = 256; // 地图Tile边长(正方形)
  static int[] tileLevels = new int[] { 1, 0, 2 };
  Animation fadeAnimation;
  /**
   * Holds SoftReferences, so the garbage collector may clear pooled views.
   */
  ArrayBlockingQueue tilePool = null; // Tile缓存池

  // 地图视图引用
  IndoorMapView mapView;
  protected Map tiles = new ConcurrentHashMap();
  /**
   * Static, so shared by every TileLayer; holds the Long overlay ids that evictCovered checks.
   */
  static protected ArrayList visibleIds = null;

  boolean recycling = false;

  /**
   * 初始化切片层
   */
  public TileLayer(Context paramContext, IndoorMapView mapRender, float baseScale, int mapWidth, int mapHeight) {
    super(paramContext);
    mapView = mapRender;
    this.mapWidth = mapWidth;
    this.mapHeight = mapHeight;
    this.baseScale = baseScale;
    this.currentScale = this.baseScale; // 如没有变化还是原始默认比例
  }

  /**
   * <p>更新Tile</p> Complete updating Tile by using Bitmap.
   *
   * @throws IOException
   */
  final TileView obtainTile(TileKey key, Bitmap b) throws IOException {
    TileView result = null;
    // A level mismatch sets levelChanged and returns null without touching the pool.
    if (currentLevel != this.mapView.revision) {
      levelChanged = true;
      // on level change, break out
      return result;
    }
    try {
      if (tilePool != null && tilePool.size() != 0) {
        SoftReference tileReference = (SoftReference) tilePool.poll();
        result = (TileView) tileReference.get();
        // Cleared references are discarded. Polling stops at the first live view or an empty pool,
        // falling back to a new TileView.
        while ((tilePool.size() > 0) && (result == null)) {
          tileReference = (SoftReference) tilePool.poll();
          result = (TileView) tileReference.get();
        }
        if (result == null) {
          result = new TileView(getContext());
        }
      } else {
        result = new TileView(getContext());
      }
      result.setImageBitmap(b);
      result.bitmap = b;
      result.setScaleType(ImageView.ScaleType.FIT_START);
      // onLayout and recycleTilesOutside read this tag for position. The returned view is not yet
      // a child or an entry in tiles.
      result.setTag(key);
    } catch (Exception e) {
      // Any failure is rethrown as IOException without the original cause.
      throw new IOException("Generate new tile map failed !");
    }

    return result;
  }

  /**
   * 为 Tile 启动渐显动画
   */
  static void fadeIn(TileLayer layer, ImageView view) {
    // Each call replaces the shared fadeAnimation field with a new 230 ms fade, and fillAfter
    // keeps the view fully opaque when it ends.
    layer.fadeAnimation = new AlphaAnimation(0f, 1f);
    layer.fadeAnimation.setDuration(230);
    layer.fadeAnimation.setRepeatCount(0);
    layer.fadeAnimation.setAnimationListener(new ClearAnimationListener2(layer, view));
    layer.fadeAnimation.setFillAfter(true);
    view.setAnimation(layer.fadeAnimation);
    layer.fadeAnimation.startNow();
  }

  /**
   * <p>针对特定尺寸的Tile</p> Calculate TileSize for specific.
   */
  protected final float tileSizeAt(float combine) {
    // E.g. tileSize 256, combine 2 and baseScale 1 give 512.
    return tileSize * (combine) / baseScale;
  }

  /**
   * <p>剔除与可见要素边界相交的切片</p>
   */
  protected final void evictCovered() {
    int right, bottom;
    // Keys are copied to an array first, so removing entries inside the loop does not disturb
    // iteration.
    Object[] currentTiles = tiles.keySet().toArray();
    int len = currentTiles.length;
    for (int i = 0; i < len; i++) {
      TileKey key = (TileKey) currentTiles[i];

      // E.g. tileSize 256 and a scaled map width of 500: tile 1 is clipped to right 500, while
      // tile 2 starts at 512, is clipped to 500 and skipped.
      right = tileSize + (key.tileX * tileSize); // < 计算右边缘
      bottom = tileSize + (key.tileY * tileSize); // < 计算下边缘
      // The tile edge is clipped to the scaled map size. A tile that starts at or past the map
      // edge is skipped.
      if (right > mapView.model.mapWidth * mapView.scale) {
        right = (int) (mapView.model.mapWidth * mapView.scale);
        if (right <= (key.tileX * tileSize))
          continue;
      }
      if (bottom > mapView.model.mapHeight * mapView.scale) {
        bottom = (int) (mapView.model.mapHeight * mapView.scale);
        if (bottom <= (key.tileY * tileSize))
          continue;
      }
      if ((right < (key.tileX * tileSize)) || bottom < (key.tileY * tileSize)) {
        break;
      }
      // Padding of 5 pixels on each side makes features that merely touch a tile's edge count too.
      Rect tileRect = new Rect((key.tileX * tileSize) - 5, (key.tileY * tileSize) - 5, right + 5, bottom + 5);
      // No visible ids or no tiles ends the whole scan, not just this key.
      if (visibleIds == null || visibleIds.isEmpty() || this.tiles.isEmpty()) {
        break;
      }
      for (Long featureId : (ArrayList<Long>) visibleIds) {
        MapFeature feature = mapView.getOverlayById(featureId.longValue());
        if (feature != null && feature.bounds != null && Rect.intersects(feature.bounds, tileRect)) {
          // Only the map entry goes; the TileView stays a child until another method removes it.
          tiles.remove(key);
          break;
        }
      }
    }
  }

  /**
   * <p>释放区域外的Tile资源，并放入缓存池</p>
   */
  protected final void recycleTilesOutside(Rect paramRect) {
    if (tilePool == null) {
      // Pool of 18 entries, created on first use.
      tilePool = new ArrayBlockingQueue(9 * 2);
    }

    TileKey key;
    Rect tileRect;
    TileView tile;
    // Walks children from the end because removing a view shifts the indexes of those after it.
    for (int i = getChildCount() - 1; i >= 0; i--) {
      tile = (TileView) getChildAt(i);
      key = (TileKey) tile.getTag();
      // 查询边界端点是否超出屏幕可换区域
      if (tile != null) {
        // Width uses the scaled width while height uses the view's current height.
        tileRect = new Rect(key.tileX * tileSize, key.tileY * tileSize, (key.tileX * tileSize) + tile.getScaledWidth(), (key.tileY * tileSize) + tile.getHeight());
        // A null rect recycles every child.
        if (paramRect == null || !Rect.intersects(paramRect, tileRect)) {
          // Retagging with (-1,-1) marks the view as holding no tile. release recycles its bitmap
          // before pooling, and when the pool already has 18 entries the view is simply dropped.
          tile.setTag(new TileKey(-1, -1));
          if (tiles.containsKey(key)) {
            tiles.remove(key);
          }
          tile.release();
          removeViewInLayout(tile);
          if (tilePool.size() < (9 * 2)) {
            tilePool.add(new SoftReference(tile));
          }
        }
      }
    }
  }

  /**
   * 加载 Tile
   */
  protected final void loadVisibleTiles() throws IOException {
    recycling = true;
    // The range starts at the scroll position clamped to 0. It extends one tile past the view on
    // the right and bottom, capped at the scaled map size. E.g. scrollX 300, viewWidth 720,
    // tileSize 256 and scaled width 2000 give left 300 and right 1276.
    float left = Math.max(mapView.getScrollX(), 0);
    float top = Math.max(mapView.getScrollY(), 0);
    float mapW = mapView.mapWidth * mapView.scale;
    float mapH = mapView.mapHeight * mapView.scale;
    float right = Math.min(mapW, mapView.viewWidth + left + tileSize);
    float bottom = Math.min(mapH, mapView.viewHeight + top + tileSize);
    // Recycling runs only with more than 15 children and keeps tiles within one tile of the
    // visible area.
    if (getChildCount() > 15) {
      recycleTilesOutside(new Rect(Math.max(0, mapView.getScrollX() - tileSize), Math.max(0, mapView.getScrollY() - tileSize), mapView.getWidth() + mapView.getScrollX() + tileSize,
              mapView.getHeight() + mapView.getScrollY() + tileSize));
    }
    // The bounds are passed as left, top, bottom, right, in that order.
    new TileLoader(this, left, top, bottom, right).execute(currentLevel);
  }

  /**
   * <p> 移除过大的 Tile </p> Each previous image or Tile will be removed in layout process.
   */
  protected final void removeStaleTiles() {
    TileView c;
    for (int i = getChildCount() - 1; i >= 0; --i) {
      c = (TileView) getChildAt(i);
      c.clearAnimation();
      // Scale is reset to 1 first, so the test compares each tile's unscaled width with tileSize.
      c.setScale(1);
      if (c.getScaledWidth() > tileSize) {
        removeViewInLayout(c); // < 从布局解除绑定
        c.release();
        TileKey key = (TileKey) c.getTag();
        if (tiles != null && tiles.containsKey(key)) { // < 从地图层面移除
          tiles.remove(key);
        }
      }
    }
    // Relayout places the surviving tiles at the current scale.
    requestLayout();
  }

  /**
   * 清空地图 Tiles
   */
  protected final void clearTiles() {
    // With currentLevel at -1, obtainTile returns null unless mapView.revision is also -1.
    currentLevel = -1;
    int c = getChildCount();
    tiles.clear();
    // Bitmaps are released before removeAllViews detaches the children.
    for (int i = 0; i < c; i++) {
      TileView v = (TileView) getChildAt(i);
      v.release();
    }
    removeAllViews(); // 清除视图
  }

  /**
   * 按当前比例排布 Tile
   */
  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int count = getChildCount();
    needsLayout = true;
    // E.g. baseScale 1, mapView.scale 1.5 and tileSize 256 place tileX 2 at left + 768. Its size
    // is the TileView's stored width and height times 1.5.
    float tileScale = mapView.scale / baseScale;
    float currentSize = tileSize * tileScale;
    TileView c;
    for (int i = 0; i < count; i++) {
      c = (TileView) getChildAt(i);
      // GONE children are neither rescaled nor moved.
      if (c.getVisibility() != GONE) {
        TileKey k = (TileKey) c.getTag();
        c.setScale(tileScale);
        int scaleWidth = c.getScaledWidth();
        int scaleHeight = c.getScaledHeight();
        int cLeft = (int) (left + k.tileX * currentSize);
        int cTop = (int) (k.tileY * currentSize + top);
        int cRight = (int) (scaleWidth + cLeft);
        int cBottom = (int) (scaleHeight + cTop);
        c.layout(cLeft, cTop, cRight, cBottom);
      }
    }
    // onMeasure sizes the layer from this value, so it reflects the scale of the last layout;
    // before any layout it is baseScale.
    this.currentScale = mapView.scale; // last Scale
  }

  /**
   * 测量当前Tiles 窗体范围
   */
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int w = (int) (this.mapView.mapWidth * currentScale);
    int h = (int) (this.mapView.mapHeight * currentScale);
    int width = resolveSize(w, widthMeasureSpec);
    int height = resolveSize(h, heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override
  protected final void onSizeChanged(int w, int h, int ow, int oh) {
    super.onSizeChanged(w, h, ow, oh);
    this.needsLayout = true;
  }

}
