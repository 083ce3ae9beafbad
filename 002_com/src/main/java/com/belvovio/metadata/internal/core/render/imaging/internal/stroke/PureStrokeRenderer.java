package com.belvovio.metadata.internal.core.render.imaging.internal.stroke;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.render.imaging.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.core.render.imaging.internal.outline.ShapeAdjuster;

import java.awt.RenderingHints;
import java.awt.Shape;

/** Renders with pure stroke control, applying the half-pixel shift and a fill- or stroke-specific shape adjustment. */
public class PureStrokeRenderer extends ShapeRenderer {

    /** Initializes the renderer with the supplied canvas. */
    public PureStrokeRenderer(final Canvas canvas) {
        super(canvas);
    }

    /** Sets the stroke control to RenderingHints.VALUE_STROKE_PURE. */
    @Override
    public void applyStrokeHint() {
        this.canvas.getNativeGraphics().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }

    /** Transforms the shape and adjusts it based on rendering mode. */
    @Override
    public Shape transformShape(final Matrix matrix, final Shape shape) {
        // Order matters: the half-pixel shift is applied in device space after the matrix, then
        // the fill or stroke adjustment.
        Shape transformed = AngleRange.transform(matrix, shape);
        transformed = applyHalfPixelShift(transformed);
        // Assumes the canvas is a GraphicsCanvas, as the base class does.
        if (((GraphicsCanvas) this.canvas).isFillMode()) {
            transformed = ShapeAdjuster.adjustForFill(transformed);
        } else {
            transformed = ShapeAdjuster.adjustForStroke(transformed);
        }
        return transformed;
    }
}
