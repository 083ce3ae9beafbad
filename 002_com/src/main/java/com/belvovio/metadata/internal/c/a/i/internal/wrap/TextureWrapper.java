/*
 * Maps any point to a position inside one tile of a filled area. The point is taken back through
 * the inverse of a transform, wrapped by a strategy chosen from the brush's wrap mode, and then
 * sent forward through the transform again. The tile is the bounding box of the area.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wrap;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.GradientBrush;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.curves.CurveMath;

import java.awt.geom.Rectangle2D;

public class TextureWrapper
{
  private RectangleF tileBounds;
  private Matrix transform;
  private Matrix inverseTransform;
  private Wrapper wrapper;

  public TextureWrapper(GradientBrush brush, FillStyle area, Matrix matrix)
  {
    Rectangle2D bounds = area.getBounds2D();
    this.tileBounds = new RectangleF((float)bounds.getX(), (float)bounds.getY(), (float)bounds.getWidth(), (float)bounds.getHeight());
    this.transform = matrix;
    // Copying first keeps the caller's matrix unchanged, since invert changes the matrix it is
    // called on.
    this.inverseTransform = matrix.copy();
    this.inverseTransform.invert();
    this.wrapper = createWrapper(brush);
  }

  private Wrapper createWrapper(GradientBrush brush)
  {
    // Modes 1 to 3 mirror alternate tiles along x, y or both; mode 4 uses ClampWrapper, and any
    // other value throws.
    switch (brush.getWrapMode()) {
    case 0:
      return new TileWrapper(this.tileBounds);
    case 1:
      return new FlippedTileWrapper(this.tileBounds, true, false);
    case 2:
      return new FlippedTileWrapper(this.tileBounds, false, true);
    case 3:
      return new FlippedTileWrapper(this.tileBounds, true, true);
    case 4:
      return new ClampWrapper();
    }
    throw new ArgumentException2("brush.WrapMode");
  }

  // Wraps in untransformed space, then maps the result back
  public PointF2 wrapPoint(PointF2 point)
  {
    PointF2 localPoint = CurveMath.transformPoint(point, this.inverseTransform);
    PointF2 wrappedPoint = new PointF2();
    this.wrapper.wrapPoint(localPoint, wrappedPoint);
    return CurveMath.transformPoint(wrappedPoint, this.transform);
  }
}
