/*
 * Holds one path command as a type code and a flat coordinate array, and replays it onto either of
 * two PathSink types. The factories fix the array length per type: two floats for move and line,
 * four for quad, six for cubic and none for close. The constructor rejects other type codes, but
 * setType does not.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathSink;

import java.util.Arrays;

public class StrokeItem {
  public static final int TYPE_MOVE = 2;
  public static final int TYPE_LINE = 4;
  public static final int TYPE_QUAD = 6;
  public static final int TYPE_CUBIC = 8;
  public static final int TYPE_CLOSE = 10;
  
  private int type;
  private float[] coords;
  
  public static StrokeItem createMove(float x, float y) {
    return new StrokeItem(2, new float[] { x, y });
  }
  
  public static StrokeItem createLine(float x, float y) {
    return new StrokeItem(4, new float[] { x, y });
  }
  
  public static StrokeItem createQuad(float x1, float y1, float x2, float y2) {
    return new StrokeItem(6, new float[] { x1, y1, x2, y2 });
  }
  
  public static StrokeItem createCubic(float x1, float y1, float x2, float y2, float x3, float y3) {
    return new StrokeItem(8, new float[] { x1, y1, x2, y2, x3, y3 });
  }
  
  public static StrokeItem createClose() {
    return new StrokeItem(10, new float[0]);
  }
  
  public StrokeItem(StrokeItem other) {
    // Copies the coordinate array, so the new item can be changed without touching the source.
    this(other.getType(), Arrays.copyOf(other.coords, other.coords.length));
  }
  
  /**
   * Stores coords as given, without copying.
   */
  private StrokeItem(int type0, float[] coords0) {
    switch (type0) {
      case 2:
      case 4:
      case 6:
      case 8:
      case 10:
        this.type = type0;
        this.coords = coords0;
        return;
    } 
    throw new IllegalArgumentException("Illegal type " + type0 + " for StrokeItem");
  }


  
  public int getType() {
    return this.type;
  }
  
  /**
   * Accepts any value, and emitBack briefly sets a line or curve to TYPE_MOVE, then restores it.
   * An unknown type makes applyTo do nothing and getPoint throw.
   */
  public void setType(int type0) {
    this.type = type0;
  }
  
  /**
   * Returns the internal array itself, so writes through it change this item.
   */
  public float[] getCoords() {
    return this.coords;
  }
  
  /**
   * Returns the end point, which is the last coordinate pair for each type (for example x2, y2 of
   * a quad), or null for close.
   */
  public FloatPoint getPoint() {
    switch (this.type) {
      case 2:
        return new FloatPoint(this.coords[0], this.coords[1]);
      case 4:
        return new FloatPoint(this.coords[0], this.coords[1]);
      case 6:
        return new FloatPoint(this.coords[2], this.coords[3]);
      case 8:
        return new FloatPoint(this.coords[4], this.coords[5]);
      case 10:
        return null;
    } 
    throw new IllegalArgumentException("Illegal type " + this.type + " for StrokeItem ");
  }

  
  public void applyTo(PathSink sink) {
    switch (this.type) {
      case 2:
        sink.moveTo(this.coords[0], this.coords[1]);
        break;
      case 4:
        sink.lineTo(this.coords[0], this.coords[1]);
        break;
      case 6:
        sink.quadTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3]);
        break;
      case 8:
        sink.curveTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3], this.coords[4], this.coords[5]);
        break;
      case 10:
        sink.closePath();
        break;
    } 
  }

  
  /**
   * Same dispatch as the other overload, for the PathSink type in the stroking package.
   */
  public void applyTo(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink sink) {
    switch (this.type) {
      case 2:
        sink.moveTo(this.coords[0], this.coords[1]);
        break;
      case 4:
        sink.lineTo(this.coords[0], this.coords[1]);
        break;
      case 6:
        sink.quadTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3]);
        break;
      case 8:
        sink.curveTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3], this.coords[4], this.coords[5]);
        break;
      case 10:
        sink.closePath();
        break;
    } 
  }
}
