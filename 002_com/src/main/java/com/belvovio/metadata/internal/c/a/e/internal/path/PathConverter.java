/*
 * Converts shapes to and from BezierPath. toBezierPath reuses an existing BezierPath, asks a
 * GraphicsPath for its own and copies any other shape. unwrap goes the other way, to the live
 * GeneralPath. normalizeShape rebuilds any shape as a GraphicsPath from PathData's points and
 * types.
 */
package com.belvovio.metadata.internal.c.a.e.internal.path;

import com.belvovio.metadata.internal.mime.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.mime.internal.geometry.PathData;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class PathConverter
{
  /**
   * Null in gives null out. A BezierPath is returned as the same instance, so callers share it.
   */
  public static BezierPath toBezierPath(Shape shape)
  {
    if (shape == null) {
      return null;
    }

    if ((shape instanceof BezierPath)) {
      return (BezierPath)shape;
    }

    if ((shape instanceof GraphicsPath)) {
      return ((GraphicsPath)shape).getBezierPath();
    }

    return new BezierPath(shape);
  }

  public static GeneralPath toGeneralPath(BezierPath path) {
    return path.getPath();
  }

  public static GraphicsPath normalizeShape(Shape shape)
  {
    BezierPath wrapper = toBezierPath(shape);
    PathData data = new PathData(wrapper);
    return new GraphicsPath(data.getPoints(), data.getTypes());
  }

  public static Shape unwrap(Shape shape)
  {
    if ((shape instanceof BezierPath)) {
      return toGeneralPath((BezierPath)shape);
    }

    if ((shape instanceof GraphicsPath)) {
      return toGeneralPath(((GraphicsPath)shape).getBezierPath());
    }

    return shape;
  }
}
