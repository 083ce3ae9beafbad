package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.imaging.core.lib.internal.metafile2.EllipseRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordOperation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.visit.RecordVisitor;
import com.belvovio.metadata.internal.imaging.core.lib.ms.System.MathHelper;

/**
 * Common preparation for records that describe an arc of an ellipse
 * by a bounding rectangle and two reference points.
 */
public abstract class EllipseArcOperation extends RecordOperation
{
    protected EllipseArcOperation(RecordVisitor visitor)
    {
        super(visitor);
    }

    /**
     * Resolves start/end angle points, builds the arc path segment, and either
     * records into the target path or renders.
     *
     * @param record  The ellipse record.
     * @param options The render options.
     */
    @Override
    public void apply(EmfRecord record, RenderOptions options)
    {
        EllipseRecord ell = (EllipseRecord) record;

        PointF startPx = ell.getStartPoint().getPosition().toPointF();
        PointF endPx = ell.getEndPoint().getPosition().toPointF();
        RectF rect = ell.getBoundsSource().getBoundsHolder().getBounds();
        PointF center = new PointF(rect.getX() + rect.getWidth() / 2.0f,
            rect.getY() + rect.getHeight() / 2.0f);

        // 57.29577951308232 converts radians to degrees.
        float angleStart = (float) (MathHelper.atan2(startPx.getY() - center.getY(),
            startPx.getX() - center.getX()) * 57.29577951308232);
        float angleEnd = (float) (MathHelper.atan2(endPx.getY() - center.getY(),
            endPx.getX() - center.getX()) * 57.29577951308232);

        // This moves negative angles into 0 to 360, so -90 becomes 270.
        angleStart = (angleStart < 0.0f) ? 360.0f + angleStart : angleStart;
        angleEnd = (angleEnd < 0.0f) ? 360.0f + angleEnd : angleEnd;

        // The sweep is always wrapped positive here. Start 300 and end 30 give -270, which becomes
        // 90. Unlike ArcSweepOperation, no arc mode or -90 shift applies.
        float sweepAngle = angleEnd - angleStart;
        sweepAngle = (sweepAngle < 0.0f) ? 360.0f + sweepAngle : sweepAngle;

        GraphicsPath path = new GraphicsPath();
        path.addArcAtRectF(rect.getBounds(), angleStart, sweepAngle);
        // The arc is closed as a figure before it is appended or rendered.
        path.closeIfOpen();

        // While recording, the closed arc joins the target path and nothing is drawn.
        if (options.isPathRecording())
        {
            options.getPathTarget().addPath(path, false);
        }
        else
        {
            applyEllipseArc(path, options);
        }
    }

    /**
     * This returns false during path recording, the case in which apply only appends to the target
     * path.
     */
    @Override
    public boolean isApplicable(EmfRecord record, RenderOptions options)
    {
        return !options.isPathRecording();
    }

    /**
     * Performs the actual rendering of the arc path.
     *
     * @param path    The arc path segment.
     * @param options The render options.
     */
    protected abstract void applyEllipseArc(GraphicsPath path, RenderOptions options);
}
