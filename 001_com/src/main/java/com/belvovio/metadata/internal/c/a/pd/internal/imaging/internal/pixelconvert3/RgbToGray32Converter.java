package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;

/**
 * RGB to grayscale (float32) converter.
 * Converts RGB to grayscale as float using standard luminance weights and writes into the intermediate buffer as 32-bit floats.
 */
public class RgbToGray32Converter extends PixelConverter {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        // The source is read in R, G, B order and each pixel writes 4 bytes. The stride parameter
        // is not used; the rowStride field sets the source row step.
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                int red = source[sourceIndex++] & 0xFF;
                int green = source[sourceIndex++] & 0xFF;
                int blue = source[sourceIndex++] & 0xFF;

                // The luma weights add up to 1.0, so the float stays in 0..255 and is not rounded.
                // For example, pure green 255 gives 255 * 0.7152, about 182.38.
                float gray = 0.2126f * red + 0.7152f * green + 0.0722f * blue;
                // The byte order comes from ByteOrderSupport.DEFAULT_CONVERTER. Whatever reads the
                // buffer must use the same order.
                ByteOrderSupport.DEFAULT_CONVERTER.write(gray, intermediate, intermediateRowOffset);
                intermediateRowOffset += 4;
            }
        }

    }
}
