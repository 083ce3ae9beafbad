/*
 * Builds a rounded-rectangle outline whose radius is a fraction of the shorter side, and shrinks
 * the content area so it clears the corners. The fraction is the first geometry adjust value over
 * 100000, or 16.5% by default. createPath and getContentBounds both take the radius from
 * getCornerRadius, so the outline and the content area agree for equal bounds. createPath uses the
 * same edge-and-arc layout at offsetX and offsetY as RoundedRectShape.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.SizeF;

class ScaledRoundedRectShape extends ShapeBase2
{
  ScaledRoundedRectShape(RenderContext2 context, float offsetX, float offsetY, ShapeOptions options) throws Exception
  {
    super(context, offsetX, offsetY, options);
  }

  private float getCornerRadius(com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF bounds)
  {
    float shortSide = Math.min(bounds.getWidth(), bounds.getHeight());
    // A null geometry or no adjust values falls back to 16.5%: bounds 100 by 60 give 60 * 0.165 =
    // 9.9, while an adjust value of 16667 gives about 10.
    return this.options.getGeometry() != null && this.options.getGeometry().adjustValues.size() > 0?shortSide * com.belvovio.metadata.internal.render.core.shapes.compat.system.NumberConverter.toFloat(this.options.getGeometry().adjustValues.get(0)) / 100000.0F:shortSide * 0.165F;
  }

  @Override
  com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath createPath(com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF bounds) {
    com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath path = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath();
    com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF[] points = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF[8];
    float radius = this.getCornerRadius(bounds);
    // A zero or negative radius, for example from an adjust value of 0, gives a plain closed
    // rectangle.
    if(radius <= 0.0F)
    {
      path.addRectangle(bounds);
      path.closeFigure();
      return path;
    }
    else
    {
      float diameter = radius * 2.0F;
      SizeF arcSize = new SizeF(diameter, diameter);
      // Moves the caller's bounds in place to the top-left arc square, one radius up and left of
      // the offset origin. Width and height stay the same, so getRight and getBottom place the
      // other arc squares.
      bounds.setX(-radius + this.offsetX);
      bounds.setY(-radius + this.offsetY);
      com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF arcBounds = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF(bounds.getLocation(), arcSize);
      points[0] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(radius + this.offsetX, this.offsetY);
      points[1] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(bounds.getWidth() - radius + this.offsetX, this.offsetY);
      points[2] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(bounds.getWidth() + this.offsetX, radius + this.offsetY);
      points[3] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(bounds.getWidth() + this.offsetX, bounds.getHeight() - radius + this.offsetY);
      points[4] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(bounds.getWidth() - radius + this.offsetX, bounds.getHeight() + this.offsetY);
      points[5] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(radius + this.offsetX, bounds.getHeight() + this.offsetY);
      points[6] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(this.offsetX, bounds.getHeight() - radius + this.offsetY);
      points[7] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(this.offsetX, radius + this.offsetY);
      path.addLinePoints(points[6], points[7]);
      path.addArc(arcBounds, 90.0F, -90.0F);
      path.addLinePoints(points[0], points[1]);
      arcBounds.setX(bounds.getRight());
      path.addArc(arcBounds, 180.0F, -90.0F);
      path.addLinePoints(points[2], points[3]);
      arcBounds.setY(bounds.getBottom());
      path.addArc(arcBounds, 270.0F, -90.0F);
      path.addLinePoints(points[4], points[5]);
      arcBounds.setX(bounds.getLeft());
      path.addArc(arcBounds, 360.0F, -90.0F);
      path.addLinePoints(points[6], points[7]);
      return path;
    }
  }

  @Override
  com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF getContentBounds(com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF bounds) {
    // The radius is taken from the bounds before they are shrunk, so it matches the one createPath
    // uses for the same bounds.
    float radius = this.getCornerRadius(bounds);
    // The inset is the radius divided by the square root of two: radius 10 gives about 7.07. That
    // turns bounds 100 by 60 into about 85.9 by 45.9, changed in place, before they pass to the
    // base class.
    float inset = (float)Math.sqrt(2.0D) * radius / 2.0F;
    bounds.setX(bounds.getX() + inset);
    bounds.setY(bounds.getY() + inset);
    bounds.setWidth(bounds.getWidth() - 2.0F * inset);
    bounds.setHeight(bounds.getHeight() - 2.0F * inset);
    return super.getContentBounds(bounds);
  }
}
