/*
 * Handles an integer value record by pushing its value onto the render context for later
 * operations to read. Nothing is drawn and the canvas is ignored.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.color.internal.bitwise.OperationBase;
import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.core.api.shared.internal.records.DrawOperation;
import com.belvovio.metadata.internal.core.api.shared.internal.records.ValueOperation;

public class IntValueOp extends OperationBase {
    @Override
    public void apply(final DrawOperation op, final Canvas canvas, final RenderContext context) {
        final ValueOperation valueOperation = (ValueOperation) op;
        context.push(valueOperation.getValue());
    }
}
