/*
 * Widens one-byte grayscale pixels into gray-plus-alpha pairs, walking each row from its own start
 * so that source padding and destination padding never mix.
 */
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
        // Each source byte becomes two destination bytes, row by row from srcIndex and dstIndex,
        // and alpha is always 255.
        for (int row = 0; row < rowsCount; row++) {
            // Source rows start sourceLineSize apart and destination rows dstStride apart; with
            // srcWidth 3, the bytes 10 20 30 become 10 FF 20 FF 30 FF, and anything after 2 *
            // srcWidth in the row is left as it is.
            for (int i = srcIndex + row * sourceLineSize, k = dstIndex + row * dstStride, col = 0; col < srcWidth; col++, i++, k += 2) {
                dstBuffer[k] = imageData[i];
                dstBuffer[k + 1] = (byte)0xFF;
            }
        }
    }
}
