package com.belvovio.metadata.internal.c.a.cd.internal.dct;

import com.belvovio.metadata.internal.imaging.cad.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.imaging.cad.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.cad.cd.internal.common.Defaults;

/**
 * Tool for block packing
 */
public final class BlockPacker {

    /**
     * Initializes a new instance of the {@link BlockPacker} class.
     */
    private BlockPacker() {
    }

    //#region Methods

    /**
     * Pack the block
     * <p>
     * An 8x8 block is packed only when all values outside its first column are zero.
     *
     * @param data Block data.
     * @param row  Block row.
     * @return true if the block was packed, false otherwise
     */
    public static boolean packBlock(short[] data, short[][] row) {
        // The out slot is cleared first so a false or throwing call never leaves an earlier row
        // behind.
        row[0] = null;
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // Anything other than a full 64-value block is never packed.
        if (data.length != 64) {
            return false;
        }

        row[0] = new short[8];
        for (int index = 0; index < 64; index++) {
            // Indices 0, 8, 16 … 56 form the first column; index >> 3 gives its row 0..7.
            if ((index & 7) == 0) {
                row[0][index >> 3] = data[index];
            } else if (data[index] != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Spreads the row.
     * <p>
     *
     * @param packedRow a row
     * @param row       a row destination
     * @return true if unpacked successfully, false otherwise
     */
    public static boolean spreadRow(short[] packedRow, short[] row) {
        if (packedRow == null) {
            throw new ArgumentNullException("packedData");
        }

        if (packedRow.length != 8) {
            return false;
        }

        for (int amp = 0; amp < packedRow.length; amp++) {
            // Writes the eight values back to the first column, indices 0..56 in steps of 8; other
            // entries of row are left untouched.
            row[amp << 3] = packedRow[amp];
        }
        return true;
    }

    /**
     * Skips trailing zeros
     * <p>
     *
     * @param data Table data to compress.
     * @return Compressed table data.
     */
    public static short[] trimTrailingZeros(short[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // An empty input returns the shared empty array.
        short[] result = Defaults.EMPTY_SHORTS;

        // For tables shorter than 2 elements return table immediately
        if (data.length < 2) {
            if (data.length == 1) {
                result = new short[1];
                result[0] = data[0];
            }

            // Table with zero or one element doesn't need to be compressed
            return result;
        }

        int zeroCount = 0;
        int index = data.length - 1;
        // Stops at index 0, so the first element is always kept even if zero: {5,0,0} gives {5},
        // {0,0} gives {0}.
        while (index != 0 && data[index] == 0) {
            zeroCount++;
            index--;
        }

        result = new short[data.length - zeroCount];
        System.arraycopy(data, 0, result, 0, result.length);
        return result;
    }

    /**
     * Copies the unpacked data to destination
     * <p>
     *
     * @param data            Data to copy.
     * @param unpackedLength  Length of the unpacked.
     * @param unpackedBuffer1 The Unpacked buffer.
     */
    public static void copyUnpacked(short[] data, int unpackedLength, short[] unpackedBuffer1) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // unpackedBuffer1 must also be at least data.length long or arraycopy throws.
        if (data.length > unpackedLength) {
            throw new FrameworkException("Data length is greater than unpacked length");
        }

        System.arraycopy(data, 0, unpackedBuffer1, 0, data.length);
    }

    //#endregion
}
