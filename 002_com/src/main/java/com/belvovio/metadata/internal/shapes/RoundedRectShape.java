/*
 * Builds a rounded-rectangle outline whose corner radius comes from the first adjustment value, or
 * 13% of the height without one. The outline is laid out from offsetX and offsetY using the
 * bounds' width and height. It alternates straight edges with quarter arcs around the four
 * corners; a radius of zero or less gives a plain rectangle instead.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.SizeF;

class RoundedRectShape extends ShapeBase
{
  RoundedRectShape(RenderContext2 context, float offsetX, float offsetY, ShapeStyle style)
  {
    super(context, offsetX, offsetY, style);
  }

  @Override
  com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath createPath(com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF bounds) {
    com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath path = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath();
    com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF[] points = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF[8];
    float radius;
    if(this.shapeStyle.geometry.adjustments.size() > 0)
    {
      // The radius is the adjustment's share of 21600 of the shorter side. Bounds 100 by 60 with
      // adjustment 3600 give 60 * 3600 / 21600 = 10; without an adjustment, height 60 gives 7.8.
      radius = Math.min(bounds.getWidth(), bounds.getHeight()) * com.belvovio.metadata.internal.render.core.shapes.compat.system.NumberConverter.toFloat(((AdjustValue)this.shapeStyle.geometry.adjustments.get(0)).getValue()) / 21600.0F;
    }
    else
    {
      radius = bounds.getHeight() * 0.13F;
    }

    if(radius <= 0.0F)
    {
      path.addRectangle(bounds);
      path.closeFigure();
      return path;
    }
    else
    {
      // Corner arcs are centred on the corners of the bounds
      float diameter = radius * 2.0F;
      SizeF arcSize = new SizeF(diameter, diameter);
      // Moves the caller's bounds object in place to the top-left arc square. Width and height are
      // kept, so getRight and getBottom later give the positions of the far arc squares.
      bounds.setX(-radius + this.offsetX);
      bounds.setY(-radius + this.offsetY);
      com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF arcBounds = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF(bounds.getLocation(), arcSize);
      // Eight edge end points, two per side, each one radius in from a corner: with offset (0, 0),
      // width 100 and radius 10, the top edge runs from x 10 to 90.
      points[0] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(radius + this.offsetX, this.offsetY);
      points[1] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(bounds.getWidth() - radius + this.offsetX, this.offsetY);
      points[2] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(bounds.getWidth() + this.offsetX, radius + this.offsetY);
      points[3] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(bounds.getWidth() + this.offsetX, bounds.getHeight() - radius + this.offsetY);
      points[4] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(bounds.getWidth() - radius + this.offsetX, bounds.getHeight() + this.offsetY);
      points[5] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(radius + this.offsetX, bounds.getHeight() + this.offsetY);
      points[6] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(this.offsetX, bounds.getHeight() - radius + this.offsetY);
      points[7] = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF(this.offsetX, radius + this.offsetY);
      path.addLinePoints(points[6], points[7]);
      // Each arc starts where the edge before it ends and finishes where the next edge begins.
      // This one runs from points[7] at angle 90 to points[0] at angle 0 of the circle around the
      // top-left corner.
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
}
