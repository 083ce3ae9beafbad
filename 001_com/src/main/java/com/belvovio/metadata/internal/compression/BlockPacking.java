package com.belvovio.metadata.internal.compression;

import com.belvovio.metadata.internal.core.common.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.shared.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.core.common.shared.internal.errors.InvalidDataException;

/**
 * Moves 8 values between a 64-entry block and positions 0, 8, ..., 56.
 */
public class BlockPacking {
    /// <summary>
    /// Unpacks single block
    /// </summary>
    /// <param name="data">Packed block data</param>
    /// <param name="unpacked">Unpacked data</param>
    /// <returns>True if block was successfully unpacked</returns>
    public static boolean unpackBlock(short[] data, short[][] unpacked) {
        // Cleared first so a false return for a wrong length leaves no stale block behind.
        unpacked[0] = null;

        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (data.length != 64) {
            return false;
        }

        // only every eighth value may be non-zero; those are collected into the result
        short[] result = new short[8];
        // Published before the scan, so a block rejected for a non-zero value still leaves a
        // partly filled array here.
        unpacked[0] = result;
        for (int i = 0; i < 64; i++) {
            // Keeps indices 0, 8, ..., 56; index 24 lands in result[3].
            if ((i & 0x07) == 0) {
                result[i >> 3] = data[i];
            } else if (data[i] != 0) {
                return false;
            }
        }

        return true;
    }

    /// <summary>
    /// Packs one block
    /// </summary>
    /// <param name="packedData">Packed data</param>
    /// <param name="unpacked">Unpacked block</param>
    /// <returns>True if block was successfully packed</returns>
    public static boolean packBlock(short[] packedData, short[] unpacked) {
        if (packedData == null) {
            throw new ArgumentNullException("packedData");
        }

        if (packedData.length != 8) {
            return false;
        }

        // Only positions 0, 8, ..., 56 are written; the rest of the caller's block is left as it
        // was.
        Assert.isTrue(unpacked.length == 64);

        for (int i = 0; i < packedData.length; i++) {
            unpacked[i << 3] = packedData[i];
        }

        return true;
    }

    /// <summary>
    /// Removes after last non-zero
    /// </summary>
    public static short[] trimTrailingZeros(short[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        short[] values = new short[0];
        // Length 0 gives an empty array and length 1 is copied unchanged, even when that value is
        // zero.
        if (data.length < 2) {
            if (data.length == 1) {
                values = new short[1];
                values[0] = data[0];
            }
        } else {
            int count = 0;
            // Stops at index 0, so an all-zero input keeps one element: {0, 0, 0} gives {0}, {5,
            // 0, 7, 0, 0} gives {5, 0, 7}.
            for (int i = data.length - 1; i != 0 && data[i] == 0; i--, count++) {
            }

            values = new short[data.length - count];
            System.arraycopy(data, 0, values, 0, values.length);
        }

        return values;
    }

    /// <summary>
    /// Copies data into the start of a buffer of the unpacked length
    /// </summary>
    /// <param name="data">Packed data</param>
    /// <param name="unpackedLength">Unpacked data length</param>
    /// <param name="unpackedData">Unpacked data buffer</param>
    public static void copyPadded(short[] data, int unpackedLength, short[] unpackedData) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // Rejects data that cannot fit; shorter data leaves the buffer's tail untouched rather
        // than zeroed.
        if (data.length > unpackedLength) {
            throw new InvalidDataException("Data length is greater than unpacked length");
        }

        Assert.isTrue(unpackedData.length == unpackedLength);
        System.arraycopy(data, 0, unpackedData, 0, data.length);
    }
}
