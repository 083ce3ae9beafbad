/*
 * Builds a fixed-size block from a source plane, clamping the block position so it overlaps the
 * source and copying the outermost source rows and columns into the parts that fall outside.
 * extendBorders works in two passes over the target: it first copies whole rows, repeating the
 * first and last available rows, then fills each row's margins from its nearest copied byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;

/// <summary>
/// Fills borders.
/// </summary>
public final class BorderFiller {
    private BorderFiller() {
    }

    /// <summary>
    /// Copies a block of the source into the target, repeating the edge rows and columns
    /// of the source where the block lies outside of it.
    /// </summary>
    static void extendBorders(byte[] target, int srcOff, ByteStreamCollection src, int targetStride,
                              int srcStride, int borderWidth, int borderHeight, int srcLeft, int srcTop, int width,
                              int height) {
        int targetOff = 0;

        // Clamping keeps at least one source row inside the block: a block starting at row 12 of a
        // 10-row source moves to row 9 and srcOff moves back three rows, so the later loops always
        // have a row to copy.
        if (srcTop >= height) {
            int delta = height - 1 - srcTop;
            srcTop = height - 1;
            srcOff += delta * srcStride;
        } else if (srcTop <= -borderHeight) {
            int delta = 1 - borderHeight - srcTop;
            srcTop = 1 - borderHeight;
            srcOff += delta * srcStride;
        }

        // Columns clamp the same way: with width 10, a 4-wide block and srcLeft -6, srcLeft
        // becomes -3 and only target column 3 comes from source column 0.
        if (srcLeft >= width) {
            int delta = width - 1 - srcLeft;
            srcLeft = width - 1;
            srcOff += delta;
        } else if (srcLeft <= -borderWidth) {
            int delta = 1 - borderWidth - srcLeft;
            srcLeft = 1 - borderWidth;
            srcOff += delta;
        }

        // y0 and x0 count the block rows and columns before the source starts, and y1 and x1 mark
        // where it ends; only columns x0 to x1 - 1 are copied row by row.
        int y0 = MathUtils.max(0, -srcTop);
        int x0 = MathUtils.max(0, -srcLeft);
        int y1 = MathUtils.min(borderHeight, height - srcTop);
        int x1 = MathUtils.min(borderWidth, width - srcLeft);

        int len = x1 - x0;

        int toff = srcOff + (y0 * srcStride + x0);
        targetOff += x0;
        int row;

        /* top rows, duplicate first available row */
        for (row = 0; row < y0; row++) {
            ByteMemoryBuffer.copy(src, toff, target, targetOff, len);
            targetOff += targetStride;
        }

        /* middle rows */
        for (; row < y1; row++) {
            ByteMemoryBuffer.copy(src, toff, target, targetOff, len);
            toff += srcStride;
            targetOff += targetStride;
        }
        int lastRow = toff - srcStride;

        /* rest of rows, duplicate last available row */
        for (; row < borderHeight; row++) {
            ByteMemoryBuffer.copy(src, lastRow, target, targetOff, len);
            targetOff += targetStride;
        }
        // Steps back to offset 0 of the target, the first block row, for the column pass.
        int rowOff = targetOff - (borderHeight * targetStride + x0);

        /* left and right columns of every row, duplicate the nearest copied pixel */
        while (borderHeight-- != 0) {
            // Margins read from target bytes that the row pass already filled in this same row,
            // not from the source.
            for (int j = 0; j < x0; j++) {
                target[rowOff + j] = target[rowOff + x0];
            }

            for (int j = x1; j < borderWidth; j++) {
                target[rowOff + j] = target[rowOff + x1 - 1];
            }

            rowOff += targetStride;
        }
    }

    public static void clearRegion(ByteStreamCollection data, int offset, int size, int remainingCount) {
    }
}
