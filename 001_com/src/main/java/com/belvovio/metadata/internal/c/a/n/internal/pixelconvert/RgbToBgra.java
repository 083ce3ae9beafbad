/*
 * Expands 3-byte source groups into 4-byte output pixels. Each group's bytes, read as yt, cb and
 * cr, go to the YccToRgb helpers; the blue, green and red results are written in that order,
 * followed by an opaque alpha byte. Source rows step by sourceLineSize and output rows by
 * dstStride, so each output row needs at least 4 * width bytes. The constructor fills four
 * coefficient tables through initTables.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.core.imaging.engine.internal.math.BlockMath;
import com.belvovio.metadata.internal.core.imaging.engine.internal.provider.ConversionStateProvider;
import com.belvovio.metadata.internal.core.imaging.engine.internal.state.ConversionState;

public class RgbToBgra extends PixelConverter {
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int ROUNDING_HALF = 32768;

    private final ConversionState ditherSource = ConversionStateProvider.create();

    private int[] cbBlue;
    private int[] cbGreen;
    private int[] crGreen;
    private int[] crRed;

    public RgbToBgra(int width, int stride, int sourceBitsPerPixel, ColorFormat sourceFormat, ByteSink dest, ColorFormat destFormat, int destStride) {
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
                // The read index steps three bytes per pixel while the write index steps four, so
                // the output for a row is wider than its input.
                byte yt = src[localSrc++];
                byte cb = src[localSrc++];
                byte cr = src[localSrc++];

                dst[currentDst++] = YccToRgb.toBlue(yt, cb, cr);
                dst[currentDst++] = YccToRgb.toGreen(yt, cb, cr);
                dst[currentDst++] = YccToRgb.toRed(yt, cb, cr);
                // -1 is the byte 0xFF, written as the fourth byte of every output pixel.
                dst[currentDst++] = -1;
            }
        }
    }

    /**
     * Rounds a coefficient to 16.16 fixed point: 1.772 * 65536 = 116129.79, plus 0.5, truncated to
     * 116130.
     */
    private static int toFixed(double value) {
        return (int) (value * (1L << FIXED_POINT_SHIFT) + 0.5);
    }

    private void initTables() {
        crRed = new int[256];
        cbBlue = new int[256];
        crGreen = new int[256];
        cbGreen = new int[256];
        // Entry x corresponds to i = x - 128. Red and blue entries add 32768 and pass through
        // BlockMath.shiftRight by 16, while the green entries keep the 65536 scale.
        for (int i = -128, x = 0; x < 255; x++, i++) {
            crRed[x] = BlockMath.shiftRight(toFixed(1.402) * i + ROUNDING_HALF, FIXED_POINT_SHIFT);
            cbBlue[x] = BlockMath.shiftRight(toFixed(1.772) * i + ROUNDING_HALF, FIXED_POINT_SHIFT);
            crGreen[x] = -toFixed(0.71414) * i;
            cbGreen[x] = -toFixed(0.34414) * i + ROUNDING_HALF;
        }
    }
}
