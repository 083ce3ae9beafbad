package com.belvovio.metadata.internal.core.api.imaging.internal.predictors;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffer.ByteSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.math.MathHelper;

import java.util.Arrays;

/**
 * Reverses a per-channel running sum over bit-packed pixels. Each channel sample is scaled by its
 * conversion factor, rounded, and added to that channel's accumulator modulo 256.
 */
public class PackedChannelDecoder extends ScanlineWriter {
    private final int[] channelBits;

    private final double[] channelConversion;

    private final byte[] channelAccum;

    private int bitCount;

    private int bitBuffer;

    private int bitOffset;

    /**
     * Initializes a new instance of the <see cref="PackedChannelDecoder"/> class.
     *
     * @param channelBits the channel bits.
     * @param channelConversionFunction the channel conversion function.
     * @param bitsPerPixel the bits per pixel.
     * @param bytesPerPixel the bytes per pixel.
     * @param area the area.
     */
    public PackedChannelDecoder(int[] channelBits, double[] channelConversionFunction, int bitsPerPixel, int bytesPerPixel,
                                DoubleIntPair area) {
        // The base class gets the sum of the low 16 bits of every channel width as the sample
        // width, so one pixel spans that many bits.
        super(sumChannelBits(channelBits), bitsPerPixel, bytesPerPixel, area.copy());
        // Each channel needs exactly one conversion factor. This check runs after the base
        // constructor has already received the summed width.
        if (channelBits.length != channelConversionFunction.length)
            throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
        this.channelBits = channelBits;
        this.channelConversion = channelConversionFunction;
        this.channelAccum = new byte[channelBits.length];
    }

    /** Decodes <paramref name="repeatCount"/> pixels of <c>getBitsPerSample()</c> bits each
     *  from <paramref name="src"/> starting at <paramref name="srcPos"/> with the current
     *  bit offset, and writes the converted channel values back in place. */
    @Override
    protected void writeRun(int[] rowPos, ByteSource src, int srcPos, int posBase, int repeatCount) {
        int[] localPos = {srcPos};
        // Decodes one pixel per call. bitOffset carries the sub-byte position left by the previous
        // pixel, and localPos carries the byte position.
        for (int i = 0; i < repeatCount; i++) unpackBits(src, localPos, this.bitOffset, 1, true);
        rowPos[0] += repeatCount;
    }

    private static int sumChannelBits(int[] bits) {
        int s = 0;
        for (int b : bits) s += (b & 0xFFFF);
        return s;
    }

    @Override
    protected void onRowStart() {
        // Reset the per-channel accumulators and the local bit accumulator.
        Arrays.fill(channelAccum, (byte) 0);
        bitCount = 0;
        bitBuffer = 0;
        bitOffset = 0;
    }

    @Override
    protected void onSegment(ByteSource src, int srcPos, int startOffset, int runCount) {
        // Updates the channel accumulators without writing anything back.
        unpackBits(src, new int[]{srcPos}, startOffset, runCount, false);
    }

    private void unpackBits(ByteSource src, int[] posRef, int piBitOffset, int repeatCount, boolean flag2) {
        // Keeps only the bits not yet consumed in the current byte, counted from the top. For
        // example, offset 3 gives 0x1F, the five low bits.
        int maskFlag = ((1 << (8 - piBitOffset)) - 1);
        for (int bitsLeft = (int) ((long) repeatCount * getBitsPerSample()); bitsLeft > 0; ) {
            for (int destBit = 0; destBit < channelBits.length;) {
                int channelSize = channelBits[destBit] & 0xFFFF;
                int localPosStart = posRef[0];
                int flagStart = piBitOffset;
                // Accumulate channelSize bits from src into the bit buffer.
                while (this.bitCount < channelSize) {
                    this.bitBuffer <<= (8 - piBitOffset);
                    this.bitBuffer |= (((int) src.get(posRef[0])) & 0xFF) & maskFlag;
                    int shift = MathHelper.min(8 - piBitOffset, bitsLeft);
                    // When fewer bits remain than the byte still holds, the unread low bits are
                    // shifted out so only the shift new bits stay in the buffer.
                    if (piBitOffset + shift < 8) this.bitBuffer >>= 8 - piBitOffset - shift;
                    this.bitCount += shift;
                    bitsLeft -= shift;
                    piBitOffset += shift;
                    if (piBitOffset == 8) {
                        piBitOffset = 0;
                        maskFlag = 0xFF;
                        posRef[0]++;
                    } else maskFlag = ((1 << (8 - piBitOffset)) - 1);
                }
                // Drain complete channel groups from the bit buffer.
                while (this.bitCount >= channelSize) {
                    // Takes the oldest channelSize bits from the buffer. For example, bitCount 10
                    // and channelSize 4 extract bits 9 to 6.
                    int sampleVal = (this.bitBuffer >> (this.bitCount - channelSize)) & ((1 << channelSize) - 1);
                    // Adding 0.5 rounds the scaled sample, and the byte cast wraps the sum modulo
                    // 256. For example, factor 1.0, sample 200 and accumulator 100 give 44.
                    byte newVal = (byte) (ObjectConverter.doubleToInt(channelConversion[destBit] * ((double) sampleVal) + 0.5)
                            + (channelAccum[destBit] & 0xFF));
                    channelAccum[destBit] = newVal;
                    // Only writeRun passes true. onSegment updates the accumulators and leaves the
                    // source bytes unchanged.
                    if (flag2) writeBits(src, localPosStart, flagStart, channelSize, newVal & 0xFF);
                    destBit++;
                    this.bitCount -= channelSize;
                    // Moves the write cursor by the channel width. For example, offset 6 plus
                    // width 4 gives 10, which is one byte on at offset 2.
                    flagStart += channelSize;
                    if (flagStart > 7) {
                        localPosStart += flagStart / 8;
                        flagStart %= 8;
                    }
                    if (destBit == channelBits.length) break;
                    channelSize = channelBits[destBit] & 0xFFFF;
                }
            }
        }
        // Saved so the next pixel starts mid-byte where this one stopped.
        this.bitOffset = piBitOffset;
    }

    /**
     * Writes nbits of val with the high-order chunk first. In the first byte the chunk starts
     * destBitOffset bits below the top bit, as it is read, and only masked bits change; later
     * bytes start at the top bit.
     */
    private static void writeBits(ByteSource dest, int destPos, int destBitOffset, int nbits, int val) {
        for (int remaining = nbits; remaining > 0; ) {
            int nb = MathHelper.min(remaining, 8 - destBitOffset);
            int mask = ((1 << nb) - 1) << (8 - destBitOffset - nb);
            byte newPart = (byte) (((byte) ((val >> (remaining - nb)) & ((1 << nb) - 1))) << (8 - destBitOffset - nb));
            dest.set(destPos, (byte) (dest.get(destPos) & 0xFF & (((byte) ~mask & 0xFF))));
            dest.set(destPos, (byte) (dest.get(destPos) & 0xFF | (((byte) (newPart & 0xFF & mask)) & 0xFF)));
            remaining -= nb;
            destBitOffset = 0;
            destPos++;
        }
    }
}
