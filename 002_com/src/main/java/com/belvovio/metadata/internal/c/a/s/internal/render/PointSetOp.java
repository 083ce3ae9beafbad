/*
 * Handles a point record by storing its x and y as a new IntPoint in the render context, in place
 * of the previous point. A fresh IntPoint is built from the two values each time, and nothing is
 * drawn.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.color.internal.bitwise.OperationBase;
import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.core.api.shared.internal.records.DrawOperation;
import com.belvovio.metadata.internal.core.api.shared.internal.records.PointOperation;

public class PointSetOp extends OperationBase {
    @Override
    public void apply(final DrawOperation op, final Canvas canvas, final RenderContext context) {
        final PointOperation pointOperation = (PointOperation) op;
        context.setPoint(new IntPoint(pointOperation.getX(), pointOperation.getY()));
    }
}
