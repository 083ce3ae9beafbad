/*
 * A parent node carrying its own transform and clip, which folds its transform into the one passed
 * down when bounds are computed.
 */
package com.belvovio.metadata.internal.core.rendering.imaging.internal.elements;

import com.belvovio.metadata.internal.core.rendering.imaging.internal.graphics.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.ParentNode;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.paths.Transformable;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;

public abstract class StyledElement extends ParentNode
  implements Transformable
{
  protected Matrix transform;
  protected GraphicsPath clip;

  @Override
  public Matrix getTransform()
  {
    return this.transform;
  }

  public void setTransform(Matrix value)
  {
    this.transform = value;
  }

  @Override
  public GraphicsPath getClip()
  {
    return this.clip;
  }

  public void setClip(GraphicsPath value)
  {
    this.clip = value;
  }

  @Override
  public void computeBounds(PointF2[] minCorner, PointF2[] maxCorner, Matrix transform)
  {
    Matrix clone;
    // With both set, a copy of the incoming matrix gets this transform appended, so the caller's
    // matrix is not changed; with one set, that one is passed on as is, and with neither, null is
    // passed.
    if ((transform != null) && (this.transform != null))
    {
      clone = transform.copy();
      clone.append(this.transform);
    }
    else
    {
      Matrix useTransform;
      if (transform != null)
        useTransform = transform;
      else
        useTransform = this.transform;
      clone = useTransform;
    }

    super.computeBounds(minCorner, maxCorner, clone);
  }
}
