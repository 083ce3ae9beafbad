/*
 * Renders an EmfDocument through the record loop inherited from VectorRenderer and adds only the
 * setup of the draw context from the target canvas and the viewport matrix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rendering;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.emf.EmfDocument;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.drawing.brush.Matrix;

public class EmfRenderer extends VectorRenderer {
    public EmfRenderer(EmfDocument emfDocument, RenderSettings settings) {
        super(emfDocument, settings);
    }

    @Override
    protected void prepareDrawContext(Matrix baseMatrix, RenderOptions drawContext) {
        // The target must be a Canvas, since renderInto stores it just before calling here; any
        // other type fails this cast.
        Canvas canvas = (Canvas) drawContext.getTarget();
        drawContext.setTransform(canvas.getTransform6());
        drawContext.setFont(canvas.getFont().copy());
        drawContext.setMatrix(baseMatrix);
        canvas.save();
        // The world transform gets the inverse of a copy, so the base matrix stored in the context
        // and the copy handed to restore both keep their values.
        Matrix modelMatrix = baseMatrix.copy();
        modelMatrix.invert();
        drawContext.getWorldTransform().apply(modelMatrix);
        Matrix canvasTransform = baseMatrix.copy();
        canvas.restore(canvasTransform);
    }
}
