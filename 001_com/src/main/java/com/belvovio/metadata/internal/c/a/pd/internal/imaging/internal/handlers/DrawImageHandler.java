/*
 * Draws an image mapped onto destination points, optionally through an attribute object. The image
 * and the optional attribute object are both looked up by index in the render context and
 * converted. The record also supplies a source rectangle, the destination points and an integer
 * that is passed unchanged to the canvas. Which canvas call runs depends only on whether an
 * attribute handle was obtained.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ColorModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.PointConverter;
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

/**
 * The draw image using points block handler.
 */
public class DrawImageHandler implements RecordHandler {
    @Override
    public void execute(ImageHeaderBase header, RenderContext2 renderContext, Metafile metafile) throws ImagingException {
        ColorModeRecord block = (ColorModeRecord) header;
        // The low byte, masked to 0 to 255, picks the image object, which must be an
        // ImageRecordRef or the cast fails.
        ImageRecordRef imageRef = (ImageRecordRef) renderContext.getBlock(block.getLowByte() & 0xFF);
        ImageBase image = EmfPlusImageConverter.convertImage(imageRef);
        if (block.isLocked()) {
            // the flag is read but not acted upon
        }
        BrushFactoryHandle colorMatrixHandle = null;
        // A second index, taken from the record's mode, selects the attribute object. If that
        // lookup yields null, the handle stays null and the plain draw call runs below.
        BrushRecordRef colorMatrixRef = (BrushRecordRef) renderContext.getBlock(block.getMode());
        if (colorMatrixRef != null) {
            colorMatrixHandle = EmfPlusModelConverter.convertBitmapInfo(colorMatrixRef);
        }
        int attRef = block.getDepth();
        RectangleF2 imageRect = RectConverter.toRectF(block.getValues());
        FloatPoint[] destPoints = PointConverter.toPointArray(block.getPalette(), block.isVisible(), false);
        // Both branches pass the same image, points, rectangle and integer, and the styled call
        // only adds the handle. A null handle, whether from the lookup or from the converter,
        // therefore falls back to the plain call.
        if (colorMatrixHandle == null) {
            renderContext.getCanvas().drawTextPathRect(image, destPoints, imageRect, attRef);
        } else {
            renderContext.getCanvas().drawTextPathRectStyled(image, destPoints, imageRect, attRef, colorMatrixHandle);
        }
    }
}
