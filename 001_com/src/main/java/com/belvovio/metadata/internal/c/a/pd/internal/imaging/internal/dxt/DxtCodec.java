/*
 * Checks a compression code and routes whole-image compression or decompression to DxtImageCodec,
 * which walks the canvas in 4×4 blocks. Only the DXT1 code is accepted; any other value raises
 * NotSupportedException naming the matching CompressionType entry. getBlockDataSize tells callers
 * how large rawData must be for a given canvas.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxtblock.BlockMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxtblock.DxtImageCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.bmp.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

/**
 * Exposes encoding/decoding methods for the DXT compression.
 */
public final class DxtCodec {
    public static boolean isSupportedFormat(long compression) {
        // 827611204 is the FourCC "DXT1"
        return compression == 827611204L;
    }

    /**
     * Each block takes 8 bytes: the two 2-byte endpoints plus the 4-byte index word that
     * DxtBlockCompressor writes. For example, a grid of 2 blocks across and 3 down needs 2*3*8 =
     * 48 bytes.
     */
    public static int getBlockDataSize(int width, int height) {
        return BlockMath.getBlockCount(width) * BlockMath.getBlockCount(height) * 8;
    }

    public static void compress(long compression, int[] pixels, byte[] rawData, Rectangle2 bounds) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }
        if (rawData == null) {
            throw new ArgumentNullException("rawData");
        }

        // The null checks run before the code check, so a null array is reported even when the
        // code is unsupported.
        if (compression == 827611204L) {
            DxtImageCodec.compress(pixels, rawData, bounds);
        }
        else {
            throw new NotSupportedException(StringHelper.format("Compression {0} is not supported", new Object[] {EnumHelper.getName(CompressionType.class, compression)}));
        }
    }

    public static void decompress(long compression, int[] pixels, byte[] rawData, Rectangle2 bounds) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }
        if (rawData == null) {
            throw new ArgumentNullException("rawData");
        }

        if (compression == 827611204L) {
            DxtImageCodec.decompress(pixels, rawData, bounds.Clone());
        }
        else {
            throw new NotSupportedException(StringHelper.format("Compression {0} is not supported", new Object[] {EnumHelper.getName(CompressionType.class, compression)}));
        }
    }

    private DxtCodec() {
    }
}
