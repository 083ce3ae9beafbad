/*
 * Fills a block_width by block_height block at the start of dest from the source area at (x, y),
 * copying pixels that lie inside the image. Every position outside the image takes the nearest
 * edge pixel. Rows come first: rows above the image repeat the first image row, and rows below
 * repeat the last one. A second pass then copies the edge columns sideways within dest. initBlock
 * has an empty body.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.macroblock;

import com.belvovio.metadata.internal.external.ported.imaging.internal.buffers.ArrayHolder;
import com.belvovio.metadata.internal.external.ported.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.external.ported.imaging.internal.numerics.IntMath;

final class BorderExtender {
    public static void initBlock(ArrayHolder data, int start, int length, int value) {
        // Intentionally left empty.
    }

    /**
     * Copies a block from the source image into dest, replicating the image edge
     * pixels wherever the block lies outside the image.
     */
    public static void extendBorder(byte[] dest,
            int soffset,
            ArrayHolder src,
            int dstride,
            int sstride,
            int block_width,
            int block_height,
            int x,
            int y,
            int image_width,
            int image_height) {
        int doffset = 0;

        // A block lying wholly below or above the image is moved so that exactly one of its rows
        // overlaps the image, and soffset is shifted to match. Columns are handled the same way.
        if (y >= image_height) {
            soffset += (image_height - 1 - y) * sstride;
            y = image_height - 1;
        } else if (y <= -block_height) {
            soffset += (1 - block_height - y) * sstride;
            y = 1 - block_height;
        }

        if (x >= image_width) {
            soffset += image_width - 1 - x;
            x = image_width - 1;
        } else if (x <= -block_width) {
            soffset += 1 - block_width - x;
            x = 1 - block_width;
        }

        // yb0 and xb0 count the rows and columns before the image, while yb1 and xb1 end the
        // inside span. For example, with a block height of 16, y = -3 and an image height of 100,
        // yb0 is 3 and yb1 is 16.
        int yb0 = IntMath.max(0, -y);
        int xb0 = IntMath.max(0, -x);
        int yb1 = IntMath.min(block_height, image_height - y);
        int xb1 = IntMath.min(block_width, image_width - x);

        int b_width = xb1 - xb0;
        int src_ptr = soffset + (yb0 * sstride + xb0);
        int dst_ptr = doffset + xb0;

        // copy top if necessary
        int row;
        // src_ptr stays fixed here, so each top row is a copy of the first image row.
        for (row = 0; row < yb0; row++) {
            ByteBuffer2.copyTo(src, src_ptr, dest, dst_ptr, b_width);
            dst_ptr += dstride;
        }

        // copy image middle
        for (; row < yb1; row++) {
            ByteBuffer2.copyTo(src, src_ptr, dest, dst_ptr, b_width);
            src_ptr += sstride;
            dst_ptr += dstride;
        }

        // copy bottom if necessary
        int last_src = src_ptr - sstride;
        for (; row < block_height; row++) {
            ByteBuffer2.copyTo(src, last_src, dest, dst_ptr, b_width);
            dst_ptr += dstride;
        }

        // do left and right edges
        int dp = dst_ptr - (block_height * dstride + xb0);
        while (block_height-- != 0) {
            for (int col = 0; col < xb0; col++) {
                dest[dp + col] = dest[dp + xb0];
            }
            for (int col = xb1; col < block_width; col++) {
                dest[dp + col] = dest[dp + xb1 - 1];
            }
            dp += dstride;
        }
    }
}
