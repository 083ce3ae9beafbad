/*
 * Converts an arc record, given as a bounding box plus start and end points, into a start angle
 * and a sweep. The result either extends the active path or goes to the subclass's drawArc. Each
 * angle comes from a point's offset from the box centre and is normalised to the range 0 to 360.
 * The arc begins at the end point's angle. While a path is active isApplicable reports false, yet
 * process still has a branch for the path case.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.Component;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public abstract class ArcOperation extends RenderElement
{
    // Angle of the vector (x, y) in degrees
    public static float computeAngle(final float y, final float x) {
        // 57.29577951308232 is 180/π, so the atan2 result in radians becomes degrees in the range
        // (-180, 180].
        return (float)(MathHelper.atan2(y, x) * 57.29577951308232);
    }
    
    protected ArcOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final Component component = (Component)record;
        final PointF startPoint = component.getStartPoint().toPointF().clonePoint();
        final PointF endPoint = component.getEndPoint().toPointF().clonePoint();
        final Rectangle2 rect = component.getBounds().toRectangle().cloneRect();
        final PointF center = new PointF(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() / 2.0f);
        final float startAngle = computeAngle(startPoint.getY() - center.getY(), startPoint.getX() - center.getX());
        final float endAngle = computeAngle(endPoint.getY() - center.getY(), endPoint.getX() - center.getX());
        // Negative angles are shifted into [0, 360), so -90 becomes 270 and a positive angle is
        // left as it is.
        final float startNormalized = (startAngle < 0.0f) ? (360.0f + startAngle) : startAngle;
        final float endNormalized = (endAngle < 0.0f) ? (360.0f + endAngle) : endAngle;
        float sweepAngle;
        // The sweep runs from the end angle up to the start angle. Start 90 and end 0 give a sweep
        // of 90. Start 0 and end 90 give 360 - 90 = 270. Equal angles fall to the else branch and
        // give a full 360.
        if (startNormalized > endNormalized) {
            sweepAngle = startNormalized - endNormalized;
        }
        else {
            sweepAngle = 360.0f - (endNormalized - startNormalized);
        }
        if (options.isPathActive()) {
            options.getCurrentPath().addArc(rect.cloneRect(), endNormalized, sweepAngle);
        }
        else {
            this.drawArc(rect.cloneRect(), endNormalized, sweepAngle, options);
        }
    }
    
    protected abstract void drawArc(final Rectangle2 p0, final float p1, final float p2, final RenderOptions p3);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        return !options.isPathActive();
    }
}
