/*
 * Converts YCbCr pixels to four CMYK-derived bytes each. K is the smallest complement of R, G and
 * B, capped at 1, and C, M and Y are the remaining complements rescaled by 1 - K. Each stored byte
 * is 255 * (1 - component) * (1 - K), clamped to 0..255, and the fourth byte is 255 * (1 - K). One
 * overload computes RGB with floating formulas; the planar one reads RGB through the colour table,
 * as the palette converter does.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * This color conversion class performs conversion from the YCbCr color space to CMYK color space.
 */
public class YCbCrToCmyk extends ColorConverterBase {
    /**
     * Converts interleaved YCbCr into four CMYK-derived bytes per pixel, row by row over width by
     * height pixels from the given offsets.
     */
    @Override
    protected void convert(byte[] src, int srcOff, int unused1, int width, int height, byte[] dst, int dstOff, int dstStride) {
        for (int row = 0; row < height; row++) {
        int indexDst = dstOff + (dstStride * row);
        // Rows begin srcLineSize apart, and each pixel is three bytes, so a row ends width * 3
        // bytes after its start.
        for (int i = srcOff + (this.srcLineSize * row), end = i + width * 3; i < end; i += 3) {
            short y = (short) (src[i] & 0xff);
            short cb = (short) (src[i + 1] & 0xff);
            short cr = (short) (src[i + 2] & 0xff);

            // R, G and B are not clamped: y = 0 with cr = 0 gives r = -179.456, so kc is about
            // 1.70.
            float r = (float) (y + (1.40200 * (cr - 0x80)));
            float g = (float) (y - (0.34414 * (cb - 0x80)) - (0.71414 * (cr - 0x80)));
            float b = (float) (y + (1.77200 * (cb - 0x80)));

            float kc = 1 - r / 255;
            float mc = 1 - g / 255;
            float yc = 1 - b / 255;

            // The cap at 1 bounds K when a complement exceeds 1, as in the negative-red case
            // above.
            float k = MathUtils.min(MathUtils.min(MathUtils.min(1, kc), mc), yc);
            float c;
            float m;
            float ynv;

            // Near black, the divisor 1 - K is nearly zero, so C, M and Y are set to 0. For
            // example, y = 0 with cb = cr = 128 gives K = 1 and all four bytes 0.
            if (MathUtils.abs(1 - k) < 0.001) {
                c = 0;
                m = 0;
                ynv = 0;
            } else {
                c = (kc - k) / (1 - k);
                m = (mc - k) / (1 - k);
                ynv = (yc - k) / (1 - k);
            }

            // Mid gray y = cb = cr = 128 gives K about 0.498 and C = M = Y = 0, so all four bytes
            // are about 128. The min and max keep out-of-range RGB within a byte.
            dst[indexDst++] = ValueConverter.floatToByte(MathUtils.max(0, MathUtils.min(255, 255 * (1 - c) * (1 - k))));
            dst[indexDst++] = ValueConverter.floatToByte(MathUtils.max(0, MathUtils.min(255, 255 * (1 - m) * (1 - k))));
            dst[indexDst++] = ValueConverter.floatToByte(MathUtils.max(0, MathUtils.min(255, 255 * (1 - ynv) * (1 - k))));
            dst[indexDst++] = ValueConverter.floatToByte(MathUtils.max(0, MathUtils.min(255, 255 * (1 - k))));
        }
        }
    }

    @Override
    protected void convert(Rectangle2 section, byte[][] src, int unused0, int unused1, int unused2, int iHeight, byte[] dst, int yDstOff, int unused3, int srcScansize) {
        // Output is packed from index 0, four bytes per pixel, with no row gap.
        int indexDst = 0;
        int srcPaddingSize = srcScansize - section.getWidth();
        int left = section.getLeft();
        // The three planes share one index, which starts at unused0 plus the section's top-left
        // position in scanlines of srcScansize bytes.
        int indexSrc = unused0 + left + (section.getTop() * srcScansize);
        int tableOffset = this.colorTable.getTableOffset();
        byte[] colorTableArr = this.colorTable.getTable();
        byte[] srcChannel0 = src[0];
        byte[] srcChannel1 = src[1];
        byte[] srcChannel2 = src[2];

        int height = section.getHeight();
        int right = section.getRight();

        for (int y = 0; y < height; y++) {
            for (int x = left; x < right; x++) {
                byte yo = srcChannel0[indexSrc];
                byte cbo = srcChannel1[indexSrc];
                byte cro = srcChannel2[indexSrc];
                int yValue = yo & 0xff;
                int cbValue = cbo & 0xff;
                int crValue = cro & 0xff;

                // Determine the index into the color palette.
                int offset = yValue + tableOffset;
                byte r = colorTableArr[offset + this.crToR[crValue & 0xff]];
                // Green sums both chroma terms before the single right shift by 16.
                byte g = colorTableArr[offset + ((this.cbToG[cbValue & 0xff] + this.crToG[crValue & 0xff]) >> 16)];
                byte b = colorTableArr[offset + this.cbToB[cbValue & 0xff]];

                // Table bytes are read unsigned, so kc, mc and yc stay within 0..1 here.
                float kc = 1 - ((r & 0xff)) / 255.0f;
                float mc = 1 - (((g & 0xff)) / 255.0f);
                float yc = 1 - (((b & 0xff)) / 255.0f);

                float k = MathUtils.min(MathUtils.min(MathUtils.min(1, kc), mc), yc);
                float c;
                float m;
                float ynv;

                if (MathUtils.abs(1 - k) < 0.001) {
                    c = 0;
                    m = 0;
                    ynv = 0;
                } else {
                    c = (kc - k) / (1 - k);
                    m = (mc - k) / (1 - k);
                    ynv = (yc - k) / (1 - k);
                }

                dst[indexDst++] = ValueConverter.floatToByte(MathUtils.max(0, MathUtils.min(255, 255 * (1 - c) * (1 - k))));
                dst[indexDst++] = ValueConverter.floatToByte(MathUtils.max(0, MathUtils.min(255, 255 * (1 - m) * (1 - k))));
                dst[indexDst++] = ValueConverter.floatToByte(MathUtils.max(0, MathUtils.min(255, 255 * (1 - ynv) * (1 - k))));
                dst[indexDst++] = ValueConverter.floatToByte(MathUtils.max(0, MathUtils.min(255, 255 * (1 - k))));
                indexSrc++;
            }

            // Skips srcScansize minus the section width, for example 60 bytes for a 40-wide
            // section in 100-byte scanlines, to reach the next row's left edge.
            indexSrc += srcPaddingSize;
        }
    }
}
