package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 * Writes each gray byte as Y with neutral chroma of 128.
 */
public class Gray8ToYuvConverter extends PixelConverter {

    public Gray8ToYuvConverter(int width, int height, int alignedStride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                               ColorModel2 destinationModel, int destinationBpc) {
        super(width, height, alignedStride, sourceModel, sourceBpc.copy(), destinationModel, destinationBpc);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target, int targetOffset,
                           int targetStride) {
        byte value2 = (byte) 128;
        int targetRowStart = 0;
        // This loop uses the whole source array starting at target index 0, so the offsets, width,
        // height and strides are ignored. The target needs three times source.length bytes.
        for (int i = 0; i < source.length; i++){
            target[targetRowStart++] = source[i];
            target[targetRowStart++] = value2;
            target[targetRowStart++] = value2;
        }
    }
}
