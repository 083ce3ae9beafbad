/*
 * Hands each batch of rows to a supplied PixelConverter, passing the inherited source and
 * destination color models along with the buffers and positions, so the actual pixel math lives
 * entirely in that object.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.libs.imaging.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelConverter;

/**
 * Delegates color conversions.
 */
public class DelegatingColorConverter extends ColorConverter {

    private final PixelConverter converter;

    public DelegatingColorConverter(int sourceBitsPerPixel, int sourceLineSize, int destLineSize, ColorModel2 sourceColorModel, FrameContext frameHeader, ColorModel2 destinationFormat, int destLastByte, PixelConverter colorConverter) {
        // The superclass call must come first, so frameHeader is dereferenced before
        // colorConverter is checked, and a null frameHeader fails before the ArgumentNullException
        // can be thrown.
        super(sourceBitsPerPixel, sourceLineSize, destLineSize, sourceColorModel, frameHeader.getFrameHeader(), destinationFormat, destLastByte);

        if (colorConverter == null) {
            throw new ArgumentNullException("colorConverter");
        }
        converter = colorConverter;
    }

    @Override
    protected void convertRows(byte[] imageData, int srcIndex, int srcFirstXInBits, int srcWidth, int rowsCount, byte[] dstBuffer, int dstIndex, int dstStride) {
        // dstStride is not forwarded; the converter receives only dstIndex for the destination.
        converter.convert(sourceFormat, imageData, srcIndex, srcFirstXInBits, srcWidth, rowsCount, destFormat, dstBuffer, dstIndex);
    }
}
