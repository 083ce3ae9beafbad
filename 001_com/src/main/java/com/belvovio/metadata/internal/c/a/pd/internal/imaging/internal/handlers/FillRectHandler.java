/*
 * Fills a rectangle on the canvas. The pen comes from an object that the render context holds by
 * index, and the rectangle comes from the record's values. The record's scale and rotation values
 * are passed to the canvas unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.TransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.RectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.EmfPlusPenConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Block2;

public class FillRectHandler implements RecordHandler {
    @Override
    public void execute(ImageHeaderBase header, RenderContext2 renderContext, Metafile metafile) throws ImagingException {
        TransformRecord block = (TransformRecord) header;
        // The low byte is masked so that a negative byte still gives an index from 0 to 255; for
        // example, -2 gives 254. The stored object must be a Block2 or the cast throws.
        StrokePen strokePen = EmfPlusPenConverter.convertPenStyle((Block2) renderContext.getBlock(block.getLowByte() & 0xFF));
        RectangleF2 rect = RectConverter.toRectF(block.getValues());
        renderContext.getCanvas().fillRectAt(strokePen, rect, block.getScaleX(), block.getRotation());
    }
}
