/*
 * Splits a triangle at a cut between two of its sides. The part nearest the apex is kept as a
 * plain outline, and the rest becomes a QuadrilateralRegion whose first side is the cut and whose
 * far side runs between the two end points. contains tests both parts, while isInTriangle tests
 * only the apex part.
 */
package com.belvovio.metadata.internal.c.a.i.internal.region;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;

public class TriangleRegion
  extends Region
{
  public QuadrilateralRegion quad;
  private FillStyle triangle;

  public TriangleRegion(PointF2 apex, PointF2 firstEnd, PointF2 secondEnd, ArgbColor firstColor, ArgbColor secondColor, PointF2 position)
  {
    // position supplies separate x and y fractions, so the split points move independently on each
    // axis; e.g. apex (0,0), firstEnd (10,20) and position (0.5,0.25) give (5,5).
    PointF2 firstSplit = interpolate(apex, firstEnd, position);
    PointF2 secondSplit = interpolate(apex, secondEnd, position);
    this.triangle = new FillStyle();
    this.triangle.addLine(apex, firstSplit);
    this.triangle.addLine(firstSplit, secondSplit);
    this.triangle.addLine(secondSplit, apex);
    this.quad = new QuadrilateralRegion(firstSplit, secondSplit, firstEnd, secondEnd, firstColor, secondColor);
  }

  @Override
  public boolean contains(double x, double y)
  {
    if (this.triangle.contains(x, y))
      return true;
    if (this.quad.contains(x, y))
      return true;
    return false;
  }

  @Override
  public boolean isBoundary(double x, double y)
  {
    return false;
  }

  public boolean isInTriangle(double x, double y)
  {
    return this.triangle.contains(x, y);
  }

  // The amount is clamped to [0, 1] before interpolating
  private float lerp(float from, float to, float amount)
  {
    // For example, lerp(10, 0, 0.25) gives 7.5, and an amount of 1.5 is clamped to 1 and yields
    // to.
    amount = Math.max(0.0F, Math.min(amount, 1.0F));
    if (from > to) {
      return from - amount * (from - to);
    }
    return from + amount * (to - from);
  }

  private PointF2 interpolate(PointF2 start, PointF2 end, PointF2 amount)
  {
    PointF2 result = new PointF2();
    result.setX(lerp(start.getX(), end.getX(), amount.getX()));
    result.setY(lerp(start.getY(), end.getY(), amount.getY()));
    return result;
  }
}
