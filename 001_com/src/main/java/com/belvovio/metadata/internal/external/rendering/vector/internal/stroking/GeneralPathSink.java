/*
 * Records path commands into one java.awt.geom.GeneralPath, passing moves, lines and quadratic and
 * cubic curves straight through. getShape returns that same path object rather than a snapshot.
 */
package com.belvovio.metadata.internal.external.rendering.vector.internal.stroking;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class GeneralPathSink implements PathVisitor {
  private GeneralPath path;

  public GeneralPathSink() {
    this.path = new GeneralPath();
  }

  @Override
  public void moveTo(float x, float y) {
    this.path.moveTo(x, y);
  }

  @Override
  public void lineTo(float x, float y) {
    this.path.lineTo(x, y);
  }

  @Override
  public void quadTo(float cx, float cy, float x, float y) {
    this.path.quadTo(cx, cy, x, y);
  }

  @Override
  public void curveTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
    this.path.curveTo(c1x, c1y, c2x, c2y, x, y);
  }

  @Override
  public void closeFigure() {
    // getCurrentPoint is null until the path has a moveTo, so closing an empty figure is skipped.
    Point2D point = this.path.getCurrentPoint();
    if (point != null) {
      this.path.closePath();
    }
  }

  @Override
  public void finish() {}

  public Shape getShape() {
    return this.path;
  }
}
