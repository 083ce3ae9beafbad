/*
 * Converts rows of packed 3-byte source groups into 3-byte output pixels. Each group's bytes, read
 * as yt, cb and cr, go to the YccToRgb helpers, and their blue, green and red results are written
 * in that order. Source row starts come from the inherited sourceLineSize and output row starts
 * from dstStride, so any padding at row ends is skipped on both sides. The constructor fills four
 * coefficient tables through initTables after the base class is set up.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.core.imaging.engine.internal.math.BlockMath;
import com.belvovio.metadata.internal.core.imaging.engine.internal.provider.ConversionStateProvider;
import com.belvovio.metadata.internal.core.imaging.engine.internal.state.ConversionState;

public class BgrToRgb2 extends PixelConverter {
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int ROUNDING_HALF = 32768;

    private final ConversionState ditherSource = ConversionStateProvider.create();

    private int[] cbBlue;
    private int[] cbGreen;
    private int[] crGreen;
    private int[] crRed;

    public BgrToRgb2(int width, int stride, int sourceBitsPerPixel, ColorFormat sourceFormat, ByteSink dest, ColorFormat destFormat, int destStride) {
        super(width, stride, sourceBitsPerPixel, sourceFormat, dest.getOutput(), destFormat, destStride);
        initTables();
    }

    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcY, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        ditherSource.reset();
        ditherSource.begin();

        // Processes width 3-byte groups of each row from its index and stride.
        for (int row = 0; row < height; row++)
        for (int i = srcIndex + row * sourceLineSize, end = i + width * 3, outIdx = dstIndex + row * dstStride; i < end; i += 3) {
            byte yt = src[i];
            byte cb = src[i + 1];
            byte cr = src[i + 2];

            // All three helpers get the same three source bytes, so the order of these writes
            // alone sets the output layout: blue first, red last.
            dst[outIdx++] = YccToRgb.toBlue(yt, cb, cr);
            dst[outIdx++] = YccToRgb.toGreen(yt, cb, cr);
            dst[outIdx++] = YccToRgb.toRed(yt, cb, cr);
        }
    }

    /**
     * Scales a coefficient to 16.16 fixed point and rounds half up: 1.402 gives 91881.472 + 0.5,
     * truncated to 91881. This rounding holds for positive inputs, which is why negative
     * coefficients are negated after the call.
     */
    private static int toFixed(double value) {
        return (int) (value * (1L << FIXED_POINT_SHIFT) + 0.5);
    }

    private void initTables() {
        crRed = new int[256];
        cbBlue = new int[256];
        crGreen = new int[256];
        cbGreen = new int[256];
        // Entry x is built from the signed offset i = x - 128, so entry 0 uses -128 and entry 128
        // uses 0. The red and blue entries add the half unit 32768 and pass through
        // BlockMath.shiftRight by 16, while the green entries stay scaled by 65536.
        for (int i = -128, x = 0; x < 255; x++, i++) {
            crRed[x] = BlockMath.shiftRight(toFixed(1.402) * i + ROUNDING_HALF, FIXED_POINT_SHIFT);
            cbBlue[x] = BlockMath.shiftRight(toFixed(1.772) * i + ROUNDING_HALF, FIXED_POINT_SHIFT);
            cbGreen[x] = -toFixed(0.34414) * i + ROUNDING_HALF;
            crGreen[x] = -toFixed(0.71414) * i;
        }
    }
}
