package com.belvovio.metadata.internal.core.api.imaging.internal.predictors;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffer.ByteSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.math.MathHelper;

/**
 * Complements bit-packed values in place: a field of width w becomes (2^w - 1) minus the value
 * read.
 */
public class PackedIndexDecoder extends ScanlineWriter {
    private final int[] indexBits;

    private int bitCount;

    private int bitBuffer;

    private int bitOffset;

    /**
     * Initializes a new instance of the <see cref="PackedIndexDecoder"/> class.
     *
     * @param channelBits the channel bits.
     * @param bitsPerPixel the bits per pixel.
     * @param bytesPerPixel the bytes per pixel.
     * @param compactArea the compact area.
     */
    public PackedIndexDecoder(int[] channelBits, int bitsPerPixel, int bytesPerPixel, DoubleIntPair compactArea) {
        // The base sample width is the sum of the low 16 bits of every field width.
        super(sumIndexBits(channelBits), bitsPerPixel, bytesPerPixel, compactArea.copy());
        this.indexBits = channelBits;
    }

    /** Inverts <paramref name="repeatCount"/> pixels of <c>getBitsPerSample()</c> bits each
     *  in <paramref name="src"/> starting at <paramref name="srcPos"/> with the current
     *  bit offset, writing the results back in place. */
    @Override
    protected void writeRun(int[] rowPos, ByteSource src, int srcPos, int posBase, int repeatCount) {
        int[] localPos = {srcPos};
        // One pixel per call. bitOffset keeps the sub-byte position between pixels so consecutive
        // pixels can share a byte.
        for (int i = 0; i < repeatCount; i++) unpackIndices(src, localPos, this.bitOffset, 1);
        rowPos[0] += repeatCount;
    }

    private static int sumIndexBits(int[] bits) {
        int s = 0;
        for (int b : bits) s += (b & 0xFFFF);
        return s;
    }

    @Override
    protected void onRowStart() {
        // Reset the local bit accumulator.
        bitCount = 0;
        bitBuffer = 0;
        bitOffset = 0;
    }

    /**
     * Inverts the packed values of the given number of pixels in place.
     *
     * @param src the source.
     * @param posRef the source position, advanced as bytes are consumed.
     * @param fromStartOffset the starting bit offset.
     * @param countFlag the pixel count.
     */
    private void unpackIndices(ByteSource src, int[] posRef, int fromStartOffset, int countFlag) {
        // Multiplied as long, then cast back to int.
        int unpackCount = (int) ((long) countFlag * getBitsPerSample());
        while (unpackCount > 0) {
            for (int destBit = 0; destBit < indexBits.length; ) {
                int channelSize = indexBits[destBit] & 0xFFFF;
                int localPosStart = posRef[0];
                int flagStart = fromStartOffset;
                // Accumulate channelSize bits from src into the bit buffer.
                while (this.bitCount < channelSize) {
                    // Reads no more than the field still needs and no more than is left in the
                    // current byte.
                    int p = MathHelper.min(channelSize - this.bitCount, 8 - fromStartOffset);
                    // The loop leaves p one bits in p2. For example, p 3 yields 0b111.
                    int p2 = 0, p2s = 0;
                    while (p2s < p) {
                        p2 = (p2 << 1) | 1; p2s++;
                    }
                    // Aligns the mask with the current bit offset. The selected bits are then
                    // shifted down to bit 0 before they join the buffer.
                    p2 <<= fromStartOffset;
                    this.bitBuffer <<= p;
                    this.bitBuffer |= ((((int) src.get(posRef[0])) & 0xFF) & p2) >> fromStartOffset;
                    // The consumption cursor advances by exactly the p bits read.
                    this.bitCount += p;
                    unpackCount -= p;
                    fromStartOffset += p;
                    if (fromStartOffset == 8) {
                        fromStartOffset = 0;
                        posRef[0]++;
                    }
                }
                // Write complemented indices: val = (2^channelSize - 1) - the oldest channelSize
                // bits of bitBuffer.
                while (this.bitCount >= channelSize) {
                    // For example, width 4 and a field value of 3 give 15 - 3 = 12.
                    int val = ((1 << channelSize) - 1) - ((this.bitBuffer >> (this.bitCount - channelSize)) & ((1 << channelSize) - 1));
                    writeBits(src, localPosStart, flagStart, channelSize, val);
                    destBit++;
                    this.bitCount -= channelSize;
                    flagStart += channelSize;
                    if (flagStart > 7) {
                        localPosStart += flagStart / 8;
                        flagStart %= 8;
                    }
                    if (destBit == indexBits.length) break;
                    channelSize = indexBits[destBit] & 0xFFFF;
                }
            }
        }
        // Saved so the next pixel resumes at the same sub-byte position.
        this.bitOffset = fromStartOffset;
    }

    private static void writeBits(ByteSource dest, int destPos, int destBitOffset, int nbits, int val) {
        for (int remaining = nbits; remaining > 0; ) {
            int nb = MathHelper.min(remaining, 8 - destBitOffset);
            int mask = ((1 << nb) - 1) << destBitOffset;
            byte newPart = (byte) (((byte) ((val >> (remaining - nb)) & ((1 << nb) - 1))) << destBitOffset);
            dest.set(destPos, (byte) (dest.get(destPos) & 0xFF & (((byte) ~mask & 0xFF))));
            dest.set(destPos, (byte) (dest.get(destPos) & 0xFF | (((byte) (newPart & 0xFF & mask)) & 0xFF)));
            remaining -= nb;
            destBitOffset = 0;
            destPos++;
        }
    }
}
