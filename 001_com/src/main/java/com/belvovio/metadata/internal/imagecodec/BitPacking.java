package com.belvovio.metadata.internal.imagecodec;

import com.belvovio.metadata.internal.external.library.imaging.internal.util.BoolArrays;
import com.belvovio.metadata.internal.external.library.imaging.internal.bitio.BitWriter;
import com.belvovio.metadata.internal.external.library.imaging.internal.containers.ItemBuffer;
import com.belvovio.metadata.internal.external.library.imaging.internal.bitlists.BitBuffer;
import com.belvovio.metadata.internal.external.library.imaging.system.collections.Generic.ObjectList;

/**
 * Utility class to work with packed pixel data.
 * It unpacks packed bits to byte arrays and vice versa.
 */
public final class BitPacking {

    /**
     * Convert to packed bits(byte array)
     */
    public static byte[] packBits(boolean[] bits, boolean isReversed) {
        // Only whole bytes are written, so any trailing bits past a multiple of 8 are dropped; 17
        // bits give a 2-byte result.
        BitWriter bitWriter = new BitWriter(isReversed ? BitPacking.reverseEachByte(bits) : bits);
        byte[] result = new byte[bits.length / 8];
        bitWriter.copyTo(result, 0);
        return result;
    }

    /**
     * Convert from packed bits to bits(boolean array)
     *
     * @param bytes bytes to be converted
     * @return unpacked bits
     */
    public static boolean[] unpackBytes(byte[] bytes) {
        // Each input byte yields exactly 8 booleans, so 3 bytes unpack to 24 bits.
        BitBuffer bitBuffer = new BitBuffer(bytes.length * 8);
        boolean[] destArr = new boolean[8];
        final byte BIT0 = 0x01;
        final byte BIT1 = 0x02;
        final byte BIT2 = 0x04;
        final byte BIT3 = 0x08;
        final byte BIT4 = 0x10;
        final byte BIT5 = 0x20;
        final byte BIT6 = 0x40;
        final byte BIT7 = (byte) 0x80;

        for (byte b : bytes) {
            destArr[0] = (b & b & BIT0) != 0;
            destArr[1] = (b & b & BIT1) != 0;
            destArr[2] = (b & b & BIT2) != 0;
            destArr[3] = (b & b & BIT3) != 0;
            destArr[4] = (b & b & BIT4) != 0;
            destArr[5] = (b & b & BIT5) != 0;
            destArr[6] = (b & b & BIT6) != 0;
            destArr[7] = (b & b & BIT7) != 0;
            // The masks fill the array least significant bit first; reversing puts the most
            // significant bit at index 0, so 0x80 unpacks as true followed by seven false.
            BoolArrays.reverse(destArr);
            bitBuffer.addRange(destArr);
        }
        return bitBuffer.toArray();
    }

    /**
     * Convert a two-dimension boolean array to one-dimension by concat rows
     */
    public static boolean[] concatRows(boolean[][] rows) {
        // The 200 is only an initial capacity; rows of any length and count are appended.
        BitBuffer bitBuffer = new BitBuffer(200);
        for (boolean[] row : rows) {
            bitBuffer.addRange(row);
        }
        return bitBuffer.toArray();
    }

    /**
     * Split one-dimension boolean array to two-dimension array.
     * Padding at the right of each row is dropped
     */
    public static boolean[][] splitRows(boolean[] pixels, int rows, int columns) {
        boolean[][] result = new boolean[rows][];
        // Each source row is assumed to take an equal share of the array, e.g. 64 bits over 2 rows
        // gives a 32-bit stride, of which the first columns bits are kept.
        int pixelsRowsCount = pixels.length / rows;
        for (int i = 0; i < rows; i++) {
            result[i] = new boolean[columns];
            System.arraycopy(pixels, i * pixelsRowsCount, result[i], 0, columns);
        }
        return result;
    }

    /**
     * Reverse rows in the two dimension array
     */
    public static boolean[][] reverseRows(boolean[][] rows) {
        ObjectList<boolean[]> temp = new ObjectList<>();
        for (boolean[] row : rows) {
            temp.addItem(row);
        }
        temp.reverse();

        // Only the row order changes; the row arrays themselves are carried over into the result.
        return temp.toArray(new boolean[0][]);
    }

    /**
     * Reverse each byte in one dimension array
     */
    private static boolean[] reverseEachByte(boolean[] pixels) {
        BitBuffer bitBuffer = new BitBuffer(pixels.length);
        ItemBuffer<Boolean> curByte = new ItemBuffer<>(8);
        // The loop runs only while a full group of 8 remains, so a trailing partial group is left
        // out of the result.
        for (int i = 0; i <= pixels.length - 8; ) {
            for (int j = 0; j < 8; j++) {
                curByte.push(pixels[i++]);
            }
            // The bits of each group are re-added in the order the buffer returns them.
            for (boolean r : curByte.toArray(new Boolean[0])) {
                bitBuffer.add(r);
            }
            curByte.clear();
        }
        return bitBuffer.toArray();
    }

}
