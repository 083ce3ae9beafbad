package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Converts grayscale image data to grayscale+alpha.
 */
public class GrayToGrayAlphaConverter extends ColorConverter {

    public GrayToGrayAlphaConverter(int sourceBitsPerPixel, int sourceLineSize, int destLineSize, ColorModel2 sourceColorModel, FrameContext frameHeader, ColorModel2 destinationFormat, int destLastByte) {
        super(sourceBitsPerPixel, sourceLineSize, destLineSize, sourceColorModel, frameHeader.getFrameHeader(), destinationFormat, destLastByte);
    }

    @Override
    protected void convertRows(byte[] imageData, int srcIndex, int srcFirstXInBits, int srcWidth, int rowsCount, byte[] dstBuffer, int dstIndex, int dstStride) {
        // Walks the whole imageData array from zero, ignoring row and index parameters; dstBuffer
        // needs twice imageData's length, and alpha is always 255.
        for (int i = 0, k = 0; i < imageData.length; i++, k += 2) {
            dstBuffer[k] = imageData[i];
            dstBuffer[k + 1] = (byte)0xFF;
        }
    }
}
