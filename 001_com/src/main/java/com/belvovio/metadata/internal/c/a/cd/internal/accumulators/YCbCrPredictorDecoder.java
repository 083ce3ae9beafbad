/*
 * Decodes interleaved 8-bit YCbCr samples stored with horizontal differencing and converts them to
 * opaque ARGB through the base class's tables. Three running byte fields, named redState,
 * greenState and blueState, hold the last decoded Y, Cb and Cr. startRow zeroes them, and both
 * emitSegment and convertPixels add each pixel's deltas to them and store the result back.
 * emitSegment only advances that state, while convertPixels also writes pixels.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.RasterConverterKind;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

public class YCbCrPredictorDecoder extends YCbCrDecoderBase {
    private final int pixelStride;
    /**
     * These hold the last decoded Y (red), Cb (green) and Cr (blue) of the current row. They are
     * stored as bytes and read back as unsigned values with & 0xFF.
     */
    private byte redState;
    private byte greenState;
    private byte blueState;

    public YCbCrPredictorDecoder(int samplesPerPixel, int bitsPerSample, int orientation, Rectangle area, RasterConverterKind converterKind) {
        super(samplesPerPixel, bitsPerSample, orientation, area.Clone(), converterKind);
        this.pixelStride = samplesPerPixel / 8;
    }

    @Override
    protected void startRow() {
        this.redState = 0;
        this.greenState = 0;
        this.blueState = 0;
    }

    @Override
    protected void emitSegment(ArrayHolder src, int srcOffset, int srcLimit, int chunkWidth) {
        int currentRed = this.redState & 0xFF;
        int currentGreen = this.greenState & 0xFF;
        int currentBlue = this.blueState & 0xFF;

        for (int i = 0; i < chunkWidth; i++) {
            // Each byte is a delta added modulo 256, so a state of 250 plus a delta of 10 gives 4.
            currentRed = (byte) ((src.getByte(srcOffset) & 0xFF) + currentRed) & 0xFF;
            currentGreen = (byte) ((src.getByte(srcOffset + 1) & 0xFF) + currentGreen) & 0xFF;
            currentBlue = (byte) ((src.getByte(srcOffset + 2) & 0xFF) + currentBlue) & 0xFF;
            srcOffset += this.pixelStride;
        }

        this.redState = (byte) currentRed;
        this.greenState = (byte) currentGreen;
        this.blueState = (byte) currentBlue;
    }

    @Override
    protected void convertPixels(Object dst, int[] dstIndex, ArrayHolder src, int srcOffset, int srcLimit, int chunkWidth) {
        int[] localDstPixels = TypeConverter.checkedCast(dst, int[].class);
        int currentRed = this.redState & 0xFF;
        int currentGreen = this.greenState & 0xFF;
        int currentBlue = this.blueState & 0xFF;
        int[] conversionTable = this.conversionTable;
        int yTableStart = 0;
        int crTableStart = 768;
        int cgTableStart = GREEN_TABLE_OFFSET;
        int cgTableStart2 = CB_GREEN_OFFSET;
        int cbTableStart = CR_GREEN_OFFSET;

        for (int i = 0; i < chunkWidth; i++) {
            // This is the same modulo-256 accumulation as in emitSegment, so either path leaves
            // identical state for the next chunk.
            currentRed = (byte) ((src.getByte(srcOffset) & 0xFF) + currentRed) & 0xFF;
            currentGreen = (byte) ((src.getByte(srcOffset + 1) & 0xFF) + currentGreen) & 0xFF;
            currentBlue = (byte) ((src.getByte(srcOffset + 2) & 0xFF) + currentBlue) & 0xFF;

            // The running values act as Y (currentRed), Cb (currentGreen) and Cr (currentBlue).
            // The start variables select the table segments at 0, 768, 256, 1024 and 1280.
            int red = conversionTable[currentRed + yTableStart] + conversionTable[currentBlue + crTableStart] >> 16;
            int green = conversionTable[currentRed + cgTableStart] + conversionTable[currentGreen + cgTableStart2] + conversionTable[currentBlue + cbTableStart] >> 16;
            // Adding 1536 to currentGreen selects the Cb-to-blue segment.
            int blue = conversionTable[currentRed + 512] + conversionTable[currentGreen + 512 + 1024] >> 16;

            // Each channel is clamped to 0..255, since the chroma terms can push it outside that
            // range.
            if (red < 0) {
                red = 0;
            } else if (red > 255) {
                red = 255;
            }

            if (green < 0) {
                green = 0;
            } else if (green > 255) {
                green = 255;
            }

            if (blue < 0) {
                blue = 0;
            } else if (blue > 255) {
                blue = 255;
            }

            localDstPixels[dstIndex[0]++] = 0xFF000000 | (red << 16) | (green << 8) | blue;
            srcOffset += this.pixelStride;
        }

        // Storing the state lets the next chunk of the row continue from the last decoded pixel.
        this.redState = (byte) currentRed;
        this.greenState = (byte) currentGreen;
        this.blueState = (byte) currentBlue;
    }
}
