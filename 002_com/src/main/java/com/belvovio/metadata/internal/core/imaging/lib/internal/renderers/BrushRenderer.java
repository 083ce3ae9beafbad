/*
 * Draws a brush record as a bitmap on the canvas held in the render options. The record's brush
 * bounds are first set as the path rectangle, and nothing is drawn if the canvas reports that
 * rectangle as clipped out. Otherwise a bitmap is built by blending the start and end cap
 * resources at the record's offset. The canvas stroke state is saved and the options' matrix and
 * path state are applied. The bitmap is then drawn from the source rectangle into the destination
 * rectangle, and the saved state is put back.
 */
package com.belvovio.metadata.internal.core.imaging.lib.internal.renderers;

import com.belvovio.metadata.internal.core.imaging.lib.internal.handlers.BrushHandler;
import com.belvovio.metadata.internal.c.a.s.internal.filters.MaskedRasterOperation;
import com.belvovio.metadata.internal.core.imaging.lib.internal.handlers.StateHandler;
import com.belvovio.metadata.internal.core.imaging.lib.internal.attributes.ImageAttributes;
import com.belvovio.metadata.internal.color.internal.bitwise.ColorBitwise;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.lib.internal.metafile2.BrushRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;

/**
 * Brush Renderer.
 */
public class BrushRenderer extends BrushHandler {
    public BrushRenderer(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected void render(BrushRecord record, RenderOptions options) {
        // The canvas in the options must be a Canvas, or the cast throws ClassCastException.
        Canvas canvas = (Canvas) options.getCanvas();
        Rectangle2 paramClip = record.getBrush().getBounds().toRect();
        PathData pathD = options.getPathState().getPathData();
        pathD.setRect(paramClip.toRect());
        // Returning here skips resource resolution, bitmap blending and every change to the
        // canvas.
        if (pathD.isClippedOut(canvas))
            return;

        Rectangle2 destPathData = new Rectangle2(record.getX(), record.getY(), record.getWidth(), record.getHeight());
        // The source rectangle starts at the record's source position but has the same width and
        // height as the destination.
        Rectangle2 pathDataSrc = new Rectangle2(record.getSrcX(), record.getSrcY(), record.getWidth(), record.getHeight());
        // Both caps are resolved against the options' resources before blending, with the record's
        // offset giving their relative placement.
        Bitmap virtualImage = MaskedRasterOperation.blendMasked(record.getStartCap().resolve(options.getResources()), record.getEndCap().resolve(options.getResources()), new IntPoint(record.getOffsetX(), record.getOffsetY()));
        record.prepare();

        Matrix transform = record.getTransform().toMatrix();
        record.getColor().getColorData().toColorValue();
        PathData matr = new PathData(destPathData.toRect());
        // The destination rectangle is turned into a path and transformed by the record's matrix,
        // and that path is then measured on the canvas.
        matr.transform(transform);
        RectF cliping = matr.measureOn(canvas);
        Rectangle2.fromRectangle(cliping.getBounds()).intersect(destPathData);

        // The stroke state is captured before the matrix and path state are applied, so that the
        // applied state can be undone afterwards.
        CanvasState ds = canvas.getStroke();
        canvas.applyMatrix(options.getMatrix(), 0);
        canvas.applyState(options.getPathState(), 0);
        ColorBitwise.combine(destPathData.toRect(), new Rectangle2(0, 0, virtualImage.getWidth10(), virtualImage.getHeight8())).intersect(destPathData);
        ImageAttributes attributes = new ImageAttributes();
        // The finally block disposes only the attributes; the canvas state is reset only when the
        // draw returns normally.
        try {
            attributes.setWrapMode(3);
            canvas.setLineCap(2);
            canvas.setOffsetX(7);
            canvas.drawBitmap(virtualImage, pathDataSrc.toRect(), destPathData.getX(), destPathData.getY(), destPathData.getWidth(), destPathData.getHeight(), 2, attributes);
        } finally {
            if (attributes != null)
                attributes.dispose();
        }
        // Puts back the stroke state saved before drawing.
        canvas.setState(ds);
    }
}
