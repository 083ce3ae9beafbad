/*
 * Turns a visited path tree into a FillStyle geometry. Each graphics path starts a new FillStyle
 * with its fill mode, figures open and close on it, and line and cubic segments add polylines,
 * lines or Bezier curves. A graphics path must be visited before any figure or segment, since
 * those write into the current FillStyle.
 */
package com.belvovio.metadata.internal.core.rendering.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.LineSegment;
import com.belvovio.metadata.internal.c.a.i.internal.paths.CubicSegment;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.paths.ModuleMapper;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.paths.PathFigure;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.paths.PathVisitor;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;

public class PathBuilder extends PathVisitor
{
  private FillStyle path;

  @Override
  public void visit(GraphicsPath node)
  {
    // Replaces any earlier path; a subclass that needs the previous one must save it first.
    this.path = new FillStyle(node.getFillMode());
  }

  @Override
  public void visit(PathFigure node) {
  this.path.beginFigure(); }

  @Override
  public void leave(PathFigure node)
  {
    // Only closed figures with at least one element are closed.
    if ((node.isClosed()) && (node.getCount() > 0L)) this.path.closeFigure();
  }

  @Override
  public void visit(LineSegment node)
  {
    PointF2[] points = node.getPoints().toArray(new PointF2[0]);
    // A single point or an empty list is passed on unchanged.
    if (points.length > 1)
    {
      boolean allSame = true;
      PointF2 firstPoint = points[0];
      for (int i = 1; i < points.length; i++)
      {
        if (PointF2.isNotEqual(firstPoint, points[i]))
        {
          allSame = false;
          break;
        }
      }

      // A polyline collapsed to one point is stretched by half a unit so it is still drawn.
      if (allSame)
        points[(points.length - 1)] = new PointF2(firstPoint.getX() + 0.5F, firstPoint.getY());
    }

    // After the stretch above, the points (3,4),(3,4) arrive here as (3,4),(3.5,4).
    this.path.addPolyline(points);
  }

  @Override
  public void visit(CubicSegment node)
  {
    ModuleMapper bz = node.getPoints();

    // Point roles for the curve: ap1 is taken as the start, cp1 and cp2 as control points, ap2 as
    // the end.
    PointF2 ap1 = bz.getP1();
    PointF2 cp1 = bz.getP2();
    PointF2 cp2 = bz.getP3();
    PointF2 ap2 = bz.getP4();

    // A curve whose points coincide to two decimals is added as a straight line.
    if ((MathHelper.round((double) cp2.getX(), 2) == MathHelper.round((double) ap1.getX(), 2)) && (MathHelper.round((double) cp2.getY(), 2) == MathHelper.round((double) ap1.getY(), 2)) && (MathHelper.round((double) ap1.getX(), 2) == MathHelper.round((double) cp1.getX(), 2)) && (MathHelper.round((double) ap1.getY(), 2) == MathHelper.round((double) cp1.getY(), 2)) && (MathHelper.round((double) cp1.getX(), 2) == MathHelper.round((double) ap2.getX(), 2)) && (MathHelper.round((double) cp1.getY(), 2) == MathHelper.round((double) ap2.getY(), 2)))
    {
      // Example: ap1 (1.001,2), cp1 (1.004,2), cp2 (1,2) and ap2 (1.002,2) all round to (1,2), so
      // a line from cp2 to ap2 is added in place of the curve.
      this.path.addLine(cp2, ap2);
    }
    else
      this.path.addBezier(ap1, cp1, cp2, ap2);
  }

  public final FillStyle getPath()
  {
    return this.path;
  }

  public void setPath(FillStyle path) {
  this.path = path; }

}
