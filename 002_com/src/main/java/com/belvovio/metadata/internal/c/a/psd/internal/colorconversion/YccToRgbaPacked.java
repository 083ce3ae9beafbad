/*
 * Converts interleaved Y, Cb, Cr byte triples into four-byte red, green, blue, 0xFF pixels through
 * tables in fixed point scaled by 65536, filled once by the constructor and read by convertLine.
 * The static toRed, toGreen and toBlue compute one channel each in float with explicit limiting to
 * 0..255. Those helpers do not touch the tables or the cached byte buffer, so they can be called
 * without an instance.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.buffers.ScratchBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.events.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.fixedpoint.FixedPointMath;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class YccToRgbaPacked extends LineConverter {
    private final ScratchBuffer clampTable = ProgressiveJpegDecoder.getCachedTables();

    private int[] crRed;
    private int[] cbBlue;
    private int[] crGreen;
    private int[] cbGreen;


    /**
     * Initializes a new instance of the {@link YccToRgbaPacked} class.
     */
    public YccToRgbaPacked(int desiredWidth, int desiredHeight, int sourceLineSize, ChannelLayout sourceLayout,
                           PixelFormat targetFormat, ChannelLayout targetLayout, int targetPadding) {
        super(desiredWidth, desiredHeight, sourceLineSize, sourceLayout, targetFormat.duplicate(), targetLayout, targetPadding);

        this.initTables();
    }


    @Override
    protected void convertLine(byte[] sourceLine, int sourceOffset, int sourceStride,
                               int sourceLength, int width, byte[] alignedLine,
                               int alignedOffset, int alignedStride) {
        int clampOffset = this.clampTable.getOffset();
        byte[] clamp = this.clampTable.getArray();

        int lineOffset = 0;

        // Reads three source bytes and writes four output bytes per pixel, both from index 0, so
        // alignedLine needs four bytes for every three bytes of sourceLine.
        for (int x = 0; x < sourceLine.length; x = x + 3) {
            short y = (short) (sourceLine[x] & 0xff);
            short cb = (short) (sourceLine[x + 1] & 0xff);
            short cr = (short) (sourceLine[x + 2] & 0xff);

            alignedLine[lineOffset++] = clamp[clampOffset + y + this.crRed[cr]];
            // Green adds the two scaled terms and descales once by 16 bits; the rounding half-unit
            // is stored only in cbGreen.
            alignedLine[lineOffset++] = clamp[clampOffset + y + FixedPointMath.descale(this.cbGreen[cb] + this.crGreen[cr], 16)];
            alignedLine[lineOffset++] = clamp[clampOffset + y + this.cbBlue[cb]];
            // -1 is the byte 0xFF, written as the fourth byte of every pixel.
            alignedLine[lineOffset++] = -1;
        }
    }

    public static byte toRed(byte y, byte cb, byte cr) {
        // Computes y + 1.402 * (cr - 128) directly; y = 100 and cr = 200 give 200.944, which
        // becomes 201 after adding 0.5 and truncating.
        float value = (y & 0xff) + 1.4020F * ((cr & 0xff) - 128);
        // Values below 0 give 0 and above 255 give 255; a result of 255 comes back as the signed
        // byte -1, so callers mask with 0xff to read it unsigned.
        return (byte) (0xff & (value < 0 ? 0 : (value > 255 ? 255 : (int) (value + 0.5f))));
    }

    public static byte toGreen(byte y, byte cb, byte cr) {
        // Both chroma terms are subtracted: y = 100, cb = 128, cr = 28 gives 100 - 0 + 71.414 =
        // 171.414, returned as 171.
        float value = (y & 0xff) - 0.34414F * ((cb & 0xff) - 128) - 0.71414F * ((cr & 0xff) - 128);
        return (byte) (0xff & (value < 0 ? 0 : (value > 255 ? 255 : (int) (value + 0.5f))));
    }

    public static byte toBlue(byte y, byte cb, byte cr) {
        // Blue uses only Cb: y = 200 and cb = 255 give 200 + 1.772 * 127 = 425.044, limited to
        // 255.
        float value = (y & 0xff) + 1.7720F * ((cb & 0xff) - 128);
        return (byte) (0xff & (value < 0 ? 0 : (value > 255 ? 255 : (int) (value + 0.5f))));
    }

    private static int toFixed(double x) {
        // Multiplies by 65536 and adds 0.5 before the int cast, so positive coefficients round to
        // the nearest fixed-point step.
        return (int) (x * 65536 + 0.5d);
    }

    private void initTables() {
        this.crRed = new int[256];
        this.cbBlue = new int[256];
        this.crGreen = new int[256];
        this.cbGreen = new int[256];

        // Table index i stands for chroma x = i - 128; red and blue are descaled here once, while
        // both green terms stay scaled for the per-pixel sum.
        for (int i = 0, x = -128; i <= 255; i++, x++) {
            this.crRed[i] = FixedPointMath.descale(toFixed(1.40200) * x + (1 << 16) / 2, 16);
            this.cbBlue[i] = FixedPointMath.descale(toFixed(1.77200) * x + (1 << 16) / 2, 16);
            this.crGreen[i] = -toFixed(0.71414) * x;
            this.cbGreen[i] = -toFixed(0.34414) * x + (1 << 16) / 2;
        }
    }
}
