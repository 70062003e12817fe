/*
 * Identifies a tile by its column and row so TileLayer can use it as a map key and view tag;
 * equality and hashing use only these two indexes.
 */
package com.melridex.mbsmap;

/**
 * 切片索引
 */
final class TileKey {

  // 切片在地图的位置 (X,Y)索引
  int tileX;
  int tileY;

  public TileKey(int x, int y) {
    this.tileX = x;
    this.tileY = y;
  }

  /**
   * 判断两块 Tile 是否是同一块
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TileKey tile = (TileKey) o;
    if (tileX != tile.tileX) {
      return false;
    }
    if (tileY != tile.tileY) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // E.g. (2,3) hashes to 65; distinct keys may collide, and equals tells them apart.
    return (tileX * 31) + tileY;
  }

  /**
   * @return 格式化输出
   */
  @Override
  public final String toString() {
    return "Tile{" +
            "x=" + tileX +
            ", y=" + tileY +
            '}';
  }
}
