/*
 * Implements the state hooks on the Canvas found in the render options. saveState keeps the canvas
 * transform in savedRegion and restoreState sets it back. process restores the canvas and sets the
 * current path while keeping the transform it had. It then installs the options' matrix, resets
 * that matrix, transforms the old path by it, applies the result as the clip and only then passes
 * the record to the visitor. The remaining overrides measure paths, set brushes, get or set the
 * stroke state and draw bitmaps on the same canvas.
 */
package com.belvovio.metadata.internal.core.imaging.lib.internal.renderers;

import com.belvovio.metadata.internal.core.imaging.lib.internal.clipping.ClipUtil;
import com.belvovio.metadata.internal.core.imaging.lib.internal.handlers.StateHandler;
import com.belvovio.metadata.internal.core.imaging.lib.internal.attributes.ImageAttributes;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.core.imaging.lib.internal.visit.RecordVisitor;

/**
 * ClipState Handler.
 */
public class ClipStateHandler extends StateHandler {
    protected CanvasState clipRegion = null;
    /**
     * Holds the transform from the last saveState; before any saveState it is null, and
     * restoreState then passes null to the canvas.
     */
    protected Matrix savedRegion = null;

    public ClipStateHandler() {
    }

    /**
     * Saves the current canvas transform.
     */
    @Override
    public void saveState(EmfRecord record, RenderOptions options) {
        Canvas canvas = (Canvas) options.getCanvas();
        this.savedRegion = canvas.getTransform6();
    }

    /**
     * Restores the saved canvas transform.
     */
    @Override
    public void restoreState(EmfRecord record, RenderOptions options) {
        ((Canvas) options.getCanvas()).setTransform9(this.savedRegion);
    }

    /**
     * Applies the clip state to the canvas and passes the record to the visitor.
     */
    @Override
    public void process(EmfRecord record, RecordVisitor visitor, RenderOptions options) {
        Canvas canvas = (Canvas) options.getCanvas();
        processState(record, visitor, canvas, options);
    }

    private void processState(EmfRecord record, RecordVisitor visitor, Canvas canvas, RenderOptions options) {
        // The transform is read before restore() so that the same transform can be set again after
        // the restore and the path change.
        Matrix savedTransform = canvas.getTransform6();
        canvas.restore();
        canvas.setPath(options.getPathState().getPathData());
        canvas.setTransform9(savedTransform);
        canvas.setMatrix(options.getMatrix());
        PathData matr = options.getOldPathState().getPathData();
        Matrix matrix = options.getMatrix();
        // The options' matrix is reset in place after being passed to the canvas, so the old path
        // is transformed by the reset matrix rather than the options' original one.
        matrix.reset();
        matr.transform(matrix);
        // The clip is applied before the visit, so the visitor draws under the new clip.
        ClipUtil.applyClip(canvas, matr);
        visitor.visit(record, options);
    }

    /**
     * Measures the bounds of the path on the canvas.
     */
    @Override
    public Rectangle2 measure(PathData path, RenderOptions options) {
        Canvas canvas = (Canvas) options.getCanvas();
        // Measuring uses the canvas, so the bounds reflect its state at call time.
        return Rectangle2.fromRectangle(path.measureOn(canvas).getBounds());
    }

    @Override
    public PathData getMatrix(RenderOptions options) {
        Canvas canvas = (Canvas) options.getCanvas();
        // The path returned by getFont is transformed in place by the current canvas transform,
        // and that same object is returned.
        PathData matrix = canvas.getFont();
        matrix.transform(canvas.getTransform6());
        return matrix;
    }

    /**
     * Sets the brush for the given rectangle.
     */
    @Override
    public void applyTransform(Brush brush, Rectangle2 rect, RenderOptions options) {
        Canvas canvas = (Canvas) options.getCanvas();
        // The brush is set on the canvas together with the rectangle it applies to.
        canvas.setBrush(brush, rect.toRect());
    }

    /**
     * Gets the clip region.
     */
    @Override
    public CanvasState getClipRegion(RenderOptions options) {
        Canvas canvas = (Canvas) options.getCanvas();
        // The canvas stroke state serves as the clip region, and setClipRegion writes it back with
        // setState.
        return canvas.getStroke();
    }

    /**
     * Sets the clip region.
     */
    @Override
    public void setClipRegion(CanvasState state, RenderOptions options) {
        ((Canvas) options.getCanvas()).setState(state);
    }

    @Override
    public RectF createRegion(Rectangle2 rect, RenderOptions options) {
        return buildRegion(rect.toRect(), options, (Canvas) options.getCanvas());
    }

    @Override
    public void drawImage(Bitmap image, Rectangle2 source, Rectangle2 destination, ImageAttributes attributes, RenderOptions options) {
        Canvas canvas = (Canvas) options.getCanvas();
        canvas.setLineCap(2);
        canvas.setOffsetX(7);
        // The image must be an AbstractImageWriter, or the cast throws ClassCastException; the
        // destination rectangle's values are cast to float for the draw.
        canvas.drawBitmap((AbstractImageWriter) image, source.toRect(), (float) destination.getX(), (float) destination.getY(), (float) destination.getWidth(), (float) destination.getHeight(), 2, attributes);
    }

    /**
     * This method is static, so a region can be built for any canvas without a handler; the
     * rectangle is turned into a path, transformed by the canvas transform and measured on that
     * canvas.
     */
    public static RectF buildRegion(Rectangle2 rect, RenderOptions options, Canvas canvas) {
        PathData matr = new PathData(rect.toRect());
        matr.transform(canvas.getTransform6());
        return matr.measureOn(canvas);
    }
}
