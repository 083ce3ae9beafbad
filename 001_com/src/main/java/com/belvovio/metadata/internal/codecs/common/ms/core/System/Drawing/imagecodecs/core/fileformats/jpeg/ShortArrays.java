/*
 * Static helpers for 64-element blocks stored row-major as 8x8. They pack a block whose only
 * nonzero values lie in its first column into 8 values and unpack them back, trim trailing zeros,
 * and zero-pad to a length. The try methods return their array through result[0], a single-element
 * out parameter that is set to null before anything else. A null data argument throws
 * ArgumentNullException in every method.
 */
package com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.metadata.internal.codecs.common.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageException;

public class ShortArrays {
    public static boolean tryPackFirstColumn(short[] data, short[][] result) {
        result[0] = null;
        int packSize = 8;
        int blockSize = 64;
        if (data == null) {
            throw new ArgumentNullException("data");
        } else {
            int index;
            if (data.length != 64) {
                // Wrong length returns false with result[0] left null.
                return false;
            } else {
                result[0] = new short[8];

                for(index = 0; index < 64; ++index) {
                    // Indices 0, 8, ..., 56 are the first column; entry i goes to packed slot i /
                    // 8.
                    if (index % 8 == 0) {
                        result[0][index / 8] = data[index];
                    } else if (data[index] != 0) {
                        // Returns false at the first nonzero value outside the first column;
                        // result[0] has already been allocated by then.
                        return false;
                    }
                }

                return true;
            }
        }
    }

    public static boolean tryUnpackFirstColumn(short[] data, short[][] result) {
        result[0] = null;
        int packSize = 8;
        int blockSize = 64;
        if (data == null) {
            throw new ArgumentNullException("packedData");
        } else if (data.length != 8) {
            return false;
        } else {
            result[0] = new short[64];

            int index;
            for(index = 0; index < 8; ++index) {
                // Packed value i goes to index i * 8; all other entries stay zero.
                result[0][index * 8] = data[index];
            }

            return true;
        }
    }

    public static short[] trimTrailingZeros(short[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        } else {
            short[] result = new short[0];
            // Arrays of length 0 or 1 come back as a new copy, even a single zero.
            if (data.length < 2) {
                if (data.length == 1) {
                    result = new short[]{data[0]};
                }

                return result;
            } else {
                int zeroCount;
                // Count trailing zeros, always keeping the first element.
                for(zeroCount = 0; data[data.length - 1 - zeroCount] == 0 && 0 != data.length - 1 - zeroCount; ++zeroCount) {
                }

                // For example, {5, 0, 3, 0, 0} gives zeroCount 2 and returns {5, 0, 3}, and {0, 0,
                // 0} returns {0}.
                result = new short[data.length - zeroCount];
                System.arraycopy(data, 0, result, 0, result.length);
                return result;
            }
        }
    }

    public static short[] padToLength(short[] data, int length) {
        if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data.length > length) {
            throw new ImageException("Data length is greater than unpacked length");
        } else {
            // The slots past data.length stay zero; equal lengths yield a plain copy.
            short[] result = new short[length];
            System.arraycopy(data, 0, result, 0, data.length);
            return result;
        }
    }
}
