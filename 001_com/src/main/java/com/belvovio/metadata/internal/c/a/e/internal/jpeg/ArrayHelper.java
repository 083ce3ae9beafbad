/*
 * Allocation helpers for the JPEG code: one builds an empty jagged Block grid, and the other
 * reshapes a flat byte array into a square matrix.
 */
package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.engine.internal.util.IntConverter;

public class ArrayHelper {
    public static Block[][] newJaggedArray(int width, int height) {
        Block[][] array = new Block[width][];
        for (int i = 0; i < width; i++) {
            array[i] = new Block[height];
        }
        return array;
    }

    public static byte[][] toSquareMatrix(byte[] single) {
        // The side is the integer square root of the length, and matrix[x][y] takes single[x + y *
        // size], so for 64 bytes matrix[1][0] is single[1] and matrix[0][1] is single[8].
        byte[][] matrix = new byte[(int) (IntConverter.sqrt(single.length))][];
        int size = matrix.length;
        for (int x = 0; x < size; x++) {
            matrix[x] = new byte[size];
            for (int y = 0; y < size; y++) {
                matrix[x][y] = single[x + y * size];
            }
        }
        return matrix;
    }
}
