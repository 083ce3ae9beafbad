/*
 * Small static helpers for comparing float arrays and for mapping one rectangle onto another.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

final class GeometryUtils
{
    /**
     * Compares elements with ==, so NaN never matches and 0.0 equals -0.0; two nulls count as
     * equal.
     */
    static boolean arraysEqual(final float[] first, final float[] second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        if (first.length != second.length) {
            return false;
        }
        for (int i = 0; i < first.length; ++i) {
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Scales source to target size and translates so that the source corner lands on the target
     * corner, e.g. source (0,0,100,50) to target (10,10,200,100) gives scale 2 and 2 with
     * translation 10, 10.
     */
    static AffineTransform computeScaleTransform(final Rectangle source, final Rectangle target) {
        final double sx = target.width / source.getWidth();
        final double sy = target.height / source.getHeight();
        return new AffineTransform(sx, 0.0, 0.0, sy, target.x - sx * source.x, target.y - sy * source.y);
    }
}
