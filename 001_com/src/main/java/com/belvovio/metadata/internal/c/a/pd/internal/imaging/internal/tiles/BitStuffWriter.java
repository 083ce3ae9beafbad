package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;

/**
 * Implements a bit stuffing writer.
 */
public class BitStuffWriter {
    /**
     * The start of the buffer.
     */
    private int start;

    /**
     * The limit of the buffer.
     */
    private int limit;

    /**
     * The writing position.
     */
    private int position;

    /**
     * The shift register.
     */
    private long bitBuffer;

    /**
     * The bit-counter.
     */
    private long bitCount;

    /**
     * The output buffer.
     */
    private ByteStreamCollection buffer;

    /**
     * Gets the buffer start position
     *
     * @return The buffer start position
     */
    public final int getStart() {
        return start;
    }

    public final void setStart(int value) {
        this.start = value;
    }

    /**
     * Gets the buffer limit.
     *
     * @return The buffer limit.
     */
    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int value) {
        this.limit = value;
    }

    /**
     * Gets the writing position.
     *
     * @return The writing position.
     */
    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        this.position = value;
    }

    public final long getBitBuffer() {
        return bitBuffer;
    }

    public final void setBitBuffer(long value) {
        this.bitBuffer = value;
    }

    public final long getBitCount() {
        return bitCount;
    }

    public final void setBitCount(long value) {
        this.bitCount = value;
    }

    public final ByteStreamCollection getBuffer() {
        return buffer;
    }

    public final void setBuffer(ByteStreamCollection value) {
        this.buffer = value;
    }

    /**
     * Resets the writer over count bytes starting at start. limit is start + count - 1, and
     * writing stops once position reaches limit, so the last byte of the range is never written.
     * bitCount starts at 8 so the first bit does not emit an empty byte.
     */
    public static void initialize(BitStuffWriter bitStuffWriter, ByteStreamCollection b, int start, int count) {
        bitStuffWriter.start = start;
        bitStuffWriter.limit = start + count - 1;
        bitStuffWriter.position = start;
        bitStuffWriter.buffer = b;
        bitStuffWriter.bitBuffer = 0L;
        bitStuffWriter.bitCount = 8L;
    }

    /**
     * Writes the specified bits.
     *
     * @param bitStuffWriter The bit stuff writer.
     * @param bits           The bits.
     * @param bitsCount      Number of bits to write.
     */
    public static void writeBits(BitStuffWriter bitStuffWriter, int bits, int bitsCount) {
        // Writes the low bitsCount bits of bits, most significant first. For example, bits 0b101
        // with count 3 writes 1, 0, 1. A count of zero or less writes nothing.
        int i = ((int) bitsCount);
        for (i--; (i < ((int) bitsCount)) && (i >= 0); i--) {
            BitStuffWriter.writeBit(bitStuffWriter, (bits >> i) & 1);
        }
    }

    /**
     * Flushes the remaining bits and returns a value indicating whether the writer is left within the buffer.
     *
     * @param bitStuffWriter The bit stuff writer.
     * @return A value indicating whether the writer is left within the buffer
     */
    public static boolean flushBits(BitStuffWriter bitStuffWriter) {
        // Forces out the partial byte, with its unused low bits zero. If that byte was 0xFF, the
        // next byte may carry only 7 bits, so one more byte is emitted and 0xFF does not end the
        // output. Returns false if the limit was hit.
        bitStuffWriter.bitCount = 0;
        if (!BitStuffWriter.emitStuffedByte(bitStuffWriter)) {
            return false;
        }

        if (bitStuffWriter.bitCount == 7) {
            bitStuffWriter.bitCount = 0;
            return BitStuffWriter.emitStuffedByte(bitStuffWriter);
        } else {
            return true;
        }
    }

    /**
     * Gets the length of the writing within the buffer.
     *
     * @param bitStuffWriter The bit stuff writer.
     * @return The length of the writing
     */
    public static int getLength(BitStuffWriter bitStuffWriter) {
        // Number of bytes written since start.
        return (bitStuffWriter.position - bitStuffWriter.start);
    }

    /**
     * Writes the specified bit.
     *
     * @param bitStuffWriter The bit stuff writer.
     * @param bit            The bit.
     */
    private static void writeBit(BitStuffWriter bitStuffWriter, int bit) {
        // Bytes are emitted lazily: a full byte is written only when another bit arrives or on
        // flush.
        if (bitStuffWriter.bitCount == 0) {
            BitStuffWriter.emitStuffedByte(bitStuffWriter);
        }

        bitStuffWriter.bitCount -= 1;
        bitStuffWriter.bitBuffer = (bitStuffWriter.bitBuffer | ((bit << (int) bitStuffWriter.bitCount) & 0xffffffffL));
    }

    /**
     * Emits the next byte; after 0xff only 7 bits are used for the following byte.
     *
     * @param bitStuffWriter The bit stuff writer.
     * @return A value indicating whether the byte was written
     */
    private static boolean emitStuffedByte(BitStuffWriter bitStuffWriter) {
        // Moves the pending byte into the high half, and the 0xFFFF mask drops anything older.
        // After a 0xFF byte only 7 bits are free, keeping the next byte's top bit 0. bitCount is
        // updated even when the limit blocks the write.
        bitStuffWriter.bitBuffer = ((bitStuffWriter.bitBuffer << 8) & 0xffffL);
        bitStuffWriter.bitCount = ((bitStuffWriter.bitBuffer == 0xff00) ? 7 : 8);
        if (bitStuffWriter.position >= bitStuffWriter.limit) {
            return false;
        }

        bitStuffWriter.buffer.writeByte(bitStuffWriter.position++, (byte) (bitStuffWriter.bitBuffer >> 8));
        return true;
    }

}
