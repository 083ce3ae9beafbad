/*
 * Fills a region on the context's metafile. A paint is built from the record's color value, and a
 * PathResource is fetched from the context by the record's resource index. RegionConverter turns
 * that resource into a Region, and fillRegion paints it with that paint.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.converters.RegionConverter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ImageBrush;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TransformablePaint;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.objects.PathResource;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.objects.TileArray;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FillRegionOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;

public class SetExtGStateOperator implements RecordHandler {
    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        FillRegionOperand extOp = (FillRegionOperand) obj;
        // ARGB values become a solid ImageBrush. Otherwise the value is a resource index that is
        // resolved to a TileArray and converted by BrushConverter.
        TransformablePaint paint = extOp.isArgbColor()
                ? new ImageBrush(ArgbColor.fromArgbValue(extOp.getColorValue()))
                : BrushConverter.toPaint((TileArray) context.getResource(extOp.getColorValue()));
        // Masking with 0xFF keeps only the low eight bits, so the index is read as unsigned in the
        // range 0 to 255; a stored -1 becomes 255. The slot must hold a PathResource, or the cast
        // throws ClassCastException.
        Region region = RegionConverter.convertTree((PathResource) context.getResource(extOp.getResourceIndex() & 0xFF));
        // The paint is fully built before the region is resolved, so a failing paint lookup stops
        // the record before any region work happens.
        context.getMetafile().fillRegion(paint, region);
    }
}
