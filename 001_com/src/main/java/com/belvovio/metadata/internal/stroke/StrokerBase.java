/*
 * Turns path commands into left and right offset sides for every StrokeSegment of a StrokeOutput.
 * Each drawing call works out the piece's tangent direction and gets offset bounds per segment
 * from prepareSegment. The subclass's applySegment then starts the piece or records joins, and the
 * sides are emitted. Outgoing offsets are stored in nextBounds, and current point and last
 * direction are updated. All calls share one StrokeState from the output, so moveTo must come
 * before drawing calls and end after them.
 */
package com.belvovio.metadata.internal.stroke;

import com.belvovio.metadata.internal.elements.internal.margins.Bounds;
import com.belvovio.metadata.internal.core.drawing.elements.internal.geometry.CubicSegmentData;
import com.belvovio.metadata.internal.elements.internal.margins.SegmentData;
import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.CurveHelpers;
import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.CurveSolver;
import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.StrokeOutput;
import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.StrokeSegment;
import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.StrokeState;
import com.belvovio.metadata.internal.core.drawing.elements.internal.shapes.PointF2;
import com.belvovio.metadata.internal.core.drawing.elements.internal.utils.GeometryUtils;
import com.belvovio.metadata.internal.core.drawing.elements.internal.utils.LineClassifier;

import java.util.List;

public abstract class StrokerBase implements StrokeSink
{
    /**
     * Receives all emitted geometry and also supplies the width, the state, the segment list and
     * the flat flag.
     */
    protected final StrokeOutput output;
    /**
     * Shared mutable state: start point, current point, last direction, normal, last side, scratch
     * points and buffer, the curve solver and the default path builder.
     */
    protected final StrokeState state;
    /**
     * Every drawing call walks all of these in order, giving each segment its own left and right
     * sides.
     */
    protected final List<StrokeSegment> segments;

    /**
     * Used as the flatness tolerance when breaking curves; e.g. a width of 3 gives 1.5.
     */
    protected final float halfWidth;

    protected StrokerBase(StrokeOutput output)
    {
        // State and segment list are fetched once here and reused for every call.
        this.halfWidth = output.getWidth() / 2.0F;
        this.output = output;
        this.state = output.createState();
        this.segments = output.getSegments();
    }

    @Override
    public void moveTo(float x, float y)
    {
        // Starts a new subpath: start and current both become (x, y), and normal and last
        // direction reset to (1, 0).
        this.state.startPoint.setX(x);
        this.state.startPoint.setY(y);
        this.state.current.setX(x);
        this.state.current.setY(y);
        this.state.normal.setX(1.0f);
        this.state.normal.setY(0.0f);
        this.state.lastDirection.setX(1.0f);
        this.state.lastDirection.setY(0.0f);
    }

    @Override
    public void lineTo(float x, float y)
    {
        // A target within 0.001 of the current point produces no output and leaves state
        // unchanged.
        if (GeometryUtils.nearlyEquals(state.current, new PointF2(x, y), 0.001f))
            return;
        // The direction is the unnormalized chord; e.g. from (1, 1) to (4, 5) it is (3, 4).
        float dirX = x - state.current.getX();
        float dirY = y - state.current.getY();
        if (dirX == 0.0f && dirY == 0.0f)
            dirX = 1.0f;
        PointF2 direction = new PointF2(dirX, dirY);
        for (StrokeSegment segment : this.segments)
        {
            Bounds bounds = prepareSegment(segment, direction);
            float boundLeft = bounds.left;
            float boundTop = bounds.top;
            float boundRight = bounds.right;
            float boundBottom = bounds.bottom;
            // Join results from an earlier piece are cleared so only what applySegment sets for
            // this piece is emitted.
            segment.startJoin = null;
            segment.startJoinTarget = null;
            segment.endJoin = null;
            segment.endJoinTarget = null;
            applySegment(segment, direction, bounds);
            // With a start join, the left side joins there and lines to the join target unless the
            // two coincide; otherwise it starts at the current point shifted by (left, top).
            if (segment.startJoin != null)
            {
                this.output.joinLeft(segment, segment.startJoin);
                if (!GeometryUtils.nearlyEquals(segment.startJoin, segment.startJoinTarget, 0.0f))
                    addLine(segment, segment.startJoinTarget.getX(), segment.startJoinTarget.getY(), 0f, 0f);
            }
            else
            {
                addLine(segment, this.state.current.getX(), this.state.current.getY(), boundLeft, boundTop);
            }

            // The left side always ends at the target shifted by (left, top).
            addLine(segment, x, y, boundLeft, boundTop);
            // The right side mirrors the left one, using the end join or the (right, bottom)
            // offsets.
            if (segment.endJoin != null)
            {
                this.output.joinRight(segment, segment.endJoin);
                if (!GeometryUtils.nearlyEquals(segment.endJoin, segment.endJoinTarget, 0.0f))
                    addCurve(segment, segment.endJoinTarget.getX(), segment.endJoinTarget.getY(), 0f, 0f);
            }
            else
            {
                addCurve(segment, this.state.current.getX(), this.state.current.getY(), boundRight, boundBottom);
            }

            addCurve(segment, x, y, boundRight, boundBottom);
            // These bounds become the segment's nextBounds, the offsets the following piece starts
            // from.
            bounds.copyTo(segment.nextBounds);
        }

        // State changes only after every segment is emitted, because each segment above uses the
        // old current point as the piece's start.
        this.state.lastDirection.setX(dirX);
        this.state.lastDirection.setY(dirY);
        this.state.current.setX(x);
        this.state.current.setY(y);
    }

    @Override
    public void quadTo(float cx, float cy, float x, float y)
    {
        // The scratch array holds start, control and end as x,y pairs in indices 0 to 5, read
        // later with the count 6.
        final float[] points = this.state.points;
        float endX;
        float endY;
        float dirFirstX;
        float dirFirstY;
        float dirLastX;
        float dirLastY;
        SegmentData data;
        points[0] = this.state.current.getX();
        points[1] = this.state.current.getY();
        points[2] = cx;
        points[3] = cy;
        points[4] = x;
        points[5] = y;
        endX = points[4];
        endY = points[5];
        // These are the end tangents: start to control, and control to end.
        dirFirstX = points[2] - points[0];
        dirFirstY = points[3] - points[1];
        dirLastX = points[4] - points[2];
        dirLastY = points[5] - points[3];
        // If either leg has zero length, e.g. the control equals the start, both tangents fall
        // back to the chord from start to end.
        if ((dirFirstX == 0.0f && dirFirstY == 0.0f) || (dirLastX == 0.0f && dirLastY == 0.0f))
        {
            dirLastX = dirFirstX = points[4] - points[0];
            dirLastY = dirFirstY = (points[5] - points[1]);
        }

        // A zero chord here means all three points coincide; lineTo then finds the target within
        // 0.001 of the current point and returns without output.
        if (dirFirstX == 0.0f && dirFirstY == 0.0f)
        {
            lineTo(points[0], points[1]);
            return;
        }

        // Short tangents are scaled to unit length; e.g. (0.03, 0.04) has length 0.05 and becomes
        // (0.6, 0.8).
        if (Math.abs(dirFirstX) < 0.1f && Math.abs(dirFirstY) < 0.1f)
        {
            float norm = (float) Math.sqrt(dirFirstX * dirFirstX + dirFirstY * dirFirstY);
            dirFirstX = dirFirstX / norm;
            dirFirstY = dirFirstY / norm;
        }

        if (Math.abs(dirLastX) < 0.1f && Math.abs(dirLastY) < 0.1f)
        {
            float norm = (float) Math.sqrt(dirLastX * dirLastX + dirLastY * dirLastY);
            dirLastX = dirLastX / norm;
            dirLastY = dirLastY / norm;
        }

        // Only the start tangent drives the offsets and joins at the curve's start; the end
        // tangent is used for nextBounds.
        PointF2 direction = new PointF2(dirFirstX, dirFirstY);
        for (StrokeSegment segment : this.segments)
        {
            applySegment(segment, direction, prepareSegment(segment, direction));
        }

        // flattenPath fills the buffer with sorted break positions, and the iterator walks the
        // curve piece by piece between them.
        int bufferSize = flattenPath(this.state.solver, points, this.state.buffer, 6, this.halfWidth);
        CurveSolver.BreakIterator it = this.state.solver.breakAt(points, 6, this.state.buffer, bufferSize);
        float bx;
        float by;
        float px = 0;
        float py = 0;
        int ppointsCount = 0;
        while (it.hasNext())
        {
            int type = it.next();
            for (StrokeSegment segment : this.segments)
            {
                // For each piece the segment's builder gives the left side in xValues and the
                // right side in yValues; the left side first lines to its first point.
                data = segment.pathBuilder.quadSegment(points, type);
                bx = data.xValues[0];
                by = data.xValues[1];
                output.lineToLeft(segment, bx, by);
                switch(data.segmentType)
                {
                    case QUAD:
                        output.quadToLeft(segment, data.xValues[2], data.xValues[3], data.xValues[4], data.xValues[5]);
                        output.quadToRight(segment, data.yValues[0], data.yValues[1], data.yValues[2], data.yValues[3]);
                        ppointsCount = 6;
                        break;
                    case LINE:
                        output.lineToLeft(segment, data.xValues[2], data.xValues[3]);
                        output.lineToRight(segment, data.yValues[0], data.yValues[1]);
                        ppointsCount = 4;
                        break;
                    default:
                        break;
                }

                // The right side's last point is at indices 4,5 for a quad and 2,3 for a line, and
                // a final lineToRight goes there.
                px = data.yValues[ppointsCount - 2];
                py = data.yValues[ppointsCount - 1];
                output.lineToRight(segment, px, py);
            }
        }

        for (StrokeSegment segment : this.segments)
        {
            // Offsets for the end tangent become nextBounds, so whatever follows starts from the
            // curve's outgoing direction.
            segment.pathBuilder.computeOffsets(dirLastX, dirLastY).copyTo(segment.nextBounds);
        }

        // As in lineTo, state is updated only after all segments are emitted.
        this.state.lastDirection.setX(dirLastX);
        this.state.lastDirection.setY(dirLastY);
        this.state.current.setX(endX);
        this.state.current.setY(endY);
    }

    @Override
    public void cubicTo(float cx1, float cy1, float cx2, float cy2, float x, float y)
    {
        // Start, two controls and end fill indices 0 to 7, read later with the count 8.
        final float[] points = this.state.points;
        float endX;
        float endY;
        float dirFirstX;
        float dirFirstY;
        float dirLastX;
        float dirLastY;
        boolean haveLast;
        CubicSegmentData data;
        float bx1;
        float by1;
        float px = 0;
        float py = 0;
        int ppointsCount = 0;
        boolean hasFirst;
        points[0] = this.state.current.getX();
        points[1] = this.state.current.getY();
        points[2] = cx1;
        points[3] = cy1;
        points[4] = cx2;
        points[5] = cy2;
        points[6] = x;
        points[7] = y;
        endX = points[6];
        endY = points[7];
        dirFirstX = points[2] - points[0];
        dirFirstY = points[3] - points[1];
        dirLastX = points[6] - points[4];
        dirLastY = points[7] - points[5];

        // A zero first leg falls back to start to second control, then to start to end; a zero
        // last leg falls back to first control to end, then to start to end.
        hasFirst = dirFirstX != 0.0f || dirFirstY != 0.0f;
        haveLast = dirLastX != 0.0f || dirLastY != 0.0f;
        if (!hasFirst)
        {
            dirFirstX = points[4] - points[0];
            dirFirstY = points[5] - points[1];
            if (dirFirstX == 0.0f && dirFirstY == 0.0f)
            {
                dirFirstX = points[6] - points[0];
                dirFirstY = points[7] - points[1];
            }
        }

        if (!haveLast)
        {
            dirLastX = points[6] - points[2];
            dirLastY = points[7] - points[3];
            if (dirLastX == 0.0f && dirLastY == 0.0f)
            {
                dirLastX = points[6] - points[0];
                dirLastY = points[7] - points[1];
            }
        }

        // A zero first tangent here means all four points coincide, so lineTo returns without
        // output.
        if (dirFirstX == 0.0f && dirFirstY == 0.0f)
        {
            lineTo(points[0], points[1]);
            return;
        }

        // Short tangents get unit length, as in quadTo.
        if (Math.abs(dirFirstX) < 0.1f && Math.abs(dirFirstY) < 0.1f)
        {
            float norm = (float) Math.sqrt(dirFirstX * dirFirstX + dirFirstY * dirFirstY);
            dirFirstX = dirFirstX / norm;
            dirFirstY = dirFirstY / norm;
        }

        if (Math.abs(dirLastX) < 0.1f && Math.abs(dirLastY) < 0.1f)
        {
            float norm = (float)Math.sqrt(dirLastX * dirLastX + dirLastY * dirLastY);
            dirLastX = dirLastX / norm;
            dirLastY = dirLastY / norm;
        }

        PointF2 direction = new PointF2(dirFirstX, dirFirstY);
        for (StrokeSegment segment : segments)
        {
            applySegment(segment, direction, prepareSegment(segment, direction));
        }

        int bufferSize = flattenPath(this.state.solver, points, this.state.buffer, 8, this.halfWidth);
        CurveSolver.BreakIterator it = this.state.solver.breakAt(points, 8, this.state.buffer, bufferSize);
        while (it.hasNext())
        {
            int type = it.next();
            for (StrokeSegment segment : this.segments)
            {
                // Here the left side comes in yValues and the right side in zValues.
                data = segment.pathBuilder.cubicSegment(points, type);
                bx1 = data.yValues[0];
                by1 = data.yValues[1];
                output.lineToLeft(segment, bx1, by1);
                switch(data.segmentType)
                {
                    case LINE:
                        output.lineToLeft(segment, data.yValues[2], data.yValues[3]);
                        output.lineToRight(segment, data.zValues[0], data.zValues[1]);
                        ppointsCount = 4;
                        break;
                    case CURVE:
                        output.cubicToLeft(segment, data.yValues[2], data.yValues[3], data.yValues[4], data.yValues[5], data.yValues[6], data.yValues[7]);
                        output.cubicToRight(segment, data.zValues[0], data.zValues[1], data.zValues[2], data.zValues[3], data.zValues[4], data.zValues[5]);
                        ppointsCount = 8;
                        break;
                    default:
                        break;
                }

                // The right side's last point is at indices 6,7 for a curve and 2,3 for a line.
                px = data.zValues[ppointsCount - 2];
                py = data.zValues[ppointsCount - 1];
                this.output.lineToRight(segment, px, py);
            }
        }

        for (StrokeSegment segment : this.segments)
        {
            // The end tangent's offsets become nextBounds for whatever follows.
            segment.pathBuilder.computeOffsets(dirLastX, dirLastY).copyTo(segment.nextBounds);
        }

        this.state.lastDirection.setX(dirLastX);
        this.state.lastDirection.setY(dirLastY);
        this.state.current.setX(endX);
        this.state.current.setY(endY);
    }

    @Override
    public void end()
    {
        // OutlineStroker flushes before this is called.
        output.finish();
    }

    public void flush()
    {
        // Sends pending output for the current subpath.
        output.flush();
    }

    /**
     * Called once per segment in each drawing call, after prepareSegment, to start the piece or
     * set the segment's start and end join fields.
     */
    protected abstract void applySegment(StrokeSegment segment, PointF2 direction, Bounds bounds);

    /**
     * Moves to the current point shifted by (left, top), stores the transformed direction in
     * state.normal and saves the bounds as prevBounds for the closing pass.
     */
    protected void offsetSegment(StrokeSegment segment, PointF2 direction, Bounds bounds)
    {
        addMove(segment, this.state.current.getX(), this.state.current.getY(), bounds.left, bounds.top);
        direction.transformInto(this.state.normal);
        bounds.copyTo(segment.prevBounds);
    }

    private Bounds prepareSegment(StrokeSegment segment, PointF2 direction)
    {
        Bounds defaultBounds = null;
        Bounds bounds;
        // Flat output gets a fresh Bounds, and offsets and side checks are skipped.
        if (this.output.isFlat())
        {
            bounds = new Bounds();
        }
        else
        {
            // Offsets come from the shared default builder and are classified against the line
            // through the current point along the direction.
            Bounds basedBounds = this.state.defaultBuilder.computeOffsets(direction.getX(), direction.getY());
            defaultBounds = basedBounds;
            LineClassifier.Side side = defaultBounds.toShape(this.state.current.getX(), this.state.current.getY(), direction.getX(), direction.getY());
            // The first classification seeds lastSide, so no side switch can be seen on that call.
            if (this.state.lastSide == null)
            {
                this.state.lastSide = side;
            }

            // The offsets switched between the left and the right side of the path.
            if (this.state.lastSide != side &&
                (this.state.lastSide == LineClassifier.Side.LEFT || this.state.lastSide == LineClassifier.Side.RIGHT)
                && (side == LineClassifier.Side.LEFT || side == LineClassifier.Side.RIGHT))
            {
                // The segment's own builder supplies the offsets for a side change.
                bounds = segment.pathBuilder.computeSideChangeOffsets(direction.getX(), direction.getY());
            }
            else
            {
                // A segment that shares the default builder reuses the bounds already computed
                // instead of computing them twice.
                if (this.state.defaultBuilder == segment.pathBuilder)
                    bounds = defaultBounds;
                else
                    bounds = segment.pathBuilder.computeOffsets(direction.getX(), direction.getY());
            }
        }

        // Start and end sides are set only while startSide is null, from the direction and bounds
        // of that call.
        if (segment.startSide == null)
        {
            LineClassifier.Side[] angles = computeJoinAngles(this.state.current, direction, bounds);
            segment.startSide = angles[0];
            segment.endSide = angles[1];
        }

        return bounds;
    }

    private LineClassifier.Side[] computeJoinAngles(PointF2 origin, PointF2 offset, Bounds bounds)
    {
        // The (left, top) and (right, bottom) offset points are placed at the origin and each
        // classified against the line from origin to origin plus direction; index 0 holds the
        // first and index 1 the second.
        float x1 = origin.getX() + bounds.left;
        float y1 = origin.getY() + bounds.top;
        float x2 = origin.getX() + bounds.right;
        float y2 = origin.getY() + bounds.bottom;
        PointF2 start = origin;
        PointF2 end = new PointF2(origin.getX() + offset.getX(), origin.getY() + offset.getY());
        LineClassifier.Side side1 = LineClassifier.classify(start, end, new PointF2(x1, y1));
        LineClassifier.Side side2 = LineClassifier.classify(start, end, new PointF2(x2, y2));
        return new LineClassifier.Side[] { side1, side2 };
    }

    protected void addMove(StrokeSegment segment, float x, float y, float dx, float dy)
    {
        // Flat output drops the offsets; e.g. (2, 3) with dx 1 and dy -1 moves to (3, 2), but to
        // (2, 3) when flat.
        if (this.output.isFlat())
        {
            dy = dx = 0f;
        }

        output.moveTo(segment, x + dx, y + dy);
    }

    protected void addLine(StrokeSegment segment, float x, float y, float dx, float dy)
    {
        // Emits a straight line on the left side, with the same flat rule as addMove.
        if (this.output.isFlat())
        {
            dy = dx = 0f;
        }

       output.lineToLeft(segment, x + dx, y + dy);
    }

    protected void addCurve(StrokeSegment segment, float x, float y, float dx, float dy)
    {
        // Emits a straight line on the right side, with the same flat rule as addMove.
        if (this.output.isFlat())
        {
            dy = dx = 0f;
        }

        output.lineToRight(segment, x + dx, y + dy);
    }

    protected void finishSegment(StrokeSegment segment)
    {
        // Ends the segment's current output in the StrokeOutput.
        output.endSegment(segment);
    }

    /**
     * The type is the float count: 6 for a quad, 8 for a cubic. The return value is how many
     * entries of dst are filled.
     */
    private static int flattenPath(CurveSolver solver, float[] src, float[] dst, int type, float flatness)
    {
        int bufferSize = 0;
        float dx = src[2] - src[0];
        float dy = src[3] - src[1];
        // Example: start (0, 0) and control (3, 4) give the unit tangent (0.6, 0.8), and the
        // control maps to (5, 0), so the first tangent lies on the x axis.
        if (dy != 0.0f && dx != 0.0f)
        {
            // Rotate the points so that the first tangent lies along the x axis.
            float norm = (float) Math.sqrt(dx * dx + dy * dy);
            dx /= norm;
            dy /= norm;
            float dx0 = src[0];
            float dy0 = src[1];
            float dx1 = src[2];
            float dy1 = src[3];
            float dx2 = src[4];
            float dy2 = src[5];
            float rx0 = dx * dx0 + dy * dy0;
            float ry0 = dx * dy0 - dy * dx0;
            float rx1 = dx * dx1 + dy * dy1;
            float ry1 = dx * dy1 - dy * dx1;
            float rx2 = dx * dx2 + dy * dy2;
            float ry2 = dx * dy2 - dy * dx2;
            switch (type)
            {
                case 6:
                    solver.setQuad(rx0, ry0, rx1, ry1, rx2, ry2);
                    break;
                case 8:
                    float dx3 = src[6];
                    float dy3 = src[7];
                    solver.setCubic(rx0, ry0, rx1, ry1, rx2, ry2, dx * dx3 + dy * dy3, dx * dy3 - dy * dx3);
                    break;
                default:
                    break;
            }
        }
        else
        {
            // Data doesn't need any transforms.
            solver.set(src, type);
        }

        // Each add call appends at the current count and returns how many entries it added;
        // inflection points are collected only for cubics.
        bufferSize += solver.addXRoots(dst, bufferSize);
        bufferSize += solver.addYRoots(dst, bufferSize);
        if (type == 8)
            bufferSize += solver.addInflectionPoints(dst, bufferSize);

        // Half the stroke width is passed as the flatness, with tolerance 1e-4.
        bufferSize += solver.addWidthRoots(dst, bufferSize, flatness, 1e-4f);
        // Entries are filtered against the bounds 1e-4 and 0.9999 into a new count, then sorted
        // ascending for breakAt.
        bufferSize = CurveHelpers.filterOutside(dst, 0, bufferSize, 1e-4f, 0.9999f);
        CurveHelpers.sort(dst, 0, bufferSize);
        return bufferSize;
    }
}
