/*
 * Allocation and copying helpers for the two- and three-dimensional arrays used by the JPEG code.
 * The new*Matrix methods build rectangular jagged arrays one row at a time. squareByteMatrix
 * reshapes a flat buffer into a transposed square grid. sliceRows and cropPlanes take windows out
 * of existing grids, and the copy*Block methods write a small block back into plane 0 of a larger
 * one. No state is shared; every method works only on its arguments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

/**
 Matrices (2-dimensional arrays) helper methods
 */
public class ArrayUtils {
    /**
     Creates 0-lined short[md1][] matrix
     @param md1 Array length
     @param md2 Each array length
     @return New short[md1][md2] array
     */
    public static short[][] newShortMatrix(int md1,
                                              int md2) {
        short[][] result = new short[md1][];
        // Each row gets its own zero-filled array; a negative md1 or md2 makes the allocation
        // throw NegativeArraySizeException.
        for (int index1 = 0; index1 < md1; index1++) {
            result[index1] = new short[md2];
        }
        return result;
    }

    /**
     Creates 0-lined int[md1][] matrix
     @param md1 Array length
     @param md2 Each array length
     @return New int[md1][md2] array
     */
    public static int[][] newIntMatrix(int md1, int md2) {
        int[][] result = new int[md1][];
        for (int i = 0; i < md1; i++) {
            result[i] = new int[md2];
        }
        return result;
    }

    /**
     Creates 0-lined <see cref="com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.CoefficientBlock"/>[md1][] matrix
     @param md1 Array length
     @param md2 Each array length
     @return New <see cref="com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.CoefficientBlock"/>[md1][md2] array
     */
    public static CoefficientBlock[][] newBlockMatrix(int md1,
                                                      int md2) {
        CoefficientBlock[][] result = new CoefficientBlock[md1][];

        // Unlike the numeric matrices, these rows hold null references; no CoefficientBlock
        // objects are created.
        for (int index1 = 0; index1 < md1; index1++) {
            result[index1] = new CoefficientBlock[md2];
        }
        return result;
    }

    /**
     Creates 0-lined <see cref="com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.QuantTable2"/>[md1][] matrix
     @param md1 Array length
     @param md2 Each array length
     @return New <see cref="com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.QuantTable2"/>[md1][md2] array
     */
    public static QuantTable2[][] newTileMatrix(int md1,
                                                    int md2) {
        QuantTable2[][] result = new QuantTable2[md1][];
        // As with newBlockMatrix, every QuantTable2 slot starts out null.
        for (int index1 = 0; index1 < md1; index1++) {
            result[index1] = new QuantTable2[md2];
        }
        return result;
    }

    /**
     Converts a linear square byte[] into a byte[size][size] matrix,
     where result[x][y] = data[y * size + x]
     @param data Linear byte[] input
     @return byte[][] output
     */
    public static byte[][] squareByteMatrix(byte[] data) {
        // The cast to int drops any fraction, and the loops read only size*size bytes, so any
        // bytes past that count are ignored.
        int size = (int) MathUtils.squareRoot(data.length);
        byte[][] dst = new byte[size][];

        for (int x = 0; x < size; x++) {
            dst[x] = new byte[size];
            for (int y = 0; y < size; y++) {
                // The first index is the column: with size 3, data[5] (x=2, y=1) lands in
                // dst[2][1].
                dst[x][y] = data[x + y * size];
            }
        }
        return dst;
    }

    /**
     Returns the rowCount rows of inputBlocks starting at rowIndex
     */
    public static CoefficientBlock[][] sliceRows(CoefficientBlock[][] inputBlocks, int rowIndex, byte rowCount) {
        // rowCount is read as unsigned, so (byte)200 gives 200 rows rather than a negative array
        // length.
        CoefficientBlock[][] result = new CoefficientBlock[rowCount & 0xFF][];

        for (int relativeRow = 0; relativeRow < (rowCount & 0xFF); relativeRow++) {
            // The rows are shared with inputBlocks, not copied, and rowIndex + rowCount must not
            // exceed inputBlocks.length.
            result[relativeRow] = inputBlocks[rowIndex + relativeRow];
        }
        return result;
    }

    /**
     Copies a deviceY x deviceX window starting at column mcuCol * 8 out of every non-null plane
     */
    public static short[][][] cropPlanes(short[][][] mcus, int mcuCol, int deviceX, int deviceY) {
        short[][][] result = new short[mcus.length][][];
        for (int i = 0; i < mcus.length; i++) {
            // Null planes stay null in the result, so the output keeps the input's plane count and
            // gaps.
            if (mcus[i] != null) {
                result[i] = new short[deviceY][];
                for (int j = 0; j < deviceY; j++) {
                    result[i][j] = new short[deviceX];
                    // Copying starts at the 8-wide block mcuCol, so mcuCol 2 copies from column
                    // 16. Each result row is a new array, so later edits to the result do not
                    // reach mcus.
                    System.arraycopy(mcus[i][j], mcuCol * 8, result[i][j], 0, deviceX);
                }
            }
        }
        return result;
    }

    /**
     Copies deviceBlock into the first plane of deviceBlocks at (deviceY, deviceX)
     */
    public static void copyShortBlock(short[][][] deviceBlocks, short[][] deviceBlock, int deviceY, int deviceX) {
        // Only plane 0 is written, and each row uses its own length, so deviceBlock may be ragged.
        // The target must reach deviceY plus the row count and deviceX plus each row's length.
        for (int j = 0; j < deviceBlock.length; j++) {
            for (int i = 0; i < deviceBlock[j].length; i++) {
                deviceBlocks[0][deviceY + j][deviceX + i] = deviceBlock[j][i];
            }
        }
    }

    /**
     Copies deviceBlock into the first plane of deviceBlocks at (deviceY, deviceX)
     */
    public static void copyIntBlock(int[][][] deviceBlocks, int[][] deviceBlock, int deviceY, int deviceX) {
        // Same placement rule as copyShortBlock, applied to int samples.
        for (int j = 0; j < deviceBlock.length; j++) {
            for (int i = 0; i < deviceBlock[j].length; i++) {
                deviceBlocks[0][deviceY + j][deviceX + i] = deviceBlock[j][i];
            }
        }
    }
}
