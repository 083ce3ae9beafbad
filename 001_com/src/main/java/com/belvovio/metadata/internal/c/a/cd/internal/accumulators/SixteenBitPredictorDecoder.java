/*
 * Decodes rows of 16-bit RGBA samples stored with horizontal differencing. Each pixel's four
 * values are deltas, added to the previous pixel's running totals modulo 65536. startRow clears
 * the four totals, so every row starts from zero. convertPixels and emitSegment both advance the
 * totals over a chunk and save them back into the fields, so later chunks of the same row continue
 * where the last one stopped. Only convertPixels writes output: it packs each pixel as 8-bit ARGB
 * into an int array and advances the shared index in dstIndex[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

public class SixteenBitPredictorDecoder extends ScanlineConverter {
    /**
     * Byte step from one pixel's start to the next. Both decode loops always read eight bytes from
     * each pixel start, two per channel.
     */
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running 16-bit totals per channel. They persist between calls within a row and are cleared
     * by startRow.
     */
    private int accumulatedRed;
    private int accumulatedGreen;
    private int accumulatedBlue;
    private int accumulatedAlpha;

    public SixteenBitPredictorDecoder(int samplesPerPixel, int bitsPerSample, int orientation, Rectangle area, int byteOrder) {
        super(samplesPerPixel, bitsPerSample, orientation, area.Clone());
        this.bytesPerPixel = samplesPerPixel / 8;
        // 18761 is the "II" byte order marker
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void convertPixels(Object dst, int[] dstIndex, ArrayHolder src, int srcOffset, int srcLimit, int chunkWidth) {
        int[] localDstPixels = TypeConverter.checkedCast(dst, int[].class);
        // The totals are copied into locals for the loop and written back at the end, so this
        // chunk continues the row's prediction chain.
        int currentRed = this.accumulatedRed;
        int currentGreen = this.accumulatedGreen;
        int currentBlue = this.accumulatedBlue;
        int currentAlpha = this.accumulatedAlpha;
        boolean useLittleEndian = this.littleEndian;
        // scales a 16-bit sample down to 8 bits
        float colorConversionFactor = 0.0038910506f;

        for (int localX = 0; localX < chunkWidth; localX++) {
            int pixelDiffRed;
            int pixelDiffGreen;
            int pixelDiffBlue;
            int pixelDiffAlpha;

            if (useLittleEndian) {
                // In little-endian order the second byte is the high byte, so bytes 0x34 then 0x12
                // give the delta 0x1234.
                pixelDiffRed = (src.getByte(srcOffset + 1) & 0xFF) << 8 | (src.getByte(srcOffset) & 0xFF);
                pixelDiffGreen = (src.getByte(srcOffset + 3) & 0xFF) << 8 | (src.getByte(srcOffset + 2) & 0xFF);
                pixelDiffBlue = (src.getByte(srcOffset + 5) & 0xFF) << 8 | (src.getByte(srcOffset + 4) & 0xFF);
                pixelDiffAlpha = (src.getByte(srcOffset + 7) & 0xFF) << 8 | (src.getByte(srcOffset + 6) & 0xFF);
            } else {
                pixelDiffRed = (src.getByte(srcOffset) & 0xFF) << 8 | (src.getByte(srcOffset + 1) & 0xFF);
                pixelDiffGreen = (src.getByte(srcOffset + 2) & 0xFF) << 8 | (src.getByte(srcOffset + 3) & 0xFF);
                pixelDiffBlue = (src.getByte(srcOffset + 4) & 0xFF) << 8 | (src.getByte(srcOffset + 5) & 0xFF);
                pixelDiffAlpha = (src.getByte(srcOffset + 6) & 0xFF) << 8 | (src.getByte(srcOffset + 7) & 0xFF);
            }

            // Masking keeps each total in 0..65535, so a large delta wraps around: a total of
            // 0xFFF0 plus a delta of 0x0020 gives 0x0010.
            currentRed = (currentRed + pixelDiffRed) & 0xFFFF;
            currentGreen = (currentGreen + pixelDiffGreen) & 0xFFFF;
            currentBlue = (currentBlue + pixelDiffBlue) & 0xFFFF;
            currentAlpha = (currentAlpha + pixelDiffAlpha) & 0xFFFF;

            // Adding 0.5 before conversion rounds to the nearest step. A total of 65535 comes to
            // about 255.5 here, and the checks below keep the result at 255 if the conversion
            // rounds up.
            int intRed = TypeConverter.toInt32((currentRed * colorConversionFactor) + 0.5f);
            int intGreen = TypeConverter.toInt32((currentGreen * colorConversionFactor) + 0.5f);
            int intBlue = TypeConverter.toInt32((currentBlue * colorConversionFactor) + 0.5f);
            int intAlpha = TypeConverter.toInt32((currentAlpha * colorConversionFactor) + 0.5f);

            if (intRed > 255) {
                intRed = 255;
            }

            if (intGreen > 255) {
                intGreen = 255;
            }

            if (intBlue > 255) {
                intBlue = 255;
            }

            if (intAlpha > 255) {
                intAlpha = 255;
            }

            // Alpha goes in the top byte, then red, green and blue. Incrementing dstIndex[0] lets
            // the caller see how many pixels were written.
            localDstPixels[dstIndex[0]++] = (intAlpha << 24) | (intRed << 16) | (intGreen << 8) | intBlue;
            srcOffset += this.bytesPerPixel;
        }

        // Saving the totals lets the next chunk of the same row pick up the prediction from the
        // last pixel.
        this.accumulatedRed = currentRed;
        this.accumulatedGreen = currentGreen;
        this.accumulatedBlue = currentBlue;
        this.accumulatedAlpha = currentAlpha;
    }

    @Override
    protected void startRow() {
        // Prediction restarts at zero at each row start, so the first delta of a row is that
        // pixel's actual value.
        this.accumulatedRed = 0;
        this.accumulatedGreen = 0;
        this.accumulatedBlue = 0;
        this.accumulatedAlpha = 0;
    }

    @Override
    protected void emitSegment(ArrayHolder src, int srcOffset, int srcLimit, int chunkWidth) {
        // Runs the same accumulation as convertPixels but writes no pixels. This keeps the totals
        // correct for pixels that produce no output, so later pixels in the row are still decoded
        // from the right base.
        boolean useLittleEndian = this.littleEndian;
        int currentRed = this.accumulatedRed;
        int currentGreen = this.accumulatedGreen;
        int currentBlue = this.accumulatedBlue;
        int currentAlpha = this.accumulatedAlpha;

        for (int i = 0; i < chunkWidth; i++) {
            int pixelDiffRed;
            int pixelDiffGreen;
            int pixelDiffBlue;
            int pixelDiffAlpha;

            if (useLittleEndian) {
                pixelDiffRed = (src.getByte(srcOffset + 1) & 0xFF) << 8 | (src.getByte(srcOffset) & 0xFF);
                pixelDiffGreen = (src.getByte(srcOffset + 3) & 0xFF) << 8 | (src.getByte(srcOffset + 2) & 0xFF);
                pixelDiffBlue = (src.getByte(srcOffset + 5) & 0xFF) << 8 | (src.getByte(srcOffset + 4) & 0xFF);
                pixelDiffAlpha = (src.getByte(srcOffset + 7) & 0xFF) << 8 | (src.getByte(srcOffset + 6) & 0xFF);
            } else {
                pixelDiffRed = (src.getByte(srcOffset) & 0xFF) << 8 | (src.getByte(srcOffset + 1) & 0xFF);
                pixelDiffGreen = (src.getByte(srcOffset + 2) & 0xFF) << 8 | (src.getByte(srcOffset + 3) & 0xFF);
                pixelDiffBlue = (src.getByte(srcOffset + 4) & 0xFF) << 8 | (src.getByte(srcOffset + 5) & 0xFF);
                pixelDiffAlpha = (src.getByte(srcOffset + 6) & 0xFF) << 8 | (src.getByte(srcOffset + 7) & 0xFF);
            }

            currentRed = (currentRed + pixelDiffRed) & 0xFFFF;
            currentGreen = (currentGreen + pixelDiffGreen) & 0xFFFF;
            currentBlue = (currentBlue + pixelDiffBlue) & 0xFFFF;
            currentAlpha = (currentAlpha + pixelDiffAlpha) & 0xFFFF;
            srcOffset += this.bytesPerPixel;
        }

        this.accumulatedRed = currentRed;
        this.accumulatedGreen = currentGreen;
        this.accumulatedBlue = currentBlue;
        this.accumulatedAlpha = currentAlpha;
    }
}
