/*
 * Turns a stream of path commands into drawing output. process dispatches on the command type,
 * reads that command's operands from the packed point array in the render state's metrics, and
 * appends polylines, cubic curves and joining lines to the glyph state's output. The WidthCounter
 * given to process is a shared cursor into that array; each handler returns the index just past
 * the operands it consumed, so commands must be processed in stream order. The render state also
 * carries the current point (offset plus its coordinate flags), a dirty flag raised by a move and
 * cleared by the arc, curve and segment handlers, and the last polyline, which consecutive line
 * commands extend.
 */
package com.belvovio.metadata.internal.imaging.drawing.vector;

import com.belvovio.metadata.internal.imaging.drawing.vector.internal.ArcParams;
import com.belvovio.metadata.internal.imaging.drawing.vector.internal.BezierSet;
import com.belvovio.metadata.internal.arabic.internal.BidiChar;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.imaging.drawing.vector.internal.CurveSegment;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.imaging.drawing.vector.internal.SegmentList;
import com.belvovio.metadata.internal.arabic.internal.TextureSource;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.imaging.drawing.vector.ref.WidthCounter;

final class PathCommandProcessor {
    /**
     * Shared, mutable drawing state; every handler reads operands and the current point from it
     * and writes results and the new current point back.
     */
    private PageRenderState renderState;

    PathCommandProcessor(PageRenderState renderState) {
        this.renderState = renderState;
    }

    /**
     * Handles one command and leaves index on the first operand of the next command. Types -1,
     * 160, 169, 172 to 180 and 182 consume nothing and change nothing; any type not listed throws
     * IllegalArgumentException.
     */
    final void process(PathCommand cmd, WidthCounter index) throws Exception {
        switch (cmd.getType()) {
            case -1:
                return;
            case 0: {
                // Line points: extends the current polyline or starts a new one.
                index.setValue(fillPoints(cmd, index.getValue()));

                return;
            }
            case 1: {
                // Each argument is a cubic curve from the current point using three operand
                // points.
                index.setValue(transformAll(cmd, index.getValue(), false));

                return;
            }
            case 2: {
                // A move: the single operand becomes the current point and dirty is raised, so the
                // next polyline, arc or curve command can join from it.
                renderState.resetCache();

                renderState.setOffsetAndWindow(
                        renderState.getMetrics().getPackedPoints()[index.getValue()],
                        renderState.getMetrics().getFlags(index.getValue())
                );

                renderState.setDirty(true);

                index.setValue(index.getValue() + 1);

                return;
            }
            case 3:
                flushPending();

                return;
            case 4:
                renderState.clearState();

                return;
            case 160:
                return;
            case 161: {
                // Clearing the last polyline makes a later line command start a new one rather
                // than append after these arcs. Passing isDirty lets the first arc be joined to a
                // pending move point.
                renderState.setRendered(null);

                index.setValue(addArcs(cmd, index.getValue(), renderState.isDirty()));

                return;
            }
            case 162: {
                // This variant resets the cache and never draws a joining line before the first
                // arc.
                renderState.resetCache();

                index.setValue(addArcs(cmd, index.getValue(), false));

                return;
            }
            case 163: {
                renderState.setRendered(null);

                // Curves given by a bounding box and start and end points. The third argument
                // selects a positive sweep (165, 166) or a negative sweep (163, 164).
                index.setValue(addCurves(cmd, index.getValue(), false, renderState.isDirty()));

                return;
            }
            case 164: {
                renderState.resetCache();

                index.setValue(addCurves(cmd, index.getValue(), false, false));

                return;
            }
            case 165: {
                renderState.setRendered(null);

                index.setValue(addCurves(cmd, index.getValue(), true, renderState.isDirty()));

                return;
            }
            case 166: {
                renderState.resetCache();

                index.setValue(addCurves(cmd, index.getValue(), true, false));

                return;
            }
            case 167: {
                renderState.setRendered(null);

                // Quarter-ellipse segments, one operand each. 167 starts with the share layout and
                // 168 without, and the layout alternates from there.
                index.setValue(addSegments(cmd, index.getValue(), true));

                return;
            }
            case 168: {
                renderState.setRendered(null);

                index.setValue(addSegments(cmd, index.getValue(), false));

                return;
            }
            case 169:
                return;
            case 170:
                renderState.getTextState().setTexture((TextureSource) null);

                return;
            case 171:
                renderState.getTextState().setFillMode(null);

                return;
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
                return;
            case 181: {
                // Skips one operand entry without reading it, then applies the secondary painter
                // as the text texture.
                index.setValue(index.getValue() + 1);

                renderState.getTextState().setTexture(renderState.getSecondaryPainter());

                return;
            }
            case 182:
                return;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: pathInfo");
        }
    }

    /**
     * Reuses the last output object when it is a SegmentList, so consecutive line commands build
     * one polyline. When a new list is created after a move (dirty), the current point is added
     * first so the line starts there; dirty is left as it is. Each operand becomes the new current
     * point and is mapped and appended. For example, idx 5 with 3 arguments reads entries 5, 6 and
     * 7 and returns 8.
     */
    private int fillPoints(PathCommand cmd, int idx) throws Exception {
        SegmentList seg;

        if ((seg = TypeCaster.cast(renderState.getRendered(), SegmentList.class)) == null) {
            CollectionUtil.add(
                    renderState.getGlyphState().getOutput(),
                    seg = new SegmentList());

            renderState.setRendered(seg);

            if (renderState.isDirty()) {
                seg.getPoints().add(mapPoint(renderState.getOffset(), renderState.getWindow()));
            }
        }

        int argCount = cmd.getArgCount();

        for (int i = 0; i < argCount; i++) {
            renderState.setOffsetAndWindow(
                    renderState.getMetrics().getPackedPoints()[idx],
                    renderState.getMetrics().getFlags(idx)
            );

            seg.getPoints().add(mapPoint(renderState.getOffset(), renderState.getWindow()));

            idx++;
        }

        return idx;
    }

    /**
     * Consumes three operands per argument: two control points and an end point. The start is the
     * current point captured before it is overwritten, so each curve continues from the previous
     * one's end. For example, two arguments from idx 0 read entries 0 to 5 and return 6, and the
     * second curve starts at entry 2.
     */
    private int transformAll(PathCommand cmd, int idx, boolean moveToFirst) throws Exception {
        for (int i = 0; i < cmd.getArgCount(); i++) {
            CoordinateFlags coordFlags = renderState.getWindow();

            long cp = renderState.getOffset();

            CoordinateFlags flags1 = renderState.getMetrics().getFlags(idx);
            long p1 = renderState.getMetrics().getPackedPoints()[idx];

            idx++;

            CoordinateFlags flags2 = renderState.getMetrics().getFlags(idx);
            long p2 = renderState.getMetrics().getPackedPoints()[idx];

            idx++;

            CoordinateFlags flags3 = renderState.getMetrics().getFlags(idx);
            long p3 = renderState.getMetrics().getPackedPoints()[idx];

            idx++;

            // Updated before mapping, but cp and coordFlags already hold the old current point.
            renderState.setOffsetAndWindow(p3, flags3);

            cp = mapPoint(cp, coordFlags);
            p1 = mapPoint(p1, flags1);
            p2 = mapPoint(p2, flags2);
            p3 = mapPoint(p3, flags3);

            CollectionUtil.add(
                    renderState.getGlyphState().getOutput(),
                    new CurveSegment(cp, p1, p2, p3));
        }

        // Makes the next line command start a new SegmentList instead of extending one from before
        // these curves.
        renderState.setRendered(null);

        return idx;
    }

    /**
     * Three operands per arc, so any remainder of argCount / 3 is ignored. Only the first arc may
     * get a joining line, and only when moveToFirst is set. Dirty is cleared afterward so later
     * commands do not join again.
     */
    private int addArcs(PathCommand cmd, int idx, boolean moveToFirst) throws Exception {
        int arcCount = cmd.getArgCount() / 3;

        for (int i = 0; i < arcCount; i++) {
            // Wraps idx so that readArc can advance it through three entries.
            WidthCounter index = new WidthCounter(idx);

            BezierSet set = readArc(index);

            idx = index.getValue();

            if (moveToFirst) {
                startFigureIfNeeded(set);

                moveToFirst = false;
            }

            emitSegments(set);
        }

        renderState.setDirty(false);

        return idx;
    }

    /**
     * Reads the center, radii and packed angles. The flags of the center entry are applied to
     * every generated control point.
     */
    private BezierSet readArc(WidthCounter idx) {
        long center = renderState.getMetrics().getPackedPoints()[idx.getValue()];

        CoordinateFlags flags = renderState.getMetrics().getFlags(idx.getValue());

        idx.setValue(idx.getValue() + 1);

        long radii = renderState.getMetrics().getPackedPoints()[idx.getValue()];

        idx.setValue(idx.getValue() + 1);

        long angles = renderState.getMetrics().getPackedPoints()[idx.getValue()];

        idx.setValue(idx.getValue() + 1);

        ArcParams result = new ArcParams();

        // Angles are stored as 16.16 fixed-point values.
        result.setStartAngle(360.0F - Float.intBitsToFloat((int) angles) / 65536.0F);
        // Both stored angles are negated, with the start taken as 360 minus the value, which
        // reverses the angular direction.
        result.setSweepAngle(-PointPacker.getY(angles) / 65536.0F);
        // Scale is the full diameter and offset is the top-left of the bounding box. For example,
        // center (10, 20) and radii (5, 3) give scale (10, 6) and offset (5, 17).
        result.setScale(BidiChar.pack(Float.intBitsToFloat((int) radii) * 2.0F, PointPacker.getY(radii) * 2.0F));
        result.setOffset(PointPacker.pack(
                Float.intBitsToFloat((int) center) - Float.intBitsToFloat((int) radii),
                PointPacker.getY(center) - PointPacker.getY(radii)));

        return toSegments(result, flags);
    }

    /**
     * Four operands per curve, with any remainder ignored. Joining and dirty handling match
     * addArcs.
     */
    private int addCurves(PathCommand cmd, int idx, boolean clockwise, boolean moveToFirst) throws Exception {
        int curveCount = cmd.getArgCount() / 4;

        for (int i = 0; i < curveCount; i++) {
            WidthCounter index = new WidthCounter(idx);

            BezierSet curve = readCurve(index, clockwise);

            idx = index.getValue();

            if (moveToFirst) {
                startFigureIfNeeded(curve);

                moveToFirst = false;
            }

            emitSegments(curve);
        }

        renderState.setDirty(false);

        return idx;
    }

    /**
     * Operands are corner, corner, start point and end point. Each is resolved through the
     * settings before use, so the arc is later built with all-false flags.
     */
    private BezierSet readCurve(WidthCounter idx, boolean cwSegment) {
        PointTransformer settings = renderState.getSettings();

        long boxCorner1 = settings.resolvePoint(
                renderState.getMetrics().getPackedPoints()[idx.getValue()],
                renderState.getMetrics().getFlags(idx.getValue()));

        idx.setValue(idx.getValue() + 1);

        long boxCorner2 = settings.resolvePoint(
                renderState.getMetrics().getPackedPoints()[idx.getValue()],
                renderState.getMetrics().getFlags(idx.getValue()));

        idx.setValue(idx.getValue() + 1);

        long arcStart = settings.resolvePoint(
                renderState.getMetrics().getPackedPoints()[idx.getValue()],
                renderState.getMetrics().getFlags(idx.getValue()));

        idx.setValue(idx.getValue() + 1);

        long arcEnd = settings.resolvePoint(
                renderState.getMetrics().getPackedPoints()[idx.getValue()],
                renderState.getMetrics().getFlags(idx.getValue()));

        idx.setValue(idx.getValue() + 1);

        float left = Float.intBitsToFloat((int) boxCorner1);
        float top = PointPacker.getY(boxCorner1);
        float right = Float.intBitsToFloat((int) boxCorner2);
        float bottom = PointPacker.getY(boxCorner2);

        // Orders the corners so that left <= right and top <= bottom, whatever the operand order.
        if (Float.intBitsToFloat((int) boxCorner1) > Float.intBitsToFloat((int) boxCorner2)) {
            left = Float.intBitsToFloat((int) boxCorner2);
            right = Float.intBitsToFloat((int) boxCorner1);
        }

        if (PointPacker.getY(boxCorner1) > PointPacker.getY(boxCorner2)) {
            top = PointPacker.getY(boxCorner2);
            bottom = PointPacker.getY(boxCorner1);
        }

        float halfWidth = (right - left) * 0.5F;
        float halfHeight = (bottom - top) * 0.5F;
        float centerX = left + halfWidth;
        float centerY = top + halfHeight;

        long startVector = PointPacker.pack(
                Float.intBitsToFloat((int) arcStart) - centerX,
                PointPacker.getY(arcStart) - centerY);

        long endVector = PointPacker.pack(
                Float.intBitsToFloat((int) arcEnd) - centerX,
                PointPacker.getY(arcEnd) - centerY);

        // acos of x over the vector length gives 0 to 180 degrees. Points with negative y relative
        // to the center are mirrored to 180 to 360, so the angle covers the full circle.
        double startAngle = MathUtil.toDegree(Math.acos(
                (double) Float.intBitsToFloat((int) startVector) / Math.sqrt(
                        (double) Float.intBitsToFloat((int) startVector) * Float.intBitsToFloat((int) startVector)
                        + (double) PointPacker.getY(startVector) * PointPacker.getY(startVector))));

        if (PointPacker.getY(startVector) < 0.0F) {
            startAngle = 360.0 - startAngle;
        }

        double endAngle = MathUtil.toDegree(Math.acos(
                (double) Float.intBitsToFloat((int) endVector) / Math.sqrt(
                        (double) Float.intBitsToFloat((int) endVector) * Float.intBitsToFloat((int) endVector)
                        + (double) PointPacker.getY(endVector) * PointPacker.getY(endVector))));

        if (PointPacker.getY(endVector) < 0.0F) {
            endAngle = 360.0 - endAngle;
        }

        double sweepAngle;

        // A true cwSegment yields a sweep in (0, 360] and false one in [-360, 0). For example,
        // start 30 and end 300 give 270 or -90, and start 300 and end 30 give 90 or -270.
        if (cwSegment) {
            sweepAngle = endAngle > startAngle ? endAngle - startAngle : 360.0 - startAngle + endAngle;
        } else {
            sweepAngle = endAngle >= startAngle ? endAngle - 360.0 - startAngle : endAngle - startAngle;
        }

        ArcParams result = new ArcParams();

        result.setStartAngle(startAngle);
        result.setSweepAngle(sweepAngle);
        result.setScale(BidiChar.pack(right - left, bottom - top));
        result.setOffset(PointPacker.pack(left, top));

        // All-false flags because the four points were already resolved above.
        return toSegments(result, new CoordinateFlags(false, false));
    }

    /**
     * One operand per segment. share flips after every segment, so consecutive segments alternate
     * between the two ellipse layouts in readSegment. No joining line is drawn here, and dirty is
     * cleared at the end.
     */
    private int addSegments(PathCommand cmd, int idx, boolean moveToFirst)
            throws Exception {
        for (int i = 0; i < cmd.getArgCount(); i++) {
            WidthCounter index = new WidthCounter(idx);

            BezierSet segment = readSegment(index, moveToFirst);

            emitSegments(segment);

            idx = index.getValue();

            moveToFirst = !moveToFirst;
        }

        renderState.setDirty(false);

        return idx;
    }

    /**
     * Builds a quarter ellipse from the current point to the next operand, which becomes the new
     * current point. The radii equal the x and y distances between the two points, and share picks
     * which of the two possible centers is used.
     */
    private BezierSet readSegment(WidthCounter idx, boolean share) {
        PointTransformer settings = renderState.getSettings();

        long start = settings.resolvePoint(renderState.getOffset(), renderState.getWindow());

        CoordinateFlags startFlags = new CoordinateFlags(false, false);

        renderState.setOffsetAndWindow(
                renderState.getMetrics().getPackedPoints()[idx.getValue()],
                renderState.getMetrics().getFlags(idx.getValue()));

        long end = settings.resolvePoint(renderState.getOffset(), renderState.getWindow());

        CoordinateFlags endFlags = new CoordinateFlags(false, false);

        idx.setValue(idx.getValue() + 1);

        float dx = Math.abs(Float.intBitsToFloat((int) end) - Float.intBitsToFloat((int) start));
        float dy = Math.abs(PointPacker.getY(end) - PointPacker.getY(start));

        long offset;

        // share centers the ellipse at (start x, end y) and otherwise at (end x, start y). For
        // example, start (0, 0) and end (4, 2) give size (8, 4) with offset (-4, 0) and center (0,
        // 2), or offset (0, -2) and center (4, 0).
        if (share) {
            offset = PointPacker.pack(Float.intBitsToFloat((int) start) - dx, PointPacker.getY(end) - dy);
        } else {
            offset = PointPacker.pack(Float.intBitsToFloat((int) end) - dx, PointPacker.getY(start) - dy);
        }

        long size = BidiChar.pack(dx * 2.0F, dy * 2.0F);

        float startX = Float.intBitsToFloat((int) start);
        float endX = Float.intBitsToFloat((int) end);

        float startAngle;
        float sweepAngle;

        // Pick the quarter ellipse from the direction of travel between the two points.
        if (startX < endX && PointPacker.getY(start) < PointPacker.getY(end)) {
            // Each direction of travel has one start angle per layout, and every sweep is plus or
            // minus 90 degrees.
            if (share) {
                startAngle = 270.0F;
                sweepAngle = 90.0F;
            } else {
                startAngle = 180.0F;
                sweepAngle = -90.0F;
            }
        } else if (startX < endX && PointPacker.getY(start) > PointPacker.getY(end)) {
            if (share) {
                startAngle = 90.0F;
                sweepAngle = -90.0F;
            } else {
                startAngle = 180.0F;
                sweepAngle = 90.0F;
            }
        } else if (startX > endX && PointPacker.getY(start) > PointPacker.getY(end)) {
            if (share) {
                startAngle = 90.0F;
                sweepAngle = 90.0F;
            } else {
                startAngle = 0.0F;
                sweepAngle = -90.0F;
            }
        } else if (!(startX > endX) || !(PointPacker.getY(start) < PointPacker.getY(end))) {
            // Horizontal, vertical or degenerate move: emit a straight line.
            BezierSet line = new BezierSet(1);

            long from = mapPoint(start, startFlags);
            long to = mapPoint(end, endFlags);

            // Control points equal the endpoints, so the cubic draws as a straight line.
            line.addCurve(from, from, to, to);

            return line;
        } else {
            // Remaining case: start x greater than end x and start y smaller than end y.
            if (share) {
                startAngle = 270.0F;
                sweepAngle = -90.0F;
            } else {
                startAngle = 0.0F;
                sweepAngle = 90.0F;
            }
        }

        ArcParams arc = new ArcParams();

        arc.setOffset(offset);
        arc.setScale(size);
        arc.setStartAngle(startAngle);
        arc.setSweepAngle(sweepAngle);

        return toSegments(arc, startFlags);
    }

    /**
     * Only in glyph mode 0. When the arc's first point differs from the current point, a two-point
     * polyline from the current point (mapped with page-derived flags) to that first point is
     * added, so the figure stays connected.
     */
    private void startFigureIfNeeded(BezierSet arc) throws Exception {
        if (renderState.getGlyphState().getMode() == 0) {
            long pt = arc.getP1(0);

            if (Float.intBitsToFloat((int) pt) != Float.intBitsToFloat((int) renderState.getOffset()) ||
                    PointPacker.getY(pt) != PointPacker.getY(renderState.getOffset()))
            {
                SegmentList seg = new SegmentList();

                seg.getPoints().add(mapPageOffset(renderState.getOffset()));
                seg.getPoints().add(pt);

                CollectionUtil.add(renderState.getGlyphState().getOutput(), seg);
            }
        }
    }

    /**
     * Adds one CurveSegment for each cubic in the set, in order.
     */
    private void emitSegments(BezierSet arc) throws Exception {
        for (int i = 0; i < arc.size(); i++) {
            CollectionUtil.add(
                    renderState.getGlyphState().getOutput(),
                    new CurveSegment(arc, i));
        }
    }

    /**
     * Command 3 only marks the glyph state as pending; no operand is consumed.
     */
    private void flushPending() throws Exception {
        renderState.getGlyphState().setPending(true);
    }

    /**
     * Builds the cubic approximation of the arc, then maps all four points of every cubic with the
     * same flags.
     */
    private BezierSet toSegments(ArcParams arc, CoordinateFlags window) {
        BezierSet result = arc.build();

        for (int i = 0; i < result.size(); i++) {
            result.setP1(i, mapPoint(result.getP1(i), window));
            result.setP2(i, mapPoint(result.getP2(i), window));
            result.setP3(i, mapPoint(result.getP3(i), window));
            result.setP4(i, mapPoint(result.getP4(i), window));
        }

        return result;
    }

    private long mapPoint(long p, CoordinateFlags flags) {
        // Every output point passes through transformPoint with false as the third argument.
        return renderState.getSettings().transformPoint(p, flags, false);
    }

    private long mapPageOffset(long p) {
        // Derives the flags from the point itself and the page size, for a point whose own flags
        // are not at hand.
        return mapPoint(p, CoordinateFlags.of(p, renderState.getPage().getWidth(), renderState.getPage().getHeight()));
    }
}
