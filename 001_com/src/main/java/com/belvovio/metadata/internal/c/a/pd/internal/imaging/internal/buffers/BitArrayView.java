/*
 * Exposes a byte collection as a sequence of bits, where bit i lives in byte i/8 at position i%8,
 * counted from the least significant bit. Reads mask that one byte. Writes read the byte, set or
 * clear the one bit and write the byte back, so the other seven bits are kept. The view keeps a
 * reference to the given collection, so bit changes land directly in it. The boxed and Object
 * accessors all route through the primitive getBit and setBit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;

/**
 * Represents access to the bits of a byte buffer.
 */
public class BitArrayView implements BitAccessor {
    private final ByteStreamCollection buffer;
    /**
     * Kept as long for getSize, but it can only come from the int constructor argument, so the
     * cast in getLength does not lose value.
     */
    private final long size;

    public BitArrayView(ByteStreamCollection byteBuffer, int size) {
        if (byteBuffer == null) {
            throw new ArgumentNullException("byteBuffer");
        }
        if (size < 0) {
            throw new ArgumentOutOfRangeException("size", "Negative values is not allowed.");
        }
        // Each byte holds eight bits, so a 3-byte buffer accepts a size of at most 24.
        if (size > byteBuffer.size() * 8) {
            throw new ArgumentOutOfRangeException("size", "The underlying buffer has insufficient size.");
        }

        this.buffer = byteBuffer;
        this.size = size;
    }

    @Override
    public final boolean getBit(int index) {
        // Example: index 13 reads byte 1 with mask 1<<5 = 0x20. The 0xFF & first widens the signed
        // byte to 0..255 before masking.
        return (0xFF & buffer.readByte(index / 8) & (1 << index % 8)) != 0;
    }

    @Override
    public final boolean getBit(long index) {
        // Same bit layout as the int overload. The remainder is cast to int only to build the
        // shift mask.
        return (0xFF & buffer.readByteAt(index / 8) & (1 << (int) (index % 8))) != 0;
    }

    @Override
    public final void setBit(int index, boolean value) {
        if (value) {
            buffer.writeByte(index / 8, (byte) (0xFF & buffer.readByte(index / 8) | (1 << index % 8)));
        } else {
            // XOR with 0xFF inverts the single-bit mask, so for bit 5 the byte is ANDed with 0xDF
            // and only that bit is cleared.
            buffer.writeByte(index / 8, (byte) (0xFF & buffer.readByte(index / 8) & ((1 << index % 8) ^ 0xFF)));
        }
    }

    @Override
    public final void setBit(long index, boolean value) {
        if (value) {
            buffer.writeByteAt(index / 8, (byte) (0xFF & buffer.readByteAt(index / 8) | (1 << (int) (index % 8))));
        } else {
            buffer.writeByteAt(index / 8, (byte) (0xFF & buffer.readByteAt(index / 8) & ((1 << (int) (index % 8)) ^ 0xFF)));
        }
    }

    @Override
    public int getLength() {
        return (int) size;
    }

    @Override
    public long getSize() {
        return size;
    }

    public Boolean getBitObject(int index) {
        return getBit(index);
    }

    @Override
    public void setBitObject(int index, Boolean value) {
        setBit(index, value);
    }

    public Boolean getBitObject(long index) {
        return getBit(index);
    }

    @Override
    public void setBitObject(long index, Boolean value) {
        setBit(index, value);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <ArrayType> ArrayType getBuffer() {
        // Hands out the backing collection itself through an unchecked cast, so a wrong type
        // argument fails at the caller's assignment.
        return (ArrayType) buffer;
    }

    @Override
    public ArrayBase getDataSource() {
        // This view has no ArrayBase source and reports null.
        return null;
    }

    @Override
    public Object getObject(long index) {
        return getBitObject(index);
    }

    @Override
    public Object getObject(int index) {
        return getBitObject(index);
    }
}
