/*
 * Holds float point lists, one per path, and hands back the same array it was given, uncopied.
 */
package com.belvovio.metadata.internal.imaging.core.raster2.internal.conversion;

import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;

 public class PointPaths {

    private final FloatPoint[][] points;

    public PointPaths(FloatPoint[][] pts) {
        this.points = pts;
    }

    public final FloatPoint[][] getPoints() {
        return points;
    }
}
