/*
 * Draws a polygon outline from a record. The pen comes from an object that the render context
 * holds by index, and the points come from the record's packed coordinate data. The record's
 * width, height and ratio values are passed unchanged to the canvas call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.MixedBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.EmfPlusPenConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Block2;

public class DrawTextRunHandler implements RecordHandler {
    @Override
    public void execute(ImageHeaderBase header, RenderContext2 renderContext, Metafile metafile) throws ImagingException {
        MixedBlock block = (MixedBlock) header;
        // The low byte is masked to an unsigned index from 0 to 255, and the object at that index
        // must be a Block2 or the cast throws.
        StrokePen strokePen = EmfPlusPenConverter.convertPenStyle((Block2) renderContext.getBlock(block.getLowByte() & 0xFF));
        // Both converter flags are fixed to false here, so no flag read from the record affects
        // how the points are built.
        FloatPoint[] points = PointConverter.toPointArray(block.getColorSpace(), false, false);
        renderContext.getCanvas().drawPolygonRangeWidth(strokePen, points, block.getWidth(), block.getHeight(), block.getRatio());
    }
}
