/*
 * Supplies IndexedConverter with a two-byte-per-pixel table. Each palette color is reduced to 5
 * bits per channel and packed with red in bits 14 to 10, green in bits 9 to 5 and blue in bits 4
 * to 0. The result is stored low byte first.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;

public class IndexedToRgb16BgrConverter extends IndexedConverter {
    public IndexedToRgb16BgrConverter(int srcBitsPerPixel, int dstBitsPerPixel, int srcStride, ColorModel srcColorModel, FrameContext frameContext, ColorModel dstColorModel, int dstStride, ColorPalette srcPalette) {
        super(srcBitsPerPixel, dstBitsPerPixel, srcStride, srcColorModel, frameContext.copy(), dstColorModel, dstStride, srcPalette);
    }

    @Override
    protected byte[][] buildLookupTable(int[] argb) {
        byte[][] lookupTable = new byte[256][];
        int indexSize = bytesPerPixel * pixelsPerByte;
        for (int i = 0; i < 256; i++) {
            lookupTable[i] = new byte[indexSize];
            for (int j = 0, k = 0; j < pixelsPerByte; j++) {
                int rgb = argb[(i >> (8 - (j + 1) * this.sourceBitsPerPixel)) & indexMask];
                // Each 8-bit channel is divided by this scale and rounded half up: 255 gives 31.5,
                // truncated to 31, and 128 gives about 16.06, truncated to 16.
                double conversionScale = 8.225806451612904;
                int blue = (int) ((rgb & 0xFF) / conversionScale + 0.5);
                int green = (int) ((rgb >> 8 & 0xFF) / conversionScale + 0.5);
                int red = (int) ((rgb >> 16 & 0xFF) / conversionScale + 0.5);
                // The rounded values already lie in 0 to 31, and the masks keep each one within
                // its 5-bit field.
                blue &= 0x1F;
                green &= 0x1F;
                red &= 0x1F;
                int color = red << 10 | green << 5 | blue;
                // Example: white packs to 0x7FFF and is written as 0xFF followed by 0x7F.
                lookupTable[i][k++] = (byte) (color & 0xFF);
                lookupTable[i][k++] = (byte) ((color & 0xFF00) >> 8);
            }
        }
        return lookupTable;
    }
}
