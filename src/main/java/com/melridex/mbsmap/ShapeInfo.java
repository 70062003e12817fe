package com.melridex.mbsmap;

/**
 * 形状信息
 */
public final class ShapeInfo {

  public String id;
  public String name;
  public String type;
  public String value;
  public float scale;

  /** 默认初始化 */
  public ShapeInfo() {
    this.id = null;
    this.name = null;
    this.type = null;
    this.value = null;
    this.scale = 0;
  }

  /**
   * <p> 拷贝 ShapeInfo 信息 <p> 引用(from)->数值(to) Copy shape information from this to shapeinfo.
   */
  public final void copyTo(ShapeInfo shapeInfo) {
    if (shapeInfo != null) {
      shapeInfo.id = this.id;
      shapeInfo.name = this.name;
      shapeInfo.type = this.type;
      shapeInfo.value = this.value;
      shapeInfo.scale = this.scale;
    }
  }
}
