/*
 * Handles a line-to record in two modes chosen by the modify flag. With modify set, it only
 * appends the target point to the context's point collection. Otherwise it draws a line on the
 * context's path builder from the builder's current position to the target and moves that position
 * to the target. Objects that are not WmfRecordLineTo raise ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GraphicsPathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.WmfRecordLineTo;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.ImagingObject;

public class WmfLineToHandler extends ObjectRenderer {
    @Override
    public void render(ImagingObject value, boolean modify, RenderContext context) {
        WmfRecordLineTo recordLineTo = ValueConverter.tryCast(value, WmfRecordLineTo.class);
        if (recordLineTo == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(value).getName()}));
        }
        // In modify mode the builder is not touched, so its current position stays where the last
        // drawn record left it.
        if(modify) {
            context.addPoint(recordLineTo.getPoint());
        }
        else {
            // Draw from the current position to the target, then move the position there
            Point2 point2 = recordLineTo.getPoint();
            GraphicsPathBuilder builder = context.getBuilder();
            builder.addLineTo(builder.getContext().getContainer(), Point2.to_PointF(point2));
            // Both calls convert the same point, so a following line-to starts exactly where this
            // line ended.
            builder.setPosition(Point2.to_PointF(point2));
        }
    }
}
