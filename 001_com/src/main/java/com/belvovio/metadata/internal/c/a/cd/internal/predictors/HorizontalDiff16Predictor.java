package com.belvovio.metadata.internal.c.a.cd.internal.predictors;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/**
 * 16-bit horizontal differencing predictor.
 * <p>
 * Reverses the horizontal differencing applied during compression by
 * accumulating 16-bit sample deltas into a running sum.
 */
public class HorizontalDiff16Predictor extends PackedPixelProcessor {

    /**
     * Only the exact value 18761 selects little-endian; every other byteOrder value is read as
     * big-endian.
     */
    private final boolean isLittleEndian;
    /**
     * Low 16 bits of the last decoded sample; it carries across calls so a row split over several
     * segments keeps its running sum, and reset() clears it.
     */
    private int runningSum;

    public HorizontalDiff16Predictor(int segmentHeight, int segmentWidth,
            int packedSize, Rectangle unpackedRect, int byteOrder) {
        super(segmentHeight, segmentWidth, packedSize, unpackedRect.Clone());
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        isLittleEndian = byteOrder == 18761;
    }

    @Override
    protected void processPixels(int[] packedIndex, ArrayHolder packed,
            int packedOffset, int sampleCount, int pixelCount) {
        int sum = runningSum;
        if (isLittleEndian) {
            for (int i = 0; i < pixelCount; i++) {
                // Sum and delta are both taken modulo 65536, so a wrap decodes correctly: 0xFFF0
                // plus a delta of 0x0020 gives 0x0010.
                sum = 0xffff & (sum & 0xffff) + (packed.get(packedOffset) & 0xff | (packed.get(packedOffset + 1) & 0xff) << 8);
                packed.set(packedOffset, (byte) (sum & 0xffff & 0xff));
                packed.set(packedOffset + 1, (byte) ((sum & 0xffff) >> 8));
                packedOffset += 2;
            }
        } else {
            for (int i = 0; i < pixelCount; i++) {
                sum = 0xffff & (sum & 0xffff) + (packed.get(packedOffset + 1) & 0xff | (packed.get(packedOffset) & 0xff) << 8);
                packed.set(packedOffset + 1, (byte) (sum & 0xffff & 0xff));
                packed.set(packedOffset, (byte) ((sum & 0xffff) >> 8));
                packedOffset += 2;
            }
        }
        // Advances the caller's index through the one-element array, since Java cannot pass an int
        // by reference.
        packedIndex[0] += pixelCount;
        runningSum = sum;
    }

    @Override
    protected void reset() {
        runningSum = 0;
    }

    @Override
    protected void skipPixels(ArrayHolder data, int offset, int sampleCount, int pixelCount) {
        int sum = runningSum;
        for (int i = 0; i < pixelCount; i++) {
            // Updates only the running sum without writing back, so later pixels in the row still
            // decode correctly. This path reads the bytes in the order given by byteOrder.
            sum = 0xffff & (sum & 0xffff) + (isLittleEndian
                    ? data.get(offset) & 0xff | (data.get(offset + 1) & 0xff) << 8
                    : data.get(offset + 1) & 0xff | (data.get(offset) & 0xff) << 8);
            offset += 2;
        }
        runningSum = sum;
    }
}
