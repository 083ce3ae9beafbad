/*
 * Mutable fields the tracer hooks share: the origin, the current point, the contour being built,
 * the tolerance, the coordinates of the current segment, and a reached flag set once a point
 * passes the tolerance.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.caps;

import com.belvovio.metadata.internal.c.a.psd.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.ShapeTransform;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathContour;

class TraceState {
    float originX = 0;
    float originY = 0;
    float currentX = 0;
    float currentY = 0;
    PathContour path = new PathContour();
    ShapeTransform transform = null;
    float tolerance;
    float[] coords;
    float offset;
    FloatPoint direction;
    public boolean reached = false;
}
