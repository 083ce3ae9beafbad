/*
 * Draws a pen-style record as a bitmap mapped onto three points on the canvas from the render
 * options. As with the brush renderer, the brush bounds become the path rectangle, and the method
 * returns early if the canvas reports it as clipped out. The first three dashes supply the corner
 * points. A bitmap is blended from the start and end caps, offset by the record's mode and kind.
 * The stroke state is saved, the options' matrix and path state are applied, the bitmap is drawn
 * and the saved state is set back.
 */
package com.belvovio.metadata.internal.core.imaging.lib.internal.renderers;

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
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PenStyle;
import com.belvovio.metadata.internal.registry.RenderOptions;

/**
 * Image Renderer.
 */
public class ImageRenderer extends MaskedRasterOperation {
    public ImageRenderer(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected void filterBitmap(PenStyle record, RenderOptions options) {
        Canvas canvas = (Canvas) options.getCanvas();
        Rectangle2 paramClip = record.getBrush().getBounds().toRect();
        PathData pathD = options.getPathState().getPathData();
        pathD.setRect(paramClip.toRect());
        // Returning here leaves the canvas untouched and resolves no resources.
        if (pathD.isClippedOut(canvas))
            return;

        // The record must have at least three dashes, or indexing throws
        // ArrayIndexOutOfBoundsException; these three points place the drawn bitmap.
        IntPoint[] points =
                new IntPoint[]{record.getDashes()[0].toIntPoint(), record.getDashes()[1].toIntPoint(), record.getDashes()[2].toIntPoint()};

        // The rectangle takes the source x and y as its origin and the destination x and y as its
        // width and height.
        Rectangle2 clip1 = new Rectangle2(record.getSourceX(), record.getSourceY(), record.getDestX(), record.getDestY());
        Matrix transform = record.getStringFormat().toMatrix();
        PathData matr = new PathData(clip1.toRect());
        // The rectangle is transformed by the record's string-format matrix and measured on the
        // canvas, as the brush renderer does with its record transform.
        matr.transform(transform);
        RectF cliping = matr.measureOn(canvas);
        Rectangle2.fromRectangle(cliping.getBounds()).intersect(clip1);
        record.getColor().getColorData().toColorValue();
        Bitmap virtualImage = MaskedRasterOperation.blendMasked(record.getStartCap().resolve(options.getResources()), record.getEndCap().resolve(options.getResources()), new IntPoint(record.getMode(), record.getKind()));
        // Captured before the matrix and path state are applied, so that the canvas can be set
        // back after the draw.
        CanvasState canvasState = canvas.getStroke();
        canvas.applyMatrix(options.getMatrix(), 0);
        canvas.applyState(options.getPathState(), 0);
        ColorBitwise.combine(clip1.toRect(), new Rectangle2(0, 0, virtualImage.getWidth10(), virtualImage.getHeight8())).intersect(clip1);
        ImageAttributes attributes = new ImageAttributes();
        try {
            attributes.setWrapMode(3);
            canvas.setLineCap(2);
            canvas.setOffsetX(7);
            canvas.drawBitmap(virtualImage, points, clip1.toRect(), 2, attributes);
        } finally {
            if (attributes != null)
                attributes.dispose();
        }
        canvas.setState(canvasState);
    }
}
