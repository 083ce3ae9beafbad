package com.belvovio.metadata.internal.c.a.n.internal.graphics2;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.geometry.FloatRectangle;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.geometry.PointF2;

public final class PointInterpolator {
    /**
     * Maps a point by its relative position within the given bounds, combining
     * two scaled offsets taken from the pivot point.
     *
     * @param bounds the reference rectangle
     * @param p the pivot point
     * @param w factor applied to the horizontal relative position
     * @param h factor applied to the vertical relative position
     * @param m0 the value passed along with the horizontal offset
     * @param m1 the value passed along with the vertical offset
     * @param src the point to map
     * @return the mapped point
     */
    public static PointF2 interpolate(FloatRectangle bounds, PointF2 p,
                                      double w, double h, double m0, double m1, PointF2 src) {
        final float x = src.getX();
        final float y = src.getY();
        final float a = bounds.getX();
        final float b = bounds.getY();
        final float c = bounds.getWidth();
        final float d = bounds.getHeight();

        // relative position of the point within the bounds
        final double u0 = (x - a) / c;
        final double u1 = (y - b) / d;
        final double su = w * u0;
        final double sv = h * u1;
        final PointF2 s0 = GeometryUtils.scalePoint(p, m0, su);
        final PointF2 s1 = GeometryUtils.scalePoint(p, m1, sv);

        // combine both offsets relative to the pivot
        return new PointF2(
                s0.getX() + s1.getX() - p.getX(),
                s0.getY() + s1.getY() - p.getY());
    }
}
