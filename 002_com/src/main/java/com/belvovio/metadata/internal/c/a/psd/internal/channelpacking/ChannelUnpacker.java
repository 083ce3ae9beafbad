/*
 * Reads pixels whose channels are packed most-significant-bit first into one continuous bit
 * stream, each channel with its own width, and turns every sample into a byte by multiplying it by
 * that channel's factor. unpack decodes one pixel starting at byte pointer[0] plus the stored bit
 * offset. updateRowState moves that offset past pixels without reading them. decodeBits passes
 * each raw sample through accumulate and each decoded byte to setChannelState, so a subclass can
 * keep per-channel values from pixel to pixel; here both do nothing beyond returning the sample.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.channelpacking;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.data.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.ColorTransform;

public class ChannelUnpacker implements ColorTransform {

    private final int[] channelBits;
    private final double[] channelConversions;
    /**
     * Bits per pixel: the sum of all channel widths, each taken from the low 16 bits of its entry.
     */
    private int totalBits;

    /**
     * Bits read into bitBuffer but not yet handed out as samples; the newest bits sit at the low
     * end of bitBuffer.
     */
    private int bufferedBits;
    private int bitBuffer;
    /**
     * Bit inside the current byte where the next pixel starts, 0 to 7, kept from one call to the
     * next.
     */
    private int bitOffset;


    public ChannelUnpacker(int[] channelBits, double[] channelConversions) {
        this.totalBits = 0;
        if (channelBits.length != channelConversions.length) {
            throw new InvalidValueException("The channelBits and channelConversionFunction lengths are different.");
        }
        this.channelBits = channelBits;
        this.channelConversions = channelConversions;
        for (int i = 0; i < channelBits.length; i++) {
            this.totalBits += (channelBits[i] & 0xFFFF);
        }
    }

    @Override
    public void resetState() {
        this.bufferedBits = 0;
        this.bitBuffer = 0;
        this.bitOffset = 0;
    }

    @Override
    public final byte[] unpack(ByteBuffer2 data, int[] pointer) {
        byte[] result = new byte[channelBits.length];
        // Reads exactly one pixel. pointer[0] moves on only for bytes that are fully used, so a
        // byte shared with the next pixel stays current and bitOffset records where to continue in
        // it.
        decodeBits(result, data, pointer, this.bitOffset, 1);
        return result;
    }

    @Override
    public void updateRowState(ByteBuffer2 data, int startPointer, int startPixel, int pixelCount) {
        // Bit offset reached after skipping pixelCount pixels that start at bit startPixel of the
        // start byte; the byte pointer is not moved. Example: totalBits 5, pixelCount 3 and
        // startPixel 2 give (15 + 2) % 8 = 1.
        this.bitOffset = (int) (((long) pixelCount * (long) this.totalBits + (long) startPixel) % 8L);
    }

    protected int getChannelState(int n) {
        // Used in channel packed prediction
        return 0;
    }

    protected void setChannelState(int n, byte value) {
        // Used in channel packed prediction
    }

    protected int accumulate(int n, int val, int currentBits) {
        // Without a predictor, the raw sample is used as read
        return val;
    }

    // Channel packing routine.
    protected final void decodeBits(byte[] result, ByteBuffer2 data, int[] pointer, int bitOffset, int pixelCount) {
        // Keeps only the bits of the current byte at and after bitOffset; for an offset of 3 the
        // mask is 0x1F.
        int bitMask = (1 << (8 - bitOffset)) - 1;
        // Reads exactly this many bits and extracts the same number, so bufferedBits ends each
        // call at the value it started with.
        int leftBits = (int) ((long) pixelCount * (long) this.totalBits);
        while (leftBits > 0) {
            for (int channel = 0; channel < channelBits.length; ) {
                int currentBits = channelBits[channel] & 0xFFFF;
                while (bufferedBits < currentBits) {
                    bitBuffer <<= (8 - bitOffset);
                    bitBuffer |= ((data.get(pointer[0]) & 0xFF) & bitMask);

                    // Takes no more bits than are left, so a byte that holds the start of the next
                    // pixel is not used up; when the read stops before the end of the byte, the
                    // extra low bits are shifted out.
                    int nextBits = MathUtil.min(8 - bitOffset, leftBits);
                    if (bitOffset + nextBits < 8) {
                        bitBuffer >>= (8 - bitOffset - nextBits);
                    }

                    bufferedBits += nextBits;
                    leftBits -= nextBits;
                    bitOffset += nextBits;

                    // A fully used byte moves the pointer on; otherwise the next read continues in
                    // the same byte with a narrower mask.
                    if (bitOffset == 8) {
                        bitMask = 0xFF;
                        bitOffset = 0;
                        pointer[0]++;
                    } else {
                        bitMask = (1 << (8 - bitOffset)) - 1;
                    }
                }

                while (bufferedBits >= currentBits) {
                    // Takes the oldest currentBits bits; the raw sum of the channel, wrapped at
                    // currentBits, is then scaled and rounded to a byte.
                    int val = (bitBuffer >> (bufferedBits - currentBits)) & ((1 << currentBits) - 1);
                    // Example: a factor of 85.0 and a 2-bit sample of 2 give 170.5 before the
                    // integer conversion.
                    byte result2 = (byte) TypeUtils.toInt(this.channelConversions[channel] * accumulate(channel, val, currentBits) + 0.5);

                    setChannelState(channel, result2);
                    // result is null when only state is advanced, as in a row skip;
                    // setChannelState and accumulate still run.
                    if (result != null) {
                        result[channel] = result2;
                    }

                    channel++;
                    bufferedBits -= currentBits;
                    if (channel == channelBits.length) {
                        break;
                    }
                    currentBits = channelBits[channel] & 0xFFFF;
                }
            }
        }

        // Saves the final offset so the next call starts in the byte where this pixel ended.
        this.bitOffset = bitOffset;
    }
}
