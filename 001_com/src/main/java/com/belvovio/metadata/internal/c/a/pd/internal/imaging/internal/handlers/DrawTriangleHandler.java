/*
 * Draws an image from a source rectangle into a destination rectangle, optionally through an
 * attribute object. The image and the optional attribute object are looked up by index in the
 * render context and converted. The record supplies both rectangles plus an integer opacity value
 * that is passed to the canvas. Without an attribute handle the rectangles go straight to the
 * canvas; with one, the source rectangle is first reduced to three of its corners.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.BlendRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.RectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.EmfPlusImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.EmfPlusModelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handles.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.BrushRecordRef;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ImageRecordRef;

public class DrawTriangleHandler implements RecordHandler {
    @Override
    public void execute(ImageHeaderBase header, RenderContext2 renderContext, Metafile metafile) throws ImagingException {
        BlendRecord texturedTriangleBlock = (BlendRecord) header;
        // Masking the low byte yields an index from 0 to 255, and the object there must be an
        // ImageRecordRef.
        ImageRecordRef imageRef = (ImageRecordRef) renderContext.getBlock(texturedTriangleBlock.getLowByte() & 0xFF);
        ImageBase image = EmfPlusImageConverter.convertImage(imageRef);
        BrushFactoryHandle colorMatrixHandle = null;
        // The record's mode is the index of the optional attribute object; a null lookup result
        // leaves the handle null.
        BrushRecordRef colorMatrixRef = (BrushRecordRef) renderContext.getBlock(texturedTriangleBlock.getMode());
        if (colorMatrixRef != null) {
            colorMatrixHandle = EmfPlusModelConverter.convertBitmapInfo(colorMatrixRef);
        }
        int attRef = texturedTriangleBlock.getOpacity();
        RectangleF2 destRect = RectConverter.toRectF(texturedTriangleBlock.getTargetValues());
        RectangleF2 sourceBounds = RectConverter.toRectF(texturedTriangleBlock.getSourceValues());
        // A null handle, from either the lookup or the converter, selects the plain
        // rectangle-to-rectangle call.
        if (colorMatrixHandle == null) {
            renderContext.getCanvas().drawLineRects(image, sourceBounds, destRect, attRef);
        } else {
            // The corners are taken in the order top-left, top-right, bottom-right. For a source
            // rectangle with left 0, top 0, right 10 and bottom 5, this gives (0,0), (10,0) and
            // (10,5).
            FloatPoint[] triangle = {
                new FloatPoint(sourceBounds.getLeft(), sourceBounds.getTop()),
                new FloatPoint(sourceBounds.getRight(), sourceBounds.getTop()),
                new FloatPoint(sourceBounds.getRight(), sourceBounds.getBottom()),
            };
            renderContext.getCanvas().drawTextPathRectStyled(image, triangle, destRect, attRef, colorMatrixHandle);
        }
    }
}
