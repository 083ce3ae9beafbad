/*
 * Static helpers that allocate jagged short, int and DctBlock matrices and move values between
 * flat arrays, row slices and three-level short arrays; no method keeps state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.jpeg3;

import com.belvovio.metadata.internal.c.a.pd.internal.codec.JpegConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class JpegArrays {
    public static short[][] createShortMatrix(int _rows, int _cols) {
        short[][] matrix = new short[_rows][];
        for (int i = 0; i < _rows; i++)
            matrix[i] = new short[_cols];
        return matrix;
    }

    public static int[][] createIntMatrix(int _rows, int _cols) {
        int[][] matrix = new int[_rows][];
        for (int i = 0; i < _rows; i++)
            matrix[i] = new int[_cols];
        return matrix;
    }

    public static DctBlock[][] createBlockMatrix(int _rows, int _cols) {
        // Each row is allocated, but its DctBlock slots stay null until the caller fills them.
        DctBlock[][] matrix = new DctBlock[_rows][];
        for (int i = 0; i < _rows; i++)
            matrix[i] = new DctBlock[_cols];
        return matrix;
    }

    // Builds a square matrix from the array, reading it column by column.
    public static byte[][] splitBytesToMatrix(byte[] array) {
        // The int cast drops any fraction, so elements past dim * dim are never read.
        int dim = (int) MathHelper.sqrt(array.length);
        byte[][] result = new byte[dim][];
        for (int x = 0; x < dim; x++) {
            result[x] = new byte[dim];
            for (int y = 0; y < dim; y++) {
                // This reads column by column: for 4 elements, dim is 2 and result[0] = {array[0],
                // array[2]}, a transpose of the row-major layout.
                result[x][y] = array[y * dim + x];
            }
        }
        return result;
    }


    public static DctBlock[][] sliceRows(DctBlock[][] blocks, int row, byte colsCount) {
        // Masking reads the count as unsigned, so (byte) -128 gives 128 rows.
        DctBlock[][] slice = new DctBlock[colsCount & 0xFF][];
        for (int i = 0; i < (colsCount & 0xFF); i++) {
            // Rows are shared with blocks, not copied; row + count must not exceed blocks.length.
            slice[i] = blocks[row + i];
        }
        return slice;
    }

    public static short[][][] copyBlockRegion(short[][][] source, int x, int numparms, int k) {
        short[][][] destination = new short[source.length][][];
        for (int i = 0; i < source.length; i++) {
            if (source[i] != null) {
                destination[i] = new short[k][];
                for (int j = 0; j < k; j++) {
                    destination[i][j] = new short[numparms];
                    // Copies numparms values from offset x * BLOCK_SIZE of each of the first k
                    // rows; null planes stay null.
                    System.arraycopy(source[i][j], x * JpegConstants.BLOCK_SIZE, destination[i][j], 0, numparms);
                }
            }
        }
        return destination;
    }

    public static void writeShortBlock(short[][][] result, short[][] block, int iH, int iW) {
        for (int x = 0; x < block.length; x++) {
            for (int y = 0; y < block[x].length; y++) {
                // Only plane 0 is written, with the block placed at offset (iH, iW).
                result[0][iH + x][iW + y] = block[x][y];
            }
        }
    }

    public static void writeIntBlock(int[][][] byPixelD, int[][] block, int iH, int iW) {
        for (int x = 0; x < block.length; x++) {
            for (int y = 0; y < block[x].length; y++) {
                byPixelD[0][iH + x][iW + y] = block[x][y];
            }
        }
    }
}
