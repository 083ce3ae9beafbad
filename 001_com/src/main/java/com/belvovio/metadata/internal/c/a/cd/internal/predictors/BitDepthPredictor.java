/*
 * Replaces each channel field of bit-packed pixels, in place, by its maximum value minus the
 * field. processPixels feeds one pixel at a time to readBitDepths. readBitDepths pulls bits from
 * the low end of each byte into an accumulator and writes the complement back over the bits it
 * came from. The bit count, accumulator and position within the byte are kept in fields between
 * calls and cleared by reset, so pixels need not start on byte boundaries.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.predictors;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/**
 * Inverts packed pixels whose channels have independent bit widths.
 * <p>
 * Each channel field is rewritten in place as its maximum value minus the
 * field's own bits.
 */
public class BitDepthPredictor extends PackedPixelProcessor {

    /**
     * Width of each channel, read as an unsigned 16-bit value.
     */
    private final int[] bitDepths;
    /**
     * The number of bits held in bitAccumulator that are not yet written back.
     */
    private int bitBuffer;
    /**
     * Collects the bits read so far, with the newest at the low end.
     */
    private int bitAccumulator;
    /**
     * The bit position within the current byte, carried from one pixel to the next.
     */
    private int bitOffset;

    public BitDepthPredictor(int[] bitDepths, int segmentHeight, int segmentWidth, Rectangle unpackedRect) {
        super(sumBitDepths(bitDepths), segmentHeight, segmentWidth, unpackedRect.Clone());
        this.bitDepths = bitDepths;
    }

    @Override
    protected void processPixels(int[] unpackedOffset, ArrayHolder packed, int packedOffset,
                              int packedIndex, int pixelCount) {
        for (int i = 0; i < pixelCount; i++) {
            // The byte offset goes in and out through a one-element array. Data is changed in
            // place, so unpackedOffset is simply advanced by the count.
            int[] off = new int[]{packedOffset};
            readBitDepths(packed, off, bitOffset, 1);
            packedOffset = off[0];
        }
        unpackedOffset[0] += pixelCount;
    }

    @Override
    protected void reset() {
        bitBuffer = 0;
        bitAccumulator = 0;
        bitOffset = 0;
    }

    /**
     * Depths of {5, 6, 5} give a 16-bit pixel.
     */
    private static int sumBitDepths(int[] depths) {
        int total = 0;
        for (int i = 0; i < depths.length; i++) {
            total += depths[i] & 0xffff;
        }
        return total;
    }

    private void readBitDepths(ArrayHolder packed, int[] offset, int bitsPerChannel, int remainingPixels) {
        // Total bits to consume in this call; one pixel of {5, 6, 5} gives 16.
        int vectorsPerPixel = (int) ((long) remainingPixels * getBitsPerPixel());

        while (vectorsPerPixel > 0) {
            int c = 0;
            while (c < bitDepths.length) {
                int bitsPerSample = bitDepths[c] & 0xffff;
                int pixelIdx = offset[0];
                // Records where this channel's field starts, so its complement lands on the same
                // bits.
                int bitStart = bitsPerChannel;

                // Fill buffer
                while (bitBuffer < bitsPerSample) {
                    // Takes only what the channel still needs and what is left in the current
                    // byte.
                    int bitsToRead = MathUtils.min(bitsPerSample - bitBuffer, 8 - bitsPerChannel);
                    int mask = 0;
                    for (int i = 0; i < bitsToRead; i++) {
                        // The loop starts at 0 and shifts in bitsToRead ones, giving bitsToRead
                        // set bits; reading 2 bits makes 0b11.
                        mask = mask << 1 | 1;
                    }
                    // Bits count from the low end of the byte: 3 bits at position 2 use the mask
                    // 0x1C, and the result is shifted down by 2.
                    mask <<= bitsPerChannel;
                    bitAccumulator <<= bitsToRead;
                    bitAccumulator |= (packed.get(offset[0]) & 0xff & mask) >> bitsPerChannel;
                    int bitsConsumed = bitsToRead;
                    bitBuffer += bitsConsumed;
                    vectorsPerPixel -= bitsConsumed;
                    bitsPerChannel += bitsConsumed;
                    if (bitsPerChannel == 8) {
                        bitsPerChannel = 0;
                        offset[0]++;
                    }
                }

                // Write bits from accumulator
                while (bitBuffer >= bitsPerSample) {
                    bitBuffer -= bitsPerSample;
                    // Takes the oldest unwritten field and writes its complement: the 4-bit value
                    // 3 becomes 15 − 3 = 12.
                    writeBits(packed, pixelIdx, bitStart, bitsPerSample,
                            (1 << bitsPerSample) - 1 - (bitAccumulator >> bitBuffer & (1 << bitsPerSample) - 1));
                    bitStart += bitsPerSample;
                    if (bitStart > 7) {
                        pixelIdx += bitStart / 8;
                        bitStart %= 8;
                    }

                    c++;
                    if (c == bitDepths.length) {
                        break;
                    }
                    bitsPerSample = bitDepths[c] & 0xffff;
                }
            }
        }
        bitOffset = bitsPerChannel;
    }

    /**
     * Writes bitsToWrite bits starting bitStart bits up from the low end of data[index], spilling
     * into later bytes with the high part of value first. For example, 4 bits 0b1010 at bitStart 6
     * put 0b10 into bits 6–7 and 0b10 into bits 0–1 of the next byte.
     */
    private void writeBits(ArrayHolder data, int index, int bitStart, int bitsToWrite, int value) {
        int remaining = bitsToWrite;
        while (remaining > 0) {
            int bitsThisByte = MathUtils.min(remaining, 8 - bitStart);
            int mask = (1 << bitsThisByte) - 1 << bitStart;
            byte bits = (byte) (((byte) (value >> (remaining - bitsThisByte) & (1 << bitsThisByte) - 1) & 0xff) << bitStart);
            // Clears the target bits before OR-ing in the new ones, so the old contents do not
            // survive.
            data.set(index, (byte) (data.get(index) & 0xff & ((byte) (mask ^ 0xff) & 0xff)));
            data.set(index, (byte) (data.get(index) & 0xff | (byte) (bits & 0xff & mask) & 0xff));
            remaining -= bitsThisByte;
            bitStart = 0;
            index++;
        }
    }
}
