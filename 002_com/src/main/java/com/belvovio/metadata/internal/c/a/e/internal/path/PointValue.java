/*
 * Holds either a FloatPoint or an IntPoint behind one type and converts between them. Reads
 * dispatch on the held class: holdsDouble and isDoublePoint mean an IntPoint, isFloatPoint a
 * FloatPoint. getX and getY return a Float in both cases. The static to* methods return the held
 * object itself when it already has the requested class and convert it otherwise.
 */
package com.belvovio.metadata.internal.c.a.e.internal.path;

import com.belvovio.metadata.internal.mime.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.mime.internal.drawing.IntPoint;

public final class PointValue
{
  private final Object value;

  public PointValue(FloatPoint value)
  {
    this.value = value;
  }

  public PointValue(IntPoint value) {
    this.value = value;
  }

  public static PointValue of(FloatPoint point) {
    return new PointValue(point);
  }

  public static PointValue of(IntPoint point) {
    return new PointValue(point);
  }

  /**
   * A null array gives null and an empty one gives a new empty array. Elements are wrapped one by
   * one, null elements included.
   */
  public static PointValue[] ofArray(FloatPoint[] points) {
    if (points == null)
      return null;
    if (points.length == 0) {
      return new PointValue[0];
    }
    PointValue[] result = new PointValue[points.length];
    for (int i = 0; i < points.length; i++) {
      result[i] = of(points[i]);
    }
    return result;
  }

  public static PointValue[] ofArray(IntPoint[] points) {
    if (points == null)
      return null;
    if (points.length == 0) {
      return new PointValue[0];
    }
    PointValue[] result = new PointValue[points.length];
    for (int i = 0; i < points.length; i++) {
      result[i] = of(points[i]);
    }
    return result;
  }

  private Object getValue() {
    return this.value;
  }

  public Number getX()
  {
    // An IntPoint coordinate is cast to float, so both kinds come back as Float.
    return holdsDouble() ? Float.valueOf((float)((IntPoint)this.value).getX()) : Float.valueOf(((FloatPoint)this.value).getX());
  }

  public Number getY() {
    return holdsDouble() ? Float.valueOf((float)((IntPoint)this.value).getY()) : Float.valueOf(((FloatPoint)this.value).getY());
  }

  public static boolean isFloatPoint(PointValue p) {
    return p.getValue() instanceof FloatPoint;
  }

  public static boolean isDoublePoint(PointValue p) {
    return p.getValue() instanceof IntPoint;
  }

  public static FloatPoint toFloatPoint(PointValue p) {
    if (p == null) {
      return null;
    }
    return isFloatPoint(p) ? (FloatPoint)p.getValue() : FloatPoint.fromIntPoint((IntPoint)p.getValue());
  }

  public static IntPoint toDoublePoint(PointValue p) {
    if (p == null) {
      return null;
    }
    // Converts a FloatPoint through IntPoint.truncateFrom, whereas toPrecisePoint uses
    // IntPoint.roundFrom.
    return isDoublePoint(p) ? (IntPoint)p.getValue() : IntPoint.truncateFrom((FloatPoint)p.getValue());
  }

  public static IntPoint toPrecisePoint(PointValue p) {
    if (p == null) {
      return null;
    }
    return isDoublePoint(p) ? (IntPoint)p.getValue() : IntPoint.roundFrom((FloatPoint)p.getValue());
  }

  public boolean holdsDouble() {
    return isDoublePoint(this);
  }

  /**
   * Compares the held objects with their own equals. other must be non-null.
   */
  public boolean equalsValue(PointValue other) {
    return getValue().equals(other.getValue());
  }
}
