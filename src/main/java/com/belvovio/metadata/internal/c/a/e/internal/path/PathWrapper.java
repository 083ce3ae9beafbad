/*
 * Adapts a GeneralPath to Shape by forwarding every Shape query to it, and forwards the
 * path-building calls as well. All state lives in the one GeneralPath field. BezierPath overrides
 * appendShape, reset and the two-argument getPathIterator on top of these.
 */
package com.belvovio.metadata.internal.c.a.e.internal.path;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PathWrapper
  implements Shape, Cloneable
{
  /**
   * getPath returns this object itself, so edits made through it bypass any overrides.
   */
  private GeneralPath path;

  public GeneralPath getPath()
  {
    return this.path;
  }

  public PathWrapper() {
    this.path = new GeneralPath();
  }

  /**
   * Copies the shape's geometry into a new GeneralPath.
   */
  public PathWrapper(Shape shape) {
    this.path = new GeneralPath(shape);
  }

  /**
   * Stores the given path without copying, so the caller and this wrapper share it.
   */
  public PathWrapper(GeneralPath path) {
    this.path = path;
  }

  @Override
  public boolean contains(double x, double y) {
    return this.path.contains(x, y);
  }

  @Override
  public boolean contains(double x, double y, double w, double h) {
    return this.path.contains(x, y, w, h);
  }

  @Override
  public boolean contains(Point2D p) {
    return this.path.contains(p);
  }

  @Override
  public boolean contains(Rectangle2D r) {
    return this.path.contains(r);
  }

  @Override
  public Rectangle getBounds() {
    return this.path.getBounds();
  }

  @Override
  public Rectangle2D getBounds2D() {
    return this.path.getBounds2D();
  }

  @Override
  public PathIterator getPathIterator(AffineTransform at) {
    return this.path.getPathIterator(at);
  }

  @Override
  public PathIterator getPathIterator(AffineTransform at, double flatness) {
    return this.path.getPathIterator(at, flatness);
  }

  @Override
  public boolean intersects(double x, double y, double w, double h) {
    return this.path.intersects(x, y, w, h);
  }

  @Override
  public boolean intersects(Rectangle2D r) {
    return this.path.intersects(r);
  }

  public void appendPath(PathIterator pathIterator, boolean connect) {
    this.path.append(pathIterator, connect);
  }

  /**
   * With connect true, GeneralPath.append turns the shape's first moveTo into a lineTo from the
   * current point.
   */
  public void appendShape(Shape shape, boolean connect) {
    this.path.append(shape, connect);
  }

  /**
   * Clones the GeneralPath and always returns a plain PathWrapper. This holds even on a
   * BezierPath, which doesn't override clone, so its marks are not carried.
   */
  @Override
  public Object clone() {
    return new PathWrapper((GeneralPath)this.path.clone());
  }

  public void closePath() {
    this.path.closePath();
  }

  public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
    this.path.curveTo(x1, y1, x2, y2, x3, y3);
  }

  public void lineTo(float x, float y) {
    this.path.lineTo(x, y);
  }

  public void moveTo(float x, float y) {
    this.path.moveTo(x, y);
  }

  /**
   * Changes the stored coordinates in place instead of returning a new shape.
   */
  public void transform(AffineTransform at) {
    this.path.transform(at);
  }

  public int getWindingRule() {
    return this.path.getWindingRule();
  }

  public void setWindingRule(int windingRule) {
    this.path.setWindingRule(windingRule);
  }

  /**
   * Clears all segments; BezierPath.reset and repairSegments build on this.
   */
  public void reset() {
    this.path.reset();
  }
}
