/*
 * Draws an arc on the context's metafile. The record's rectangle is converted to a RectangleF
 * whose x, y, width and height bound the arc. The start and sweep angles are passed through
 * unchanged, and the paint is chosen from the color value as in the other drawing handlers here.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.geometry.RectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ImageBrush;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TransformablePaint;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.objects.TileArray;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.ArcOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

/**
 *  Draws Arc
 */
public class SetRectangleOperator implements RecordHandler {

    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        ArcOperand rectOp = (ArcOperand) obj;
        // An ARGB color value becomes a solid ImageBrush. Otherwise the value is a resource index
        // whose TileArray BrushConverter converts into a paint.
        TransformablePaint paint = rectOp.isArgbColor()
                ? new ImageBrush(ArgbColor.fromArgbValue(rectOp.getColorValue()))
                : BrushConverter.toPaint((TileArray) context.getResource(rectOp.getColorValue()));
        // The conversion goes through RectConverter, the same call used by the fill and text
        // handlers.
        RectangleF rect = RectConverter.toRectangle(rectOp.getRectangle());
        // The rectangle is unpacked into four numbers because drawArc takes them separately. For
        // example, a rectangle at (10, 20) sized 100 by 50 with start 0 and sweep 90 becomes
        // drawArc(paint, 10, 20, 100, 50, 0, 90).
        context.getMetafile().drawArc(
                paint,
                rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(),
                rectOp.getStartAngle(), rectOp.getSweepAngle());
    }
}
