/*
 * Draws the floor shapes of a MapData onto a Canvas. For each entry, the fill colour is pulled
 * from its style string to choose between two caller-supplied paints. Its SVG path string is then
 * turned directly into an android Path with scale and offset applied. No point lists are kept:
 * commands are drawn as they are read, tracking the current point and last control point across
 * commands. parseBounds separately turns a comma-separated bounds string into a padded Rect.
 */
package com.melridex.mbsmap;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 路径渲染（将 SVG style/path字符串 解析为 Style/Path）
 */
public final class PathRenderer {

  /**
   * 解析路径
   */
  private static Path buildPath(String svgPath, float scale, float dx, float dy) {
    // Absolute coordinates map as value*scale + offset, e.g. scale 2 with dx and dy of 10 turns
    // "M5 5" into moveTo(20, 20). Returns null only for null input; an empty string gives an empty
    // Path.
    if (svgPath != null) {
      // cpx/cpy hold the second control point of the last curve, which S reflects through the
      // current point px/py.
      float cpx = 0, cpy = 0; // 上一个控点 (Cubic)
      float px = 0, py = 0; // 上一个点
      boolean isMoved = false;
      boolean isCurved;
      int i;

      /** 预处理路径字符串 */
      int len = svgPath.length();
      PathTokenizer pt = new PathTokenizer(svgPath);
      pt.skipSpaces();

      /** 初始化 */
      Path path = new Path();

      /** 根据解析规则进行遍历 */
      while (pt.cur < len) {
        // 命令字符映射为索引 (131 - 字符)
        i = ~svgPath.charAt(pt.cur) + 132;
        pt.advance();
        switch (i) {
          case 9: // z
          case 41: // Z
            // 闭合路径
            path.close();
            isCurved = false;
            break;
          case 22: { // m
            // 相对移动，后续坐标为相对 lineTo
            float x = (pt.getFloat() * scale) + dx;
            float y = (pt.getFloat() * scale) + dy;
            if (isMoved != true) {
              isMoved = true;
            }
            path.rMoveTo(x, y);
            px += x;
            py += y;
            while (pt.hasNumber()) { // rLineTo
              x = pt.getFloat() * scale;
              y = pt.getFloat() * scale;
              path.rLineTo(x, y);
              px += x;
              py += y;
            }
            isCurved = false;
            break;
          }
          case 45: // V
            // V changes only y; px keeps the last x.
            py = (pt.getFloat() * scale) + dy;
            path.lineTo(px, py);
            while (pt.hasNumber()) { // lineTo
              py = (pt.getFloat() * scale) + dy;
              path.lineTo(px, py);
            }
            isCurved = false;
            break;
          case 48: { // S
            // 平滑三次贝塞尔：第一控点为上一控点的对称点
            float x2 = (pt.getFloat() * scale) + dx;
            float y2 = (pt.getFloat() * scale) + dy;
            float x = (pt.getFloat() * scale) + dx;
            float y = (pt.getFloat() * scale) + dy;
            // First control point = 2*current - previous control, e.g. current (10,10) and
            // previous control (6,8) give (14,12).
            path.cubicTo(px * 2 - cpx, py * 2 - cpy, x2, y2, x, y);
            if (isMoved != true) {
              isMoved = true;
            }
            cpy = y2;
            while (pt.hasNumber()) {
              float nextX2 = (pt.getFloat() * scale) + dx;
              float nextY2 = (pt.getFloat() * scale) + dy;
              float nextX = (pt.getFloat() * scale) + dx;
              float nextY = (pt.getFloat() * scale) + dy;
              // Each repeated S pair reflects the previous pair's second control point through the
              // previous end point.
              path.cubicTo(x * 2 - x2, y * 2 - cpy, nextX2, nextY2, nextX, nextY);
              cpy = nextY2;
              x2 = nextX2;
              y = nextY;
              x = nextX;
            }
            isCurved = true;
            // The last second control point and end point carry over in cpx/cpy and px/py for the
            // next command.
            cpx = x2;
            py = y;
            px = x;
            break;
          }
          case 54: // M
            px = (pt.getFloat() * scale) + dx;
            py = (pt.getFloat() * scale) + dy;
            if (isMoved != true) {
              isMoved = true;
            }
            path.moveTo(px, py);
            while (pt.hasNumber()) { // lineTo
              px = (pt.getFloat() * scale) + dx;
              py = (pt.getFloat() * scale) + dy;
              path.lineTo(px, py);
            }
            isCurved = false;
            break;
          case 55: // L
            px = (pt.getFloat() * scale) + dx;
            py = (pt.getFloat() * scale) + dy;
            if (isMoved != true) {
              isMoved = true;
            }
            path.lineTo(px, py);
            while (pt.hasNumber()) { // lineTo
              px = (pt.getFloat() * scale) + dx;
              py = (pt.getFloat() * scale) + dy;
              path.lineTo(px, py);
            }
            isCurved = false;
            break;
          case 59: // H
            // H changes only x; py keeps the last y.
            px = (pt.getFloat() * scale) + dx;
            path.lineTo(px, py);
            while (pt.hasNumber()) { // lineTo
              px = (pt.getFloat() * scale) + dx;
              path.lineTo(px, py);
            }
            isCurved = false;
            break;
          case 64: { // C
            // Only the second control point is kept in cpx/cpy, since that is what a following S
            // reflects.
            float x1 = (pt.getFloat() * scale) + dx;
            float y1 = (pt.getFloat() * scale) + dy;
            cpx = (pt.getFloat() * scale) + dx;
            cpy = (pt.getFloat() * scale) + dy;
            px = (pt.getFloat() * scale) + dx;
            py = (pt.getFloat() * scale) + dy;
            path.cubicTo(x1, y1, cpx, cpy, px, py);
            if (isMoved != true) {
              isMoved = true;
            }
            while (pt.hasNumber()) {
              x1 = (pt.getFloat() * scale) + dx;
              y1 = (pt.getFloat() * scale) + dy;
              cpx = (pt.getFloat() * scale) + dx;
              cpy = (pt.getFloat() * scale) + dy;
              px = (pt.getFloat() * scale) + dx;
              py = (pt.getFloat() * scale) + dy;
              path.cubicTo(x1, y1, cpx, cpy, px, py);
            }
            isCurved = true;
            break;
          }
          default:
            // Any other character draws nothing and counts as a non-curve command.
            isCurved = false;
            break;
        }
        // 非曲线命令后，控点即为当前点
        if (!isCurved) {
          // A following S therefore starts with its first control point at the current point.
          cpy = py;
          cpx = px;
        }
        pt.skipSpaces();
      }
      return path;
    } else {
      return null;
    }
  }

  /**
   * 解析边界(获取Rect)
   */
  public static Rect parseBounds(String sBounds, float scale) {
    Rect boundary = null;
    if (sBounds != null && sBounds.length() > 0) {
      boundary = new Rect();
      if (sBounds != null) {
        String[] sBound = sBounds.split(",");
        // Expects "left,top,right,bottom". Each value is scaled, widened outward by 8 pixels and
        // truncated to int, e.g. "10,20,30,40" at scale 2 gives (12, 32, 68, 88). Fewer than four
        // parts or a non-numeric part throws.
        boundary.left = (int) (Float.valueOf(sBound[0].trim()) * scale - 8);
        boundary.top = (int) (Float.valueOf(sBound[1].trim()) * scale - 8);
        boundary.right = (int) (Float.valueOf(sBound[2].trim()) * scale + 8);
        boundary.bottom = (int) (Float.valueOf(sBound[3].trim()) * scale + 8);
      }
    }
    return boundary;
  }

  /**
   * 解析颜色
   */
  private static HashMap parseFillColors(String svgStyle) {
    String[] style;
    HashMap rgbMap = new HashMap();
    if (svgStyle == null) {
      rgbMap.put("r", 0);
      rgbMap.put("g", 0);
      rgbMap.put("b", 0);
    } else {
      // Only an exact "fill:#RRGGBB" entry counts, since key and value are not trimmed, and a
      // later fill entry overwrites an earlier one. E.g. "fill:#FF8000" gives r 255, g 128, b 0. A
      // null style yields black; a non-null style with no fill yields an empty map.
      style = svgStyle.split(";");
      for (String item : style) {
        String[] temp = item.split(":");
        if (temp.length == 2 && temp[0].equals("fill") && temp[1].startsWith("#")) {
          String colorRGB = temp[1].substring(1);
          int r = Integer.parseInt(colorRGB.substring(0, 2), 16);
          int g = Integer.parseInt(colorRGB.substring(2, 4), 16);
          // Blue takes everything after the fourth hex digit, so six digits give a two-digit blue.
          int b = Integer.parseInt(colorRGB.substring(4),16);
          rgbMap.put("r", r);
          rgbMap.put("g", g);
          rgbMap.put("b", b);
        }
      }
    }
    return rgbMap;
  }

  /**
   * 绘制图形
   *
   * @param mapData     地图数据实体
   * @param offset      相对偏移量
   * @param scale       缩放比例
   * @param canvas      画布
   * @param currentPaint     红色填充使用的画笔
   * @param pstl        其他填充使用的画笔
   */
  public static void drawFeatures(MapData mapData, PointF offset, float scale, Canvas canvas, Paint currentPaint, Paint pstl) {
    // Nothing is drawn when mapData, its floors list or offset is null.
    if (mapData == null) {
      return;
    } else if (mapData.floors == null) {
      return;
    } else {
      if (offset == null) {
        return;
      }
    }
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStyle(Paint.Style.FILL);
    boolean isHighlight = false;
    for (MapDataHolder bean : (ArrayList<MapDataHolder>) mapData.floors) {
      if (bean != null) {
        // Each entry's id is read as the style string and its name as the path data. A red channel
        // of exactly 255 selects currentPaint and anything else selects pstl. When the style has
        // no fill entry the map is empty, and the previous entry's choice carries over.
        HashMap mapRgb = parseFillColors(bean.id);
        if (!mapRgb.isEmpty()) {
          isHighlight = (int) mapRgb.get("r") == 255 ? true : false;
        }
        Path path = buildPath(bean.name, scale, offset.x, offset.y);
        if (path != null) {
          // EVEN_ODD makes the inner rings of a compound path render as holes.
          path.setFillType(Path.FillType.EVEN_ODD);
          if (isHighlight == true) {
            canvas.drawPath(path, currentPaint);
          } else {
            canvas.drawPath(path, pstl);
          }
        }
      }
    }
    canvas.save(Canvas.ALL_SAVE_FLAG);
    canvas.restore();
  }
}
