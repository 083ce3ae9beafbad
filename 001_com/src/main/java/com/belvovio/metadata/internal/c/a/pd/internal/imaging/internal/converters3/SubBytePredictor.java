/*
 * Undoes a subtraction predictor for samples narrower than a byte. Each sample is read from the
 * high end of its byte and added to an accumulator kept to bitsPerPixel bits; when predicting,
 * that sum replaces the sample. bits is how many bits of the current byte are already consumed, so
 * each pass takes the samples that fit in the rest of the byte, writes the byte once and moves on
 * when bits reaches 8. The accumulator persists between calls, resetRowState clears it, and
 * accumulateSkippedRows advances it without writing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;

/// <summary>
/// Subtract Predictor (bps&lt;8)
/// </summary>
public class SubBytePredictor extends RegionRasterConverter {
    private final byte mask;
    private byte accumulator;

    public SubBytePredictor(int bitsPerPixel, int columns, int rows, Rectangle region) {
        super(bitsPerPixel, columns, rows, region.Clone());
        // One sample's worth of low bits; 4 bits per pixel gives 0x0F.
        mask = (byte) ((1 << bitsPerPixel) - 1);
    }

    @Override
    protected void transformRows(int[] processed, ByteStreamCollection rowPixels, int bytePosition, int bits, int rowsToFilter) {
        predictRows(processed, rowPixels, bytePosition, bits, rowsToFilter, true);

    }

    @Override
    protected void resetRowState() {
        accumulator = 0;
    }

    @Override
    protected void accumulateSkippedRows(ByteStreamCollection rowPixels, int bytePosition, int bits, int rowsToSkip) {
        // A throwaway counter, so skipped samples do not change the caller's processed count.
        int[] tempProcessed = new int[1];
        predictRows(tempProcessed, rowPixels, bytePosition, bits, rowsToSkip, false);
    }

    private void predictRows(int[] processed, ByteStreamCollection rowPixels, int bytePosition, int bits, int rowsToFilter, boolean predict) {
        byte accumulator = this.accumulator;
        int bitsPerPixel = getBitsPerPixel();

        while (rowsToFilter > 0) {
            // Samples left in the current byte; with 2 bits consumed and 2 bits per pixel, 3 fit.
            int pixels = MathUtils.min(rowsToFilter, (8 - bits) / bitsPerPixel);
            byte rowPixel = rowPixels.readByte(bytePosition);

            for (int pixelIndex = 1; pixelIndex <= pixels; pixelIndex++) {
                // Samples are taken from the high end: with bits 0 and 4 bits per pixel, the first
                // sample shifts by 4 and yields the high nibble.
                int b = ((rowPixel & 0xFF) >> (8 - bits - pixelIndex * bitsPerPixel)) & (int) (mask & 0xFF);
                // Sums wrap within the sample width; with 4 bits, 0xF plus 0x3 gives 0x2.
                accumulator = (byte) ((accumulator + b) & (int) (mask & 0xFF));

                if (predict) {
                    byte[] tmp = new byte[]{rowPixel};
                    // Writes back at the same offset the read above took the sample from,
                    // counted from the high end.
                    mergeBits(tmp, accumulator, 8 - bits - pixelIndex * bitsPerPixel);
                    rowPixel = tmp[0];
                }

                processed[0]++;
            }

            if (predict) {
                rowPixels.writeByte(bytePosition, rowPixel);
            }

            // The sample count is limited so this never passes 8; it lands on exactly 8 only when
            // the byte is filled.
            bits += pixels * bitsPerPixel;

            if (bits == 8) {
                bits = 0;
                bytePosition++;
            }

            rowsToFilter -= pixels;
        }

        // Written back so the next call continues from the last sum.
        this.accumulator = accumulator;
    }

    private void mergeBits(byte[] rowPixel, byte byte_, int bitsToWrite) {
        // Moves the new sample into its slot; the outer mask field is shadowed by this local.
        byte mask = (byte) ((byte_ & 0xFF) << bitsToWrite);
        int newMask = ((int) (this.mask & 0xFF)) << bitsToWrite;
        // Clears the slot so the OR that follows leaves no stale bits.
        rowPixel[0] &= (byte) (newMask ^ 0xFF);
        rowPixel[0] |= mask;
    }
}
