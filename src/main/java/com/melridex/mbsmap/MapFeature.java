/*
 * Holds one drawable map feature. parsePathData reads an SVG-style path string into parallel x/y
 * point lists, plus a list of command letters, each tagged with the index of its first point.
 * rebuildPath or buildPath later replays those lists into an android Path at a given scale. Points
 * are stored absolute and the rx/ry terms in appendSegment stay zero, so scale is the only
 * transform applied. Parsing must come before building, and neither building method changes the
 * lists.
 */
package com.melridex.mbsmap;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * 视觉要素
 */
public final class MapFeature {

  public boolean visible; // 是否可见
  public int flags;
  public long featureId; // 标识
  public float strokeWidth;
  public String name;
  public String category; // 分类标识
  public String style; // 样式
  public String label;

  public RectF boundsF;
  public Rect bounds;
  public PointF offset;

  public Path path;
  /**
   * Entries are ShortCharPair values: shortValue is the index in xCoords/yCoords where that
   * command's points begin, and charValue is the command letter.
   */
  public ArrayList commands;
  /**
   * xCoords and yCoords are parallel: the same index in both gives one point, and parsePathData
   * always appends to both together.
   */
  public ArrayList xCoords;
  public ArrayList yCoords;

  /** 默认初始化 */
  public MapFeature() {
    this.featureId = 0L;
    this.name = null;
    this.visible = true;
    this.category = null;
    this.label = null;
    this.style = null;
    this.strokeWidth = 0;
    this.path = null;
    this.boundsF = null;
    this.bounds = null;
    this.offset = null;
    this.commands = new ArrayList();
    this.xCoords = new ArrayList();
    this.yCoords = new ArrayList();
    this.flags = 0;
  }

  /**
   * 拷贝构造
   */
  public MapFeature(MapFeature feature) {
    this.featureId = feature.featureId;
    this.name = feature.name;
    this.visible = feature.visible;
    this.category = feature.category;
    this.label = feature.label;
    this.style = feature.style;
    this.strokeWidth = feature.strokeWidth;
    // Path, rectangles and offset are new objects, so changing this copy's geometry leaves the
    // source alone. offset is non-null here even when the source's is null, and then holds (0,0).
    this.path = new Path(feature.path);
    if (feature.boundsF != null) {
      this.boundsF = new RectF(feature.boundsF);
    }
    if (feature.bounds != null) {
      this.bounds = new Rect(feature.bounds);
    }
    this.offset = new PointF();
    if (feature.offset != null) {
      this.offset.x = feature.offset.x;
      this.offset.y = feature.offset.y;
    }
    // ArrayList.clone is shallow: the lists are new but their elements are shared. When a source
    // list is null this field stays null, since this constructor creates no empty lists.
    if (feature.commands != null) {
      this.commands = (ArrayList) feature.commands.clone();
    }
    if (feature.xCoords != null) {
      this.xCoords = (ArrayList) feature.xCoords.clone();
    }
    if (feature.yCoords != null) {
      this.yCoords = (ArrayList) feature.yCoords.clone();
    }
    this.flags = feature.flags;
  }

  /**
   * 将一条指令的坐标区间追加到路径
   *
   * @param startIndex (区间起始地址)
   * @param endIndex   (区间结束地址)
   * @param path       (导出)
   */
  private void appendSegment(char c, int startIndex, int endIndex, float scale, Path path) {
    int i;
    float rx = 0;
    float ry = 0;
    // The switch key is 131 minus the character code, e.g. 'M' (77) gives 54. The letter beside
    // each case names the character it matches, and any other letter adds nothing to the path.
    switch (~c + 132) {
      case 9: // z
      case 41: // Z
        // 闭合路径
        path.close();
        break;
      // V, H and L all draw plain lines because parsePathData already filled in the missing
      // coordinate of V and H points from the previous point.
      case 45: // V
      case 55: // L
      case 59: // H
        // lineTo
        for (i = startIndex; i < endIndex; i++) {
          path.lineTo(rx + (float) xCoords.get(i) * scale, ry + (float) yCoords.get(i) * scale);
        }
        break;
      // Only the first point of an M range is used; further points in that range are not drawn.
      case 54: // M
        path.moveTo(rx + (float) xCoords.get(startIndex) * scale, ry + (float) yCoords.get(startIndex) * scale);
        break;
      case 64: // C : BezierCurveTo
        // Stepping by three means each curve consumes points i, i+1 and i+2 as control, control
        // and end.
        for (i = startIndex; i < endIndex; i += 3) {
          path.cubicTo(rx + (float) xCoords.get(i) * scale, ry + (float) yCoords.get(i) * scale,
                  rx + (float) xCoords.get(i + 1) * scale, ry + (float) yCoords.get(i + 1) * scale,
                  rx + (float) xCoords.get(i + 2) * scale, ry + (float) yCoords.get(i + 2) * scale);
        }
        break;
      default:
        break;
    }
  }

  /**
   * <p> 重建 Path <p> Revoke to refresh the Path attribute.
   */
  public final void rebuildPath(float scale) {
    int index = 0;
    int nextIndex;

    // The old Path object is emptied before being replaced, so any holder of that object sees an
    // empty path.
    if (path != null && (!path.isEmpty())) {
      path.reset();
    }

    nextIndex = commands.size();
    Path result = new Path();

    // A range runs from a command's start index to the next command's start. E.g. "M0 0 L10 0 10
    // 10 Z" gives M@0, L@1, Z@3 over three points: M uses point 0, L draws points 1-2, and the
    // final Z gets the empty range 3..3.
    for (int i = 0; i < nextIndex; i++) {
      // 区间结束位置
      if (nextIndex > i + 1) { // < 后一个命令
        index = ((ShortCharPair) commands.get(i + 1)).shortValue;
      } else if (~((ShortCharPair) commands.get(i)).charValue + 132 == 41
              || ~((ShortCharPair) commands.get(i)).charValue + 132 == 9) { // < 闭合后无需设置终点
        index = ((ShortCharPair) commands.get(i)).shortValue;
      } else { // < 最后的点设置为终点
        index = xCoords.size();
      }
      appendSegment(((ShortCharPair) commands.get(i)).charValue, ((ShortCharPair) commands.get(i)).shortValue, index, scale, result);
    }
    path = result;
  }

  /**
   * <p> 解析Path字符串(SVG 路径描述) </p> Analysis of SVG path original data.
   */
  public final void parsePathData(String dSvg) {
    if (dSvg != null && dSvg.length() != 0) {
      char c = 0;
      // Counts points parsed so far and becomes the start index stored with each letter. As a
      // short it wraps negative past 32767 points.
      short command = 0;
      float rx;
      float ry;

      /** 预处理路径字符串 */
      int len = dSvg.length(); // 当前路径字符串长度

      PathTokenizer pt = new PathTokenizer(dSvg);
      while (pt.cur < len) {
        pt.skipSeparators();

        // Before any letter, c is 0, which matches neither V nor H, so two numbers are read as a
        // point.
        if (pt.hasNumber()) {
          int i = ~c + 132;
          if (i == 45) { // V：沿用上一个 x
            // V supplies only y, so x is copied from the previous point; H likewise copies y. This
            // keeps both lists the same length.
            rx = (Float) xCoords.get(command - 1);
            ry = pt.getFloat();
          } else if (i == 59) { // H：沿用上一个 y
            rx = pt.getFloat();
            ry = (Float) yCoords.get(command - 1);
          } else {
            rx = pt.getFloat();
            ry = pt.getFloat();
          }
          xCoords.add(Float.valueOf(rx));
          yCoords.add(Float.valueOf(ry));
          command++;
        } else {
          c = dSvg.charAt(pt.cur);
          // A letter records the current point count as its start index, and the numbers after it
          // become its points.
          ShortCharPair temp = new ShortCharPair(command, c);
          commands.add(temp);
          pt.advance();
        }
        pt.skipSeparators();
      }
    }
  }

  /**
   * Same range walk as rebuildPath, but it returns a fresh Path and leaves the path field
   * untouched, so it can be called repeatedly at different scales.
   */
  public final Path buildPath(float scale) {
    int endIndex;

    int totalPoints = commands.size();
    Path currentPath = new Path();

    for (int i = 0; i < totalPoints; i++) {
      if (totalPoints > i + 1) {
        endIndex = ((ShortCharPair) commands.get(i + 1)).shortValue;
      } else if (~((ShortCharPair) commands.get(i)).charValue + 132 != 41
              && ~((ShortCharPair) commands.get(i)).charValue + 132 != 9) {
        endIndex = xCoords.size();
      } else {
        endIndex = ((ShortCharPair) commands.get(i)).shortValue;
      }
      appendSegment(((ShortCharPair) commands.get(i)).charValue, ((ShortCharPair) commands.get(i)).shortValue, endIndex, scale, currentPath);
    }
    return currentPath;
  }

}
