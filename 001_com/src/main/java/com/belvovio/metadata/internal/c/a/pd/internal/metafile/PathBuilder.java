/*
 * Builds vector path geometry from points and rectangles. Every method returning a PathNode
 * creates a new node and attaches one PathFigure, or one per point array in polylines, then fills
 * it with curves from CurveBuilder or BezierSegment and straight runs held in PolyLineSegment.
 * bezierCurves instead returns a flat array of cubic Bezier points, smoothing each curve with
 * bezierControlPoints. segmentedPath splits a point list into line and Bezier runs by per-point
 * flags and hands each finished run to addSegment.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment;
import com.belvovio.metadata.internal.foundation.rendering.CurveBuilder;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection.TypeHelper;

public class PathBuilder {


    /**
     * The whole array becomes one figure, and the closed flag is passed straight to
     * PathFigure.createFigure.
     */
    public static PathNode polyline(PointF2[] points, boolean closed) {
        PathNode res = new PathNode();
        res.addChild((ApsNode) PathFigure.createFigure(points, closed));
        return res;
    }


    /**
     * Each inner array becomes its own figure under the same node, so an empty outer array yields
     * a node with no children.
     */
    public static PathNode polylines(PointF2[][] points, boolean closed) {
        PathNode res = new PathNode();
        for (PointF2[] architecturePoints : points)
            res.addChild((ApsNode) PathFigure.createFigure(architecturePoints, closed));
        return res;
    }


    /**
     * Builds its single figure with PathFigure.createPolygon and takes no closed flag.
     */
    public static PathNode openPolyline(PointF2[] points) {
        PathNode res = new PathNode();
        res.addChild((ApsNode) PathFigure.createPolygon(points));
        return res;
    }


    public static PathNode triangle(RectangleF2 rect, PointF2 start, PointF2 end) {
        PathNode res = new PathNode();
        PathFigure pathFigure = new PathFigure();
        res.addChild((ApsNode) pathFigure);
        // Passes copies of start and end to the builder rather than the caller's instances.
        pathFigure.appendAll(new CurveBuilder()
                .build(rect.getRectangle(), start.copy(), end.copy()));
        return res;
    }


    /**
     * The whole outline is one BezierSegment built from the rectangle and the two radii.
     */
    public static PathNode roundedRect(RectangleF2 rect, float xRadius, float yRadius) {

        PathNode res = new PathNode();

        PathFigure pathFigure = new PathFigure();
        res.addChild((ApsNode) pathFigure);

        BezierSegment segment = new BezierSegment(
                rect.getRectangle(), xRadius, yRadius);

        pathFigure.appendAll(segment);

        return res;

    }


    public static PathNode rect(RectangleF2 rect) {

        PathNode res = new PathNode();

        PathFigure pathFigure = new PathFigure();
        res.addChild((ApsNode) pathFigure);

        BezierSegment segment = new BezierSegment(
                rect.getRectangle());

        pathFigure.appendAll(segment);

        return res;

    }

    /**
     * Same outline as roundedRect, followed by a two-point polyline from the segment's first point
     * to its second point.
     */
    public static PathNode roundedRectWithTangents(RectangleF2 rect, float xRadius, float yRadius) {

        PathNode res = new PathNode();

        PathFigure pathFigure = new PathFigure();
        res.addChild((ApsNode) pathFigure);

        BezierSegment segment = new BezierSegment(
                rect.getRectangle(), xRadius, yRadius);

        pathFigure.appendAll(segment);

        PolyLineSegment tangent = new PolyLineSegment();

        tangent.getPoints().add(segment.getFirstPoint().copy());
        tangent.getPoints().add(segment.getSecondPoint().copy());

        pathFigure.appendAll(tangent);

        return res;

    }

    /**
     * Like triangle, but calls the builder with an extra argument of 1 and keeps the segment so a
     * polyline from its first point to its second point can be appended after it.
     */
    public static PathNode triangleWithTangents(RectangleF2 rect, PointF2 start, PointF2 end) {
        PathNode res = new PathNode();
        PathFigure pathFigure = new PathFigure();
        res.addChild((ApsNode) pathFigure);
        BezierSegment segment = new CurveBuilder()
                .build(rect.getRectangle(), start.copy(), end.copy(), 1);
        pathFigure.appendAll(segment);
        PolyLineSegment tangent = new PolyLineSegment();
        tangent.getPoints().add(segment.getFirstPoint().copy());
        tangent.getPoints().add(segment.getSecondPoint().copy());
        pathFigure.appendAll(tangent);
        return res;
    }


    /**
     * Differs from triangleWithTangents only in that the appended polyline holds just the
     * segment's second point.
     */
    public static PathNode triangleWithTangent(RectangleF2 rect, PointF2 start, PointF2 end) {
        PathNode res = new PathNode();
        PathFigure pathFigure = new PathFigure();
        res.addChild((ApsNode) pathFigure);
        BezierSegment segment = new CurveBuilder()
                .build(rect.getRectangle(), start.copy(), end.copy(), 1);
        pathFigure.appendAll(segment);
        PolyLineSegment tangent = new PolyLineSegment();
        tangent.getPoints().add(segment.getSecondPoint().copy());
        pathFigure.appendAll(tangent);
        return res;
    }


    /**
     * Traces the outline clockwise: top edge, top-right corner, right edge, bottom-right, bottom
     * edge, bottom-left, left edge, top-left. Each corner curve sits in a radius-sized box at that
     * corner and runs between points inset by half the radius. For a rectangle at (0,0) of size
     * 100x50 with radius 20x10, d is 10x5, the top edge runs from (10,0) to (90,0), and the first
     * corner curve uses the box (80,0,20,10) and goes from (90,0) to (100,5).
     */
    public static PathNode cornerRoundedRect(RectangleF2 rect, SizeF2 radius) {
        PathNode res = new PathNode();
        PathFigure pathFigure = new PathFigure();
        res.addChild((ApsNode) pathFigure);

        //half of the corner size
        final SizeF2 d = new SizeF2(radius.getWidth() / 2f, radius.getHeight() / 2f);

        PolyLineSegment line1 = new PolyLineSegment();
        line1.getPoints().add(new PointF2(rect.getLeft() + d.getWidth(), rect.getTop()));
        line1.getPoints().add(new PointF2(rect.getRight() - d.getWidth(), rect.getTop()));
        pathFigure.appendAll(line1);

        //corner 1
        CurveBuilder builder = new CurveBuilder();
        pathFigure.appendAll(builder.build(new RectangleF2(rect.getRight() - radius.getWidth(), rect.getTop(), radius.getWidth(), radius.getHeight()),
                new PointF2(rect.getRight() - d.getWidth(), rect.getTop()),
                new PointF2(rect.getRight(), rect.getTop() + d.getHeight())));

        // The right, bottom and left edge polylines hold a single point each, the start point of
        // the next corner curve.
        PolyLineSegment line2 = new PolyLineSegment();
        line2.getPoints().add(new PointF2(rect.getRight(), rect.getBottom() - d.getHeight()));
        pathFigure.appendAll(line2);

        pathFigure.appendAll(builder.build(new RectangleF2(rect.getRight() - radius.getWidth(), rect.getBottom() - radius.getHeight(), radius.getWidth(), radius.getHeight()),
                new PointF2(rect.getRight(), rect.getBottom() - d.getHeight()),
                new PointF2(rect.getRight() - d.getWidth(), rect.getBottom())));

        PolyLineSegment line3 = new PolyLineSegment();
        line3.getPoints().add(new PointF2(rect.getLeft() + d.getWidth(), rect.getBottom()));
        pathFigure.appendAll(line3);

        pathFigure.appendAll(builder.build(new RectangleF2(rect.getLeft(), rect.getBottom() - radius.getHeight(), radius.getWidth(), radius.getHeight()),
                new PointF2(rect.getLeft() + d.getWidth(), rect.getBottom()),
                new PointF2(rect.getLeft(), rect.getBottom() - d.getHeight())));

        PolyLineSegment line4 = new PolyLineSegment();
        line4.getPoints().add(new PointF2(rect.getLeft(), rect.getTop() + d.getHeight()));
        pathFigure.appendAll(line4);

        pathFigure.appendAll(builder.build(new RectangleF2(rect.getLeft(), rect.getTop(), radius.getWidth(), radius.getHeight()),
                new PointF2(rect.getLeft(), rect.getTop() + d.getHeight()),
                new PointF2(rect.getLeft() + d.getWidth(), rect.getTop())));

        return res;
    }


    // control points of the curve from points[index] to points[index + 1], shaped by the neighbouring points
    private static PointF2[] bezierControlPoints(PointF2[] points, int index, float bezierDepth) {
        // Returns the curve as four points in order: start, first control point, second control
        // point, end.
        PointF2[] result = (PointF2[]) ManagedArray.toJavaArray(
                ManagedArray.createInstance(TypeHelper.getType(PointF2.class), 4));
        // Neighbour indices are clamped at the ends: at the first point i_0 falls back to index 0,
        // and at the last segment i_3 falls back to i_2, so the end tangents use the segment
        // itself.
        int i_0 = (index > 0) ? index - 1 : 0;
        int i_1 = index;
        int i_2 = index + 1;
        int i_3 = ((index + 2) < points.length) ? index + 2 : i_2;
        PointF2 start = points[i_1].copy();
        PointF2 end = points[i_2].copy();
        // Each tangent is the chord across the neighbouring points scaled by bezierDepth. Control
        // point 1 is start plus diff1/3, and control point 2 is end minus diff2/3.
        PointF2 diff1 = new PointF2(
                ((points[i_2].getX() - points[i_0].getX()) * bezierDepth),
                ((points[i_2].getY() - points[i_0].getY()) * bezierDepth));
        PointF2 diff2 = new PointF2(
                ((points[i_3].getX() - points[i_1].getX()) * bezierDepth),
                ((points[i_3].getY() - points[i_1].getY()) * bezierDepth));
        // Example with points (0,0), (3,0), (6,3), index 0 and depth 1: diff1 is (3,0) and diff2
        // is (6,3), so the control points are (1,0) and (1,-1), and the curve is (0,0), (1,0),
        // (1,-1), (3,0).
        PointF2 controlPoint_1 = new PointF2(
                ((diff1.getX() + (3 * start.getX())) / 3f),
                ((diff1.getY() + (3 * start.getY())) / 3f));
        PointF2 controlPoint_2 = new PointF2(
                (((3 * end.getX()) - diff2.getX()) / 3f),
                (((3 * end.getY()) - diff2.getY()) / 3f));
        start.copyTo(result[0]);
        controlPoint_1.copyTo(result[1]);
        controlPoint_2.copyTo(result[2]);
        end.copyTo(result[3]);
        return result;
    }

    public static PointF2[] bezierCurves(
            PointF2[] points, boolean closed, float bezierDepth) {

        // count is the number of curves: one per consecutive pair, plus one more for a closed
        // shape, where the last point joins back to the first. Neighbouring curves share an
        // endpoint, so curve i fills res[3i] to res[3i+3]. Four points give 10 entries when open
        // and 13 when closed.
        int count = (points.length) - 1;

        if (closed) count++;

        final PointF2[] res = ArrayUtils.newArray(PointF2.class, 3 * count + 1);

        PointF2[] workingArray = points;

        // For a closed shape the working array is last, p0 to pn-1, p0, p1 (length n+3). This
        // gives every curve, including the closing one, a real neighbour on each side, which is
        // why the loop index is shifted by one.
        if (closed) {
            workingArray = ArrayUtils.newArray(PointF2.class, points.length + 3);
            System.arraycopy(points, 0, workingArray, 1, points.length);
            points[points.length - 1].copyTo(workingArray[0]);
            workingArray[1].copyTo(workingArray[points.length + 1]);
            workingArray[2].copyTo(workingArray[points.length + 2]);
        }

        for (int i = 0; i < count; i++) {
            PointF2[] curves = bezierControlPoints(workingArray, closed ? (i + 1) : i, bezierDepth);
            curves[0].copyTo(res[3 * i]);
            curves[1].copyTo(res[3 * i + 1]);
            curves[2].copyTo(res[3 * i + 2]);
            curves[3].copyTo(res[3 * i + 3]);
        }

        return res;

    }


    /**
     * flags holds one entry per point and must be at least as long as points. 0 opens a new point
     * list, 1 marks line points and 3 marks Bezier points. Points that come before the first 0
     * flag are not kept while the list is still null.
     */
    public static PathNode segmentedPath(PointF2[] points, int[] flags, boolean closed) {

        PathNode pathNode = new PathNode();
        PathFigure pathFigure = new PathFigure();
        pathNode.addChild((ApsNode) pathFigure);

        pathFigure.setClosed(closed);

        GenericList<PointF2> listOfPoints = null;
        int prevSeg = 0;

        for (int i = 0; i < points.length; i++) {

            if (flags[i] == 0)
                listOfPoints = new GenericList<PointF2>();

            // save prev seg points
            if (prevSeg != 0 && prevSeg != flags[i]) {

                addSegment(pathFigure, listOfPoints, prevSeg);

                // start new seg
                listOfPoints = new GenericList<PointF2>();
                // The new run starts with the previous point so that consecutive runs join without
                // a gap.
                if (i > 0) listOfPoints.addItem(points[i - 1].copy());
            }

            if (listOfPoints != null) listOfPoints.addItem(points[i].copy());
            prevSeg = flags[i];

            // The final run is flushed at the last point, since no later flag change will trigger
            // the flush.
            if (i == (points.length - 1))
                addSegment(pathFigure, listOfPoints, prevSeg);
        }

        return pathNode;

    }

    /**
     * A null list is ignored. Type 1 appends the points as lines, type 3 appends them as Bezier
     * points, and any other type drops the run.
     */
    private static void addSegment(PathFigure fig, GenericList<PointF2> listOfPoints, int segType) {
        if (listOfPoints != null)
            switch (segType) {
                case 1: // line
                    fig.appendPoints((PointF2[]) listOfPoints.toArray());
                    break;
                case 3: // bezier
                    fig.appendBeziers((PointF2[]) listOfPoints.toArray());
                    break;
                default:
                    break;
            }
    }
}
