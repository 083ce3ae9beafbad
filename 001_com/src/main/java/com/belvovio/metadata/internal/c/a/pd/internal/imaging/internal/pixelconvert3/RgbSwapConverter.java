/*
 * Produces interleaved three-byte pixels in reversed channel order, either from interleaved
 * three-byte rows or from three separate byte planes within a rectangular region.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * RGB swap converter — rearranges bytes from RGB to BGR or vice versa. Provides both row-based conversion and region conversion for multi-plane sources.
 */
public class RgbSwapConverter extends PixelConverter {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        // Source rows advance by the inherited rowStride, which is copied here into a local.
        int rowStride = this.rowStride;
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                intermediate[intermediateRowOffset++] = red;
                intermediate[intermediateRowOffset++] = green;
                intermediate[intermediateRowOffset++] = blue;
            }
        }
    }

    @Override
    protected void convertRegion(Rectangle2 region, byte[][] planes, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride, int planeStride) {
        // Planar path: each plane holds one byte per pixel with rows planeStride apart, and the
        // region's top row selects the first source row; output starts at intermediateStride and
        // moves extractStride per row.
        int sourceIndex = offset + region.getTop() * planeStride;
        int intermediateRowOffset = intermediateStride;
        int left = region.getLeft();
        int right = region.getRight();
        for (int y = 0; y < height; y++) {
            int writeIndex = intermediateRowOffset;

            // Columns run from left up to but not including right, and the height argument, not
            // the region, sets the number of rows.
            for (int x = left; x < right; x++) {
                int index = sourceIndex + x;
                // Planes are written in reverse index order, plane 2 first, giving three bytes per
                // output pixel.
                intermediate[writeIndex++] = planes[2][index]; // red
                intermediate[writeIndex++] = planes[1][index]; // green
                intermediate[writeIndex++] = planes[0][index]; // blue
            }

            sourceIndex += planeStride;
            intermediateRowOffset += extractStride;
        }
    }
}
