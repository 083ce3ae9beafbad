package com.belvovio.metadata.internal.core.render.imaging.internal.stroke;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.render.imaging.internal.geometry.AngleRange;

import java.awt.RenderingHints;
import java.awt.Shape;

/** Renders with normalized stroke control. */
public class NormalStrokeRenderer extends ShapeRenderer {

    /** Binds to the target canvas. */
    public NormalStrokeRenderer(final Canvas canvas) {
        super(canvas);
    }

    /** Enables stroke normalization. */
    @Override
    public void applyStrokeHint() {
        // Normalization allows stroke geometry to be adjusted for consistent appearance on pixels.
        this.canvas.getNativeGraphics().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
    }

    /** Applies the matrix without half-pixel compensation. */
    @Override
    public Shape transformShape(final Matrix matrix, final Shape shape) {
        // Unlike the pure renderer, no half-pixel shift or shape adjustment is applied here.
        return AngleRange.transform(matrix, shape);
    }
}
