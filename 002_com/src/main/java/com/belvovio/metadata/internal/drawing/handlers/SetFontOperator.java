/*
 * Fills one rectangle on the context's metafile. The record supplies a color value, used as ARGB
 * or as a TileArray resource index depending on isArgbColor. It also supplies a rectangle that
 * RectConverter turns into a RectangleF before fillRectangle is called.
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
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FillRectangleOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

/**
 *  Fills Rectangle
 */
public class SetFontOperator implements RecordHandler {

    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        FillRectangleOperand fontOp = (FillRectangleOperand) obj;
        // An ARGB value becomes a solid ImageBrush. Any other value is a resource index whose
        // TileArray BrushConverter converts, and a non-TileArray slot throws ClassCastException.
        TransformablePaint paint = fontOp.isArgbColor()
                ? new ImageBrush(ArgbColor.fromArgbValue(fontOp.getColorValue()))
                : BrushConverter.toPaint((TileArray) context.getResource(fontOp.getColorValue()));
        // The arc and text handlers use the same RectConverter call, so a change to the conversion
        // affects all three.
        RectangleF rect = RectConverter.toRectangle(fontOp.getRectangle());
        // A single call fills the single rectangle; the multi-rectangle record type goes through
        // fillRectangles instead.
        context.getMetafile().fillRectangle(paint, rect);
    }
}
