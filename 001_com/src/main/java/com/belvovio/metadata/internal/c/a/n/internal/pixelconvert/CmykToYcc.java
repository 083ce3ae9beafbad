/*
 * Converts four-byte source pixels to three-byte YCbCr. Each pixel's bytes are first turned into
 * red, green and blue levels with floating point, and those levels then index a fixed-point
 * coefficient table built once in the constructor. The table is the only state and is only read
 * after construction. Each output byte is the sum of three table entries shifted right by 16.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class CmykToYcc extends PixelConverter {
    private static final int crOffset = 1280;
    private static final int cbGreenOffset = 768;
    private static final int greenOffset = 256;
    private static final int gChannelOffset = 1024;
    private static final int bChannelOffset = 512;
    private static final int zeroOffset = 0;
    private static final int crRedOffset = 1280;
    private static final int rChannelOffset = 1536;
    private static final int cbBlueOffset = 1792;
    private static final int chromaBias = 8388608;
    private static final int roundingHalf = 32768;
    private static final int precisionShift = 16;
    private static final int tableSize = 2048;
    /**
     * Eight blocks of 256 entries; a block start plus a 0..255 channel level gives that level
     * times one coefficient in 16.16 fixed point, with rounding and the chroma bias folded into
     * some blocks.
     */
    private final int[] coeffTable;

    public CmykToYcc(int offset, int width, int height, ColorFormat sourceFormat, ByteSink sink, ColorFormat targetFormat, int lineSize) {
        super(offset, width, height, sourceFormat, sink.unwrap(), targetFormat, lineSize);
        this.coeffTable = new int[2048];
        // 16.16 fixed-point RGB to YCbCr coefficients, one 256-entry block per term
        for (int level = 0; level <= 255; ++level) {
            this.coeffTable[level + 0] = CmykToYcc.toFixed16(0.299) * level;
            this.coeffTable[level + 256] = CmykToYcc.toFixed16(0.587) * level;
            // Only the blue block carries the 32768 half, so Y is rounded once; the Y coefficients
            // 19595 + 38470 + 7471 sum to 65536, so white gives (65536 * 255 + 32768) >> 16 = 255.
            this.coeffTable[level + 512] = CmykToYcc.toFixed16(0.114) * level + 32768;
            this.coeffTable[level + 768] = -CmykToYcc.toFixed16(0.16874) * level;
            this.coeffTable[level + 1024] = -CmykToYcc.toFixed16(0.33126) * level;
            // 8388608 is 128 << 16 and 32767 rounds; this block is shared by Cb's blue term and
            // Cr's red term, and since the other two coefficients of each sum to -32768, a gray
            // pixel gives (8388608 + 32767) >> 16 = 128.
            this.coeffTable[level + 1280] = CmykToYcc.toFixed16(0.5) * level + 8388608 + 32768 - 1;
            this.coeffTable[level + 1536] = -CmykToYcc.toFixed16(0.41869) * level;
            this.coeffTable[level + 1792] = -CmykToYcc.toFixed16(0.08131) * level;
        }
    }

    /**
     * Rounds to the nearest 1/65536: 0.299 gives 19595.264 + 0.5, truncated to 19595.
     */
    private static int toFixed16(double value) {
        return (int)(value * 65536.0 + 0.5);
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int firstRow, int width, int rows, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < rows; ++row) {
            int rowStart = srcOffset + this.sourceLineSize * row;
            int destIndex = row * destStride + destOffset;
            for (int pixel = 0; pixel < width; ++pixel) {
                // Pixels are addressed by the source format's bytes per pixel, and four bytes are
                // read from each.
                int srcIndex = pixel * this.source.getBytesPerPixel() + rowStart;
                // Each byte is complemented into an ink level, so red works out to first byte
                // times fourth byte over 255; bytes 255, 255, 255, 255 give white, and a fourth
                // byte of 0 gives black whatever the others are.
                double cyan = 1.0 - (double)(src[srcIndex++] & 255) / 255.0;
                double magenta = 1.0 - (double)(src[srcIndex++] & 255) / 255.0;
                double yellow = 1.0 - (double)(src[srcIndex++] & 255) / 255.0;
                double black = 1.0 - (double)(src[srcIndex++] & 255) / 255.0;
                // The clamp keeps the product within 0..255 and the cast truncates the fraction;
                // values above 127 become negative bytes, which the & 255 below undoes.
                byte red = (byte)MathUtils.max(0.0, MathUtils.min((double)255.0, (double)255.0 * (1.0 - cyan) * (1.0 - black)));
                byte green = (byte)MathUtils.max(0.0, MathUtils.min((double)255.0, (double)255.0 * (1.0 - magenta) * (1.0 - black)));
                byte blue = (byte)MathUtils.max(0.0, MathUtils.min((double)255.0, (double)255.0 * (1.0 - yellow) * (1.0 - black)));
                // Shift binds looser than +, so the three entries are summed before the >> 16; Y
                // uses blocks 0, 256 and 512 for red, green and blue.
                dest[destIndex++] = (byte)(this.coeffTable[(red & 255) + 0] + this.coeffTable[(green & 255) + 256] + this.coeffTable[(blue & 255) + 512] >> 16);
                // Cb uses blocks 768, 1024 and 1280; pure blue gives (32768 * 255 + 8421375) >> 16
                // = 255, and red plus green with no blue gives 0.
                dest[destIndex++] = (byte)(this.coeffTable[(red & 255) + 768] + this.coeffTable[(green & 255) + 1024] + this.coeffTable[(blue & 255) + 1280] >> 16);
                // Cr reuses block 1280 for red, then blocks 1536 and 1792 for green and blue.
                dest[destIndex++] = (byte)(this.coeffTable[(red & 255) + 1280] + this.coeffTable[(green & 255) + 1536] + this.coeffTable[(blue & 255) + 1792] >> 16);
            }
        }
    }
}
