/*
 * Maps a point operation's coordinates through the canvas transform multiplied by the render
 * context transform, and stores the result as the render context's current point.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.operations.DrawOperation;
import com.belvovio.metadata.internal.c.a.s.internal.operations.PointOperation;
import com.belvovio.metadata.internal.color.internal.bitwise.OperationBase;
import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.drawing.brush.Matrix;

public class PointTransformFilter extends OperationBase
{
    @Override
    public void execute(final DrawOperation drawOperation, final Canvas canvas, final RenderContext renderContext) {
        // The cast throws ClassCastException for any other operation type.
        final PointOperation pointOperation = (PointOperation)drawOperation;
        final Matrix transform6 = canvas.getTransform6();
        transform6.multiply(renderContext.getTransform());
        // Only the first four matrix elements are used, so translation is left out. With elements
        // {2, 0, 0, 2, ...}, the point (3, 4) becomes (6, 8).
        renderContext.getCurrentPoint().setLocation(pointOperation.getX() * transform6.getElements()[0] + pointOperation.getY() * transform6.getElements()[2], pointOperation.getY() * transform6.getElements()[3] + pointOperation.getX() * transform6.getElements()[1]);
    }
}
