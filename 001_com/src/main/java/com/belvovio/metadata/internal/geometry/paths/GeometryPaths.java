/*
 * Static factories that wrap point lists, rectangles and flag-tagged point lists into an
 * OverflowBox holding one or more PathGeometry figures. The simple builders add one figure made
 * from points, an arc, or a curve over a layout's bounds. roundedRect chains straight edges and
 * four corner curves around a rectangle. splineCurve turns a point list into cubic Bezier points
 * through curveSegment. pathFromFlags walks per-point flags to split the points into figures and
 * into Bezier or polyline runs, with flushSegment writing each run and addFigure starting each new
 * figure.
 */
package com.belvovio.metadata.internal.geometry.paths;

import com.belvovio.metadata.internal.core.base.shared.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.base.shared.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.core.base.shared.internal.shapes.ArcSegment;
import com.belvovio.metadata.internal.core.base.shared.internal.shapes.OverflowBox;
import com.belvovio.metadata.internal.core.base.shared.internal.shapes.PathGeometry;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.PointPath;
import com.belvovio.metadata.internal.core.base.shared.internal.shapes.RectangleF2;
import com.belvovio.metadata.internal.drawing.geometry.IntPoint;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.Layout;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.Size2;
import com.belvovio.metadata.internal.core.base.shared.internal.types.ByteConverter;
import com.belvovio.metadata.internal.core.base.shared.internal.curves.CurveSegment;
import com.belvovio.metadata.internal.core.base.shared.internal.conversion.PointConverter;

public class GeometryPaths {

    /**
     * Wraps one point list as a single figure, open or closed as the flag says, in a new
     * container.
     */
    public static OverflowBox polylineOf(PointF2[] points, boolean closed) {
        OverflowBox paths = new OverflowBox();
        paths.add(PathGeometry.of(points, closed));
        return paths;
    }

    /**
     * Builds one figure per inner array, all with the same closed flag; an empty outer array gives
     * an empty container.
     */
    public static OverflowBox polylinesOf(PointF2[][] polylines, boolean closed) {
        OverflowBox paths = new OverflowBox();
        for(PointF2[] polyline : polylines) {
            paths.add(PathGeometry.of(polyline, closed));
        }

        return paths;
    }

    /**
     * Converts the integer points to float points through PointConverter, then delegates to
     * fromPoints, so the result is one figure.
     */
    public static OverflowBox fromSegments(IntPoint[] segments) {
        return fromPoints(PointConverter.toFloatPoints(segments));
    }

    public static OverflowBox fromPoints(PointF2[] points) {
        OverflowBox paths = new OverflowBox();
        paths.add(PathGeometry.of(points));
        return paths;
    }

    /**
     * The figure is added to the container before it is filled; the container holds the same
     * object, so segments added afterwards still appear in the result.
     */
    public static OverflowBox cornerCurve(Layout rect, PointF2 start, PointF2 end) {
        OverflowBox paths = new OverflowBox();
        PathGeometry figure = new PathGeometry();
        paths.add(figure);

        figure.addSegment(new RectangleF2().curve(rect.getBounds(), start.duplicate(), end.duplicate()));
        return paths;
    }

    /**
     * The figure holds this single arc, built from the bounds plus the given width and height, and
     * no separate points.
     */
    public static OverflowBox sizedRect(Layout rect, float width, float height) {
        OverflowBox paths = new OverflowBox();
        PathGeometry figure = new PathGeometry();
        paths.add(figure);

        ArcSegment arc = new ArcSegment(rect.getBounds(), width, height);
        figure.addSegment(arc);
        return paths;
    }

    public static OverflowBox rect(Layout rect) {

        OverflowBox paths = new OverflowBox();
        PathGeometry figure = new PathGeometry();
        paths.add(figure);

        figure.addSegment(new ArcSegment(rect.getBounds()));
        return paths;
    }

    /**
     * Like arcCorner, but both arc end points are added after the arc as one point run.
     */
    public static OverflowBox curvedRectCorners(Layout rect, PointF2 start, PointF2 end) {
        OverflowBox paths = new OverflowBox();
        PathGeometry figure = new PathGeometry();
        paths.add(figure);

        ArcSegment arc = new RectangleF2().arc(rect.getBounds(), start.duplicate(), end.duplicate(), 1);
        figure.addSegment(arc);
        PointPath points = new PointPath();
        points.getPoints().addItem(arc.getStart().duplicate());
        points.getPoints().addItem(arc.getEnd().duplicate());
        figure.addPoints(points);
        return paths;
    }

    /**
     * Same arc as sizedRect, followed by a point run holding the arc's start and end.
     */
    public static OverflowBox roundedSizedRect(Layout rect, float width, float height) {
        OverflowBox paths = new OverflowBox();
        PathGeometry figure = new PathGeometry();
        paths.add(figure);

        ArcSegment arc = new ArcSegment(rect.getBounds(), width, height);
        figure.addSegment(arc);
        PointPath points = new PointPath();
        points.getPoints().addItem(arc.getStart().duplicate());
        points.getPoints().addItem(arc.getEnd().duplicate());
        figure.addPoints(points);
        return paths;
    }

    /**
     * Only the arc's end point follows the arc in the figure.
     */
    public static OverflowBox arcCorner(Layout rect, PointF2 start, PointF2 end) {
        OverflowBox paths = new OverflowBox();
        PathGeometry figure = new PathGeometry();
        paths.add(figure);

        ArcSegment arc = new RectangleF2().arc(rect.getBounds(), start.duplicate(), end.duplicate(), 1);
        figure.addSegment(arc);
        PointPath points = new PointPath();

        points.getPoints().addItem(arc.getEnd().duplicate());
        figure.addPoints(points);
        return paths;
    }

    /**
     * Traces the outline in the order top edge, top-right curve, right edge, bottom-right curve,
     * bottom edge, bottom-left curve, left edge, top-left curve; each straight part ends where the
     * next curve begins. For example, with left 0, top 0, right 100, bottom 50 and corner 20x10,
     * half is 10x5; the top edge runs (10,0) to (90,0), and the top-right curve uses box
     * (80,0,20,10) from (90,0) to (100,5).
     */
    public static OverflowBox roundedRect(Layout rect, Size2 corner) {
        OverflowBox paths = new OverflowBox();
        PathGeometry figure = new PathGeometry();
        paths.add(figure);

        // Each straight edge stops half a corner short of the corner, and each curve runs inside a
        // corner-sized box flush with that corner.
        Size2 half = new Size2(corner.getWidth() / 2F, corner.getHeight() / 2F);
        PointPath topEdge = new PointPath();
        topEdge.getPoints().addItem(new PointF2(rect.getLeft() + half.getWidth(), rect.getTop()));
        topEdge.getPoints().addItem(new PointF2(rect.getRight() - half.getWidth(), rect.getTop()));

        figure.addPoints(topEdge);
        RectangleF2 builder = new RectangleF2();
        figure.addSegment(builder.curve(
                new Layout(
                        rect.getRight() - corner.getWidth(),
                        rect.getTop(),
                        corner.getWidth(),
                        corner.getHeight()),
                new PointF2(rect.getRight() - half.getWidth(), rect.getTop()),
                new PointF2(rect.getRight(), rect.getTop() + half.getHeight())));
        // Only the end point is given, because the edge starts where the previous curve ended.
        PointPath rightEdge = new PointPath();
        rightEdge.getPoints().addItem(new PointF2(rect.getRight(), rect.getBottom() - half.getHeight()));

        figure.addPoints(rightEdge);

        figure.addSegment(builder.curve(
                new Layout(
                        rect.getRight() - corner.getWidth(),
                        rect.getBottom() - corner.getHeight(),
                        corner.getWidth(),
                        corner.getHeight()),
                new PointF2(rect.getRight(), rect.getBottom() - half.getHeight()),
                new PointF2(rect.getRight() - half.getWidth(), rect.getBottom())));
        PointPath bottomEdge = new PointPath();

        bottomEdge.getPoints().addItem(new PointF2(rect.getLeft() + half.getWidth(), rect.getBottom()));
        figure.addPoints(bottomEdge);

        figure.addSegment(builder.curve(
                new Layout(
                        rect.getLeft() - 0,
                        rect.getBottom() - corner.getHeight(),
                        corner.getWidth(),
                        corner.getHeight()),
                new PointF2(rect.getLeft() + half.getWidth(), rect.getBottom()),
                new PointF2(rect.getLeft(), rect.getBottom() - half.getHeight())));
        PointPath leftEdge = new PointPath();

        leftEdge.getPoints().addItem(new PointF2(rect.getLeft(), rect.getTop() + half.getHeight()));
        figure.addPoints(leftEdge);

        // This curve ends at the top edge's first point, (left + half width, top), which joins the
        // outline back to its start; the figure's closed flag is not set here.
        figure.addSegment(builder.curve(
                new Layout(
                        rect.getLeft(),
                        rect.getTop(),
                        corner.getWidth(),
                        corner.getHeight()),
                new PointF2(rect.getLeft(), rect.getTop() + half.getHeight()),
                new PointF2(rect.getLeft() + half.getWidth(), rect.getTop())));

        return paths;
    }

    /**
     * Builds one cubic Bezier piece from points[index] to points[index+1]. Each end's tangent is
     * tension times the difference between that end's two neighbours, and each inner control point
     * lies a third of its tangent away from its end. Example: points (0,0),(10,0),(20,10), index
     * 0, tension 0.5 give tangents (5,0) and (10,5), so the controls are (1.667,0) and
     * (6.667,-1.667). index+1 must be a valid index.
     */
    private static PointF2[] curveSegment(PointF2[] points, int index, float tension) {

        // The four slots hold start, first control, second control and end.
        PointF2[] curve = (PointF2[]) ArrayUtil.castArray(ArrayUtil.newArray(ByteConverter.typeOf(PointF2.class), 4));

        int next = index + 1;
        int prev = index - 1;
        if (prev < 0)
            prev = 0;

        // On the last piece there is no point after next, so the end tangent falls back to
        // points[next] minus points[index].
        int after = index + 2;
        if (after > points.length - 1)
            after = next;

        PointF2 start = points[index].duplicate();
        PointF2 end = points[next].duplicate();
        PointF2 startTangent = new PointF2(tension * (points[next].getX() - points[prev].getX()),
                tension * (points[next].getY() - points[prev].getY()));
        PointF2 endTangent = new PointF2(tension * (points[after].getX() - points[index].getX()),
                tension * (points[after].getY() - points[index].getY()));

        PointF2 control1 = new PointF2((startTangent.getX() + 3.0F * start.getX()) / 3F,(startTangent.getY() + 3.0F * start.getY()) / 3F);
        PointF2 control2 = new PointF2((3.0F * end.getX() - endTangent.getX()) / 3F, (3.0F * end.getY() - endTangent.getY()) / 3F);

        start.copyTo(curve[0]);
        control1.copyTo(curve[1]);
        control2.copyTo(curve[2]);
        end.copyTo(curve[3]);
        return curve;
    }

    /**
     * Returns 3*segments+1 points. Piece i fills slots 3i to 3i+3, and the following piece
     * rewrites slot 3i+3 with the same point, so neighbouring pieces share their joints. An open
     * list of 4 points gives 3 segments and 10 points; closed, it gives 4 segments and 13 points,
     * the extra one running from the last point back to the first.
     */
    public static PointF2[] splineCurve(PointF2[] points, boolean closed, float tension) {
        PointF2[] curve;
        PointF2[] adjPoints;
        int segments = points.length - 1;
        if (closed) segments++;

        curve = (PointF2[]) ArrayUtil.castArray(ArrayUtil.newArray(ByteConverter.typeOf(PointF2.class), segments * 3 + 1));

        // Pads the closed list so every segment has neighbours on both sides without clamping:
        // slot 0 holds the last point, slots 1..n the originals, and n+1 and n+2 repeat the first
        // two. For 3 points this gives [p2,p0,p1,p2,p0,p1].
        if (closed) {
            adjPoints = (PointF2[]) ArrayUtil.castArray(ArrayUtil.newArray(ByteConverter.typeOf(PointF2.class), points.length + 3));
            ArrayUtil.wrap(points).copyTo(ArrayUtil.wrap(adjPoints), 1);
            points[points.length - 1].copyTo(adjPoints[0]);
            adjPoints[1].copyTo(adjPoints[points.length + 1]);
            adjPoints[2].copyTo(adjPoints[points.length + 2]);
        } else {
            adjPoints = points;
        }

        for (int i = 0; i < segments; i++) {
            // For a closed list the index is shifted by one to skip the leading padding slot.
            PointF2[] curveSegment = curveSegment(adjPoints, closed ? i + 1 : i, tension);
            curveSegment[0].copyTo(curve[i * 3]);
            curveSegment[1].copyTo(curve[i * 3 + 1]);
            curveSegment[2].copyTo(curve[i * 3 + 2]);
            curveSegment[3].copyTo(curve[i * 3 + 3]);
        }

        return curve;
    }

    /**
     * flags runs parallel to points and is read at every index of points. A flag of 0 starts a new
     * run and possibly a new figure, bits 0–2 give the run type, and 0x80 ends a figure.
     */
    public static OverflowBox pathFromFlags(PointF2[] points, int[] flags, boolean closed) {
        OverflowBox paths = new OverflowBox();
        PathGeometry figure = new PathGeometry();
        paths.add(figure);

        figure.setClosed(closed);
        GenericList<PointF2> segment = null;

        int prevFlag = 0;
        for (int index = 0; index < points.length; index++) {
            boolean last = index == points.length - 1;
            int flag = flags[index];
            // A zero flag flushes the pending run. The figure keeps the caller's closed value only
            // if the previous flag carried 0x80, otherwise it is open. A new figure follows unless
            // this is the last point.
            if (flag == 0) {
                if (segment != null && segment.size() > 0) {
                    boolean figureClosed = closed;
                    if ((prevFlag & 0x80) != 0x80) {
                        figureClosed = false;
                    }

                    figure.setClosed(figureClosed);
                    flushSegment(figure, segment, prevFlag);
                    if (!last) {
                        figure = addFigure(paths, closed);
                    }
                }

                segment = new GenericList<>();
            }

            // These masks keep bits 0–2 of each flag, so bit 7 never counts as a type change.
            int prevType = prevFlag & 3 | prevFlag & 4;
            int type = flag & 3 | flag & 4;
            // When the type changes inside a figure, the run so far is flushed with the old type.
            // The new run starts at the previous point so the two runs join. With flags 0,1,3,3
            // the polyline [p0,p1] is flushed at index 2, and a new run begins [p1,p2,...].
            boolean isNextType = prevFlag != 0 && prevType != type;
            if (isNextType && flag != 0) {
                flushSegment(figure, segment, prevFlag);
                segment = new GenericList<>();
                segment.addItem(points[index - 1].duplicate());
            }

            // Until a zero flag, a type change or an 0x80 flag creates a run, segment is null and
            // points are skipped.
            if (segment != null) {
                segment.addItem(points[index].duplicate());
            }

            // Here the run is flushed with the current point's type, not the previous flag.
            boolean endsFigure = (flag & 0x80) == 0x80;
            if (endsFigure) {
                flushSegment(figure, segment, type);
                if (!last) {
                    figure = addFigure(paths, closed);
                }

                segment = new GenericList<>();
            }

            prevFlag = flag;
            // A last point without 0x80 still flushes whatever run is pending.
            if (!endsFigure && last) {
                flushSegment(figure, segment, prevFlag);
            }
        }
        return paths;
    }

    /**
     * Derives per-point flags from the curve through PointConverter, then builds the figures
     * exactly as pathFromFlags does.
     */
    public static OverflowBox pathFromCompound(CurveSegment curve, boolean closed) {
        int[] flags = PointConverter.flagsOf(curve);
        return pathFromFlags(curve.getPoints(), flags, closed);
    }

    /**
     * Types with both low bits set become a Bezier, and types with only bit 0 become a polyline.
     * Any other type, such as 2 or 0, drops the run, and a null list adds nothing. Bit 2 plays no
     * part in the choice.
     */
    private static void flushSegment(PathGeometry figure, GenericList<PointF2> points, int flag) {
        if (points != null) {
            if ((flag & 3) == 3) {
                figure.addBezier(points.toArray(new PointF2[0]));
            } else if ((flag & 1) == 1) {
                figure.addPolyline(points.toArray(new PointF2[0]));
            }
        }
    }

    /**
     * Appends a fresh figure to the container with the caller's closed flag and returns it, so
     * later runs go into it.
     */
    private static PathGeometry addFigure(OverflowBox paths, boolean closed) {
        PathGeometry figure = new PathGeometry();
        paths.add(figure);
        figure.setClosed(closed);
        return figure;
    }
}
