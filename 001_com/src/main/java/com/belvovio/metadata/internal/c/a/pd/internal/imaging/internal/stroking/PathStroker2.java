/*
 * Turns the shape, pen, transform and closed flag of a `StrokeContext` into a `StrokeOutline`,
 * which is built once in the constructor and read through `getOutline`. The whole shape is
 * rejected if any coordinate is NaN or infinite. Otherwise each non-empty sub-path is flattened,
 * converted and fed through an optional dash stage into a stroker. That stroker's listener splits
 * the output into main, start and end paths, each built through a sink made with the context
 * transform. The pen's custom caps may be overwritten for one sub-path and are restored
 * afterwards. Private helpers also flatten cubic Bezier segments by recursive midpoint
 * subdivision, capped at ten levels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.PathAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.SegmentFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dashing.DashResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dashing.DashPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.ShapeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.outline.StrokeOutline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.outline.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.PathTransformer;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.PathListener;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.join.LineJoin;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.join.BevelJoin;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.join.StrokeGeometryRenderer;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.join.ConditionalPathRenderer;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.join.ArcClipper;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PathStroker2 {
    /**
     * Depth limit for `subdivideCubic`: a split requested at level 10 is refused, so one cubic
     * yields at most 2^10 = 1024 flattened points.
     */
    private static final float maxDepth = 10;

    private final StrokeOutline outline;
    /**
     * Kept after construction because the helper methods read pen, transform and closed flag from
     * it; the outline is final and is not rebuilt if the context changes later.
     */
    private StrokeContext context;

    public PathStroker2(StrokeContext context) {
        this.context = context;
        // Built eagerly, so any exception thrown while stroking, for example an unknown line join
        // style, comes out of this constructor.
        outline = buildOutline();
    }

    private StrokeOutline buildOutline() {
        // A single NaN or infinite coordinate anywhere yields an empty outline for the whole
        // shape, not just for the affected sub-path.
        if (!hasFiniteCoordinates(context.getShape())) {
            return new StrokeOutline();
        }

        // Split path into sub-paths
        final GraphicsPath[] subPaths = GraphicsPath.fromShape(context.getShape()).split(false);

        // Current result outline defining stroking result of source sub-paths
        final StrokeOutline outline = new StrokeOutline();

        // Move path segments to outline
        for (final GraphicsPath subPath : subPaths) {
            // Skip empty sub-paths
            if (subPath.getPath().getPathIterator(null).isDone()) {
                continue;
            }

            // Segments are added in sub-path order, one per non-empty sub-path.
            outline.add(strokeSubPath(subPath));
        }

        return outline;
    }

    /**
     * Strokes one sub-path into a `PathSegment` of three paths: the main stroke, plus start and
     * end geometry that the listener routes to its own sinks. The pen is the object held by the
     * context's `MinWidthPen`, so its caps are changed in place and must be put back in the
     * finally block.
     */
    private PathSegment strokeSubPath(GraphicsPath subPath) {
        // Backup custom start/end caps, they may be overwritten below
        final StrokePen pen = context.getPen().getPen();
        // Taken before the cap setters below, since it records the custom caps as they were on
        // entry.
        final StrokeStateBackup backup = new StrokeStateBackup(pen);

        try {
            // Flatten the sub-path with a tolerance scaled to the current transformation
            final double transformScale = Math.sqrt(Math.abs(context.getTransform().getDeterminant()));
            // The square root of the absolute determinant is the mean axis scale. A transform
            // scaling both axes by 2 has determinant 4, giving tolerance 0.25 / 2 = 0.125; a
            // singular transform (determinant 0) falls back to 0.25.
            subPath.flatten((Matrix2) null, (float) (0.25 / (transformScale == 0 ? 1 : transformScale)));

            // Conversion runs on the already flattened sub-path. Its result supplies both the path
            // filled below and the brushes that may become caps.
            final ShapeResult shapeResult = convertSubPath(subPath);

            // Set outline as start cap if not specified
            if (pen.getStartCap() == 255 && shapeResult.getFillBrush() != null) {
                // Only done while the start cap is 255 and the converter produced a fill brush;
                // the end cap below uses the stroke brush under the same kind of test.
                pen.setCustomStartCap(shapeResult.getFillBrush());
            }

            // Set outline as end cap if not specified
            if (pen.getEndCap() == 255 && shapeResult.getStrokeBrush() != null) {
                pen.setCustomEndCap(shapeResult.getStrokeBrush());
            }

            // Check if it is a closed sub-path
            final boolean closed = subPath.hasCloseMarkers();

            // Prepare backing for stroked sub-path
            final ShapePathBuilder mainBuilder = new ShapePathBuilder();
            // Each of the three builders gets its own sink from `transformSubPath`, all made with
            // the same context transform.
            final PathSink mainSink = transformSubPath(mainBuilder);

            final ShapePathBuilder startBuilder = new ShapePathBuilder();
            final PathSink startSink = transformSubPath(startBuilder);

            final ShapePathBuilder endBuilder = new ShapePathBuilder();
            final PathSink endSink = transformSubPath(endBuilder);

            // Create the stroker that feeds the main, start and end sinks
            final PathListener mainListener = new SubPathListener(context, subPath, closed, shapeResult, startSink, endSink, mainSink);
            // The listener is given all three sinks while the stroker writes to `mainSink`;
            // `applyDashPattern` may then place a dashing sink in front of this stroker.
            final PathSink outlineStroker = createStroker(subPath, mainSink, mainListener);

            // Use the dashed sink if one was created
            final PathSink sink = applyDashPattern(subPath, outlineStroker);

            // Feed the converted path into the sink
            PathFiller.fill(shapeResult.getPath(), sink);

            // The builders' paths are read only after `PathFiller.fill` returns, so everything fed
            // during that call is included.
            final PathSegment segment = new PathSegment();
            segment.mainPath = mainBuilder.getPath();
            segment.startPath = startBuilder.getPath();
            segment.endPath = endBuilder.getPath();
            return segment;
        } finally {
            // Restore original StartCap/EndCap properties if their values were overwritten
            backup.restoreState(pen);
        }
    }

    /**
     * Returns the outline built by the constructor, the same object on every call.
     */
    public StrokeOutline getOutline() {
        return outline;
    }

    /**
     * Hands the context transform and the target builder to `PathTransformer` and returns the sink
     * it builds.
     */
    private PathSink transformSubPath(ShapePathBuilder targetBuilder) {
        return PathTransformer.transform(context.getTransform(), targetBuilder);
    }

    /**
     * A composite alignment from `SegmentFactory` is replaced by its parts; any other is wrapped
     * as a one-element immutable list. The closed flag given to the stroker comes from the
     * context, not from the sub-path's own close markers.
     */
    private PathSink createStroker(GraphicsPath subPath, PathSink targetSink, PathListener listener) {
        final PathAlignment initialSegment = SegmentFactory.create(context.getPen(), subPath);
        final List<PathAlignment> segments = initialSegment.isComposite() ? initialSegment.getParts()
                : Collections.singletonList(initialSegment);
        final List<LineJoin> joinShapes = createJoinShapes();
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroker.PathStroker(context.getPen(),
                context.isClosed(), targetSink, listener, segments, joinShapes);
    }

    /**
     * Returns the `DashResult` when `DashPattern.apply` makes one; a null result makes the stroker
     * itself the sink that is fed directly.
     */
    private PathSink applyDashPattern(GraphicsPath subPath, PathSink targetSink) {
        final DashResult dashedPath = DashPattern.apply(context.getPen().getPen(), subPath, targetSink);
        return dashedPath != null ? dashedPath : targetSink;
    }

    /**
     * A fresh `PathConverter` is made for each sub-path from the context's `MinWidthPen`.
     */
    private ShapeResult convertSubPath(GraphicsPath subPath) {
        final PathConverter converter = new PathConverter(context.getPen());
        return converter.convert(subPath);
    }

    /**
     * Builds one join per dash pair when the pen has a valid dash pattern, otherwise a single join
     * using half the pen width on both sides.
     */
    private List<LineJoin> createJoinShapes() {
        final StrokePen pen = context.getPen().getPen();
        final float halfWidth = pen.getWidth() / 2;

        if (SegmentFactory.hasValidDashPattern(pen)) {
            final List<LineJoin> shapes = new ArrayList<>();
            final float[] dashes = pen.getCustomDashes();
            // Only even indices start a pair (i, i+1). With five entries the pairs are (0,1) and
            // (2,3), and entry 4 is unused.
            for (int i = 0; i < dashes.length - 1; ++i) {
                if (i % 2 == 0) {
                    final float dashLength1 = dashes[i];
                    final float dashLength2 = dashes[i + 1];
                    // Example: pen width 4 gives `halfWidth` 2. Dashes 0.25 and 1.0 then give
                    // offsets |0.5-0.25|*2*2 = 1.0 and |0.5-1.0|*2*2 = 2.0, and an entry of
                    // exactly 0.5 gives offset 0.
                    final float offset1 = Math.abs(0.5f - dashLength1) * 2 * halfWidth;
                    final float offset2 = Math.abs(0.5f - dashLength2) * 2 * halfWidth;

                    final LineJoin join = createJoin(pen, offset1, offset2);
                    shapes.add(join);
                }
            }
            return shapes;
        } else {
            // `Arrays.asList` gives a fixed-size list holding one join.
            return Arrays.asList(createJoin(pen, halfWidth, halfWidth));
        }
    }

    /**
     * Only style 2 uses `offset1` and `offset2`. Any value outside 0 to 3 throws
     * `InvalidEnumArgumentException`, which propagates out of the `PathStroker2` constructor.
     */
    private LineJoin createJoin(StrokePen pen, float offset1, float offset2) {
        // Select the join shape by the pen's line join style
        switch (pen.getLineJoin()) {
            case 0:
                return new ArcClipper(pen);

            case 1:
                return new BevelJoin();

            case 2:
                // The pen's own transform is converted to an `AffineTransform` for this join; the
                // offsets are passed on unchanged.
                final AffineTransform transform = pen.getTransform().toAffineTransform();
                return new StrokeGeometryRenderer(offset1, offset2, transform);

            case 3:
                return new ConditionalPathRenderer(pen);

            default:
                throw new InvalidEnumArgumentException("LineJoin");
        }
    }

    // Checks that all coordinates of the shape are finite
    private boolean hasFiniteCoordinates(Shape shape) {
        // Six slots fit the largest segment, a cubic with three points. Each case checks only the
        // slots its segment type fills, and `SEG_CLOSE`, which has no coordinates, matches no
        // case.
        final float[] coords = new float[6];
        PathIterator enumerator = shape.getPathIterator(null);
        for (; !enumerator.isDone(); enumerator.next()) {
            switch (enumerator.currentSegment(coords)) {
                case java.awt.geom.PathIterator.SEG_LINETO:
                case java.awt.geom.PathIterator.SEG_MOVETO:
                    if (!isFinite(coords[0]) || !isFinite(coords[1])) {
                        return false;
                    }
                    break;

                case java.awt.geom.PathIterator.SEG_QUADTO:
                    if (!isFinite(coords[0]) || !isFinite(coords[1])) {
                        return false;
                    } else if (!isFinite(coords[2]) || !isFinite(coords[3])) {
                        return false;
                    }
                    break;

                case java.awt.geom.PathIterator.SEG_CUBICTO:
                    if (!isFinite(coords[0]) || !isFinite(coords[1])) {
                        return false;
                    } else if (!isFinite(coords[2]) || !isFinite(coords[3])) {
                        return false;
                    } else if (!isFinite(coords[4]) || !isFinite(coords[5])) {
                        return false;
                    }
                    break;
            }
        }
        // Also reached for a shape with no segments, which therefore counts as finite.
        return true;
    }

    /**
     * False for NaN and for both infinities.
     */
    private boolean isFinite(float value) {
        return !(Float.isNaN(value) || Float.isInfinite(value));
    }

    // Point types: 0 = start, 1 = line, 3 = Bezier
    private GraphicsPath flattenCurves(GraphicsPath path, float flatness) {
        // An invalid path is returned as the same object.
        if (!path.isValid()) {
            return path;
        }

        // New point and type lists are built: non-Bezier points are kept with their type, and each
        // Bezier run is replaced by line points from `flattenSegment`.
        List<FloatPoint> points = new ArrayList<FloatPoint>();
        List<Byte> types = new ArrayList<Byte>();
        FloatPoint point;
        PathData pathData = path.getPathData();
        for (int i = 0; i < pathData.getPoints().length; ++i) {
            point = pathData.getPoints()[i];
            final byte type = pathData.getPointTypes()[i];

            // Only the two low bits decide the Bezier case; higher bits in the type are ignored
            // for this test.
            if ((type & 3) == 3) {
                // On failure everything gathered so far is dropped. It is replaced by one start
                // point and three line points, all the same (0, 0) object, and the loop stops.
                if (!flattenSegment(pathData, i, Math.abs(flatness), points, types)) {
                    point = new FloatPoint();
                    points.clear();
                    types.clear();
                    points = new ArrayList<FloatPoint>();
                    types = new ArrayList<Byte>();
                    point.setX(0);
                    point.setY(0);
                    points.add(point);
                    types.add((byte) 0);
                    points.add(point);
                    types.add((byte) 1);
                    points.add(point);
                    types.add((byte) 1);
                    points.add(point);
                    types.add((byte) 1);
                    break;
                }
                // `flattenSegment` consumed points i, i+1 and i+2, with i-1 as the start point.
                // Adding 2 plus the loop's `++i` resumes at i+3.
                i += 2;
            } else {
                points.add(point);
                types.add(type);
            }
        }

        // Copies the `Byte` list into the byte array that `GraphicsPath` takes.
        final byte[] temp = new byte[types.size()];
        for (int i = 0; i < temp.length; ++i) {
            temp[i] = types.get(i);
        }
        return new GraphicsPath(points.toArray(new FloatPoint[points.size()]), temp);
    }

    /**
     * Decides whether a cubic is flat enough to be replaced by its end point, or else splits it in
     * two. All vectors are taken from (x1, y1), and flatness is compared with squared lengths, so
     * it acts as a squared distance. The start point is never added here.
     */
    private boolean flattenCubic(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
            float flatness, int level, List<FloatPoint> points) {
        final float dx2 = x2 - x1;
        final float dy2 = y2 - y1;
        final float dx3 = x3 - x1;
        final float dy3 = y3 - y1;
        final float dx4 = x4 - x1;
        final float dy4 = y4 - y1;
        final float dx5 = x4 - x3;
        final float dy5 = y4 - y3;

        final float flatness2 = flatness;
        final float d24any = dx4 * dx4 + dy4 * dy4;
        // Short chord: if both control points are also within sqrt(flatness) of the start, the
        // curve collapses to its end point. Otherwise it is split, since a short chord says
        // nothing about how far the control points stray.
        if (d24any < flatness2) {
            // if the control points are also close to the start point, only the end point is added
            if ((dx2 * dx2 + dy2 * dy2) < flatness2 && (dx3 * dx3 + dy3 * dy3) < flatness2) {
                return addPoint(x4, y4, points);
            }

            return subdivideCubic(x1, y1, x2, y2, x3, y3, x4, y4, flatness, level, points);
        }

        // A cross product with the chord, divided by the chord length, is a control point's
        // distance from the chord line, so cross² > flatness·|chord|² means distance² > flatness.
        // Example: chord (10, 0) and control offset (3, 1) give cross = -10, squared 100; delta =
        // 0.25·100 = 25, so the curve is split.
        final float delta = flatness2 * d24any;
        final float d2onto4 = dx2 * dx4 + dy2 * dy4;
        final float d2cross4 = dx2 * dy4 - dy2 * dx4;
        final float d3onto4 = dx3 * dx4 + dy3 * dy4;
        final float d3cross4 = dx3 * dy4 - dy3 * dx4;
        final float d5onto4 = dx5 * dx4 + dy5 * dy4;
        if (d2cross4 * d2cross4 > delta) {
            return subdivideCubic(x1, y1, x2, y2, x3, y3, x4, y4, flatness, level, points);
        }

        if (d3cross4 * d3cross4 > delta) {
            return subdivideCubic(x1, y1, x2, y2, x3, y3, x4, y4, flatness, level, points);
        }

        // check if projections aren't in order
        if (d2onto4 < 0 && d2onto4 * d2onto4 > delta) {
            // The first control point lies behind the start along the chord by more than
            // sqrt(flatness).
            return subdivideCubic(x1, y1, x2, y2, x3, y3, x4, y4, flatness, level, points);
        }

        // `d5onto4` projects the last leg (x3,y3)->(x4,y4) on the chord. A negative value with a
        // large square means the second control point lies past the end by more than
        // sqrt(flatness).
        if (d5onto4 < 0 && d5onto4 * d5onto4 > delta) {
            return subdivideCubic(x1, y1, x2, y2, x3, y3, x4, y4, flatness, level, points);
        }

        // Control points whose projections are not strictly increasing along the chord force a
        // split, even when both lie near the chord line.
        if (d2onto4 >= d3onto4) {
            return subdivideCubic(x1, y1, x2, y2, x3, y3, x4, y4, flatness, level, points);
        }

        // All tests passed, so the segment is taken as a straight line to its end point.
        return addPoint(x4, y4, points);
    }

    /**
     * Always returns true, so callers can return its result directly.
     */
    private boolean addPoint(float x, float y, List<FloatPoint> points) {
        points.add(new FloatPoint(x, y));
        return true;
    }

    /**
     * Splits the cubic at t = 0.5 by de Casteljau's construction and flattens each half one level
     * deeper. The left half's points are added before the right's, keeping path order.
     */
    private boolean subdivideCubic(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
            float flatness, int level, List<FloatPoint> points) {
        // With `maxDepth` 10, a split at level 10 is refused, so leaves lie at most 10 levels
        // down; the failure travels back up to `flattenSegment`.
        if (level >= maxDepth) {
            return false;
        }

        // `midx`/`midy` and `midx34`/`midy34` are midpoints of the first and last control legs,
        // and `x12` and `x34` are the second-level points. `midx23`/`midy23`, their average, is
        // the curve point at t = 0.5 shared by both halves.
        float midx = (x1 + x2) * (0.5f);
        float midy = (y1 + y2) * (0.5f);
        final float x12 = (x1 + 2.0f * x2 + x3) * (0.25f);
        final float y12 = (y1 + 2.0f * y2 + y3) * (0.25f);
        final float midx34 = (x3 + x4) * (0.5f);
        final float midy34 = (y3 + y4) * (0.5f);
        final float x34 = (x2 + 2.0f * x3 + x4) * (0.25f);
        final float y34 = (y2 + 2.0f * y3 + y4) * (0.25f);

        float midx23 = (x12 + x34) * (0.5f);
        float midy23 = (y12 + y34) * (0.5f);
        // A failure in either half is passed on to the caller.
        if (!flattenCubic(x1, y1, midx, midy, x12, y12, midx23, midy23, flatness, level + 1, points)) {
            return false;
        }

        if (!flattenCubic(midx23, midy23, x34, y34, midx34, midy34, x4, y4, flatness, level + 1, points)) {
            return false;
        }

        return true;
    }

    /**
     * Flattens the cubic whose start is the point before `start` and whose control and end points
     * are `start` to `start+2`, appending line points to `points` and `types`. It returns false
     * without appending anything when there is no previous point, the run is cut short, or
     * subdivision hits the depth limit.
     */
    boolean flattenSegment(PathData pathData, final int start, float flatness, List<FloatPoint> points,
            List<Byte> types) {
        FloatPoint p1 = new FloatPoint();
        FloatPoint p2;
        FloatPoint p3;
        FloatPoint p4;

        // Needs index `start-1` for the start point and `start+2` for the end point. Example: with
        // 4 points, `start` must be exactly 1.
        if (start > 0 && (start + 2) < pathData.getPoints().length) {
            p1 = pathData.getPoints()[start - 1];
            p2 = pathData.getPoints()[start];
            p3 = pathData.getPoints()[start + 1];
            p4 = pathData.getPoints()[start + 2];
        } else {
            return false;
        }

        // Gathered in a separate list so that a failed flatten leaves `points` and `types`
        // untouched.
        List<FloatPoint> tempPoints = new ArrayList<FloatPoint>();
        if (!flattenCubic(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY(),
                flatness, 0, tempPoints)) {
            tempPoints = null;
            return false;
        }

        // Every flattened point, including the first, is appended with type 1 (line).
        final int length = tempPoints.size();
        if (length > 0) {
            points.add(tempPoints.get(0));
            types.add((byte) 1);
        }

        for (int j = 1; j < length; j++) {
            points.add(tempPoints.get(j));
            types.add((byte) 1);
        }
        tempPoints = null;
        return true;
    }
}
