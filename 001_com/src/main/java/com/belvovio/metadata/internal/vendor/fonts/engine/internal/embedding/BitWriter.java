/*
 * Packs single bits into bytes on an in-memory stream, most significant bit first. writeBit fills
 * a pending byte and emits it once eight bits are in, and writeBits feeds a value's low bits to it
 * from high to low. flush pads a partial byte with zeros, so call it before toByteArray or the
 * trailing bits are lost.
 */
package com.belvovio.metadata.internal.vendor.fonts.engine.internal.embedding;

import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.io.StreamWriter;

public class BitWriter {
    private StreamWriter writer;
    private byte pendingByte;
    private int bitCount;

    public BitWriter() {
        writer = new StreamWriter(new ByteStream());
        writer.setBigEndian(true);

        bitCount = 0;
        pendingByte = 0;
    }

    public void writeBit(int bit) {
        pendingByte |= (byte)(bit << (7 - bitCount));

        bitCount++;
        if (bitCount == 8) {
            writer.getStream().writeByte(pendingByte);

            pendingByte = 0;
            bitCount = 0;
        }
    }

    public void writeBool(boolean bit) {
        writeBit(bit ? 1 : 0);
    }

    /**
     * Example: writeBits(5, 3) followed by flush puts bits 1, 0, 1 in the top three positions and
     * emits the byte 160.
     */
    public void writeBits(int value, int bitCount) {
        for (int i = bitCount - 1; i >= 0; i--) {
            writeBit((value >> i) & 1);
        }
    }

    public void flush() {
        if (bitCount > 0) {
            writer.getStream().writeByte(pendingByte);

            pendingByte = 0;
            bitCount = 0;
        }
    }

    public byte[] toByteArray() {
        return ((ByteStream)writer.getStream()).toArray();
    }
}
