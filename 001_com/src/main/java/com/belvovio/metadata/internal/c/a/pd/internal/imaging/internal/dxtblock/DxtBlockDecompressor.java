/*
 * Reverses DxtBlockCompressor for one block. It reads two RGB565 endpoints and a 32-bit index word
 * from the shared ByteBuffer2, rebuilds the same four-color palette through DxtColorInterpolator,
 * and writes each pixel's palette color as ARGB into decodedData. It consumes 8 bytes even for an
 * edge block whose pixels partly lie outside rect.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxtblock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxt.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rgb565.Rgb565Codec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public final class DxtBlockDecompressor {
    public static void decompressBlock(ByteBuffer2 compressedData, int blockX, int blockY, Rectangle2 rect,
            int[] decodedData) {
        if (compressedData == null) {
            throw new ArgumentNullException("compressedData");
        }
        if (decodedData == null) {
            throw new ArgumentNullException("pixels");
        }

        final Color2[] endpoints = readEndpoints(compressedData);
        final int[] indices = readIndices(compressedData);

        for (int index = 0; index < 16; ++index) {
            final IntPoint2 localPoint = BlockMath.getPixelPosition(blockX, blockY, index);
            if (localPoint.getX() >= rect.getWidth() || localPoint.getY() >= rect.getHeight()) {
                continue;
            }

            // After masking, the indices are 0 to 3, so they always fall inside the four-entry
            // palette.
            decodedData[BlockMath.getPixelIndex(localPoint, rect.getWidth())] = endpoints[indices[index]].toArgb();
        }
    }

    private static Color2[] readEndpoints(ByteBuffer2 compressedData) {
        final int color0 = compressedData.readUShort();
        final int color1 = compressedData.readUShort();

        final Color2 endpoint0 = Rgb565Codec.fromRgb565(color0);
        final Color2 endpoint1 = Rgb565Codec.fromRgb565(color1);

        // Masking to 16 bits compares the shorts as unsigned. If color0 is smaller, the block uses
        // three-color mode with index 3 transparent; if the endpoints are equal or color0 is
        // larger, it uses four blended colors.
        final boolean hasTransparentColor = (color0 & 0xFFFF) < (color1 & 0xFFFF);

        final Color2 interp0_out = new Color2();
        final Color2 interp1_out = new Color2();
        Color2[] interp0_ref = {interp0_out};
        Color2[] interp1_ref = {interp1_out};
        DxtColorInterpolator.interpolateEndpoints(hasTransparentColor, endpoint0, endpoint1, interp0_ref, interp1_ref);
        final Color2 interpolatedEndpoint0 = interp0_ref[0];
        final Color2 interpolatedEndpoint1 = interp1_ref[0];

        return new Color2[] {endpoint0, endpoint1, interpolatedEndpoint0, interpolatedEndpoint1};
    }

    private static int[] readIndices(ByteBuffer2 compressedData) {
        final int packedIndices = compressedData.readInt();

        // Each pixel has a 2-bit index into the four endpoint colors
        final int[] indices = new int[16];
        for (int index = 0; index < 16; ++index) {
            // For example, a packed value of 0xE4 gives indices 0, 1, 2 and 3 for pixels 0 to 3,
            // and 0 for the rest. The mask also removes any sign bits brought in by the arithmetic
            // shift.
            indices[index] = (packedIndices >> (index * 2)) & 0x03;
        }
        return indices;
    }

    private DxtBlockDecompressor() {
    }
}
