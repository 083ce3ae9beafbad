/*
 * Models one cubic Bézier segment as a path element. The four points live in a BezierSegment,
 * which transform rewrites in place and copy duplicates point by point. Bounds come from
 * flattening the curve with flattenCurves and taking the minimum and maximum of the samples;
 * flattenCurves samples interpolateCubic at a step chosen from the control-polygon length. Both
 * static helpers accept any point array of 3n+1 entries, so chained curves can be flattened
 * without an instance.
 */
package com.belvovio.metadata.internal.pdf.content;

public class BezierPath extends PathElement implements PathVisitable, RasterImage2 {

/**
 * Holds the start, the two control points and the end. The no-argument constructor leaves it null,
 * and transform, copy and computeBounds read its points without a null check.
 */
private BezierSegment points;
/**
 * Only the two-argument constructor replaces this default, and copy carries it into the clone.
 */
private FillMode fillMode = FillMode.DEFAULT;

public BezierPath() {
        }

public BezierPath(BezierSegment points) {
        this.points = points;
        }

public BezierPath(BezierSegment points, FillMode fillMode) {
        this(points);
        this.fillMode = fillMode;
        }

/**
 * Sets the four points one by one on a new segment; fillMode keeps its default.
 */
public BezierPath(com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint start, com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint control1, com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint control2, com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint end) {
        this.points = new BezierSegment();
        this.points.setStart(start);
        this.points.setControl1(control1);
        this.points.setControl2(control2);
        this.points.setEnd(end);
        }

/**
 * Passes only the two control points and the end to the segment, with no start given here;
 * fillMode keeps its default.
 */
public BezierPath(com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint control1, com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint control2, com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint end) {
        this.points = new BezierSegment(control1, control2, end);
        }

public BezierSegment getPoints() {
        return this.points;
        }

@Override
public void accept(TiffTagListHelper visitor) throws Exception {
        // Hands this instance to the visitor, so the visitor's BezierPath overload is the one that
        // runs.
        visitor.visit(this);
        }

@Override
public void transform(BrushPen brush) {
        // Gathers the points in the order start, control1, control2, end so that one
        // transformPoints call covers all of them. The slots are then written back by index, so
        // this order and the write-back order must stay matched.
        com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint[] pts = {this.points.getStart(), this.points.getControl1(), this.points.getControl2(), this.points.getEnd()};
        brush.transformPoints(pts);
        this.points.setStart(pts[0]);
        this.points.setControl1(pts[1]);
        this.points.setControl2(pts[2]);
        this.points.setEnd(pts[3]);
        }

@Override
public PathElement copy() {
        // Each point is rebuilt from its x and y as a new FloatPoint, so transforming the copy
        // leaves this path's points untouched.
        BezierSegment cl = new BezierSegment();
        cl.setStart(new com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint(this.points.getStart().getX(), this.points.getStart().getY()));
        cl.setEnd(new com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint(this.points.getEnd().getX(), this.points.getEnd().getY()));
        cl.setControl1(new com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint(this.points.getControl1().getX(), this.points.getControl1().getY()));
        cl.setControl2(new com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint(this.points.getControl2().getX(), this.points.getControl2().getY()));
        BezierPath lPath = new BezierPath(cl, this.fillMode);
        lPath.points = cl;
        return lPath;
        }

@Override
public void computeBounds(com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint[] lowerLines, com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint[] upperLines, BrushPen brush) {
        // Bounding box of the flattened curve: h1/v1 are the maxima, h2/v2 the minima.
        float h1 = 0, v1 = 0, h2 = 0, v2 = 0;
        boolean first = true;
        // Flattens this single segment (four points, so exactly one curve) and takes the min and
        // max of the samples, which lie on the curve. The box can therefore be tighter than one
        // over the control points. For (0,0),(0,10),(10,10),(10,0) the control points reach y=10,
        // but the curve peaks at t=0.5 with y = 0.375*10 + 0.375*10 = 7.5.
        for (com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint point : flattenCurves(new com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint[]{this.points.getStart(), this.points.getControl1(), this.points.getControl2(), this.points.getEnd()})) {
        // The first sample seeds both corners, so the zero starting values never reach the output.
        if (first) {
        h1 = point.getX();
        v1 = point.getY();
        h2 = point.getX();
        v2 = point.getY();
        first = false;
        }
        else {
        if (point.getX() > h1) {
        h1 = point.getX();
        }
        if (point.getY() > v1) {
        v1 = point.getY();
        }
        if (point.getX() < h2) {
        h2 = point.getX();
        }
        if (point.getY() < v2) {
        v2 = point.getY();
        }
        }
        }
        // Only the first element of each array is written: the minimum corner goes to
        // lowerLines[0] and the maximum to upperLines[0]. The brush is not used here.
        lowerLines[0].setX(h2);
        lowerLines[0].setY(v2);
        upperLines[0].setX(h1);
        upperLines[0].setY(v1);
        }

/**
 * Bernstein form of the cubic: the weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3 sum to 1. At t=0
 * it returns p0, at t=1 it returns p3, and at t=0.5 it gives (p0 + 3p1 + 3p2 + p3)/8. The math
 * runs in double and is cast to float per coordinate.
 */
public static com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint interpolateCubic(double t, com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint p0, com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint p1, com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint p2, com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint p3) {
        com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint point = new com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint();
        double tpow3 = t * t * t;
        double tpow2 = t * t;
        point.setX((float) ((1 - t) * (1 - t) * (1 - t) * p0.getX() + 3 * ((1 - t) * (1 - t)) * t * p1.getX() + 3 * (1 - t) * tpow2 * p2.getX() + tpow3 * p3.getX()));
        point.setY((float) ((1 - t) * (1 - t) * (1 - t) * p0.getY() + 3 * ((1 - t) * (1 - t)) * t * p1.getY() + 3 * (1 - t) * tpow2 * p2.getY() + tpow3 * p3.getY()));
        return point;
        }

public static com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint[] flattenCurves(com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint[] points) {
        // Needs 3n+1 points: 4 give one curve, and 7 give two curves sharing the middle point. An
        // empty array fails because -1 % 3 is -1 in Java, while a single point passes with zero
        // curves and yields an empty result.
        if ((points.length - 1) % 3 != 0) {
        throw new IllegalArgumentException("The number of points is not correct, count= " + points.length +
        " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point.");
        }
        int pc = (points.length - 1) / 3;
        java.util.List<com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint> falringPoints = new java.util.ArrayList<com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint>();
        com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint p0 = points[0];
        int index = 1;
        // Each pass consumes three points and reuses the previous end as the next start, so for 7
        // points the second curve runs from points[3] through points[6]. The joint point is
        // sampled by both curves and appears twice in the output.
        for (int i = 0; i < pc; i++) {
        com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint p1 = points[index++];
        com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint p2 = points[index++];
        com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint p3 = points[index++];
        // Length of the control polygon. For (0,0),(30,0),(30,40),(60,40) it is 30+40+30 = 100,
        // which is not below 100, so that curve gets the fine step.
        double max_length = distance(p0, p1) + distance(p1, p2) + distance(p2, p3);
        // Short curves are sampled with a coarser step.
        double step = 0.01;
        if (max_length < 100) {
        // Step 0.1 yields 11 samples (t = 0, 0.1 ... 1.0), while step 0.01 yields 101.
        step = 0.1;
        }
        // Adding half a step to the bound keeps the sample near t=1 despite floating drift in t.
        for (double t = 0.0; t < 1.0 + step / 2; t += step) {
        falringPoints.add(interpolateCubic(t, p0, p1, p2, p3));
        }
        p0 = p3;
        }
        // Copies the list into an array in sampling order, curve by curve.
        com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint[] res = new com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint[falringPoints.size()];
        for (int i = 0; i < falringPoints.size(); i++) {
        res[i] = falringPoints.get(i);
        }
        return res;
        }

private static double distance(com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint p0, com.belvovio.metadata.internal.thirdparty.imaging.digest.port.system.drawing.FloatPoint p1) {
        // Euclidean distance; for example, (0,0) to (3,4) gives 5.
        double dx = p1.getX() - p0.getX();
        double dy = p1.getY() - p0.getY();
        return Math.sqrt((dx * dx + dy * dy));
        }
}
