/*
 * Fills several rectangles with one paint on the context's metafile. The paint is chosen from the
 * record's color value, either as a direct ARGB color or as a TileArray resource. The record's
 * rectangles are then converted as a batch and handed to fillRectangles in one call.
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
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.ObjectBlock;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class SetFontsOperator implements RecordHandler {

    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        ObjectBlock objBlock = (ObjectBlock) obj;
        // The color value is ARGB when isArgbColor is true; otherwise it is a resource index
        // resolved through the context and converted by BrushConverter.
        TransformablePaint paint = objBlock.isArgbColor()
                ? new ImageBrush(ArgbColor.fromArgbValue(objBlock.getColorValue()))
                : BrushConverter.toPaint((TileArray) context.getResource(objBlock.getColorValue()));
        // The whole array converts at once, so every rectangle shares the one paint chosen above.
        // A record with five rectangles yields one fillRectangles call, not five fills.
        RectangleF[] rectangles = RectConverter.toRectangles(objBlock.getRectangles());
        context.getMetafile().fillRectangles(paint, rectangles);
    }
}
