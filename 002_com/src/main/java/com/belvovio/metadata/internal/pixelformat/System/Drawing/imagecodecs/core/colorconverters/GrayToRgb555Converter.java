/*
 * Packs grayscale samples into 16-bit 5-5-5 pixels, reading one byte from each two-byte source
 * step, scaling it to five bits and repeating it in all three color fields.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Converts grayscale image data to RGB555.
 */
public class GrayToRgb555Converter extends ColorConverter {

    public GrayToRgb555Converter(int sourceBitsPerPixel, int sourceLineSize, int destLineSize, ColorModel2 sourceColorModel, FrameContext frameHeader, ColorModel2 destinationFormat, int destLastByte) {
        super(sourceBitsPerPixel, sourceLineSize, destLineSize, sourceColorModel, frameHeader.getFrameHeader(), destinationFormat, destLastByte);
    }

    @Override
    protected void convertRows(byte[] imageData, int srcIndex, int srcFirstXInBits, int srcWidth, int rowsCount, byte[] dstBuffer, int dstIndex, int dstStride) {
        for (int row = 0; row < rowsCount; row++) {
            int srcRowIndex = srcIndex + row * sourceLineSize;
            int dstRowIndex = dstIndex + row * dstStride;
            for (int col = 0; col < srcWidth; col++) {
                byte gray = imageData[srcRowIndex + col * 2];
                // scales 0..255 down to 0..31
                int nibble = (int)((gray & 255) / 8.225806451612904 + 0.5);
                // The same five bits fill bits 0-4, 5-9 and 10-14, leaving bit 15 zero; e.g. gray
                // 128 gives 128 / 8.2258 + 0.5 = 16.06, so nibble 16 and rgb 0x4210, while gray
                // 255 gives 31 and rgb 0x7FFF.
                int rgb = (nibble & 31) |
                          ((nibble & 31) << 5) |
                          ((nibble & 31) << 10);
                // The low byte is written first, then the high byte, so 0x4210 is stored as 10 42.
                dstBuffer[dstRowIndex++] = (byte)(rgb & 0xff);
                dstBuffer[dstRowIndex++] = (byte)((rgb & 0xff00) >> 8);
            }
        }
    }
}
