/*
 * Packs four equally sized byte channel matrices into one ARGB int per cell, row by row, and
 * returns the packed width through o[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.matrix.ByteMatrix;

final class ArgbPacker {
    private ArgbPacker() {
    }

    static int[] pack(ByteMatrix alpha,
                      ByteMatrix red,
                      ByteMatrix green,
                      ByteMatrix blue, int[] o) {
        if (alpha == null || red == null || green == null || blue == null)
            throw new ImageException("One of panels has null value");
        // Every matrix must match alpha in both its row count and its column count.
        if (!(alpha.getRows() == red.getRows() && alpha.getRows() == green.getRows() && alpha.getRows() == blue.getRows() &&
                alpha.getCols() == red.getCols() && alpha.getCols() == green.getCols() && alpha.getCols() == blue.getCols()))
            throw new ImageException("The source image can't be packed");

        // Rows serve as the width, so x runs over rows and y over columns; o needs at least one
        // slot.
        o[0] = alpha.getRows();
        int height = alpha.getCols();
        int[] result = new int[o[0] * height];
        int offset = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < o[0]; x++) {
                // Example: alpha 0xFF, red 0x10, green 0x20 and blue 0x30 pack to 0xFF102030.
                long packet = (
                        ((red.get(x, y) & 0xff) << 16)
                                | ((green.get(x, y) & 0xff) << 8)
                                | ((blue.get(x, y) & 0xff) << 0)
                                | ((alpha.get(x, y) & 0xff) << 24));

                // Each cell lands at y * width + x, with y as the outer loop.
                result[offset++] = (int) packet;
            }
        }
        return result;
    }
}
