/*
 * Splits triangle a, b, c into a small solid triangle at a and a four-sided gradient mesh covering
 * the rest. The cut points d and e are placed by interpolating from a toward b and from a toward
 * c, using the per-axis ratios in bX. contains accepts a point that lies in either part, while
 * onEdge always reports false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;

public class GradientTriangleBrush extends FillBase {
    private GraphicsPath coverage;
    public TriangleMesh mesh;

    public GradientTriangleBrush(FloatPoint a, FloatPoint b, FloatPoint c, Color2 startColor, Color2 endColor, FloatPoint bX) {
        // d lies on segment ab, for example a=(0,0), b=(10,0) and bX=(0.5,0.5) give d=(5,0); e is
        // found the same way on segment ac.
        FloatPoint d = this.lerpPoint(a, b, bX);
        FloatPoint e = this.lerpPoint(a, c, bX);
        this.coverage = new GraphicsPath();
        this.coverage.addLine(a, d);
        this.coverage.addLine(d, e);
        this.coverage.addLine(e, a);
        // The mesh's first pair of corners is d, e and its second pair is b, c, so its outline
        // runs d to b to c to e and shares edge de with the coverage triangle.
        this.mesh = new TriangleMesh(d, e, b, c, startColor, endColor);
    }

    @Override
    public boolean contains(double x, double y) {
        return this.coverage.contains(x, y) || this.mesh.contains(x, y);
    }

    @Override
    public boolean onEdge(double x, double y) {
        return false;
    }

    /**
     * Unlike contains, this tests only the solid triangle at a, so a caller can tell the plain
     * part from the gradient part.
     */
    public boolean inCoverage(double x, double y) {
        return this.coverage.contains(x, y);
    }

    /**
     * Each axis is interpolated on its own, so the ratio's X and Y may differ and move the point
     * off the straight line from p1 toward p2.
     */
    private FloatPoint lerpPoint(FloatPoint p1, FloatPoint p2, FloatPoint ratio) {
        FloatPoint p = new FloatPoint();
        p.setX(this.lerp(p1.getX(), p2.getX(), ratio.getX()));
        p.setY(this.lerp(p1.getY(), p2.getY(), ratio.getY()));
        return p;
    }

    private float lerp(float v1, float v2, float c) {
        // The ratio is clamped to [0,1], so the result never leaves the span between v1 and v2; a
        // ratio of 1.7 acts as 1.
        float num = Math.max(0.0f, Math.min(c, 1.0f));
        // Both branches give v1 + num*(v2 - v1); for example v1=10, v2=0, num=0.25 gives 10 -
        // 0.25*10 = 7.5.
        float v3 = v1 > v2 ? v1 - num * (v1 - v2) : v1 + num * (v2 - v1);
        return v3;
    }
}
