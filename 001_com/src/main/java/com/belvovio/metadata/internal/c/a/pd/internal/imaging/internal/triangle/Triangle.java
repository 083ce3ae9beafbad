/*
 * Models a triangle for filling and hit-testing. A closed path through the three vertices answers
 * contains. The medians, their lengths and the three edge lines are all computed once in the
 * constructor and exposed as public fields. onEdge does not use the path: it tests the point
 * against each sloped edge, within that edge's bounding box and within a tolerance set by the
 * edge's length. The two colors are only stored here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;

public class Triangle extends FillBase {
    private GraphicsPath interior;
    public FloatPoint vertexA;
    public FloatPoint vertexB;
    public FloatPoint vertexC;
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2 colorA;
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2 colorB;
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line medianA, medianB, medianC;
    public double medianLengthA, medianLengthB, medianLengthC;
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line edgeAB, edgeAC, edgeBC;
    /**
     * Divides an edge's length to get its hit tolerance, so a 500-unit edge accepts points up to
     * 0.5 away from its line.
     */
    private static final float Scale = 1000f;

    public Triangle(FloatPoint a, FloatPoint b, FloatPoint c, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2 colorA, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2 colorB) {
        GraphicsPath area;
        area = new GraphicsPath();
        area.addLine(a, b);
        area.addLine(b, c);
        area.addLine(c, a);
        this.interior = area;

        this.vertexA = a;
        this.vertexB = b;
        this.vertexC = c;

        this.colorA = colorA;
        this.colorB = colorB;

        // Each median runs from a vertex to the midpoint of the opposite side, for example from A
        // to the midpoint of BC.
        this.medianA = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line(this.vertexA, Geometry2.midpoint(this.vertexB, this.vertexC));
        this.medianB = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line(this.vertexB, Geometry2.midpoint(this.vertexA, this.vertexC));
        this.medianC = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line(this.vertexC, Geometry2.midpoint(this.vertexA, this.vertexB));
        // Each length is the distance from a vertex to the midpoint of the opposite side, computed
        // again from the vertices rather than read from the Line objects.
        this.medianLengthA = Geometry2.distance(this.vertexA, Geometry2.midpoint(this.vertexB, this.vertexC));
        this.medianLengthB = Geometry2.distance(this.vertexB, Geometry2.midpoint(this.vertexA, this.vertexC));
        this.medianLengthC = Geometry2.distance(this.vertexC, Geometry2.midpoint(this.vertexA, this.vertexB));

        this.edgeAB = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line(this.vertexA, this.vertexB);
        this.edgeAC = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line(this.vertexA, this.vertexC);
        this.edgeBC = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line(this.vertexB, this.vertexC);
    }

    @Override
    public boolean contains(double x, double y) {
        return this.interior.contains(x, y);
    }

    @Override
    public boolean onEdge(double x, double y) {
        // An exact match with vertex B or C returns false before any edge is tested. Vertex A is
        // not excluded this way, so it can still count as on an edge when a sloped edge passes
        // through it.
        if (x == this.vertexB.getX() && y == this.vertexB.getY()) return false;
        if (x == this.vertexC.getX() && y == this.vertexC.getY()) return false;

        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line line;

        // Edges are tested in the order BC, AB, AC, and the first hit ends the search.
        line = this.edgeBC;
        if (this.onSegment(x, y, line, this.vertexB, this.vertexC)) return true;

        line = this.edgeAB;
        if (this.onSegment(x, y, line, this.vertexA, this.vertexB)) return true;

        line = this.edgeAC;
        if (this.onSegment(x, y, line, this.vertexA, this.vertexC)) return true;

        return false;
    }

    private boolean onSegment(double x, double y, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line line, FloatPoint p1, FloatPoint p2) {
        // A vertical or horizontal edge never matches, so a point lying on an axis-aligned side
        // gives false.
        if (line.isVertical()) return false;
        if (line.isHorizontal()) return false;
        // The box test keeps the match within the span between p1 and p2 along both axes.
        if (!this.withinBox(x, y, p1, p2)) return false;
        // The tolerance scales with the edge, for example an edge 200 units long accepts distances
        // up to 0.2.
        double distanceTo = Geometry2.distance(p1, p2) / Scale;
        if (line.distanceTo(new FloatPoint((float) x, (float) y)) <= distanceTo) return true;
        return false;
    }

    private boolean withinBox(double x, double y, FloatPoint p1, FloatPoint p2) {
        // Both orderings of the endpoints are checked and the bounds are inclusive, so a point
        // level with an endpoint on one axis still passes.
        boolean between1 = (p1.getX() <= x && x <= p2.getX()) || (p2.getX() <= x && x <= p1.getX());
        boolean between2 = (p1.getY() <= y && y <= p2.getY()) || (p2.getY() <= y && y <= p1.getY());
        return between1 && between2;
    }
}
