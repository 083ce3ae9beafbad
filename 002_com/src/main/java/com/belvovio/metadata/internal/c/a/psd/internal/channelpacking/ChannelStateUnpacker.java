package com.belvovio.metadata.internal.c.a.psd.internal.channelpacking;

import com.belvovio.metadata.internal.c.a.psd.internal.data.ByteBuffer2;

/**
 * Adds a per-channel running value, so each raw channel sample is added to the previous raw sum in
 * the same channel, wrapping at the sample width, before it is scaled.
 */
public class ChannelStateUnpacker extends ChannelUnpacker {

    private final byte[] channelState;
    private final int[] rawSums;

    public ChannelStateUnpacker(int[] channelBits, double[] channelConversionFunction) {
        super(channelBits, channelConversionFunction);
        channelState = new byte[channelBits.length];
        rawSums = new int[channelBits.length];
    }

    @Override
    public void resetState() {
        // Clears the running sums; this runs before the base reset.
        for (int idx2 = 0; idx2 < channelState.length; idx2++) {
            channelState[idx2] = 0;
            rawSums[idx2] = 0;
        }

        super.resetState();
    }

    @Override
    protected int getChannelState(int n) {
        return channelState[n] & 0xFF;
    }

    @Override
    protected void setChannelState(int n, byte value) {
        channelState[n] = value;
    }

    @Override
    protected int accumulate(int n, int val, int currentBits) {
        rawSums[n] = (rawSums[n] + val) & (1 << currentBits) - 1;
        return rawSums[n];
    }

    @Override
    public void updateRowState(ByteBuffer2 data, int startPointer, int startPixel, int pixelCount) {
        // Decodes skipped pixels only to advance the running sums and the bit phase, writing no
        // output.
        decodeBits(null, data, new int[]{startPointer}, startPixel, pixelCount);
    }
}
