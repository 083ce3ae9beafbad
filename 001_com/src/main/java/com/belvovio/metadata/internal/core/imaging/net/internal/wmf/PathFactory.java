/*
 * Builds drawing-tree nodes for paths. Each public builder except bezierCurvePath returns a new
 * GroupNode, usually holding one PathNode to which arc segments and PolylineNode children are
 * added in drawing order. Rectangles and points go through copy() or duplicate() before reaching
 * ArcSegment or ArcBuilder. bezierCurvePath turns a point list into cubic control points, calling
 * bezierControlPoints once per segment. pathFromSegmentFlags splits points into line and curve
 * runs and hands each run to appendSegment.
 */
package com.belvovio.metadata.internal.core.imaging.net.internal.wmf;

import com.belvovio.metadata.internal.arrays2.ArrayUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.core.imaging.dotnet.internal.paths.ArcBuilder;
import com.belvovio.metadata.internal.core.imaging.dotnet.internal.paths.ArcSegment;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.PathNode;
import com.belvovio.metadata.internal.drawing2.PolylineNode;
import com.belvovio.metadata.internal.core.imaging.dotnet.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.core.imaging.dotnet.system.collections.Generic.List;

public class PathFactory {
    public static GroupNode pathFromPoints(PointF2[] points, boolean closed) {
        GroupNode packer = new GroupNode();
        packer.addChild(PathNode.createPath(points, closed));
        return packer;
    }

    /**
     * Adds one path per point set in array order, all with the same closed flag; an empty array
     * yields an empty group.
     */
    public static GroupNode pathFromPointSets(PointF2[][] pointSets, boolean closed) {
        GroupNode packer = new GroupNode();
        for (PointF2[] points : pointSets) {
            packer.addChild(PathNode.createPath(points, closed));
        }
        return packer;
    }

    /**
     * Uses PathNode.createPolygon with no closed flag, unlike pathFromPoints.
     */
    public static GroupNode pathFromOpenPoints(PointF2[] points) {
        GroupNode packer = new GroupNode();
        packer.addChild(PathNode.createPolygon(points));
        return packer;
    }

    /**
     * The single ArcSegment is built from the rectangle alone, with no angles given.
     */
    public static GroupNode rectanglePath(FloatRectangle rectangle) {
        GroupNode packer = new GroupNode();
        PathNode pathNode = new PathNode();
        packer.addChild(pathNode);
        pathNode.addPathSegments(new ArcSegment(rectangle.copy()));
        return packer;
    }

    public static GroupNode arcSegment(FloatRectangle rectangle, float startAngle, float sweepAngle) {
        GroupNode packer = new GroupNode();
        PathNode pathNode = new PathNode();
        packer.addChild(pathNode);
        pathNode.addPathSegments(new ArcSegment(rectangle.copy(), startAngle, sweepAngle));
        return packer;
    }

    /**
     * ArcBuilder.createArc derives the segments from the rectangle and the two points, and all of
     * them go into the one path.
     */
    public static GroupNode arcBetweenPoints(FloatRectangle rectangle, PointF2 startPoint, PointF2 endPoint) {
        GroupNode packer = new GroupNode();
        PathNode pathNode = new PathNode();
        packer.addChild(pathNode);
        pathNode.addPathSegments(new ArcBuilder().createArc(rectangle.copy(), startPoint.duplicate(), endPoint.duplicate()));
        return packer;
    }

    /**
     * After the arc, a two-point polyline from the arc's start to its end is added as a child,
     * joining the arc ends with a straight segment.
     */
    public static GroupNode cornerArcPath(FloatRectangle rectangle, float startAngle, float sweepAngle) {
        GroupNode packer = new GroupNode();
        PathNode pathNode = new PathNode();
        packer.addChild(pathNode);
        ArcSegment arc = new ArcSegment(rectangle.copy(), startAngle, sweepAngle);
        pathNode.addPathSegments(arc);
        PolylineNode node = new PolylineNode();
        node.getPoints().add(arc.getStartPoint().duplicate());
        node.getPoints().add(arc.getEndPoint().duplicate());
        pathNode.addChild(node);
        return packer;
    }

    /**
     * Unlike cornerArcPath, the arc comes from ArcBuilder.createArcSegment with the two points and
     * a final argument of 1, and the polyline uses that arc's actual ends.
     */
    public static GroupNode tangentArcPath(FloatRectangle rectangle, PointF2 startPoint, PointF2 endPoint) {
        GroupNode packer = new GroupNode();
        PathNode pathNode = new PathNode();
        packer.addChild(pathNode);
        ArcBuilder bezierArc = new ArcBuilder();
        ArcSegment arc = bezierArc.createArcSegment(rectangle.copy(), startPoint.duplicate(), endPoint.duplicate(), 1);
        pathNode.addPathSegments(arc);
        PolylineNode node = new PolylineNode();
        node.getPoints().add(arc.getStartPoint().duplicate());
        node.getPoints().add(arc.getEndPoint().duplicate());
        pathNode.addChild(node);
        return packer;
    }

    /**
     * Builds the same arc as tangentArcPath, but the polyline child holds only the arc's end
     * point.
     */
    public static GroupNode arcFromEndPoint(FloatRectangle rectangle, PointF2 startPoint, PointF2 endPoint) {
        GroupNode packer = new GroupNode();
        PathNode pathNode = new PathNode();
        packer.addChild(pathNode);
        ArcBuilder bezierArc = new ArcBuilder();
        ArcSegment arc = bezierArc.createArcSegment(rectangle.copy(), startPoint.duplicate(), endPoint.duplicate(), 1);
        pathNode.addPathSegments(arc);
        PolylineNode node = new PolylineNode();
        node.getPoints().add(arc.getEndPoint().duplicate());
        pathNode.addChild(node);
        return packer;
    }

    /**
     * Traces the outline clockwise from the top edge, with a PolylineNode for each straight edge
     * and an arc for each corner inside a cornerRadii-sized box in that corner. Edges stop half a
     * radius from each corner: left 0, width 100 and corner width 20 give a top edge from x=10 to
     * x=90.
     */
    public static GroupNode roundedRectanglePath(FloatRectangle rectangle, SizeF2 cornerRadii) {
        GroupNode packer = new GroupNode();
        PathNode pathNode = new PathNode();
        packer.addChild(pathNode);
        SizeF2 arcOffset = new SizeF2(cornerRadii.getWidth() / 2, cornerRadii.getHeight() / 2);
        PolylineNode node = new PolylineNode();
        node.getPoints().add(new PointF2(rectangle.getLeft() + arcOffset.getWidth(), rectangle.getTop()));
        node.getPoints().add(new PointF2(rectangle.getRight() - arcOffset.getWidth(), rectangle.getTop()));
        pathNode.addChild(node);
        ArcBuilder bezUtil = new ArcBuilder();
        // Corners are added clockwise, starting at the top right
        pathNode.addPathSegments(bezUtil.createArc(new FloatRectangle(rectangle.getRight() - cornerRadii.getWidth(), rectangle.getTop(), cornerRadii.getWidth(), cornerRadii.getHeight()), new PointF2(rectangle.getRight() - arcOffset.getWidth(), rectangle.getTop()), new PointF2(rectangle.getRight(), rectangle.getTop() + arcOffset.getHeight())));
        // Each later edge adds only its far end point, because its start is where the preceding
        // corner arc ended.
        node = new PolylineNode();
        node.getPoints().add(new PointF2(rectangle.getRight(), rectangle.getBottom() - arcOffset.getHeight()));
        pathNode.addChild(node);
        pathNode.addPathSegments(bezUtil.createArc(new FloatRectangle(rectangle.getRight() - cornerRadii.getWidth(), rectangle.getBottom() - cornerRadii.getHeight(), cornerRadii.getWidth(), cornerRadii.getHeight()), new PointF2(rectangle.getRight(), rectangle.getBottom() - arcOffset.getHeight()), new PointF2(rectangle.getRight() - arcOffset.getWidth(), rectangle.getBottom())));
        node = new PolylineNode();
        node.getPoints().add(new PointF2(rectangle.getLeft() + arcOffset.getWidth(), rectangle.getBottom()));
        pathNode.addChild(node);
        pathNode.addPathSegments(bezUtil.createArc(new FloatRectangle(rectangle.getLeft(), rectangle.getBottom() - cornerRadii.getHeight(), cornerRadii.getWidth(), cornerRadii.getHeight()), new PointF2(rectangle.getLeft() + arcOffset.getWidth(), rectangle.getBottom()), new PointF2(rectangle.getLeft(), rectangle.getBottom() - arcOffset.getHeight())));
        node = new PolylineNode();
        node.getPoints().add(new PointF2(rectangle.getLeft(), rectangle.getTop() + arcOffset.getHeight()));
        pathNode.addChild(node);
        // The last corner ends at the point where the top edge began.
        pathNode.addPathSegments(bezUtil.createArc(new FloatRectangle(rectangle.getLeft(), rectangle.getTop(), cornerRadii.getWidth(), cornerRadii.getHeight()), new PointF2(rectangle.getLeft(), rectangle.getTop() + arcOffset.getHeight()), new PointF2(rectangle.getLeft() + arcOffset.getWidth(), rectangle.getTop())));
        return packer;
    }

    // Four control points of the cubic segment starting at index, derived from its neighbours scaled by factor
    private static PointF2[] bezierControlPoints(PointF2[] points, int index, float factor) {
        PointF2[] result = (PointF2[]) SystemArray.toJavaArray(SystemArray.createInstance(Arithmetic.typeOf(PointF2.class), 4));
        // Clamps to 0 so the first point serves as its own previous neighbour.
        int ip = index - 1;
        if (ip < 0) {
            ip = 0;
        }
        int in = index + 1;
        // in2 falls back to in past the end, but in itself is not clamped, so index must be at
        // most points.length - 2.
        int in2 = in + 1;
        if (in2 > points.length - 1) {
            in2 = in;
        }
        PointF2 pi = points[index].duplicate();
        PointF2 pin = points[in].duplicate();
        // d1 is the scaled tangent at points[index] and d2 the one at points[in], and each inner
        // control point sits a third of its tangent from its end. For (0,0),(3,0),(6,3) with index
        // 0 and factor 1, this gives d1=(3,0), d2=(6,3), cpi=(1,0) and cpn=(1,-1).
        PointF2 d1 = new PointF2((points[in].getX() - points[ip].getX()) * factor, (points[in].getY() - points[ip].getY()) * factor);
        PointF2 d2 = new PointF2((points[in2].getX() - points[index].getX()) * factor, (points[in2].getY() - points[index].getY()) * factor);
        PointF2 cpi = new PointF2((d1.getX() + 3 * pi.getX()) / 3, (d1.getY() + 3 * pi.getY()) / 3);
        PointF2 cpn = new PointF2((3 * pin.getX() - d2.getX()) / 3, (3 * pin.getY() - d2.getY()) / 3);
        pi.copyTo(result[0]);
        cpi.copyTo(result[1]);
        cpn.copyTo(result[2]);
        pin.copyTo(result[3]);
        return result;
    }

    /**
     * Returns 3n+1 points for n segments, where n is the point count minus 1 when open and the
     * point count when closed; neighbouring segments share an end point. For example, 4 open
     * points give 3 segments and 10 points.
     */
    public static PointF2[] bezierCurvePath(PointF2[] pathPoints, boolean isClosed, float factor) {
        int i;
        int numSegments = pathPoints.length - 1;
        if (isClosed) {
            numSegments++;
        }
        PointF2[] result = ArrayUtils.newArray(PointF2.class, (numSegments * 3) + 1);
        PointF2[] points;
        if (isClosed) {
            // Pad with the last point before and the first two points after to wrap around
            PointF2[] tmp = ArrayUtils.newArray(PointF2.class, pathPoints.length + 3);
            // The shift by one puts pathPoints[k] at tmp[k+1], so the padding slots hold the
            // neighbours of the first and last points.
            System.arraycopy(pathPoints, 0, tmp, 1, pathPoints.length);
            pathPoints[pathPoints.length - 1].copyTo(tmp[0]);
            // tmp[1] and tmp[2] are the first two original points, copied past the end so the
            // closing segment ends at the first point and still has a next neighbour.
            tmp[1].copyTo(tmp[pathPoints.length + 1]);
            tmp[2].copyTo(tmp[pathPoints.length + 2]);
            points = tmp;
        } else {
            points = pathPoints;
        }
        for (i = 0; i < numSegments; i++) {
            // Open paths start at index 0, and closed ones start at 1 to skip the leading padding
            // slot.
            PointF2[] cp = bezierControlPoints(points, isClosed ? i + 1 : i, factor);
            // A segment's first slot is the previous segment's last slot, and both writes store
            // the same point.
            cp[0].copyTo(result[i * 3]);
            cp[1].copyTo(result[(i * 3) + 1]);
            cp[2].copyTo(result[(i * 3) + 2]);
            cp[3].copyTo(result[(i * 3) + 3]);
        }
        return result;
    }

    // Flag 0 starts a new figure; runs of flag 1 become lines and runs of flag 3 Bezier curves
    public static GroupNode pathFromSegmentFlags(PointF2[] points, int[] flags, boolean close) {
        GroupNode packer = new GroupNode();
        PathNode pathNode = new PathNode();
        packer.addChild(pathNode);
        pathNode.setClosed(close);
        // pFlag holds the previous point's flag, and 0 means no run is in progress.
        int pFlag = 0;
        List<PointF2> segment = null;
        for (int i = 0; i < points.length; i++) {
            if (flags[i] == 0) {
                segment = new List();
            }
            // On a change from a nonzero flag, the current list is flushed and a new one starts
            // with the previous point so the runs connect. For flags 0,1,1,3,3,3, this gives lines
            // through p0..p2 and then curves through p2..p5.
            if (pFlag != 0 && pFlag != flags[i]) {
                appendSegment(pathNode, segment, pFlag);
                segment = new List();
                if (i > 0) {
                    segment.addItem(points[i - 1].duplicate());
                }
            }
            // Until a 0 flag or a flag change creates a list, points are dropped.
            if (segment != null) {
                segment.addItem(points[i].duplicate());
            }
            pFlag = flags[i];
            // The final run is flushed at the last point, so an empty points array adds no
            // segments.
            if (i == points.length - 1) {
                appendSegment(pathNode, segment, pFlag);
            }
        }
        return packer;
    }

    /**
     * Flag 1 adds the points as lines and flag 3 as Bezier curves; a null list or any other flag
     * adds nothing.
     */
    private static void appendSegment(PathNode pathNode, List<PointF2> segment, int pFlag) {
        if (segment != null) {
            switch (pFlag) {
                case 1:
                    pathNode.addLines((PointF2[]) segment.toArray());
                    return;
                case 3:
                    pathNode.addBezierCurves((PointF2[]) segment.toArray());
                    return;
                default:
                    return;
            }
        }
    }
}
