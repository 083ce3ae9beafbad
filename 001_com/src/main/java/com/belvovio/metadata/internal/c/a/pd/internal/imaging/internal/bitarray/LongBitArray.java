/*
 * Addresses single bits by a long index, either in a byte array or in a compressed bit stream. The
 * array can start at a bit offset into its backing bytes, and the bit order within each byte can
 * be reversed. Each access first runs checkIndex, then byteIndex and bitIndex, which add the
 * offset before splitting the position into a byte and a bit. Compressed instances pass reads to
 * the stream and reject writes. The sub-array constructor shares the parent's byte array, so a
 * write through either instance shows in both. iterator, copyTo, copyToArray and toByteArrayFrom
 * all read bit by bit through getBit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitarray;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepages.UnsupportedCodePageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.CompressedBitStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

public class LongBitArray implements Enumerable<Boolean> {
    private byte[] bytes;
    /**
     * Bit offset, not byte offset, added to every index before it is resolved. Compressed reads
     * get it too.
     */
    private long offset;
    private final long length;
    /**
     * When true, index bit 0 of a byte is its most significant bit, so the first bit is tested
     * with mask 0x80.
     */
    private boolean reverseOrder;
    /**
     * Set only by the stream constructor, or copied by the sub-array constructor. In both cases
     * bytes stays null, so the byte paths must not run.
     */
    private CompressedBitStream compressedSource;
    private boolean isCompressed;

    public LongBitArray(LongBitArray longBitArray, long offset, long length) {
        if (longBitArray == null) {
            throw new ArgumentNullException("longBitArray");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Length cannot be less than zero");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Offset cannot be less than zero");
        }
        if (longBitArray.length < offset + length) {
            throw new ArgumentOutOfRangeException("length", "There are not enough values in bits array");
        }

        // Offsets add up: a view at bit 3 of a view starting at bit 5 reads from bit 8 of the
        // shared bytes.
        this.offset = longBitArray.offset + offset;
        this.length = length;
        this.bytes = longBitArray.bytes;
        this.reverseOrder = longBitArray.reverseOrder;
        this.compressedSource = longBitArray.compressedSource;
        this.isCompressed = longBitArray.isCompressed;
    }

    public LongBitArray(byte[] bytes) {
        this(bytes, false);
    }

    public LongBitArray(byte[] bytes, boolean reverseOrder) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        this.bytes = bytes;
        this.offset = 0;
        this.length = bytes.length * 8L;
        this.reverseOrder = reverseOrder;
    }

    public LongBitArray(byte[] bytes, long offset, long length) {
        this(bytes, offset, length, false);
    }

    public LongBitArray(byte[] bytes, long offset, long length, boolean reverseOrder) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Length cannot be less than zero");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Offset cannot be less than zero");
        }

        // Rounds the covered bit count up to whole bytes. With offset 3 and length 10, bits 0..12
        // are covered: 13 / 8 is 1 with remainder 5, so 2 bytes are required.
        long requiredLen = (length + offset) / 8;
        if ((length + offset) % 8 > 0) {
            requiredLen++;
        }

        if (requiredLen > bytes.length) {
            throw new ArgumentOutOfRangeException("length", "There are not enough values in bytes");
        }

        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
        this.reverseOrder = reverseOrder;
    }

    public LongBitArray(long length) {
        this(length, false);
    }

    public LongBitArray(long length, boolean reverseOrder) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Length cannot be less than zero");
        }

        long requiredLen = length / 8;
        if (length % 8 > 0) {
            requiredLen++;
        }

        // The byte count becomes a Java array size, which is an int.
        if (requiredLen > Integer.MAX_VALUE) {
            throw new NotSupportedException("you exceeded the limit (int.MaxValue * 8)");
        }

        this.length = length;
        this.bytes = new byte[(int) requiredLen];
        this.reverseOrder = reverseOrder;
    }

    /**
     * Length in bits is eight times the stream's getLength, and offset stays 0. A null stream
     * fails at getLength with a NullPointerException.
     */
    public LongBitArray(CompressedBitStream stream) {
        this.compressedSource = stream;
        this.length = stream.getLength() * 8L;
        this.isCompressed = true;
    }

    public final long getLength() {
        return this.length;
    }

    public final boolean getBit(long index) {
        checkIndex(index);
        // The compressed path adds the offset but ignores reverseOrder.
        return !this.isCompressed ? testBit(this.bytes[byteIndex(index)], bitIndex(index)) : this.compressedSource.getBit(this.offset + index);
    }

    public final void setBit(long index, boolean value) {
        checkIndex(index);
        if (this.isCompressed) {
            // Runs after checkIndex, so an out-of-range index still reports the range error first.
            throw new UnsupportedCodePageException("Can't set long bit array value to compressed source");
        }

        int i = byteIndex(index);
        int b = bitIndex(index);

        byte bValue = this.bytes[i];
        this.bytes[i] = value ? withBitSet(bValue, b) : withBitCleared(bValue, b);
    }

    private static byte withBitSet(byte b, int bit) {
        // Masking with 0xFF stops the sign bit of a negative byte from spreading before the OR and
        // the cast back.
        return (byte) ((b & 0xFF) | (1 << bit));
    }

    private static byte withBitCleared(byte b, int bit) {
        return (byte) ((b & 0xFF) & ~(1 << bit));
    }

    private static boolean testBit(byte b, int bit) {
        return (((b & 0xFF) & (1 << bit)) != 0);
    }

    private int byteIndex(long index) {
        // id est <bytes, bit> = (<index/8, index%8>)
        return (int) ((this.offset + index) / 8);
    }

    private int bitIndex(long index) {
        // id est <bytes, bit> = (<index/8, index%8>)
        int b = (int) ((this.offset + index) % 8);
        // Example: offset 2 and index 7 give position 9, which is byte 1, bit 1. With reverseOrder
        // that becomes bit 6.
        return this.reverseOrder ? 7 - b : b;
    }

    private void checkIndex(long index) {
        // For length 0, length - 1 is -1, so every index is rejected.
        if (index < 0 || index > this.length - 1) {
            throw new ArgumentOutOfRangeException("index", "index is less than zero. -or- index is equal to or greater than Length");
        }
    }

    @Override
    public final ResettableIterator<Boolean> iterator() {
        // Reads every bit up front. The iterator walks this snapshot, so later setBit calls do not
        // show in it.
        ObjectList<Boolean> result = new ObjectList<Boolean>();
        for (long i = 0; i < this.length; i++) {
            result.add(getBit(i));
        }
        return result.iterator();
    }

    public final void copyTo(LongBitArray destination, long destinationOffset) {
        // The loop runs over this array's length. It throws once destinationOffset + i leaves the
        // destination.
        for (long i = 0; i < this.length; i++) {
            destination.setBit(destinationOffset + i, getBit(i));
        }
    }

    public final void copyToArray(boolean[] destination, long destinationOffset) {

        // Also bounded by this array's length. The destination must hold destinationOffset plus
        // that many values.
        for (long i = 0; i < this.length; i++) {
            // The sum is cast to int to index the Java array.
            destination[(int) (i + destinationOffset)] = getBit(i);
        }
    }

    public final byte[] toByteArray() {
        return toByteArrayFrom(0);
    }

    public final byte[] toByteArrayFrom(long offset) {
        // The temporary array has offset 0 and normal bit order, so the result is packed least
        // significant bit first whatever this array's order. Unused bits in the last byte stay
        // zero. Example: length 12 from offset 4 gives 8 bits, one byte. An offset greater than
        // length gives a negative length, which the constructor rejects.
        LongBitArray bitArray = new LongBitArray(this.length - offset);
        for (long i = 0; i < bitArray.length; i++) {
            bitArray.setBit(i, getBit(offset + i));
        }
        return bitArray.bytes;
    }
}
