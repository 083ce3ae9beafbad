/*
 * Turns path commands into offset outlines for every stroke entry held by the PathStroker context.
 * moveTo, lineTo, quadTo and cubicTo all read and write the StrokeVertexData in state: startPoint
 * is the subpath start, controlB the current point, controlA a direction recorded by offsetVertex,
 * and endPoint the direction the last segment left with. Each segment first gets per-entry offset
 * bounds from computeOffset and lets the subclass's strokeSegment join it to what came before.
 * Lines then emit both outline sides directly, while curves are rotated, split through the cap in
 * state and sampled per entry. emitMove, emitLine and emitCurve drop the offsets whenever the
 * context reports itself closed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment.SegmentPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.CurveSample;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.CurveSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.CapStyle;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.CapStyle.SplitCursor;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.FloatMath;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.PathStroker;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeEntry;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeVertexData;

import java.util.List;

/**
 * Subclasses supply strokeSegment, the join between segments, and closeSubpath; all four fields
 * are fetched from the context once, at construction.
 */
public abstract class AbstractStroker implements BaseStroker {
    /**
     * Half the context's line width, fixed at construction; transformSegment uses it when
     * splitting curves.
     */
    protected final float halfWidth;
    protected final PathStroker context;
    protected final StrokeVertexData state;
    /**
     * Each entry gets its own outline, and every segment method loops over all of them.
     */
    protected final List<StrokeEntry> vertices;

    protected AbstractStroker(PathStroker context) {
        this.halfWidth = context.getLineWidth() / 2.0F;
        this.context = context;
        this.state = context.getSegments();
        this.vertices = context.getEntries();
    }

    @Override
    public void moveTo(float x, float y) {
        this.state.startPoint.setX( x);
        this.state.startPoint.setY( y);
        this.state.controlB.setX( x);
        this.state.controlB.setY( y);
        this.state.controlA.setX( 1.0F);
        this.state.controlA.setY( 0.0F);
        this.state.endPoint.setX( 1.0F);
        this.state.endPoint.setY( 0.0F);
    }

    @Override
    public void lineTo(float x, float y) {
        float dx;
        float dy;

        // A segment within 1e-7 of the current point returns before any entry or state is touched,
        // so the current point and the last direction stay as they were.
        if (Geometry2.isClose(this.state.controlB, new FloatPoint( x, y), 0.0000001F)) {
            return; // zero length doesn't stroke
        }

        dx = x - this.state.controlB.getX();
        dy = y - this.state.controlB.getY();
        // Keeps the direction non-zero if a zero difference gets past the tolerance check: (0, 0)
        // becomes (1, 0).
        if ((dx == 0) && (dy == 0)) {
            dx = 1;
        }

        FloatPoint vector = new FloatPoint( dx, dy);

        // For each entry the left/top offsets build one side with emitLine and the right/bottom
        // offsets the other side with emitCurve, each running from the current point to (x, y).
        for (StrokeEntry entry : this.vertices) {
            QuadBounds offset = this.computeOffset(entry, vector);
            float left = offset.left;
            float top = offset.top;
            float right = offset.right;
            float bottom = offset.bottom;

            // Cleared before strokeSegment, so a non-null value afterwards comes from this call's
            // join.
            entry.startLeft = entry.startRight = entry.endLeft = entry.endRight = null;
            this.strokeSegment(entry, vector, offset);
            // With a join start point the side begins there and, if startRight differs, goes on to
            // startRight with no offset added; without one it begins at the current point shifted
            // by (left, top).
            if (entry.startLeft != null) {
                this.context.setStartLeft(entry, entry.startLeft);
                if (!Geometry2.isClose(entry.startLeft, entry.startRight, 0.0F)) {
                    this.emitLine(entry, entry.startRight.getX(), entry.startRight.getY(), 0.0F, 0.0F);
                }
            } else {
                this.emitLine(entry, this.state.controlB.getX(), this.state.controlB.getY(), left, top);
            }

            // Example: current point (0, 0), target (10, 0), left 0 and top 2 with no join give a
            // side from (0, 2) to (10, 2).
            this.emitLine(entry, x, y, left, top);
            // Same rule for the right/bottom side: it begins at the join's endRight when there is
            // one, else at the current point shifted by (right, bottom).
            if (entry.endLeft != null) {
                this.context.setEndLeft(entry, entry.endLeft);
                if (!Geometry2.isClose(entry.endLeft, entry.endRight, 0.0F)) {
                    this.emitCurve(entry, entry.endRight.getX(), entry.endRight.getY(), 0.0F, 0.0F);
                }
            } else {
                this.emitCurve(entry, this.state.controlB.getX(), this.state.controlB.getY(), right, bottom);
            }

            this.emitCurve(entry, x, y, right, bottom);
            // Kept as the offsets of the entry's latest segment.
            offset.copyTo(entry.lastBounds);
        }

        // Updated only after every entry is done, so all of them see the same current point;
        // endPoint keeps this segment's unnormalised direction for the next join.
        this.state.endPoint.setX( dx);
        this.state.endPoint.setY( dy);
        this.state.controlB.setX( x);
        this.state.controlB.setY( y);
    }

    @Override
    public void quadTo(float x0, float y0, float x1, float y1) {
        QuadBounds bounds;
        CurveSample sample;
        SplitCursor cursor;
        int transformedLength;
        float endX;
        float endY;
        float[] scratch;
        boolean startCollapsed;
        boolean endCollapsed;
        float normLength;
        int index;

        // The state's matrixValues array holds start, control and end as six floats; from here on
        // the parameters x0..y1 hold the start and end tangents.
        scratch = this.state.matrixValues;
        scratch[0] = this.state.controlB.getX();
        scratch[1] = this.state.controlB.getY();
        scratch[2] = x0;
        scratch[3] = y0;
        scratch[4] = x1;
        scratch[5] = y1;
        endX = scratch[4];
        endY = scratch[5];
        x0 = scratch[2] - scratch[0]; // dx1
        y0 = scratch[3] - scratch[1]; // dy1
        x1 = scratch[4] - scratch[2]; // dx2
        y1 = scratch[5] - scratch[3]; // dy2
        // If the control point coincides with the start or the end, both tangents fall back to the
        // chord, end minus start: start (0, 0), control (0, 0) and end (4, 2) give (4, 2) for
        // both.
        startCollapsed = (x0 == 0) && (y0 == 0);
        endCollapsed = (x1 == 0) && (y1 == 0);
        if (startCollapsed || endCollapsed) {
            x0 = scratch[4] - scratch[0];
            x1 = x0;
            y0 = scratch[5] - scratch[1];
            y1 = y0;
        }

        // Reached only when all three points coincide; lineTo gets the current point and returns
        // at its zero-length check, so nothing is stroked.
        if (x0 == 0 && y0 == 0) {
            this.lineTo(scratch[0], scratch[1]);
            return;
        }

        // A tangent with both components under 0.1 is scaled to unit length, e.g. (0.03, 0.04) has
        // length 0.05 and becomes (0.6, 0.8); longer tangents keep their length.
        if (((Math.abs(x0) < 0.1F) && (Math.abs(y0) < 0.1F))) {
            normLength = (float) Math.sqrt(((x0 * x0) + (y0 * y0)));
            x0 = (x0 / normLength);
            y0 = (y0 / normLength);
        }

        if (((Math.abs(x1) < 0.1F) && (Math.abs(y1) < 0.1F))) {
            normLength = (float) Math.sqrt(((x1 * x1) + (y1 * y1)));
            x1 = (x1 / normLength);
            y1 = (y1 / normLength);
        }

        FloatPoint vector = new FloatPoint( x0, y0);

        // Joins to the previous segment with the start tangent only; the curve body comes from the
        // per-entry samples below.
        for (StrokeEntry entry : this.vertices) {
            QuadBounds offset = this.computeOffset(entry, vector);
            this.strokeSegment(entry, vector, offset);
        }

        // transformSegment writes the split data into curveValues and returns how many values it
        // wrote; splitCursor then walks the curve piece by piece from them.
        transformedLength = transformSegment(this.state.cap, scratch, this.state.curveValues, 6, this.halfWidth);
        index = 0;
        cursor = this.state.cap.splitCursor(scratch, 6, this.state.curveValues, transformedLength);

        // traverse cap
        while (cursor.hasNext()) {
            transformedLength = cursor.next();
            for (StrokeEntry entry : this.vertices) {
                sample = entry.curve.sampleIn(scratch, transformedLength);
                float[] points = sample.points;
                float[] offset = sample.offsets;
                this.context.addPoint(entry, points[0], points[1]);
                // index is the length of the sample's coordinate list, so index - 2 and index - 1
                // address its last offset pair: offset[2..3] for a line, offset[4..5] for a quad.
                switch (sample.kind) {
                    case LINE:
                        this.context.addPoint(entry, points[2], points[3]);
                        this.context.addOffsetPoint(entry, offset[0], offset[1]);
                        index = 4;

                        break;
                    case QUAD:
                        this.context.addQuadControl(entry, points[2], points[3], points[4], points[5]);
                        this.context.addOffsetQuad(entry, offset[0], offset[1], offset[2], offset[3]);
                        index = 6;

                        break;
                }

                // always emit offset point (last point of the curve kind)
                this.context.addOffsetPoint(entry, offset[index - 2], offset[index - 1]);
            }
        }

        // lastBounds comes from the end tangent, so the next join sees the direction the curve
        // leaves with, not the one it started with.
        for (StrokeEntry entry : this.vertices) {
            bounds = entry.curve.boundsAt(x1, y1);
            bounds.copyTo(entry.lastBounds);
        }

        // endPoint takes the end tangent, normalised if it was short, and controlB moves to the
        // curve's end point.
        this.state.endPoint.setX( x1);
        this.state.endPoint.setY( y1);
        this.state.controlB.setX( endX);
        this.state.controlB.setY( endY);
    }

    @Override
    public void cubicTo(float x0, float y0, float x1, float y1, float x2, float y2) {
        SplitCursor cursor;
        CurveSegment segment;
        QuadBounds bounds;
        int transformedLength;
        float normLength;
        float endX;
        float endY;
        float[] scratch;
        boolean startCollapsed;
        int index;
        boolean endCollapsed;

        // Same flow as quadTo with eight scratch values: start, two control points, end.
        scratch = this.state.matrixValues;
        scratch[0] = this.state.controlB.getX();
        scratch[1] = this.state.controlB.getY();

        scratch[2] = x0;
        scratch[3] = y0;
        scratch[4] = x1;
        scratch[5] = y1;
        scratch[6] = x2;
        scratch[7] = y2;
        endX = scratch[6];
        endY = scratch[7];
        x0 = scratch[2] - scratch[0]; // dx1
        y0 = scratch[3] - scratch[1]; // dy1
        x1 = scratch[6] - scratch[4]; // dx2
        y1 = scratch[7] - scratch[5]; // dy2
        startCollapsed = (x0 == 0) && (y0 == 0);
        endCollapsed = (x1 == 0) && (y1 == 0);
        // A zero start tangent falls back to second control minus start, then to end minus start:
        // start (0, 0), controls (0, 0) and (0, 0), end (5, 0) give (5, 0).
        if (startCollapsed) {
            x0 = (scratch[4] - scratch[0]);
            y0 = (scratch[5] - scratch[1]);
            if ((x0 == 0) && (y0 == 0)) {
                x0 = (scratch[6] - scratch[0]);
                y0 = (scratch[7] - scratch[1]);
            }
        }

        // The end tangent falls back the other way round: end minus first control, then end minus
        // start.
        if (endCollapsed) {
            x1 = (scratch[6] - scratch[2]);
            y1 = (scratch[7] - scratch[3]);
            if ((x1 == 0) && (y1 == 0)) {
                x1 = (scratch[6] - scratch[0]);
                y1 = (scratch[7] - scratch[1]);
            }
        }

        // After both fallbacks this means all four points coincide; lineTo with the current point
        // then returns at once.
        if (((x0 == 0) && (y0 == 0))) {
            this.lineTo(scratch[0], scratch[1]);
            return;
        }

        if (((Math.abs(x0) < 0.1F) && (Math.abs(y0) < 0.1F))) {
            normLength = (float) Math.sqrt(((x0 * x0) + (y0 * y0)));
            x0 = (x0 / normLength);
            y0 = (y0 / normLength);
        }

        if (((Math.abs(x1) < 0.1F) && (Math.abs(y1) < 0.1F))) {
            normLength = (float) Math.sqrt(((x1 * x1) + (y1 * y1)));
            x1 = (x1 / normLength);
            y1 = (y1 / normLength);
        }

        FloatPoint vector = new FloatPoint( x0, y0);
        for (StrokeEntry entry : this.vertices) {
            QuadBounds offset = this.computeOffset(entry, vector);
            this.strokeSegment(entry, vector, offset);
        }

        transformedLength = transformSegment(this.state.cap, scratch, this.state.curveValues, 8, this.halfWidth);
        index = 0;
        cursor = this.state.cap.splitCursor(scratch, 8, this.state.curveValues, transformedLength);
        while (cursor.hasNext()) {

            transformedLength = cursor.next();
            for (StrokeEntry entry : this.vertices) {

                // For a line the order is first point, offset[0..1], end point, offset[0..1]
                // again, then offset[2..3]; for a curve the controls follow and index 8 picks
                // offset[6..7].
                segment = entry.curve.segmentIn(scratch, transformedLength);
                float[] curve = segment.points;
                float[] offset = segment.offsets;
                this.context.addPoint(entry, curve[0], curve[1]);
                this.context.addOffsetPoint(entry, offset[0], offset[1]);
                switch (segment.kind) {
                    case LINE:
                        this.context.addPoint(entry, curve[2], curve[3]);
                        this.context.addOffsetPoint(entry, offset[0], offset[1]);
                        index = 4;

                        break;
                    case CURVE:
                        this.context.addCubicControl(entry, curve[2], curve[3], curve[4], curve[5], curve[6], curve[7]);
                        this.context.addOffsetCurve(entry, offset[0], offset[1], offset[2], offset[3], offset[4], offset[5]);
                        index = 8;

                        break;
                }

                // always emit offset point (last point of the curve kind)
                this.context.addOffsetPoint(entry, offset[index - 2], offset[index - 1]);
            }
        }

        // As in quadTo, lastBounds follows the end tangent.
        for (StrokeEntry entry : this.vertices) {
            bounds = entry.curve.boundsAt(x1, y1);
            bounds.copyTo(entry.lastBounds);
        }

        this.state.endPoint.setX( x1);
        this.state.endPoint.setY( y1);
        this.state.controlB.setX( endX);
        this.state.controlB.setY( endY);
    }

    @Override
    public abstract void closeSubpath();

    @Override
    public void finish() {
        this.context.flushLeft();
    }

    /**
     * Has the context finish all entries; SubpathStroker calls it between subpaths.
     */
    public void flush() {
        this.context.finishAll();
    }

    /**
     * Called per entry per segment before that segment's outline is emitted; it may set the
     * entry's startLeft, startRight, endLeft and endRight, which lineTo then uses as join points.
     */
    protected abstract void strokeSegment(StrokeEntry baseEntry, FloatPoint direction, QuadBounds offset);

    /**
     * Starts the entry's outline with a move to the current point shifted by (left, top), and
     * records the direction in controlA and the offsets in entry.bounds;
     * SubpathStroker.closeSubpath reads both back to join the closing edge to the first segment.
     */
    protected void offsetVertex(StrokeEntry entry, FloatPoint direction, QuadBounds offset) {
        this.emitMove(entry, this.state.controlB.getX(), this.state.controlB.getY(), offset.left, offset.top);
        direction.copyTo(this.state.controlA);
        offset.copyTo(entry.bounds);
    }

    /**
     * While the context is closed a new QuadBounds is returned and state.segment is not consulted;
     * otherwise state.segment yields bounds and a SegmentPosition for the direction at the current
     * point, and state.side is filled only while null, so it keeps the first position seen.
     */
    private QuadBounds computeOffset(StrokeEntry entry, FloatPoint direction) {
        QuadBounds computed = null;
        if (this.context.isClosed()) {
            computed = new QuadBounds();
        } else {
            QuadBounds offset = this.state.segment.boundsAt(direction.getX(), direction.getY());
            SegmentPosition todoClose = offset.toPolygon(this.state.controlB.getX(), this.state.controlB.getY(), direction.getX(), direction.getY());

            if (this.state.side == null) {
                this.state.side = todoClose;
            }

            // flipping between LEFT and RIGHT takes the entry's offset bounds
            if (!(this.state.side != todoClose && (this.state.side == LineSegment.SegmentPosition.LEFT || this.state.side == SegmentPosition.RIGHT) && (todoClose == SegmentPosition.LEFT || todoClose == SegmentPosition.RIGHT))) {
                if (this.state.segment == entry.curve) {
                    computed = offset;
                } else {
                    computed = entry.curve.boundsAt(direction.getX(), direction.getY());
                }
            } else {
                computed = entry.curve.offsetBounds(direction.getX(), direction.getY());
            }
        }

        // Positions are computed once per entry, on the first call that finds startPosition null,
        // and kept afterwards.
        if (entry.startPosition == null) {
            SegmentPosition[] sides = this.computeIntersections(this.state.controlB, direction, computed);
            entry.startPosition = sides[0];
            entry.endPosition = sides[1];
        }

        return computed;
    }

    /**
     * Classifies two offset points, start plus (left, top) and start plus (right, bottom), against
     * the line from start along the vector via LineSegment.sideOf; index 0 holds the first, index
     * 1 the second.
     */
    private SegmentPosition[] computeIntersections(FloatPoint start, FloatPoint vector, QuadBounds bounds) {
        float startRightX = start.getX() + bounds.left;
        float startRightY = start.getY() + bounds.top;
        float endLeftX    = start.getX() + bounds.right;
        float endLeftY    = start.getY() + bounds.bottom;
        SegmentPosition startIntersection = LineSegment.sideOf(start, new  FloatPoint( start.getX() + vector.getX(), start.getY() + vector.getY()), new  FloatPoint( startRightX, startRightY));
        SegmentPosition endIntersection   = LineSegment.sideOf(start, new  FloatPoint( start.getX() + vector.getX(), start.getY() + vector.getY()), new  FloatPoint( endLeftX, endLeftY));
        return new SegmentPosition[] { startIntersection, endIntersection };
    }

    /**
     * With the context closed the offsets are zeroed so the point lands on the path itself;
     * otherwise it is (x + dx, y + dy), e.g. (10, 0) with offset (0, 2) gives (10, 2).
     */
    protected void emitMove(StrokeEntry entry, float x, float y, float dx, float dy) {
        if (this.context.isClosed()) {
            dx = dy = 0;
        }

        this.context.addMovePoint(entry, x + dx, y + dy);
    }

    /**
     * Same offset rule as emitMove, but adds a plain point; lineTo builds the left/top side with
     * it.
     */
    protected void emitLine(StrokeEntry entry, float x, float y, float dx, float dy) {
        if (this.context.isClosed()) {
            dx = dy = 0;
        }

        this.context.addPoint(entry, (x + dx), (y + dy));
    }

    /**
     * Same offset rule, but the point goes to addOffsetPoint; lineTo builds the right/bottom side
     * with it.
     */
    protected void emitCurve(StrokeEntry entry, float x, float y, float dx, float dy) {
        if (this.context.isClosed()) {
            dx = dy = 0;
        }
        this.context.addOffsetPoint(entry, (x + dx), (y + dy));
    }

    protected void beginSegment(StrokeEntry entry) {
        this.context.beginEntry(entry);
    }

    protected void endSegment(StrokeEntry entry) {
        this.context.endEntry(entry);
    }

    /**
     * Loads the curve into cap, rotated so its first leg lies along the positive x axis, then
     * writes the split data into target and returns its length.
     */
    private static int transformSegment(CapStyle cap, float[] source, float[] target, int length, float halfLineWidth) {
        int fillStart;
        int fillEnd;
        float dx;
        float dy;
        float scaleTheta;
        float sinTheta;
        float cosTheta;
        dx = source[2] - source[0];
        dy = source[3] - source[1];
        // A first leg with zero dx or dy, a zero-length one included, is passed unrotated, so the
        // division below never sees a zero length.
        if (dy == 0 || dx == 0) {
            cap.setCurve(source, length);
        } else {
            // Rotation by minus the leg's angle, x' = cos·x + sin·y and y' = cos·y − sin·x: leg
            // (3, 4) gives cos 0.6 and sin 0.8, and the point (3, 4) maps to (5, 0).
            scaleTheta = (float) Math.sqrt((dx * dx + dy * dy));
            cosTheta = (dx / scaleTheta);
            sinTheta = (dy / scaleTheta);

            // rotate into line system
            float x0 = (cosTheta * source[0] + sinTheta * source[1]);
            float y0 = (cosTheta * source[1] - sinTheta * source[0]);
            float x1 = (cosTheta * source[2] + sinTheta * source[3]);
            float y1 = (cosTheta * source[3] - sinTheta * source[2]);
            float x2 = (cosTheta * source[4] + sinTheta * source[5]);
            float y2 = (cosTheta * source[5] - sinTheta * source[4]);
            float x3;
            float y3;
            // Length 6 is a quad from quadTo, 8 a cubic from cubicTo, which needs its fourth point
            // rotated too.
            switch (length) {
                case 6:
                    cap.setQuad(x0, y0, x1, y1, x2, y2);
                    break;
                case 8:
                    x3 = (cosTheta * source[6] + sinTheta * source[7]);
                    y3 = (cosTheta * source[7] - sinTheta * source[6]);
                    cap.setCubic(x0, y0, x1, y1, x2, y2, x3, y3);
            }
        }

        // Each fill call writes from the given index and returns how many values it wrote, so the
        // running sum is the next free index; control values are added only for cubics.
        fillStart = cap.fillStart(target, 0);
        fillEnd = fillStart + cap.fillEnd(target, fillStart);
        if (length == 8) {
            fillEnd = fillEnd + cap.fillControl(target, fillEnd);
        }

        // Split values for the half line width with tolerance 0.0001 are appended, then the first
        // fillEnd values are passed through FloatMath.clamp with bounds 0.0001 and 0.9999 and
        // stored; the returned count is what splitCursor iterates over.
        fillEnd = (fillEnd + cap.splitAt(target, fillEnd, halfLineWidth, 0.0001F));
        fillEnd = FloatMath.clamp(target, 0, fillEnd, 0.0001F, 0.9999F);
        FloatMath.store(target, 0, fillEnd);

        return fillEnd;
    }
}
