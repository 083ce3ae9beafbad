package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorLookupTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;

/**
 * Converts pixels from YCbCr to CMYK.
 */
public class YCbCrToCmykConverter extends PixelConverterBase {

    private ColorLookupTable colorTransform;

    // the lookup tables, they are just precomputed multiplication results
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;

    // the lookup tables are just fixed point multiplication results, with fixed
    // point = this value
    private static final int FRACTION_BITS = 16;
    // we have to deal with rounding, since the fractional parts are stripped off
    private static final int ROUNDING_BIAS = 1 << (FRACTION_BITS - 1); // add 0.5
    /**
     * The source rectangle is copied before it goes to the base class, so later changes to the
     * caller's rectangle do not reach this converter.
     */
    public YCbCrToCmykConverter(
            int srcComponentCount, int destComponentCount,
            int srcLineSize,
            PixelFormat srcFormat, Rectangle srcRectangle,
            PixelFormat destFormat,
            int destLineBits) {
        super(srcComponentCount, destComponentCount,
                srcLineSize,
                srcFormat, srcRectangle.copy(),
                destFormat, destLineBits);
    }

    @Override
    protected void convertLine(
            byte[] srcData, int srcOffset, int srcStride,
            int pixelCount, int lines,
            byte[] destData,
            int destOffset, int destStride) {
        short y, cb, cr;
        float r, g, b, c, m, k;
        float y_ = 0f;
        float m_ = 0f;
        int destI = 0;

        // Pixels are read as packed 3-byte Y, Cb, Cr triples, and each one writes four CMYK bytes.
        // Each destination line must therefore hold four bytes per pixel.
        for (int line = 0; line < lines; line++) {
        destI = destOffset + line * destStride;
        for (int p = 0, srcI = srcOffset + line * this.strideBytes; p < pixelCount; p++, srcI += 3) // for each pixel
        {
            y = (short) (srcData[srcI] & 0xff);
            cb = (short) (srcData[srcI + 1] & 0xff);
            cr = (short) (srcData[srcI + 2] & 0xff);

            // YCbCr to RGB conversion
            r = (float) (y + 1.402 * (cr - 128));
            // Chroma is centred on 128, so Cb = Cr = 128 leaves R = G = B = Y. R, G and B may fall
            // outside 0..255 here; the final writes clamp the result.
            g = (float) (y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
            b = (float) (y + 1.772 * (cb - 128));

            // invert R, G, B into C, M, Y in [0, 1]
            c = 1 - r / 255;
            m = 1 - g / 255;
            y_ = 1 - b / 255;

            // compute K (black)
            k = MathUtils.min(MathUtils.min(MathUtils.min(1f, c), m), y_);

            // compute the other colors by subtracting the black part
            if (MathUtils.abs(k - 1f) < 0.001) {
                // black only
                c = 0;
                // When K is about 1 the pixel is pure black. Clearing the other inks avoids
                // dividing by 1 - K, which is near zero.
                m_ = 0;
                y_ = 0;
            } else {
                // This branch runs only when 1 - K is at least 0.001, so the division stays
                // finite.
                c = (c - k) / (1 - k);
                m_ = (m - k) / (1 - k);
                y_ = (y_ - k) / (1 - k);
            }

            // scale to [0,255]
            destData[destI++] = (byte) MathUtils.max(0, MathUtils.min(255,
                    255 * (1 - c) * (1 - k)));
            // The magenta channel uses m_, not m, because m_ holds the value with black removed.
            destData[destI++] = (byte) MathUtils.max(0, MathUtils.min(255,
                    255 * (1 - m_) * (1 - k)));
            destData[destI++] = (byte) MathUtils.max(0, MathUtils.min(255,
                    255 * (1 - y_) * (1 - k)));
            destData[destI++] = (byte) MathUtils.max(0, MathUtils.min(255,
                    255 * (1 - k)));
        }
        }
    }

    private static int toFixedPoint(double n) {
        // This is 16.16 fixed point, rounded to nearest. For example, 1.402 * 65536 = 91881.47,
        // and adding 0.5 then truncating gives 91881.
        return (int) (n * 65536.0 + 0.5);
    }

    private void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];
        int i = 0;
        // Index i covers 0..255 while x runs from -128 to 127. Each entry therefore holds the
        // signed chroma offset i - 128 times its coefficient.
        for (int x = -128; i <= 255; i++, x++) {
            // The red and blue entries are rounded and shifted down to whole values here. The two
            // green tables below keep their 16 fraction bits so they can be added first and
            // shifted once.
            crToRed[i] = BitRotator.shiftRight(
                    toFixedPoint(1.402) * x + ROUNDING_BIAS, FRACTION_BITS);
            cbToBlue[i] = BitRotator.shiftRight(
                    toFixedPoint(1.772) * x + ROUNDING_BIAS, FRACTION_BITS);
            crToGreen[i] = -toFixedPoint(0.71414) * x;
            // The rounding bias goes into only one of the two green tables, so their sum is
            // rounded exactly once.
            cbToGreen[i] = -toFixedPoint(0.34414) * x + ROUNDING_BIAS;
        }
    }
}
