package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.ColorWriter;

public class ByteToFloatConverter extends BaseColorConverter {

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destLineSize) {
        // Walks width bytes of each row from its offset and stride; each input byte becomes one
        // 4-byte float.
        for (int row = 0; row < height; row++)
        for (int i = srcOffset + row * srcLineSize, end = i + width, destIndex = destOffset + row * destLineSize; i < end; i++) {
            ColorWriter.DEFAULT.writeFloat((float) (src[i] & 0xff), dest, destIndex);
            destIndex += 4;
        }
    }
}
