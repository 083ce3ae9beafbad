/*
 * Fills a path on the context's metafile. It builds the paint from the record's color value and
 * looks up a FillResource by the masked resource index. When that slot holds nothing, it stops
 * without drawing. Otherwise FillConverter produces a FillStyle, its mode is forced to 1 whatever
 * the resource held, and fillPath paints it.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.converters.FillConverter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ImageBrush;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TransformablePaint;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.objects.FillResource;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.objects.TileArray;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FillPathOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

/**
 * Fills Drawn Area
 */
public class SetPatternOperator implements RecordHandler {
    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        FillPathOperand patternOp = (FillPathOperand) obj;

        Object region = null;
        Object path = null;
        // The paint is resolved before the fill resource is checked, so a failing TileArray lookup
        // or conversion can throw even for a record that would otherwise draw nothing.
        TransformablePaint paint = patternOp.isArgbColor()
                ? new ImageBrush(ArgbColor.fromArgbValue(patternOp.getColorValue()))
                : BrushConverter.toPaint((TileArray) context.getResource(patternOp.getColorValue()));
        // The 0xFF mask reads the index as unsigned, 0 to 255; a stored -2 becomes 254.
        FillResource fill = (FillResource) context.getResource(patternOp.getResourceIndex() & 0xFF);
        // An empty slot ends the record with no drawing and no error. A slot holding another type
        // throws ClassCastException at the cast above instead.
        if (fill == null) {
            return;
        }
        FillStyle fillStyle = FillConverter.toFillStyle(fill);
        // The mode is set after conversion, so it overrides whatever mode FillConverter derived
        // from the resource.
        fillStyle.setMode(1);
        // The paint and the adjusted style go to fillPath together; the style object is changed in
        // place before this call.
        context.getMetafile().fillPath(paint, fillStyle);
    }
}
