package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.ColorWriter;

public class ByteToFloatConverter extends BaseColorConverter {

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destLineSize) {
        int destIndex = 0;
        // This loop walks the whole src array and ignores the offsets, width and height; each
        // input byte becomes one 4-byte float, so dest needs four times src.length bytes.
        for (int i = 0; i < src.length; i++) {
            ColorWriter.DEFAULT.writeFloat((float) (src[i] & 0xff), dest, destIndex);
            destIndex += 4;
        }
    }
}
