/*
 * Renders a PointRecord in two passes: while registering it only adds the point to the render
 * context, and while drawing it adds a line from the path writer's current point to the record's
 * point and then makes that point current.
 */
package com.belvovio.metadata.internal.libs.graphics.cd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.helpers.Operators;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.paths.PathWriter;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.records.BiffRecord;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.records.PointRecord;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.runtime.ObjectExtensions;
import com.belvovio.metadata.internal.arrays.StringHelper;

public class PointF2 extends ObjectRenderer {
    @Override
    public void drawObject(BiffRecord object, boolean registering, RenderContext context) {
        PointRecord shape = Operators.cast(object, PointRecord.class);
        // A null cast result is rejected with an ArgumentException that names this renderer's type
        // and the record's type.
        if (shape == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getFullName(), " don't render object ", ObjectExtensions.getType(object).getFullName()}));
        } else if (registering) {
            context.addPoint(shape.getPoint());
        } else {
            // Extend the current path to the point and make it the new current point.
            Point anchor = shape.getPoint();
            PathWriter pen = context.getPathWriter();
            // The segment starts at the pen's current point, and the record's Point is converted
            // to PointF both for the line end and for the new current point.
            pen.addLine(pen.getState().getCurrentPoint(), Point.to_PointF(anchor));
            pen.setCurrentPoint(Point.to_PointF(anchor));
        }
    }
}
