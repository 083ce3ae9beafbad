/*
 * Packs bit fields most significant bit first into bytes for a ModuleMapper and writes 0x00 after
 * every emitted 0xFF. Pending bits sit left-aligned just below bit 24 of bitBuffer, bitCount
 * telling how many are valid; flush pads the last partial byte with one bits.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.codecs.image.psd.internal.Exceptions.ArgumentException2;

public class RawDataWriter {
    private ModuleMapper output;
    private int bitBuffer;
    private int bitCount;

    public ModuleMapper getOutput() {
        return output;
    }

    public RawDataWriter(ModuleMapper output) {
        this.output = output;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    public void writeBits(int value, int count) {
        if (count == 0) {
            throw new ArgumentException2("Attempt to write 0 bits");
        }
        int input = value;
        int pending = bitCount;
        // With pending bits 101, writing five bits 11111 fills a byte: acc holds 0xBF in bits 16
        // to 23 and 0xBF is emitted.
        int masked = input & ((1 << count) - 1);
        int total = pending + count;
        int acc = masked << (24 - total) | bitBuffer;

        while (total >= 8) {
            int out = (acc >> 16) & 255;
            writeByte((byte) out);
            // byte stuffing: a 0xFF data byte is followed by 0x00
            if (out == 255) {
                writeByte((byte) 0);
            }
            acc <<= 8;
            total -= 8;
        }

        bitBuffer = acc;
        bitCount = total;
    }

    public void writeByte(byte value) {
        output.writeByte(value);
    }

    public void flush() {
        // With 1 to 7 bits pending the ones complete the byte and the reset drops the surplus;
        // with none pending nothing is written.
        writeBits(127, 7);
        bitBuffer = 0;
        bitCount = 0;
    }
}
