/*
 * Static helpers that compare float arrays and build an affine map between rectangles.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Provides a set of geometry static methods used by the engine.
 */
public final class Geometry2 {

  /**
   * Same reference, including both null, is equal; otherwise lengths and every element must match
   * by !=, so arrays holding NaN are never equal and 0.0f matches -0.0f.
   */
  public static boolean arraysEqual(float[] a1, float[] a2) {
    if (a1 == a2) {
      return true;
    }
    if (a1 == null || a2 == null) {
      return false;
    }
    if (a1.length != a2.length) {
      return false;
    }
    for (int i = 0; i < a1.length; i++) {
      if (a1[i] != a2[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Scales then shifts so source lands on destination; source (10,10,20,20) to destination
   * (0,0,40,40) gives scale 2 and shift -20, sending (10,10) to (0,0) and (30,30) to (40,40).
   */
  public static AffineTransform createRectangleTransform(Rectangle source, Rectangle destination) {
    double sx = destination.width / source.getWidth();
    double sy = destination.height / source.getHeight();
    return new AffineTransform(sx, 0, 0, sy, destination.x - sx * source.x, destination.y - sy * source.y);
  }
}
