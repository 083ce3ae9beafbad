/*
 * Handles a brush record by storing its brush in the render context, in place of any brush set
 * before, so later operations that read the context's brush get this one. Nothing is drawn and the
 * canvas is never touched.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.color.internal.bitwise.OperationBase;
import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.core.api.shared.internal.records.BrushOperation;
import com.belvovio.metadata.internal.core.api.shared.internal.records.DrawOperation;

public class BrushSetOp extends OperationBase {
    @Override
    public void apply(final DrawOperation op, final Canvas canvas, final RenderContext context) {
        final BrushOperation brushOperation = (BrushOperation) op;
        context.setBrush(brushOperation.getBrush());
    }
}
