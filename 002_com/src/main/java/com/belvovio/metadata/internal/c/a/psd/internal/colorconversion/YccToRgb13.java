/*
 * Converts interleaved Y, Cb, Cr byte triples into three output bytes per pixel, written in blue,
 * green, red order. The constructor fills four 256-entry tables of chroma terms in fixed point
 * scaled by 8192 (1 << 13). convertLine adds each luma byte to the matching terms and maps the sum
 * to an output byte through the buffer from ProgressiveJpegDecoder.getCachedTables(). The tables
 * must be filled before convertLine runs, so the constructor fills them right after the base
 * constructor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.buffers.ScratchBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.events.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.fixedpoint.FixedPointMath;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class YccToRgb13 extends LineConverter {
    private final ScratchBuffer clampTable = ProgressiveJpegDecoder.getCachedTables();

    private int[] crRed;
    private int[] cbBlue;
    private int[] crGreen;
    private int[] cbGreen;


    /**
     * Initializes a new instance of the {@link YccToRgb13} class.
     */
    public YccToRgb13(int height, int width, int h2V1, ChannelLayout sourceLayout,
                      PixelFormat targetFormat, ChannelLayout targetLayout, int targetPadding) {
        super(height, width, h2V1, sourceLayout, targetFormat.duplicate(), targetLayout, targetPadding);

        this.initTables();
    }


    @Override
    protected void convertLine(byte[] sourceLine, int sourceOffset, int sourceStride,
                               int sourceLength, int height, byte[] alignedLine,
                               int alignedOffset, int alignedStride) {
        // The buffer's offset is read on every call and added to each index, so sums are looked up
        // relative to it rather than from array index 0.
        int clampOffset = this.clampTable.getOffset();
        byte[] clamp = this.clampTable.getArray();

        int lineOffset = 0;

        // Walks sourceLine from index 0 in steps of three and writes alignedLine from index 0.
        // sourceLine.length must be a multiple of three and alignedLine at least as long, or the
        // last triple throws ArrayIndexOutOfBoundsException.
        for (int x = 0; x < sourceLine.length; x = x + 3) {
            // Masking turns a signed byte such as -1 into 255, a valid index into the 256-entry
            // tables.
            short y = (short) (sourceLine[x] & 0xff);
            short cb = (short) (sourceLine[x + 1] & 0xff);
            short cr = (short) (sourceLine[x + 2] & 0xff);

            alignedLine[lineOffset++] = clamp[clampOffset + y + this.cbBlue[cb]];
            // Both green terms stay at full scale and their sum is descaled once; only cbGreen
            // carries the half-unit 4096, so it enters the sum exactly once.
            alignedLine[lineOffset++] = clamp[clampOffset + y + FixedPointMath.descale(this.cbGreen[cb] + this.crGreen[cr], 13)];
            alignedLine[lineOffset++] = clamp[clampOffset + y + this.crRed[cr]];
        }
    }

    private static int toFixed(double x) {
        // Multiplies by 8192 and adds 0.5 before truncating, so positive inputs round to nearest:
        // toFixed(1.402) is (int) (11485.696 + 0.5) = 11486.
        return (int) (x * 8192 + 0.5d);
    }

    private void initTables() {
        this.crRed = new int[256];
        this.cbBlue = new int[256];
        this.crGreen = new int[256];
        this.cbGreen = new int[256];

        // Entry i holds the term for x = i - 128, so chroma 128 contributes nothing; for cr = 255,
        // x = 127 and descale receives 11486 * 127 + 4096 = 1462818.
        for (int i = 0, x = -128; i <= 255; i++, x++) {
            crRed[i] = FixedPointMath.descale(toFixed(1.40200) * x + (1 << 13) / 2, 13);
            cbBlue[i] = FixedPointMath.descale(toFixed(1.77200) * x + (1 << 13) / 2, 13);
            crGreen[i] = -toFixed(0.71414) * x;
            cbGreen[i] = -toFixed(0.34414) * x + (1 << 13) / 2;
        }
    }
}
