/*
 * Maps 3-byte source groups to palette indices and packs several indices per output byte. Each
 * group's bytes go to the YccToRgb helpers, the results form an opaque ARGB int, and the inherited
 * palette's nearest index is taken, with indices above sourceLastByte replaced by overflowIndex.
 * Indices are shifted into bitBuffer from a starting shift of localRow, moving down by
 * bitsPerPixel, and the byte is written when the shift goes negative or the row ends. The
 * constructor fills four coefficient tables through initTables.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.core.imaging.engine.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.core.imaging.engine.internal.math.BlockMath;
import com.belvovio.metadata.internal.core.imaging.engine.internal.provider.ConversionStateProvider;
import com.belvovio.metadata.internal.core.imaging.engine.internal.state.ConversionState;

public class RgbToIndexed8 extends IndexedPixelConverter2 {
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int ROUNDING_HALF = 32768;

    private final ConversionState ditherSource = ConversionStateProvider.create();

    private int[] cbBlue;
    private int[] cbGreen;
    private int[] crGreen;
    private int[] crRed;
    /**
     * Output byte under construction; it is a field, so it keeps its bits between loop steps and
     * is cleared to 0 each time it is written out.
     */
    private byte bitBuffer;

    public RgbToIndexed8(int width, int width2, int sourceBitsPerPixel, ColorFormat sourceFormat, ByteSink dest, ColorFormat destFormat, int destStride, ColorConverter converter, int offset) {
        super(width, width2, sourceBitsPerPixel, sourceFormat, dest.getOutput(), destFormat, destStride, converter, offset);
        initTables();
    }

    @Override
    protected void convert(byte[] src, int srcIndex, int srcY, int width, int height, byte[] dst, int dstIndex, int dstStride, int localRow) {
        for (int y = 0; y < height; y++) {
            int currentSrc = srcIndex + (sourceLineSize * y);
            int currentDst = (y * dstStride) + dstIndex;
            int localDst = currentDst;
            // Each row starts packing at the caller's shift localRow; later bytes in the row
            // restart at initialShift.
            int escape = localRow;
            ditherSource.reset();
            ditherSource.begin();
            int localSrc = currentSrc;
            for (int x = 0; x < width; x++) {
                byte yt = src[localSrc++];
                byte cb = src[localSrc++];
                byte cr = src[localSrc++];

                // Alpha is fixed at 0xFF, and red, green and blue go to bits 16-23, 8-15 and 0-7;
                // the & 0xFF stops sign extension of the helper bytes from overwriting the higher
                // bits.
                int rgb = 0xFF000000 |
                        ((YccToRgb.toRed(yt, cb, cr) & 0xFF) << 16) |
                        ((YccToRgb.toGreen(yt, cb, cr) & 0xFF) << 8) |
                        (YccToRgb.toBlue(yt, cb, cr) & 0xFF);

                int v1 = palette.getNearestIndex(rgb);
                int v2;
                // Indices above sourceLastByte are replaced by overflowIndex before packing;
                // smaller indices pass through unchanged.
                if (v1 > sourceLastByte)
                    v2 = overflowIndex;
                else
                    v2 = v1;

                // Pack the palette index into the current output byte
                bitBuffer = (byte) ((bitBuffer & 0xFF) | (byte)((v2 << escape) & 0xFF));
                // With bitsPerPixel 4 and a shift of 4, index 3 fills the high half (0x30) and the
                // shift drops to 0; index 5 then gives 0x35 and the shift becomes -4, which
                // triggers the write.
                escape -= bitsPerPixel;
                // The x + 1 == width test writes a partly filled last byte, so a row never leaves
                // bits in bitBuffer for the next row.
                if (escape < 0 || x + 1 == width) {
                    escape = initialShift;
                    dst[localDst++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }

    /**
     * Scales a coefficient by 65536 and rounds half up for positive input: 1.402 gives 91881.472 +
     * 0.5, truncated to 91881.
     */
    private static int toFixed(double value) {
        return (int) (value * (1L << FIXED_POINT_SHIFT) + 0.5);
    }

    private void initTables() {
        cbBlue = new int[256];
        cbGreen = new int[256];
        crGreen = new int[256];
        crRed = new int[256];
        // Entry x corresponds to i = x - 128. crRed and cbBlue add 32768 and go through
        // BlockMath.shiftRight by 16, while crGreen and cbGreen stay scaled by 65536.
        for (int i = -128, x = 0; x < 255; x++, i++) {
            crRed[x] = BlockMath.shiftRight(toFixed(1.402) * i + ROUNDING_HALF, FIXED_POINT_SHIFT);
            cbBlue[x] = BlockMath.shiftRight(toFixed(1.772) * i + ROUNDING_HALF, FIXED_POINT_SHIFT);
            crGreen[x] = -toFixed(0.71414) * i;
            cbGreen[x] = -toFixed(0.34414) * i + ROUNDING_HALF;
        }
    }
}
