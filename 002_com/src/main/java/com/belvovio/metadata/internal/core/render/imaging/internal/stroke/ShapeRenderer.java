package com.belvovio.metadata.internal.core.render.imaging.internal.stroke;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.render.imaging.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.core.render.imaging.internal.graphics.GraphicsHints;

import java.awt.Shape;

/** Base renderer with shared hint/shift logic. */
public class ShapeRenderer {

    /** Translation by half a pixel in both directions. */
    private static final Matrix halfPixelShift = new Matrix(1.0f, 0.0f, 0.0f, 1.0f, 0.5f, 0.5f);

    /** Target canvas where shapes will be drawn. */
    protected final Canvas canvas;

    /** Stores the target canvas. */
    public ShapeRenderer(final Canvas canvas) {
        this.canvas = canvas;
    }

    /** Applies general and stroke-specific hints. */
    public final void prepareGraphics() {
        applyHints();
        applyStrokeHint();
    }

    /** Applies a transform matrix to a shape. */
    public Shape transformShape(final Matrix matrix, final Shape shape) {
        return AngleRange.transform(matrix, shape);
    }

    /** Registers this renderer as a rendering hint on the native graphics. */
    protected void applyHints() {
        if (this.canvas != null) {
            // Registers this renderer object itself as the hint value, so code reading the hint
            // can find the active renderer.
            this.canvas.getNativeGraphics().setRenderingHint(GraphicsHints.RENDERER_KEY, this);
        }
    }

    /** Stroke-type hint set by subclasses. */
    protected void applyStrokeHint() { }

    /** Shifts a shape by half a pixel when the canvas enables it. */
    public Shape applyHalfPixelShift(final Shape shape) {
        // Offsets by 0.5 in x and y after any other transform.
        return isHalfPixelEnabled() ? AngleRange.transform(halfPixelShift, shape) : shape;
    }

    /** Checks whether half-pixel shift compensation is enabled. */
    protected boolean isHalfPixelEnabled() {
        // Requires the canvas to be a GraphicsCanvas; any other canvas type throws
        // ClassCastException.
        return ((GraphicsCanvas) this.canvas).isHalfPixelShiftEnabled();
    }
}
