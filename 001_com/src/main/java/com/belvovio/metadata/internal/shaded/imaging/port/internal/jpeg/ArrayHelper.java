/*
 * Allocates and rearranges the jagged arrays used for JPEG block data: empty short, int and
 * CoefficientBlock matrices, a transposed square byte block, row slices, per-plane copies of a
 * column band, and pastes into the first plane. The methods are static and share no state, so they
 * can be called in any order. None of them checks bounds, so indices out of range surface as the
 * usual array exceptions.
 */
package com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpegcommon.JpegConstants;

public class ArrayHelper {
    /**
     * Each row is allocated as its own zero-filled array, so the result is rectangular; rows = 0
     * gives an empty outer array.
     */
    public static short[][] newShortMatrix(int rows, int cols) {
        short[][] matrix = new short[rows][];
        for (int i = 0; i < rows; i++) {
            matrix[i] = new short[cols];
        }
        return matrix;
    }

    public static int[][] newIntMatrix(int rows, int cols) {
        int[][] matrix = new int[rows][];
        for (int i = 0; i < rows; i++) {
            matrix[i] = new int[cols];
        }
        return matrix;
    }

    /**
     * Unlike the numeric builders, these cells start as null references, so callers must store a
     * CoefficientBlock in each one before reading it.
     */
    public static CoefficientBlock[][] newComponentMatrix(int rows, int cols) {
        CoefficientBlock[][] matrix = new CoefficientBlock[rows][];
        for (int i = 0; i < rows; i++) {
            matrix[i] = new CoefficientBlock[cols];
        }
        return matrix;
    }

    // Reads a flat square block column by column into a matrix.
    public static byte[][] toSquareMatrix(byte[] blockData) {
        // The side length is the integer cast of the square root, so a 64-byte block gives an 8 by
        // 8 matrix.
        int size = (int) MathUtils.sqrt(blockData.length);
        byte[][] result = new byte[size][];
        for (int row = 0; row < size; row++) {
            result[row] = new byte[size];
            for (int col = 0; col < size; col++) {
                // Indexing by col * size + row transposes the flat data: with size 8, result[0][1]
                // takes blockData[8] and result[1][0] takes blockData[1].
                result[row][col] = blockData[col * size + row];
            }
        }
        return result;
    }

    public static CoefficientBlock[][] sliceRows(CoefficientBlock[][] blockMatrix, int startRow, byte length) {
        // Masking reads the byte as unsigned, so (byte) -128 yields 128 rows and 0 yields an empty
        // slice.
        CoefficientBlock[][] result = new CoefficientBlock[length & 0xff][];
        for (int i = 0; i < (length & 0xff); i++) {
            // Row arrays are shared rather than copied, so writes through the slice change
            // blockMatrix, and startRow plus the length must not exceed its row count.
            result[i] = blockMatrix[startRow + i];
        }
        return result;
    }

    public static short[][][] copyShortBlocks(short[][][] source, int col, int width, int height) {
        short[][][] result = new short[source.length][][];
        for (int component = 0; component < source.length; component++) {
            // Planes that are null in the source stay null in the result.
            if (source[component] != null) {
                result[component] = new short[height][];
                for (int y = 0; y < height; y++) {
                    result[component][y] = new short[width];
                    // From each of the first height rows, copies width values that start col
                    // blocks of BLOCK_SIZE columns from the left.
                    System.arraycopy(source[component][y], col * JpegConstants.BLOCK_SIZE, result[component][y], 0, width);
                }
            }
        }
        return result;
    }

    public static void pasteShortBlock(short[][][] target, short[][] block, int offsetX, int offsetY) {
        for (int row = 0; row < block.length; row++) {
            for (int col = 0; col < block[row].length; col++) {
                // Only plane 0 is written; offsetX shifts the first index and offsetY the second,
                // and pasteIntBlock follows the same rule.
                target[0][offsetX + row][offsetY + col] = block[row][col];
            }
        }
    }

    public static void pasteIntBlock(int[][][] target, int[][] block, int offsetX, int offsetY) {
        for (int row = 0; row < block.length; row++) {
            for (int col = 0; col < block[row].length; col++) {
                target[0][offsetX + row][offsetY + col] = block[row][col];
            }
        }
    }
}
