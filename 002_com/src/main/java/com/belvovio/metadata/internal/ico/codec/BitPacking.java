package com.belvovio.metadata.internal.ico.codec;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.BitReverser;
import com.belvovio.metadata.internal.core.imaging.engine.internal.bits.BitPacker;
import com.belvovio.metadata.internal.core.imaging.engine.internal.buffers.BooleanBuffer;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.BooleanList;
import com.belvovio.metadata.internal.core.imaging.engine.system.collections.Generic.ObjectList;

/**
 * Handles bit-level packing and unpacking.
 * Converts boolean arrays to/from packed byte arrays with optional bit reordering.
 */
public final class BitPacking {

    /**
     * Packs boolean array into bytes, optionally applying bit reordering.
     *
     * @param bits           Boolean array where true=1, false=0
     * @param applyReversal  Whether to reverse bit order per byte
     * @return Packed byte array
     */
    public static byte[] packBits(boolean[] bits, boolean applyReversal) {
        BitPacker packer = new BitPacker(applyReversal ? reorderBits(bits) : bits);
        // Any trailing bits past the last whole byte are dropped; 20 bits yield 2 bytes.
        byte[] result   = new byte[bits.length / 8];
        packer.copyTo(result, 0);

        return result;
    }

    /**
     * Unpacks bytes into boolean array, one bit per element.
     *
     * @param packed  Packed byte array
     * @return Boolean array where 1 bits become true
     */
    public static boolean[] unpackBits(byte[] packed) {
        // Output holds exactly eight entries per input byte, so 3 bytes give 24 booleans.
        BooleanList result    = new BooleanList(packed.length * 8);
        boolean[]   byteBits = new boolean[8];

        for (byte current : packed) {
            // Masking with 0xFF keeps the sign bit of a negative byte from spreading into the
            // test.
            byteBits[0] = (current & 0xFF & (1 << 0)) != 0;
            byteBits[1] = (current & 0xFF & (1 << 1)) != 0;
            byteBits[2] = (current & 0xFF & (1 << 2)) != 0;
            byteBits[3] = (current & 0xFF & (1 << 3)) != 0;
            byteBits[4] = (current & 0xFF & (1 << 4)) != 0;
            byteBits[5] = (current & 0xFF & (1 << 5)) != 0;
            byteBits[6] = (current & 0xFF & (1 << 6)) != 0;
            byteBits[7] = (current & 0xFF & (1 << 7)) != 0;

            // Bits are gathered least significant first, so the reversal puts the most significant
            // bit first in the output.
            BitReverser.reverse(byteBits);
            result.addAll(byteBits);
        }

        return result.toArray();
    }

    /**
     * Concatenates boolean rows into single flat array.
     */
    public static boolean[] concatBits(boolean[][] rows) {
        BooleanList result = new BooleanList(200);

        for (boolean[] row : rows) {
            result.addAll(row);
        }

        return result.toArray();
    }

    /**
     * Splits flat boolean array into 2D rows.
     */
    public static boolean[][] splitBits(boolean[] bits, int rows, int rowWidth) {
        boolean[][] result = new boolean[rows][];
        // Each row starts at i times bitsPerRow, which may exceed rowWidth when rows carry
        // padding; the padding is skipped.
        int bitsPerRow = bits.length / rows;

        for (int i = 0; i < rows; i++) {
            result[i] = new boolean[rowWidth];
            System.arraycopy(bits, i * bitsPerRow, result[i], 0, rowWidth);
        }
        return result;
    }

    /**
     * Reverses row order (vertical flip).
     */
    public static boolean[][] reverseRows(boolean[][] array) {
        ObjectList<boolean[]> rowList = new ObjectList<>();
        for (boolean[] row : array) {
            rowList.addItem(row);
        }
        rowList.reverse();
        // A zero-length template lets the list size the returned array itself.
        return rowList.toArray(new boolean[0][0]);
    }

    /**
     * Reverses bit order within each byte group.
     */
    private static boolean[] reorderBits(boolean[] bits) {
        BooleanList result          = new BooleanList(bits.length);
        BooleanBuffer   reverseBuffer = new BooleanBuffer(8);

        int i = 0;
        // Only whole groups of eight are copied; a tail shorter than eight is left out of the
        // result.
        while (i <= bits.length - 8) {
            for (int j = 0; j < 8; j++) {
                reverseBuffer.push(bits[i++]);
            }

            Boolean[] reversed = (Boolean[]) reverseBuffer.toArray(new Boolean[0]);
            for (Boolean bit : reversed) {
                result.add(bit);
            }

            // The buffer is cleared so the next group starts empty and groups do not mix.
            reverseBuffer.clear();
        }

        return result.toArray();
    }
}
