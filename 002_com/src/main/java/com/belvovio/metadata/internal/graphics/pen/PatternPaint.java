/*
 * Wraps a Brush built from a Canvas so the canvas can act as a Pen and supply a java.awt.Paint.
 * Each constructor picks the brush's source area and placement: the whole canvas by index, a
 * sub-area offset and scaled by percentages, or a sub-area taken from a rectangle. The bounds
 * field keeps the requested placement separately from the brush's own tile. getPaint, getBrush and
 * setTransform all pass through to that brush, and close and refresh both end in a brush refresh.
 */
package com.belvovio.metadata.internal.graphics.pen;

import java.awt.Paint;
import com.belvovio.metadata.internal.engine.core.format.drawing.common.graphics.Brush;
import com.belvovio.metadata.internal.engine.core.format.drawing.common.graphics.Canvas;
import com.belvovio.metadata.internal.engine.core.format.drawing.common.graphics.Pen;
import com.belvovio.metadata.internal.engine.core.format.drawing.common.graphics.RectangleF;
import com.belvovio.metadata.internal.engine.core.format.drawing.common.graphics.geometry.Matrix;

public class PatternPaint extends Pen implements PaintProvider {
    private Brush brush;
    /**
     * Placement area as requested, kept unclamped even when the brush tile is cut down to the
     * canvas size.
     */
    private RectangleF bounds;
    private Canvas canvas;

    /**
     * Leaves every field null; only deepClone uses it and fills the fields right away.
     */
    private PatternPaint() {
    }

    public PatternPaint(Canvas canvas, int index) {
        this.canvas = canvas;
        this.brush = new Brush(canvas, index);
        this.bounds = new RectangleF(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());
    }

    public PatternPaint(Canvas canvas, int index, float left, float top, float width, float height, float scaleX, float scaleY) {
        this.canvas = canvas;
        // The tile is clamped to the canvas, so a 200x100 canvas asked for 300x50 gives a 200x50
        // tile, and the translation then moves it to left/top.
        this.brush = new Brush(canvas, index, new RectangleF(0.0F, 0.0F, Math.min(canvas.getWidth(), width), Math.min(canvas.getHeight(), height)));
        this.brush.setTransform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, left, top));
        // Scale factors are given in percent; 100 means no scaling.
        if (scaleX > 0.0F && scaleY > 0.0F && (scaleX != 100.0F || scaleY != 100.0F)) {
            this.brush.scale(scaleX / 100.0F, scaleY / 100.0F);
        }

        this.bounds = new RectangleF(left, top, width, height);
    }

    public PatternPaint(Canvas canvas, RectangleF bounds) {
        this.canvas = canvas;
        this.brush = new Brush(canvas, new RectangleF(0.0F, 0.0F, Math.min(canvas.getWidth(), bounds.getWidth()), Math.min(canvas.getHeight(), bounds.getHeight())));
        this.brush.setTransform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, bounds.getX(), bounds.getY()));
        this.bounds = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * The flag is ignored and the brush is always refreshed.
     */
    protected void refreshBrush(boolean flag) {
        this.brush.refresh();
    }

    @Override
    public Object deepClone() {
        PatternPaint copy = new PatternPaint();
        copy.brush = (Brush)this.brush.deepClone();
        // The clone takes canvas.copy() instead of keeping this canvas reference.
        copy.canvas = this.canvas.copy();
        copy.bounds = new RectangleF(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
        return copy;
    }

    public Canvas getSource() {
        return this.canvas;
    }

    public int getBrushIndex() {
        return this.brush.getIndex();
    }

    public void setTransform(Matrix transform) {
        this.brush.setTransform(transform);
    }

    public RectangleF getBounds() {
        // Returns a new rectangle, so callers cannot change the stored bounds.
        return new RectangleF(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
    }

    @Override
    public Pen getBrush() {
        return this.brush;
    }

    @Override
    public void close() {
        this.refresh();
    }

    @Override
    public void refresh() {
        this.refreshBrush(true);
    }

    @Override
    public Paint getPaint() {
        return this.brush.getPaint();
    }
}
