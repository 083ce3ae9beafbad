/*
 * Four edge offsets relative to a point, with helpers to copy, zero and mirror them. toPolygon
 * applies the offsets at two positions and classifies one box corner against the line through the
 * two box centres.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment;

public class QuadBounds {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public void copyTo(QuadBounds destination) {
        destination.left = this.left;
        destination.top = this.top;
        destination.right = this.right;
        destination.bottom = this.bottom;
    }

    public void reset() {
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
    }

    /**
     * Swaps opposite edges: left=-1, right=3 becomes left=3, right=-1. The vertical edges are
     * handled the same way.
     */
    public void swapCorners() {
        float temp = this.left;
        this.left = this.right;
        this.right = temp;
        temp = this.top;
        this.top = this.bottom;
        this.bottom = temp;
    }

    /**
     * (x2, y2) is a displacement from (x1, y1), so the second box sits at (x1+x2, y1+y2). With
     * left=top=-1, right=bottom=1, x1=y1=0, x2=10, y2=0, the centres are s1=(0,0) and s2=(10,0),
     * and p=(-1,-1) is tested against that line.
     */
    public LineSegment.SegmentPosition toPolygon(float x1, float y1, float x2, float y2) {
        float x1min = x1 + this.left;
        float y1min = y1 + this.top;
        float x1max = x1 + this.right;
        float y1max = y1 + this.bottom;
        float x2min = x1 + x2 + this.left;
        float y2min = y1 + y2 + this.top;
        float x2max = x1 + x2 + this.right;
        float y2max = y1 + y2 + this.bottom;
        FloatPoint s1 = new FloatPoint((x1max + x1min) / 2, (y1max + y1min) / 2);
        FloatPoint s2 = new FloatPoint((x2max + x2min) / 2, (y2max + y2min) / 2);
        FloatPoint p = new FloatPoint(x1min, y1min);
        return LineSegment.sideOf(s1, s2, p);
    }
}
