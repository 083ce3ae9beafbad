/*
 * Decodes bit-packed pixels whose channels have separate widths, reading bits from the top of each
 * byte down. readChannelBits scales each extracted field by its factor, rounds it and adds the
 * channel's previous output, keeping the byte result as the new carry. In processPixels it also
 * writes that result back over the field; in skipPixels it only updates the state. Carries,
 * buffered bits and the bit position persist in fields until reset, so pixels of a row must arrive
 * in order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.predictors;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.core.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

import java.util.Arrays;

/**
 * Horizontal differencing predictor for packed pixels whose channels have
 * independent bit widths.
 * <p>
 * Each channel value is scaled by its conversion factor, rounded and added
 * to the running byte sum of that channel.
 */
public class ChannelBitsPredictor extends PackedPixelProcessor {

    /**
     * Width of each channel, read as an unsigned 16-bit value.
     */
    private final int[] channelBits;
    private final double[] conversionFunction;
    /**
     * The previous output of each channel, added to the next scaled value.
     */
    private final byte[] channelCarry;
    /**
     * The number of bits in bitBuffer not yet extracted.
     */
    private int bufferedBitCount;
    private int bitBuffer;
    /**
     * The bit position within the current byte, carried between pixels.
     */
    private int bitOffset;

    public ChannelBitsPredictor(int[] channelBits, double[] conversionFunction,
            int segmentHeight, int segmentWidth, Rectangle unpackedRect) {
        super(sumChannelBits(channelBits), segmentHeight, segmentWidth, unpackedRect.Clone());
        // The check must follow the super call; arrays of different lengths throw
        // ArgumentException.
        if (channelBits.length != conversionFunction.length) {
            throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
        }
        this.channelBits = channelBits;
        this.conversionFunction = conversionFunction;
        channelCarry = new byte[channelBits.length];
    }

    @Override
    protected void processPixels(int[] unpackedOffset, ArrayHolder packed, int packedOffset,
            int packedIndex, int pixelCount) {
        for (int i = 0; i < pixelCount; i++) {
            // One pixel per call, with the byte offset carried through a one-element array; data
            // changes in place, so unpackedOffset is just advanced.
            int[] off = new int[]{packedOffset};
            readChannelBits(packed, off, bitOffset, 1, true);
            packedOffset = off[0];
        }
        unpackedOffset[0] += pixelCount;
    }

    @Override
    protected void reset() {
        Arrays.fill(channelCarry, (byte) 0);
        bufferedBitCount = 0;
        bitBuffer = 0;
        bitOffset = 0;
    }

    @Override
    protected void skipPixels(ArrayHolder unpacked, int unpackedOffset,
            int packedOffset, int pixelCount) {
        // Here unpackedOffset is the starting byte and packedOffset the starting bit position.
        // Carries and bit position advance over pixelCount pixels while the data stays unchanged.
        readChannelBits(unpacked, new int[]{unpackedOffset}, packedOffset, pixelCount, false);
    }

    private static int sumChannelBits(int[] bits) {
        int total = 0;
        for (int i = 0; i < bits.length; i++) {
            total += bits[i] & 0xffff;
        }
        return total;
    }

    private void readChannelBits(ArrayHolder packed, int[] offset, int bitsPerChannel,
            int remainingPixels, boolean write) {
        // Keeps only the bits of the current byte not yet consumed; at position 3 the mask is
        // 0x1F.
        int inputByteMask = (1 << (8 - bitsPerChannel)) - 1;
        int vectorsPerPixel = (int) ((long) remainingPixels * getBitsPerPixel());

        while (vectorsPerPixel > 0) {
            int c = 0;
            while (c < channelBits.length) {
                int bitsNeeded = channelBits[c] & 0xffff;
                int pixelIdx = offset[0];
                int bitStart = bitsPerChannel;

                // Fill buffer
                while (bufferedBitCount < bitsNeeded) {
                    // Appends the unread part of the byte below the bits already buffered.
                    bitBuffer <<= 8 - bitsPerChannel;
                    bitBuffer |= packed.get(offset[0]) & 0xff & inputByteMask;
                    // Reads to the end of the byte but not past the bits left in the call, which
                    // may cover several channels at once.
                    int bitsToRead = MathUtils.min(8 - bitsPerChannel, vectorsPerPixel);
                    if (bitsPerChannel + bitsToRead < 8) {
                        // Drops the low bits beyond what is taken: at position 0 with 3 bits left,
                        // the byte is shifted right by 5.
                        bitBuffer >>= 8 - bitsPerChannel - bitsToRead;
                    }
                    bufferedBitCount += bitsToRead;
                    vectorsPerPixel -= bitsToRead;
                    bitsPerChannel += bitsToRead;
                    if (bitsPerChannel == 8) {
                        bitsPerChannel = 0;
                        inputByteMask = 255;
                        offset[0]++;
                    } else {
                        inputByteMask = (1 << (8 - bitsPerChannel)) - 1;
                    }
                }

                // Extract values for this channel from buffered bits
                while (bufferedBitCount >= bitsNeeded) {
                    int extractedValue = ((bitBuffer >> (bufferedBitCount - bitsNeeded)) & (1 << bitsNeeded) - 1);
                    // With a factor of 1.0, a value of 5 on a carry of 250 gives 255; a following
                    // value of 3 gives 258, which is stored as 2.
                    byte value = (byte) (TypeConverter.toInt32(conversionFunction[c] * extractedValue + 0.5) + (channelCarry[c] & 0xff));
                    channelCarry[c] = value;

                    if (write) {
                        // Only the low bitsNeeded bits of the byte result reach the data.
                        writeBits(packed, pixelIdx, bitStart, bitsNeeded, value & 0xff);
                    }

                    bufferedBitCount -= bitsNeeded;
                    bitStart += bitsNeeded;
                    if (bitStart > 7) {
                        pixelIdx += bitStart / 8;
                        bitStart %= 8;
                    }

                    c++;
                    if (c == channelBits.length) {
                        break;
                    }
                    bitsNeeded = channelBits[c] & 0xffff;
                }
            }
        }
        bitOffset = bitsPerChannel;
    }

    /**
     * Writes bitsNeeded bits starting bitStart bits down from the top of data[index], spilling
     * into later bytes with the high part first, in the same order readChannelBits reads them.
     */
    private void writeBits(ArrayHolder data, int index, int bitStart, int bitsNeeded, int value) {
        int bitsToWrite = bitsNeeded;
        while (bitsToWrite > 0) {
            int bitsThisByte = MathUtils.min(bitsToWrite, 8 - bitStart);
            // Mask for the target field, counted from the top bit as it is read; writing 3 bits at
            // bitStart 2 gives 0b111 << 3 = 0x38.
            int mask = (1 << bitsThisByte) - 1 << (8 - bitStart - bitsThisByte);
            byte bits = (byte) (((byte) (value >> (bitsToWrite - bitsThisByte) & (1 << bitsThisByte) - 1) & 0xff) << (8 - bitStart - bitsThisByte));
            // Clears the field and then ORs in the new bits.
            data.set(index, (byte) (data.get(index) & 0xff & ((byte) (mask ^ 0xff) & 0xff)));
            data.set(index, (byte) (data.get(index) & 0xff | (byte) (bits & 0xff & mask) & 0xff));
            bitsToWrite -= bitsThisByte;
            bitStart = 0;
            index++;
        }
    }
}
