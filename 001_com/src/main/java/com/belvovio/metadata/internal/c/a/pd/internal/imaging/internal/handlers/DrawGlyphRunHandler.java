/*
 * Draws an open polyline from a record. The pen comes from an object that the render context holds
 * by index, and the points come from the record's packed coordinate data. The canvas then strokes
 * them with the record's ratio value and a fixed 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FloatIntBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.EmfPlusPenConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Block2;

public class DrawGlyphRunHandler implements RecordHandler {
    @Override
    public void execute(ImageHeaderBase header, RenderContext2 renderContext, Metafile metafile) throws ImagingException {
        FloatIntBlock block = (FloatIntBlock) header;
        // The low byte is masked to an index from 0 to 255, so a byte of -1 looks up object 255.
        // The object stored there must be a Block2, or the cast throws.
        StrokePen strokePen = EmfPlusPenConverter.convertPenStyle((Block2) renderContext.getBlock(block.getLowByte() & 0xFF));
        // The record's flag and a fixed true are passed through to the converter, whereas the
        // other point handlers here pass false as the third argument.
        FloatPoint[] points = PointConverter.toPointArray(block.getColorSpace(), block.isFlag11Set(), true);
        renderContext.getCanvas().drawPolyline(strokePen, points, block.getRatio(), 0);
    }
}
