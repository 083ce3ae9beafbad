/*
 * Wraps a FontBinaryReader with the primitive reads that CffFont and CffIndex need, and every read
 * advances the same underlying stream in call order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.common.ported.runtime.internal.fontio.FontBinaryReader;

class CffReader {
    private final FontBinaryReader input;

    CffReader(FontBinaryReader input) {
        this.input = input;
    }

    short readHeaderSize() {
        return (short) (this.input.readByte() & 0xff);
    }

    int readCount() {
        return this.input.readUInt16();
    }

    short readOffSize() {
        return (short) (this.input.readByte() & 0xff);
    }

    /**
     * Builds each offset big-endian from offSize bytes, shifting left after every byte but the
     * last; with offSize 2 and bytes 0x01 0x2C the result is 0x12C (300). All count offsets come
     * from a single read of offSize * count bytes.
     */
    int[] readOffsets(short offSize, int count) {
        int[] result = new int[count];

        byte[] buffer = input.readBytes(offSize * count);

        for (int i = 0; i < count; i++) {
            for (int j = 0; j < offSize; j++) {
                result[i] |= buffer[i * offSize + j] & 0xff;

                if ((offSize - j - 1) > 0) {
                    result[i] <<= 8;
                }
            }
        }

        return result;
    }

    FontBinaryReader getInput() {
        return input;
    }

    CffIndex createIndex() {
        return new CffIndex(this);
    }
}
