package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelRowReader;

/**
 * Class for Gray 8 bits per pixel writer
 */
public class Gray8Writer extends Rgb24Converter implements PixelRowReader {
    /**
     * Unpacks the gray8.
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
        if (channel < 0 || channel >= Rgb24Converter.channelShifts.length) {
            return; // channels without a known shift are ignored
        }

        int shift = Rgb24Converter.channelShifts[channel];
        for (int i = 0; i < count; i++) {
            // Each byte is already an 8-bit sample, so it is placed with no scaling.
            byte sampleByte = rawData[sourceOffset++];
            // Samples are ORed in, so the target entries must start at zero for each pixel.
            target[targetOffset] |= (sampleByte & 0xff) << shift;
            targetOffset++;
        }
    }
}
