/*
 * Converts three-byte pixels, read as blue, green, red, to three-byte YCbCr using integer
 * arithmetic only. The constructor fills a fixed-point table once; convertRow then looks up three
 * entries per output byte, sums them and shifts right by 16. The table is not changed after
 * construction.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class RgbToYcc extends PixelConverter {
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
     * Eight 256-entry blocks, each holding one coefficient times levels 0..255 in 16.16 fixed
     * point; Y uses blocks 0 to 512, Cb 768 to 1280 and Cr 1280 to 1792.
     */
    private final int[] coeffTable;

    public RgbToYcc(int offset, int width, int height, ColorFormat sourceFormat, ByteSink sink, ColorFormat targetFormat, int lineSize) {
        super(offset, width, height, sourceFormat, sink.unwrap(), targetFormat, lineSize);
        this.coeffTable = new int[2048];
        // 16.16 fixed-point RGB to YCbCr coefficients, one 256-entry block per term
        for (int level = 0; level <= 255; ++level) {
            // The rounded Y coefficients are 19595, 38470 and 7471, which sum to exactly 65536, so
            // white maps to 255.
            this.coeffTable[level + 0] = RgbToYcc.toFixed16(0.299) * level;
            this.coeffTable[level + 256] = RgbToYcc.toFixed16(0.587) * level;
            // Only the blue entry carries the 32768 half, so the summed Y is rounded once.
            this.coeffTable[level + 512] = RgbToYcc.toFixed16(0.114) * level + 32768;
            this.coeffTable[level + 768] = -RgbToYcc.toFixed16(0.16874) * level;
            this.coeffTable[level + 1024] = -RgbToYcc.toFixed16(0.33126) * level;
            // The 0.5 coefficient is shared by Cb's blue term and Cr's red term; 8388608 is 128 <<
            // 16, centering chroma on 128, and 32767 rounds.
            this.coeffTable[level + 1280] = RgbToYcc.toFixed16(0.5) * level + 8388608 + 32768 - 1;
            this.coeffTable[level + 1536] = -RgbToYcc.toFixed16(0.41869) * level;
            this.coeffTable[level + 1792] = -RgbToYcc.toFixed16(0.08131) * level;
        }
    }

    /**
     * Multiplies by 65536 and adds 0.5 before truncating; 0.16874 gives 11058.55 + 0.5, so 11059.
     */
    private static int toFixed16(double value) {
        return (int)(value * 65536.0 + 0.5);
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int firstRow, int width, int rows, byte[] dest, int destOffset, int destStride) {
        // Walks width pixels of each of the rows, three bytes each, from the given offsets.
        for (int row = 0; row < rows; row++) {
            int destIndex = destOffset + destStride * row;
            int srcIndex = srcOffset + sourceLineSize * row;
            for (int end = srcIndex + width * 3; srcIndex < end; destIndex += 3) {
                // The first byte is blue and the third red.
                byte blue = src[srcIndex];
                byte green = src[srcIndex + 1];
                byte red = src[srcIndex + 2];
                // Summed before shifting, since >> binds looser than +; gray 100, 100, 100 gives
                // (65536 * 100 + 32768) >> 16, so Y is 100.
                dest[destIndex] = (byte)(this.coeffTable[(red & 255) + 0] + this.coeffTable[(green & 255) + 256] + this.coeffTable[(blue & 255) + 512] >> 16);
                // For a gray pixel the Cb coefficients -11059 and -21709 cancel the 32768 of the
                // 0.5 term, leaving (8388608 + 32767) >> 16 = 128; Cr cancels the same way.
                dest[destIndex + 1] = (byte)(this.coeffTable[(red & 255) + 768] + this.coeffTable[(green & 255) + 1024] + this.coeffTable[(blue & 255) + 1280] >> 16);
                dest[destIndex + 2] = (byte)(this.coeffTable[(red & 255) + 1280] + this.coeffTable[(green & 255) + 1536] + this.coeffTable[(blue & 255) + 1792] >> 16);
                srcIndex += 3;
            }
        }
    }
}
