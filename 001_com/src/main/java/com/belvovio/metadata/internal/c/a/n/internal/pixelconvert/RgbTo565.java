/*
 * Converts 3-byte source groups into 2-byte packed output pixels. Each group's bytes, read as yt,
 * cb and cr, go to the YccToRgb helpers; the red, green and blue results are each reduced to 5
 * bits and combined into a 15-bit value written low byte first. Source rows step by sourceLineSize
 * and output rows by dstStride. The constructor fills four coefficient tables through initTables
 * after the base constructor runs.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.core.imaging.engine.internal.math.BlockMath;
import com.belvovio.metadata.internal.core.imaging.engine.internal.provider.ConversionStateProvider;
import com.belvovio.metadata.internal.core.imaging.engine.internal.state.ConversionState;

public class RgbTo565 extends PixelConverter {
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int MAX_5BIT = 31;
    private static final int ROUNDING_HALF = 32768;
    private static final int SOURCE_BYTES_PER_PIXEL = 3;

    private final ConversionState ditherSource = ConversionStateProvider.create();

    private int[] cbBlue;
    private int[] cbGreen;
    private int[] crGreen;
    private int[] crRed;

    public RgbTo565(int width, int stride, int sourceBitsPerPixel, ColorFormat sourceFormat, ByteSink dest, ColorFormat destFormat, int destStride) {
        super(width, stride, sourceBitsPerPixel, sourceFormat, dest.getOutput(), destFormat, destStride);
        initTables();
    }

    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcY, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        ditherSource.reset();
        ditherSource.begin();

        for (int y = 0; y < height; y++) {
            int currentSrc = srcIndex + (sourceLineSize * y);
            int currentDst = (y * dstStride) + dstIndex;
            int localSrc = currentSrc;
            for (int x = 0; x < width; x++) {
                byte yt = src[localSrc++];
                byte cb = src[localSrc++];
                byte cr = src[localSrc++];

                byte red = YccToRgb.toRed(yt, cb, cr);
                byte green = YccToRgb.toGreen(yt, cb, cr);
                byte blue = YccToRgb.toBlue(yt, cb, cr);

                // 8.2258... equals 255/31, so adding 0.5 rounds to the nearest of 32 levels: 255
                // maps to 31, 0 to 0, and 100 to 12.16 + 0.5, truncated to 12. The & 0xFF reads
                // the helper bytes as 0..255 rather than as signed values.
                int bv = MAX_5BIT & (int) ((blue & 0xFF) / 8.225806451612904 + 0.5);
                int gv = MAX_5BIT & (int) ((green & 0xFF) / 8.225806451612904 + 0.5);
                int rv = MAX_5BIT & (int) ((red & 0xFF) / 8.225806451612904 + 0.5);

                // 5 bits per channel: blue low, then green, then red
                int result = bv;
                result |= gv << 5;
                result |= rv << 10;

                // Blue 31 alone gives 0x001F, written as 0x1F then 0x00; red 31 alone gives
                // 0x7C00, written as 0x00 then 0x7C.
                dst[currentDst++] = (byte) (result & 0xFF);
                dst[currentDst++] = (byte) ((result & 0xFF00) >> 8);
            }
        }
    }

    /**
     * Scales a coefficient by 65536 and rounds half up: 0.71414 gives 46801.88 + 0.5, truncated to
     * 46802. Negative coefficients are negated after the call, so the rounding is applied to their
     * magnitude.
     */
    private static int toFixed(double value) {
        return (int) (value * (1L << FIXED_POINT_SHIFT) + 0.5);
    }

    private void initTables() {
        crRed = new int[256];
        cbBlue = new int[256];
        crGreen = new int[256];
        cbGreen = new int[256];
        // Entry x uses i = x - 128. crRed and cbBlue add 32768 and go through BlockMath.shiftRight
        // by 16, while crGreen and cbGreen stay scaled by 65536, with only cbGreen carrying the
        // half unit.
        for (int i = -128, x = 0; x < 255; x++, i++) {
            crRed[x] = BlockMath.shiftRight(toFixed(1.402) * i + ROUNDING_HALF, FIXED_POINT_SHIFT);
            cbBlue[x] = BlockMath.shiftRight(toFixed(1.772) * i + ROUNDING_HALF, FIXED_POINT_SHIFT);
            crGreen[x] = -toFixed(0.71414) * i;
            cbGreen[x] = -toFixed(0.34414) * i + ROUNDING_HALF;
        }
    }
}
