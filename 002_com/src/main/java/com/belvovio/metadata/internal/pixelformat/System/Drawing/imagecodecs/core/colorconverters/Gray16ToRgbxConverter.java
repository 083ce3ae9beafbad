/*
 * Writes four bytes for each two-byte grayscale source pixel: the first source byte three times,
 * then 0xFF, advancing source rows by sourceLineSize and destination rows by dstStride.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Converts 16-bit grayscale image data to RGBX.
 */
public class Gray16ToRgbxConverter extends ColorConverter {

    public Gray16ToRgbxConverter(int sourceBitsPerPixel, int sourceLineSize, int destLineSize, ColorModel2 sourceColorModel, FrameContext frameHeader, ColorModel2 destinationFormat, int destLastByte) {
        super(sourceBitsPerPixel, sourceLineSize, destLineSize, sourceColorModel, frameHeader.getFrameHeader(), destinationFormat, destLastByte);
    }

    @Override
    protected void convertRows(byte[] imageData, int srcIndex, int srcFirstXInBits, int srcWidth, int rowsCount, byte[] dstBuffer, int dstIndex, int dstStride) {
        for (int row = 0; row < rowsCount; row++) {
            int srcRowIndex = srcIndex + row * sourceLineSize;
            int dstRowIndex = dstIndex + row * dstStride;

            for (int col = 0 ; col < srcWidth; col++) {
                // Only the first byte of each pair is read; with srcWidth 2 and the source 05 AA
                // 06 BB, the row becomes 05 05 05 FF 06 06 06 FF.
                int value = imageData[srcRowIndex + col * 2];
                dstBuffer[dstRowIndex++] = (byte)value;
                dstBuffer[dstRowIndex++] = (byte)value;
                dstBuffer[dstRowIndex++] = (byte)value;
                // The fourth byte gets 0xFF explicitly rather than being skipped, so earlier
                // buffer contents never show through in that position.
                dstBuffer[dstRowIndex++] = (byte)0xFF;
            }
        }
    }
}
