/*
 * Copies three-byte pixels while reversing the order of the first and third byte of each.
 * convertLine reads interleaved pixels, and repackPlanar reads the same pixel index from three
 * separate channel planes. Source rows are lineSize bytes apart when interleaved and rowLength
 * apart when planar, and destination rows are length bytes apart.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;

/**
 * Converter that swaps R and B channels.
 *
 */
public class BgrRgbSwapConverter extends ColorConverter {

    @Override
    protected void convertLine(byte[] input, int startRow, int endRow, int width, int height, byte[] output, int startCol, int length) {
        // lineSize is the source row stride taken from ColorConverter, so any row padding in the
        // input is skipped.
        int byteStep = this.lineSize;

        for (int i = 0; i < height; i++) {
            int pos = startRow + (byteStep * i);
            // Output rows are addressed independently of input rows, e.g. startCol 0 and length 30
            // make row 2 start at output[60].
            int currCol = startCol + (length * i);
            int readIdx = pos;
            for (int j = 0; j < width; j++) {
                byte r = input[readIdx++];
                byte g = input[readIdx++];
                byte b = input[readIdx++];

                //swap colors
                output[currCol++] = b;
                output[currCol++] = g;
                output[currCol++] = r;
            }
        }
    }

    @Override
    protected void repackPlanar(Rectangle2 area, byte[][] input, int startRow, int endRow, int width, int height, byte[] output, int startCol, int length, int rowLength) {
        int srcRow = startRow;
        int destRow = startCol;

        //process bitmap data
        for (int j = 0; j < height; j += 1) {
            //destination row start index
            int dstRowPtr = destRow;
            // The pixel count per row comes from the area bounds, not from width.
            for (int i = area.getLeft(); i < area.getRight(); i++) {
                //src index
                int ptr = srcRow + i;

                //swap colors
                output[dstRowPtr++] = input[2][ptr];
                output[dstRowPtr++] = input[1][ptr];
                output[dstRowPtr++] = input[0][ptr];
            }
            // Both offsets move per row by their own strides, so source and destination padding
            // can differ.
            srcRow += rowLength;
            destRow += length;
        }
    }
}
