/*
 * Supplies IndexedConverter with a table that turns each packed palette index into three bytes,
 * the red, green and blue of its ARGB palette entry in that order, with alpha dropped.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;

/**
 * Indexed to BGR24 converter
 */
class IndexedToBgr24Converter extends IndexedConverter {
    public IndexedToBgr24Converter(int srcBitsPerPixel, int dstBitsPerPixel, int srcStride, ColorModel srcColorModel, FrameContext frameContext, ColorModel dstColorModel, int dstStride, ColorPalette srcPalette) {
        super(srcBitsPerPixel, dstBitsPerPixel, srcStride, srcColorModel, frameContext.copy(), dstColorModel, dstStride, srcPalette);
    }

    @Override
    protected byte[][] buildLookupTable(int[] argb) {
        byte[][] lookupTable = new byte[256][];
        // Three bytes are written per pixel, so each entry lines up with the per-pixel copy in
        // IndexedConverter when bytesPerPixel is 3.
        int indexSize = bytesPerPixel * pixelsPerByte;
        for (int i = 0; i < 256; i++) {
            lookupTable[i] = new byte[indexSize];
            for (int j = 0, k = 0; j < pixelsPerByte; j++) {
                // Pixel j sits at shift 8 - (j + 1) * depth, so the leftmost pixel comes from the
                // high bits; with 4-bit pixels, byte 0x3A gives indices 3 and then 10.
                int rgb = argb[(i >> (8 - (j + 1) * this.sourceBitsPerPixel)) & indexMask];

                byte r = (byte) (rgb >> 16 & 0xFF);
                byte g = (byte) (rgb >> 8 & 0xFF);
                byte b = (byte) (rgb & 0xFF);

                lookupTable[i][k++] = r;
                lookupTable[i][k++] = g;
                lookupTable[i][k++] = b;
            }
        }
        return lookupTable;
    }
}
