/*
 * Static helpers for sizing byte buffers, with no shared state. padToMultipleOf8 rounds an array
 * up to an 8-byte boundary. computeBufferSize turns a data length into a target size that is
 * either 1024 or a multiple of 32, using alignTo32. extendBuffer grows an array to a requested
 * size and fills the new region with 8-byte blocks from a MersenneTwister seeded by the caller.
 */
package com.belvovio.metadata.internal.codec.internal.archive;

import com.belvovio.metadata.internal.codec.core.base.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public final class BlockAlignment {
    public static final int ALIGNMENT = 8;
    public static final int CHUNK_SIZE = 32;
    public static final int SCALE_FACTOR = 239;
    public static final int BYTE_MAX_VALUE = 255;

    /**
     * Returns data unchanged when its length is already a multiple of 8; otherwise the new array
     * is data.length rounded up to the next multiple of 8, with zero-filled tail.
     */
    public static byte[] padToMultipleOf8(byte[] data) {
        long remainder = data.length % ALIGNMENT;
        if (remainder == 0L) {
            return data;
        }

        byte[] newArray = new byte[(int) (data.length + (ALIGNMENT - remainder))];
        SystemArray.copy(data, 0, newArray, 0, data.length);
        return newArray;
    }

    public static long alignTo32(long length) {
        // Because & binds looser than + and -, this is (length + 31) & ~31, which rounds up to a
        // multiple of 32: 2295 gives 2326 & ~31 = 2304, and 64 stays 64.
        return TypeConverter.toInt64Checked(Long.valueOf(length + TypeConverter.toInt64Checked(Integer.valueOf(CHUNK_SIZE), 9) - 1L & ~0x1FL), 11);
    }

    public static long computeBufferSize(long length) {
        // Rounds length up to a multiple of 8, doubles it, then divides by 239 rounding up and
        // multiplies by 255. Length 1000 gives 2000, then ceil(2000/239) = 9 and 9 * 255 = 2295,
        // which aligns to 2304. Length 100 gives 208 and then 255, so the 1024 floor applies.
        long requiredSize = TypeConverter.toInt64Checked(Long.valueOf(length + TypeConverter.toInt64Checked(Integer.valueOf(ALIGNMENT), 9) - 1L & ~7L), 11) * 2L;
        long requiredChunks = (requiredSize + TypeConverter.toInt64Checked(Integer.valueOf(SCALE_FACTOR), 9) - 1L) / TypeConverter.toInt64Checked(Integer.valueOf(SCALE_FACTOR), 9) * TypeConverter.toInt64Checked(Integer.valueOf(BYTE_MAX_VALUE), 9);
        long newLength;
        if (requiredChunks < 1024L) {
            newLength = 1024L;
        } else {
            newLength = alignTo32(requiredChunks);
        }
        return newLength;
    }

    public static byte[] extendBuffer(byte[] data, long newSize, long initialSeed) {
        // An input already at newSize is returned as the same array, not a copy, and an input
        // longer than newSize is rejected.
        if (TypeConverter.toInt64Checked(Integer.valueOf(data.length), 9) == newSize) {
            return data;
        }

        if (TypeConverter.toInt64Checked(Integer.valueOf(data.length), 9) > newSize) {
            throw new ArgumentOutOfRangeException();
        }

        MersenneTwister random = new MersenneTwister();
        random.seed(initialSeed);

        byte[] newBuffer = new byte[(int) newSize];
        SystemArray.copy(data, 0, newBuffer, 0, data.length);

        // Fill the extension with generated 8-byte blocks
        for (long i = data.length & 4294967295L; ((i & 0xFFFFFFFFL) + 8L & 0xFFFFFFFFL) < newSize; i = (i & 0xFFFFFFFFL) + 8L & 0xFFFFFFFFL) {
            // Each block at offset i comes from the generator's temper value for i. The 0xFFFFFFFF
            // masks keep i an unsigned 32-bit offset. The loop stops once i + 8 is no longer below
            // newSize, so a tail of up to 8 bytes stays zero: 10 bytes of data grown to 32 fills
            // offsets 10..25 and leaves 26..31 zero.
            SystemArray.copy(ByteConverter.getBytes(random.temper(i)), 0, newBuffer, (int) (i & 4294967295L), ALIGNMENT);
        }

        return newBuffer;
    }
}
