/*
 * A mutable record that a PathStroker creates once and hands out through getSegments. It holds the
 * current segment's side, alignment, four points, cap style and two fixed-size float arrays, and
 * the join classes read it.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.PathAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment;

public class StrokeVertexData {
    public LineSegment.SegmentPosition side = null;
    public PathAlignment segment = null;
    /**
     * The point fields are final and are updated in place. Joins read endPoint and controlB.
     */
    public final FloatPoint startPoint = new FloatPoint();
    public final FloatPoint controlA = new FloatPoint();
    public final FloatPoint controlB = new FloatPoint();
    public final FloatPoint endPoint = new FloatPoint();
    public final CapStyle cap = new CapStyle();
    private static final int MAX_POINTS = 11;
    public final float[] matrixValues = new float[16];
    public final float[] curveValues = new float[10];
}
