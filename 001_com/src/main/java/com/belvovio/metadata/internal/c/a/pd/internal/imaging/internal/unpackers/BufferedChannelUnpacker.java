package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.unpackers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;

/**
 * Extracts packed pixel data channel by channel.
 */
public class BufferedChannelUnpacker extends ChannelBitUnpacker {
    /**
     * One byte per channel holding the last value produced; each new raw sample is added to the
     * previous raw sum in rawSums.
     */
    private final byte[] bufferedSamples;
    private final int[] rawSums;

    public BufferedChannelUnpacker(int[] channelBits, double[] conversionFunctions) {
        super(channelBits, conversionFunctions);
        bufferedSamples = new byte[channelBits.length];
        rawSums = new int[channelBits.length];
    }

    /**
     * Resets the state of the class.
     */
    @Override
    public void reset() {
        // Cleared before the bit state so a new row starts accumulating from zero.
        for (int i = 0; i < bufferedSamples.length; i++) bufferedSamples[i] = 0;
        for (int i = 0; i < rawSums.length; i++) rawSums[i] = 0;
        super.reset();
    }

    @Override
    protected int getBufferedSample(int i) {
        return bufferedSamples[i] & 0xff;
    }

    @Override
    protected void setBufferedSample(int i, byte value) {
        bufferedSamples[i] = value;
    }

    @Override
    protected int accumulate(int i, int sample, int bitCount) {
        rawSums[i] = (rawSums[i] + sample) & (1 << bitCount) - 1;
        return rawSums[i];
    }

    /**
     * Reads and discards the given amount of pixels so that the buffered samples stay up to date.
     */
    @Override
    public void seekTo(ByteStreamCollection stream, int x, int startStreamIndex, int pixelsToSkip) {
        // Decodes the skipped pixels with no output so the running samples include them; skipping
        // by offset alone would lose that history.
        convertBits(null, stream, new int[]{startStreamIndex}, x, pixelsToSkip);
    }
}
