/*
 * Strokes closed outlines. A new subpath flushes the previous one, and finishing a stroke closes
 * the path back to its start point and joins the last piece to the first. Each segment's joiner
 * computes the joins, and the plain offset move happens only while a segment has no recorded
 * joins. Calls are expected in the order moveTo, drawing calls, finishStroke, end.
 */
package com.belvovio.metadata.internal.stroke;

import com.belvovio.metadata.internal.elements.internal.margins.Bounds;
import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.StrokeOutput;
import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.StrokeSegment;
import com.belvovio.metadata.internal.core.drawing.elements.internal.shapes.PointF2;
import com.belvovio.metadata.internal.core.drawing.elements.internal.utils.GeometryUtils;

public class OutlineStroker extends StrokerBase
{
    public OutlineStroker(StrokeOutput output)
    {
        super(output);
    }

    @Override
    public void moveTo(float x, float y)
    {
        // Flushing first sends out the previous subpath before the base class overwrites the start
        // and current points.
        flush();
        super.moveTo(x, y);
    }

    @Override
    public void finishStroke()
    {
        // A closing line back to the start is added unless the current point is already within
        // 0.001 of it, so the closing join meets the start point.
        if (!GeometryUtils.nearlyEquals(this.state.current, this.state.startPoint, 0.001f))
        {
            lineTo(this.state.startPoint.getX(), state.startPoint.getY());
        }

        for (StrokeSegment segment : this.segments)
        {
            float moveX = this.state.startPoint.getX();
            float moveY = this.state.startPoint.getY();
            float boundLeft = segment.prevBounds.left;
            float boundTop = segment.prevBounds.top;
            float boundRight = segment.prevBounds.right;
            float boundBottom = segment.prevBounds.bottom;
            segment.startJoin = null;
            segment.startJoinTarget = null;
            segment.endJoin = null;
            segment.endJoinTarget = null;
            // Join fields are cleared, then applySegment runs again with the saved normal and
            // prevBounds so the joiner links the final piece to the first one.
            applySegment(segment, state.normal, segment.prevBounds);
            if (segment.startJoin != null)
            {
                output.joinLeft(segment, segment.startJoin);
                output.closeLeft(segment, segment.startJoinTarget);
                finishSegment(segment);
            }
            else
            {
                finishSegment(segment);
            }

            // With an end join, the right side is closed at it and a new move starts there;
            // otherwise the move goes to the start point shifted by the right/bottom offsets.
            if (segment.endJoin != null)
            {
                output.joinRight(segment, segment.endJoin);
                output.closeRight(segment, segment.endJoinTarget);
                addMove(segment, segment.endJoin.getX(), segment.endJoin.getY(), 0f, 0f);
            }
            else
            {
                addMove(segment, moveX, moveY, boundRight, boundBottom);
            }
        }

        flush();
    }

    @Override
    public void end()
    {
        flush();
        super.end();
    }

    @Override
    protected void applySegment(StrokeSegment segment, PointF2 direction, Bounds bounds)
    {
        boolean isDuplicate;
        // The offset move is made only before the segment has recorded any join.
        if (segment.joinState.count() == 0)
        {
            offsetSegment(segment, direction, bounds);
        }

        // Reports to the joiner whether this piece keeps the previous direction.
        isDuplicate = GeometryUtils.isSameDirection(state.lastDirection.getX(), state.lastDirection.getY(), direction.getX(), direction.getY());
        segment.joiner.join(output, segment, direction, bounds, isDuplicate);
    }
}
