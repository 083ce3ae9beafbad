/*
 * Reverses the order of three channels while copying pixels. convertRow works on interleaved
 * 3-byte pixels. convertPlanarBlock interleaves three separate planes, taking plane 2 first and
 * plane 0 last.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;

public class RgbChannelSwapConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        int stride = lineSize;

        for (int line = 0; line < height; line++) {
            int dstIndex = dstX + dstY * line;
            // Source rows are lineSize apart; destination rows are dstY apart.
            int position = srcX + line * stride;
            for (int i = 0; i < width; i++) {
                byte blue = src[position++];
                byte green = src[position++];
                byte red = src[position++];
                dst[dstIndex++] = red;
                dst[dstIndex++] = green;
                dst[dstIndex++] = blue;
            }
        }
    }

    @Override
    protected void convertPlanarBlock(Rectangle block, byte[][] srcPlanes, int srcX, int srcY, int width,
                                      int height, byte[] dst, int dstX, int dstStride, int srcStride) {
        // The source offset starts at the block's top row; columns are added per pixel from the
        // block's left edge, not from zero.
        int srcIndex = srcX + block.getTop() * srcStride;
        int dstLineStart = dstX;
        int blockLeft = block.getLeft();
        int blockRight = block.getRight();

        for (int line = 0; line < height; line++) {
            int dstIndex = dstLineStart;
            // TODO: Needs optimization
            for (int i = blockLeft; i < blockRight; i++) {
                int offset = srcIndex + i;
                dst[dstIndex++] = srcPlanes[2][offset];
                dst[dstIndex++] = srcPlanes[1][offset];
                dst[dstIndex++] = srcPlanes[0][offset];
            }
            // Both cursors move one row per line: srcStride in the planes and dstStride in dst.
            srcIndex += srcStride;
            dstLineStart += dstStride;
        }
    }
}
