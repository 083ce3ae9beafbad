/*
 * Reads fixed-width integers and arbitrary runs of bits from a Stream. Byte-sized reads go
 * straight to the stream and are decoded by ByteConverter. readBits keeps the last byte it pulled
 * in bitBuffer, with bitPosition marking the next unread bit, so the next bit read uses those
 * leftovers before it touches the stream. Byte reads ignore this buffer, so after a byte read or a
 * seek, call resetBitBuffer or old leftover bits come back first. peekBits saves the buffer, the
 * bit position and the stream position so that a read can be undone.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webp;

import com.belvovio.metadata.internal.graphics.engine.core.internal.collections.BitArray;
import com.belvovio.metadata.internal.imaging.internal.webp.blocks.IntMath;
import com.belvovio.metadata.internal.graphics.engine.core.system.io.Stream;

public class BitStreamReader {
    private Stream stream;
    /**
     * Holds the last byte fetched by readBits, or null once all of its bits have been used.
     */
    private BitArray bitBuffer;
    /**
     * Index of the next unread bit in bitBuffer, from 0 to 8; a value of 8 means the buffered byte
     * is used up.
     */
    private int bitPosition;

    public final Stream getStream() {
        return this.stream;
    }

    private void setStream(Stream value) {
        this.stream = value;
    }

    public BitStreamReader(Stream stream) {
        setStream(stream);
    }

    /**
     * Asks the stream for count bytes in a single read call and returns the new array.
     */
    public final byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        this.getStream().read(bytes, 0, bytes.length);
        return bytes;
    }

    public final int readUInt8() {
        return ByteConverter.readUInt8(this.readBytes(1));
    }

    public final int ReadUInt16(boolean bigEndian) {
        byte[] bytes = this.readBytes(2);
        return bigEndian ? ByteConverter.readUInt16BigEndian(bytes) : ByteConverter.readUInt16LittleEndian(bytes);
    }

    public final int readUInt16LittleEndian() {
        return this.ReadUInt16(false);
    }

    public final int ReadUInt24(boolean bigEndian) {
        byte[] bytes = this.readBytes(3);
        return bigEndian ? ByteConverter.readUInt24BigEndian(bytes) : ByteConverter.readUInt24LittleEndian(bytes);
    }

    public final int readUInt24LittleEndian() {
        return this.ReadUInt24(false);
    }

    /**
     * The value is built in an int, so results with the top bit set come back negative; mask with
     * 0xffffffffL to get the unsigned value.
     */
    public final int readUInt32(boolean bigEndian) {
        byte[] bytes = this.readBytes(4);
        return bigEndian ? ByteConverter.readInt32BigEndian(bytes) : ByteConverter.readInt32LittleEndian(bytes);
    }

    public final int readUInt32LittleEndian() {
        return this.readUInt32(false);
    }

    public final long readUInt64(boolean bigEndian) {
        byte[] bytes = this.readBytes(8);
        return bigEndian ? ByteConverter.readInt64BigEndian(bytes) : ByteConverter.readInt64LittleEndian(bytes);
    }

    public final long readUInt64LittleEndian() {
        return this.readUInt64(false);
    }

    /**
     * Reads little-endian, the same as readUInt32LittleEndian.
     */
    public final int readInt32() {
        return this.readUInt32LittleEndian();
    }

    /**
     * Takes up to 8 - bitPosition bits from the buffered byte first, then reads only as many whole
     * bytes as the rest needs. Example: with bitPosition 5 and length 10, it takes 3 buffered
     * bits, reads ceilDiv(7, 8) = 1 byte, copies that byte's first 7 bits to target indices 3..9
     * and leaves bitPosition at 7 on that byte.
     */
    public final BitArray readBits(int length) {
        BitArray target = new BitArray(length);
        int bufferedCount = 0;
        if (this.bitBuffer != null) {
            BitArray buffered = this.readBufferedBits(length);
            bufferedCount = buffered.size();
            this.copyBits(buffered, target, 0, bufferedCount);
        }

        if (length - bufferedCount > 0) {
            int byteCount = IntMath.ceilDiv(length - bufferedCount, 8);
            byte[] source = this.readBytes(byteCount);
            // the last byte read is kept so its unread bits serve the next call
            this.bitBuffer = new BitArray(new byte[] {source[byteCount - 1]});
            this.bitPosition = 0;
            this.copyBits(new BitArray(source), target, 0, length - bufferedCount, bufferedCount);
            // Equals the number of bits used from the last byte: 8 minus its unused tail. For 10
            // bits read from 2 bytes, 16 - 10 = 6 bits are unused, so the position is 2.
            this.bitPosition = 8 - (byteCount * 8 - (length - bufferedCount));
        }

        return target;
    }

    /**
     * When seek is true, the buffer, bit position and stream position are restored after the read,
     * so nothing is consumed; when seek is false, the read stays consumed.
     */
    public final BitArray peekBits(int length, boolean seek) {
        BitArray savedBuffer = this.bitBuffer;
        int savedPosition = this.bitPosition;
        long savedStreamPosition = this.getStream().getPosition();
        BitArray result = this.readBits(length);
        if (seek) {
            this.bitBuffer = savedBuffer;
            this.bitPosition = savedPosition;
            this.getStream().setPosition(savedStreamPosition);
        }

        return result;
    }

    public final boolean peekBit(boolean seek) {
        return this.peekBits(1, seek).get(0);
    }

    /**
     * Consumes one bit, because peekBit(false) does not restore any state.
     */
    public final boolean readBit() {
        return this.peekBit(false);
    }

    public final int peekBitsValue(int length, boolean seek) {
        return ByteConverter.bitRangeValue(this.peekBits(length, seek), 0, length);
    }

    /**
     * Consumes length bits and packs them into an int through ByteConverter.bitRangeValue;
     * peekBitsValue with seek true is the form that does not consume.
     */
    public final int readBitsValue(int length) {
        return ByteConverter.bitRangeValue(this.peekBits(length, false), 0, length);
    }

    /**
     * Drops any leftover bits, so the next readBits starts on the stream's current byte.
     */
    public final void resetBitBuffer() {
        this.bitBuffer = null;
        this.bitPosition = 0;
    }

    /**
     * Returns min(length, 8 - bitPosition) bits. With bitPosition 6 and length 5, it returns 2
     * bits, and the buffer is cleared because the position reaches 8.
     */
    private BitArray readBufferedBits(int length) {
        int available = 8 - this.bitPosition;
        int count = length > available ? available : length;
        BitArray bits = new BitArray(count);
        this.copyBits(this.bitBuffer, bits, this.bitPosition, count);
        this.bitPosition += count;
        if (this.bitPosition == 8) {
            this.bitBuffer = null;
        }

        return bits;
    }

    /**
     * Copies length bits from source, starting at index start, into target, starting at index
     * offset.
     */
    private void copyBits(BitArray source, BitArray target, int start, int length, int offset) {
        for (int i = start, targetIndex = offset; i < start + length; ++targetIndex) {
            target.set(targetIndex, source.get(i));
            ++i;
        }

    }

    private void copyBits(BitArray source, BitArray target, int start, int length) {
        int offset = 0;
        this.copyBits(source, target, start, length, offset);
    }
}
