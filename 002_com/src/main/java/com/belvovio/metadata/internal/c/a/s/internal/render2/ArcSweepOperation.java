package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordOperation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;
import com.belvovio.metadata.internal.imaging.core.lib.ms.System.MathHelper;

/**
 * Base class for operations that draw an arc between two reference points
 * inside a bounding rectangle.
 */
public abstract class ArcSweepOperation extends RecordOperation
{
    protected ArcSweepOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    /**
     * Converts two reference points into a start angle and sweep for the ellipse in bounds, then
     * records or strokes that arc.
     */
    protected final void drawArcBetween(IntPoint startRef, IntPoint endRef, Rectangle2 bounds,
                                         RenderOptions options)
    {
        PointF center = new PointF(bounds.getLocation().getX() + bounds.getWidth() / 2,
            bounds.getLocation().getY() + bounds.getHeight() / 2);

        // 57.29577951308232 converts radians to degrees.
        float angleStart = (float) (MathHelper.atan2(startRef.getY() - center.getY(),
            startRef.getX() - center.getX()) * 57.29577951308232);
        float angleEnd = (float) (MathHelper.atan2(endRef.getY() - center.getY(),
            endRef.getX() - center.getX()) * 57.29577951308232);

        // This folds negative angles into the range 0 to 360, so -30 becomes 330.
        angleStart = (angleStart < 0.0f) ? 360.0f + angleStart : angleStart;
        angleEnd = (angleEnd < 0.0f) ? 360.0f + angleEnd : angleEnd;

        // From here on angleEnd holds the sweep, not the end angle.
        angleEnd -= angleStart;
        // Arc mode 2 keeps the signed sweep and the unshifted start. Other modes wrap the sweep to
        // be positive, so 30 minus 300 gives 90, and rotate the start by -90.
        if (options.getArcMode() != 2L)
        {
            angleEnd = (angleEnd < 0.0f) ? 360.0f + angleEnd : angleEnd;
            angleStart -= 90.0f;
        }

        if (options.isPathRecording())
        {
            options.getPathTarget().addArcAtRectI(
                bounds.getRectangle(), angleStart, angleEnd);
            // While recording, the end reference becomes the current point; otherwise it becomes
            // the last point, even when no stroke is set and nothing is drawn.
            options.setCurrentPoint(endRef.getPoint());
        }
        else
        {
            if (options.getStroke() != null)
            {
                drawArcSegment(bounds.getRectangle(), angleStart, angleEnd, options);
            }

            options.setLastPoint(endRef.getPoint());
        }
    }

    /**
     * Draws an arc segment into the given graphics options.
     *
     * @param bounds     The rectangle bounding the arc.
     * @param angleStart The starting angle in degrees.
     * @param sweepAngle The sweep angle in degrees.
     * @param options    The render options holding graphics state.
     */
    protected abstract void drawArcSegment(Rectangle2 bounds, float angleStart,
                                            float sweepAngle, RenderOptions options);
}
