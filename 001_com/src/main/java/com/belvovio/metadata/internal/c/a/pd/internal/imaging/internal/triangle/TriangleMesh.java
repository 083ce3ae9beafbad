package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Covers a four-sided region by fanning a strip of triangles between side a-b and side c-d. The
 * outline path runs a, c, d, b, and contains uses that path rather than the triangles. The
 * constructor builds the triangles by stepping along a-b one unit at a time while stepping along
 * c-d by the ratio of the two side lengths, so both walks finish together. findTriangle returns
 * the last triangle that contains a point, or else the triangle whose AB or AC edge lies nearest
 * to it.
 */
public class TriangleMesh {
    private GraphicsPath area;
    public FloatPoint cornerA, cornerB, cornerC, cornerD;
    public List<Triangle> triangles = new ArrayList<>();
    public Color2 colorStart;
    public Color2 colorEnd;
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line diagonal;

    public TriangleMesh(FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d, Color2 startColor, Color2 endColor) {
        this.area = new GraphicsPath();
        this.area.addLine(a, c);
        this.area.addLine(c, d);
        this.area.addLine(d, b);
        this.area.addLine(b, a);
        this.cornerA = a;
        this.cornerB = b;
        this.cornerC = c;
        this.cornerD = d;
        this.colorStart = startColor;
        this.colorEnd = endColor;
        this.diagonal = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line(c, d);
        this.buildTriangles();
    }

    /**
     * Returns null only when the list is empty; the constructor always adds at least one triangle.
     */
    public Triangle findTriangle(FloatPoint point) {
        Triangle triangle = null;
        float value = 0.0f;

        // Search backwards for a triangle containing the point.
        for (ListIterator li = this.triangles.listIterator(this.triangles.size()); li.hasPrevious(); ) {
            Triangle t = (Triangle) li.previous();
            if (t.contains(point.getX(), point.getY())) {
                return t;
            }
        }

        // Fall back to the triangle whose edge AB or AC is closest to the point.
        for (Triangle t : this.triangles) {
            // A triangle's edges AB and AC are the sides that start at its vertex on side a-b of
            // the mesh.
            float shortest = Math.min(t.edgeAB.distanceTo(point), t.edgeAC.distanceTo(point));

            // The comparison is strict, so on a tie the earlier triangle is kept.
            if (triangle == null || shortest < value) {
                triangle = t;
                value = shortest;
            }
        }

        return triangle;
    }

    private void buildTriangles() {
        // When side a-b is one unit or shorter, a single triangle is built from its midpoint to c
        // and d instead of a strip.
        if (Geometry2.distance(this.cornerA, this.cornerB) <= 1f) {
            FloatPoint center = Geometry2.midpoint(this.cornerA, this.cornerB);
            this.triangles.add(new Triangle(center, this.cornerC, this.cornerD, this.colorStart, this.colorEnd));
        } else {
            float width = (float) Geometry2.distance(this.cornerA, this.cornerB);
            float height = (float) Geometry2.distance(this.cornerC, this.cornerD);
            float scale = 1f;
            // r is the step along c-d for each unit step along a-b; for example, width 10 and
            // height 5 give r=0.5.
            float r = height / width;
            // The +1 is truncated along with the fraction, so width 10.4 gives (int) 11.4 = 11
            // steps.
            int steps = (int) (width * scale + 1f);

            FloatPoint p1 = this.cornerA.copy();
            FloatPoint p2 = this.cornerC.copy();

            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line l1 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line(this.cornerA, this.cornerB);
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line l2 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line(this.cornerC, this.cornerD);

            for (int stroke = 0; stroke < steps; stroke++) {
                // The next point on each side comes from offsetAlongLine, stepping by scale on a-b
                // and by r on c-d.
                FloatPoint q1 = Geometry2.offsetAlongLine(l1, p1, this.cornerB, scale);
                FloatPoint q2 = Geometry2.offsetAlongLine(l2, p2, this.cornerD, r);
                // Each triangle has one vertex on a-b and two on c-d, namely the current point and
                // the next point on that side. Moving both walkers forward afterwards makes
                // consecutive triangles meet.
                Triangle tri = new Triangle(p1, p2, q2, this.colorStart, this.colorEnd);
                this.triangles.add(tri);
                p1 = q1;
                p2 = q2;
            }
        }
    }

    public boolean contains(double x, double y) {
        return this.area.contains(x, y);
    }
}
