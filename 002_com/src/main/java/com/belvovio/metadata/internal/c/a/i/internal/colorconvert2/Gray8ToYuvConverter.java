/*
 * Turns 8-bit grayscale into 3-byte pixels whose first byte is the gray value and whose other two
 * bytes are the constant 128. Source rows step by the inherited sourceLineSize and target rows by
 * targetStride.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Gray8ToYuvConverter extends PixelConverter {

    public Gray8ToYuvConverter(int width, int height, int alignedStride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                               ColorModel2 destinationModel, int destinationBpc) {
        super(width, height, alignedStride, sourceModel, sourceBpc.copy(), destinationModel, destinationBpc);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target, int targetOffset,
                           int targetStride) {
        // 128 is the middle of 0..255; as a signed Java byte it reads as -128, but only its bit
        // pattern 0x80 is stored.
        byte value2 = (byte) 128;
        // Each source byte of a row becomes three target bytes.
        for (int y = 0; y < height; y++) {
            int i = sourceOffset + sourceLineSize * y;
            int targetRowStart = targetOffset + y * targetStride;
            for (int x = 0; x < width; x++) {
                target[targetRowStart++] = source[i++];
                target[targetRowStart++] = value2;
                target[targetRowStart++] = value2;
            }
        }
    }
}
