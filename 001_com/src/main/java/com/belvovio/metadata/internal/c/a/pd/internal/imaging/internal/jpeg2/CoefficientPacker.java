/*
 * Converts 64-entry coefficient blocks to and from an 8-entry form that keeps only indexes 0, 8,
 * ..., 56, and trims or zero-pads short coefficient arrays. Packing succeeds only when every other
 * entry is zero, so unpacking a packed block restores the original exactly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;

/**
 * Packs and unpacks 8x8 coefficient blocks whose only non-zero values lie in the first column,
 * and trims or pads coefficient arrays.
 * If 'tryPack8x8' or 'tryUnpack8x8' returns false, the data is left as it is.
 **/
public class CoefficientPacker {
    /**
     * The result is returned through result[0]; a block of any length other than 64 gives false at
     * once, and a null block throws.
     */
    public static boolean tryPack8x8(short[] data, short[][] result) {
        result[0] = null;

        short[] packedData = new short[8];

        int packedOffset = 0;

        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (data.length != 64) {
            return false;
        }

        // First combine AC[k]s (for k == 0 ... 7) into a packed format
        packedOffset = 0;
        // result[0] holds packedData from here on, even if a later non-zero entry makes the method
        // return false, so callers must go by the return value.
        result[0] = packedData;

        for (int i = 0; i < 64; i++) {
            // Indexes 0, 8, 16, ..., 56 are kept in order; a non-zero value anywhere else, such as
            // data[1], stops packing.
            if (i % 8 == 0) {
                packedData[packedOffset++] = data[i];
            } else {
                if (data[i] != (short) 0x00) {
                    return false;
                } else {
                    continue;
                }
            }
        }

        return true;
    }

    /**
     * This is the inverse of tryPack8x8: the 8 values go back to indexes 0, 8, ..., 56 and all
     * other entries of the new array stay zero.
     */
    public static boolean tryUnpack8x8(short[] packedData, short[][] result) {
        result[0] = null;

        short[] data = new short[64];

        if (packedData == null) {
            throw new ArgumentNullException("packedData");
        }

        if (packedData.length != 8) {
            return false;
        }

        result[0] = data;

        for (int i = 0; i < 8; i++) {
            data[i * 8] = packedData[i];
        }

        return true;
    }

    public static short[] trimTrailingZeros(short[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        short[] copiedData = new short[]{};
        // data shorter than 2 elements is copied as it is
        if (data.length < 2) {
            if (data.length == 1) {
                copiedData = new short[1];
                copiedData[0] = data[0];
            }
            return copiedData;
        }

        int trailingZerosCount = 0;
        // The loop stops before index 0, so the first element is always kept; {5,0,0} becomes {5}
        // and {0,0,0} becomes {0}.
        for (int i = data.length - 1; i != 0; i--) {
            if (data[i] != 0) {
                break;
            }
            trailingZerosCount++;
        }

        copiedData = new short[data.length - trailingZerosCount];
        System.arraycopy(data, 0, copiedData, 0, copiedData.length);

        return copiedData;
    }

    /**
     * Copies data into a zero-filled array of unpackedLength, so {3,4} padded to 4 gives
     * {3,4,0,0}; a longer input throws instead of being truncated.
     */
    public static short[] padTo(short[] data, int unpackedLength) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (data.length > unpackedLength) {
            throw new ImageException2("Data length is greater than unpacked length");
        }

        short[] paddedData = new short[unpackedLength];
        System.arraycopy(data, 0, paddedData, 0, data.length);
        return paddedData;
    }
}
