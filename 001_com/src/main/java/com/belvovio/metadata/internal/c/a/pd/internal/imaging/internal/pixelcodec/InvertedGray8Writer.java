package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelRowReader;

/**
 * Class for inverted gray 8 bits per pixel writer
 */
public class InvertedGray8Writer extends CmykConverter implements PixelRowReader {
    /**
     * Unpacks the inverted gray 8 bits raw data.
     *
     * @param channel        The channel.
     * @param target         The target.
     * @param targetOffset   The target offset.
     * @param count          The count.
     * @param rawData        The raw data.
     * @param sourceOffset   The source offset.
     * @param alignmentOfBit The alignment of bit.
     */
    @Override
    public void unpackSamples(int channel, int[] target, int targetOffset, int count, byte[] rawData, int sourceOffset, int alignmentOfBit) {
        if (channel < 0 || channel >= CmykConverter.channelShifts.length) {
            return; // channels without a known shift are ignored
        }

        int shift = CmykConverter.channelShifts[channel];

        for (int i = 0; i < count; i++) {
            byte sampleByte = rawData[sourceOffset++];
            // Each byte is stored as 255 minus its value, so 0 becomes 255; the OR requires the
            // target entry to start at zero.
            target[targetOffset] |= (255 - (sampleByte & 0xff)) << shift;
            targetOffset++;
        }
    }
}
