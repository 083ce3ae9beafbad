/*
 * Supplies IndexedConverter with a lookup table in which every pixel packed in a source byte maps
 * to a gray value derived from its palette color.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;

/**
 * Indexed to grayscale converter: the luminance of each palette entry is written as three equal bytes.
 */
class IndexedToRgb16Converter extends IndexedConverter {
    public IndexedToRgb16Converter(int srcBitsPerPixel, int dstBitsPerPixel, int srcStride, ColorModel srcColorModel, FrameContext frameContext, ColorModel dstColorModel, int dstStride, ColorPalette srcPalette) {
        super(srcBitsPerPixel, dstBitsPerPixel, srcStride, srcColorModel, frameContext.copy(), dstColorModel, dstStride, srcPalette);
    }

    @Override
    protected byte[][] buildLookupTable(int[] argb) {
        byte[][] lookupTable = new byte[256][];
        int indexSize = bytesPerPixel * pixelsPerByte;
        for (int i = 0; i < 256; i++) {
            lookupTable[i] = new byte[indexSize];
            for (int j = 0, k = 0; j < pixelsPerByte; j++) {
                // The leftmost pixel comes from the high bits of i; with 4-bit pixels, byte 0x3A
                // reads entries 3 and 10.
                int rgb = argb[(i >> (8 - (j + 1) * this.sourceBitsPerPixel)) & indexMask];
                // The channels are weighted 0.2126, 0.7152 and 0.0722, each read as 0 to 255
                // through the byte cast and the & 0xFF, and the cast truncates the sum: pure red
                // 255 gives 54 and pure green 255 gives 182.
                byte value = (byte) (((byte) (rgb >> 16 & 0xFF) & 0xFF) * 0.2126 + ((byte) (rgb >> 8 & 0xFF) & 0xFF) * 0.7152 + ((byte) (rgb & 0xFF) & 0xFF) * 0.0722);
                // Three bytes per pixel are written, so entries line up with the per-pixel copy in
                // IndexedConverter when bytesPerPixel is 3.
                lookupTable[i][k++] = value;
                lookupTable[i][k++] = value;
                lookupTable[i][k++] = value;
            }
        }
        return lookupTable;
    }
}
