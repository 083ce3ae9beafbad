/*
 * Holds one triangle piece with its corners, two paints, edges and medians, all computed once in
 * the constructor from the three vertices. contains tests the filled outline. isBoundary tests
 * whether a point lies on a slanted edge within a length-scaled tolerance, excluding the second
 * and third corners. QuadrilateralRegion reads firstEdge and secondEdge, the two edges meeting at
 * the first vertex, to pick the nearest piece.
 */
package com.belvovio.metadata.internal.c.a.i.internal.region;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.curves.CurveMath;
import com.belvovio.metadata.internal.c.a.i.internal.curves.LineSegment;

public class TriangleSegment extends Region {
    public LineSegment firstEdge;
    public PointF2 firstVertex;
    /**
     * Each median runs from a vertex to the midpoint of the opposite side, and the matching length
     * field holds the distance between those same two points.
     */
    public LineSegment medianFromFirst;
    public double firstMedianLength;
    public LineSegment secondEdge;
    public PointF2 secondVertex;
    public LineSegment medianFromSecond;
    public double secondMedianLength;
    public LineSegment thirdEdge;
    public PointF2 thirdVertex;
    public LineSegment medianFromThird;
    public double thirdMedianLength;
    public ArgbColor firstPaint;
    public ArgbColor secondPaint;
    private FillStyle outline;

    public TriangleSegment(PointF2 firstVertex, PointF2 secondVertex, PointF2 thirdVertex, ArgbColor firstPaint, ArgbColor secondPaint) {
                FillStyle fillStyle = new FillStyle();
        fillStyle.addLine(firstVertex, secondVertex);
        fillStyle.addLine(secondVertex, thirdVertex);
        fillStyle.addLine(thirdVertex, firstVertex);
        this.outline = fillStyle;
        this.firstVertex = firstVertex;
        this.secondVertex = secondVertex;
        this.thirdVertex = thirdVertex;
        this.firstPaint = firstPaint;
        this.secondPaint = secondPaint;
        this.medianFromFirst = new LineSegment(this.firstVertex, CurveMath.midpoint(this.secondVertex, this.thirdVertex));
        this.medianFromSecond = new LineSegment(this.secondVertex, CurveMath.midpoint(this.firstVertex, this.thirdVertex));
        this.medianFromThird = new LineSegment(this.thirdVertex, CurveMath.midpoint(this.firstVertex, this.secondVertex));
        this.firstMedianLength = CurveMath.distance(this.firstVertex, CurveMath.midpoint(this.secondVertex, this.thirdVertex));
        this.secondMedianLength = CurveMath.distance(this.secondVertex, CurveMath.midpoint(this.firstVertex, this.thirdVertex));
        this.thirdMedianLength = CurveMath.distance(this.thirdVertex, CurveMath.midpoint(this.firstVertex, this.secondVertex));
        // Edge names do not follow vertex order: secondEdge joins the first and third vertex, and
        // thirdEdge joins the second and third.
        this.firstEdge = new LineSegment(this.firstVertex, this.secondVertex);
        this.secondEdge = new LineSegment(this.firstVertex, this.thirdVertex);
        this.thirdEdge = new LineSegment(this.secondVertex, this.thirdVertex);
    }

    @Override
    public boolean contains(double pointX, double pointY) {
        return this.outline.contains(pointX, pointY);
    }

    @Override
    public boolean isBoundary(double pointX, double pointY) {
        // The float coordinates are widened and compared exactly, so only a point equal to the
        // second or third vertex is excluded; the first vertex is not excluded and counts when one
        // of its edges is slanted.
        if ((pointX == (double) this.secondVertex.getX()) && (pointY == (double) this.secondVertex.getY())) {
            return false;
        }
        if ((pointX == (double) this.thirdVertex.getX()) && (pointY == (double) this.thirdVertex.getY())) {
            return false;
        }
        if (isOnSegment(pointX, pointY, this.thirdEdge, this.secondVertex, this.thirdVertex)) {
            return true;
        }
        if (isOnSegment(pointX, pointY, this.firstEdge, this.firstVertex, this.secondVertex)) {
            return true;
        }
        if (isOnSegment(pointX, pointY, this.secondEdge, this.firstVertex, this.thirdVertex)) {
            return true;
        }
        return false;
    }

    // Vertical and horizontal edges never count; tolerance is a thousandth of the edge length
    private boolean isOnSegment(double pointX, double pointY, LineSegment segment, PointF2 startPoint, PointF2 endPoint) {
        if (segment.isVertical() || segment.isHorizontal()) {
            return false;
        }
        // The inclusive bounding box stops points on the line's extension beyond either end from
        // matching.
        if (!isWithinBox(pointX, pointY, startPoint, endPoint)) {
            return false;
        }
        // Tolerance scales with edge length; e.g. a 50-unit edge accepts points within 0.05 of the
        // line.
        double tolerance = CurveMath.distance(startPoint, endPoint) / 1000.0d;
        PointF2 point = new PointF2((float) pointX, (float) pointY);
        return segment.distanceTo(point) <= tolerance;
    }

  private boolean isWithinBox(double x, double y, PointF2 start, PointF2 end)
  {
    // Each axis passes when the coordinate lies between the two end values in either order,
    // endpoints included.
    return (((start.getX() <= x) && (x <= end.getX())) || ((end.getX() <= x) && (x <= start.getX()))) && (((start.getY() <= y) && (y <= end.getY())) || ((end.getY() <= y) && (y <= start.getY())));
  }
}
