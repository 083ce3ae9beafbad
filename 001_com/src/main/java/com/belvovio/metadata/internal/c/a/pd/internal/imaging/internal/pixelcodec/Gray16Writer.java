package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelRowReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;

/**
 * Class for Gray 16 bits pixels writer
 */
public class Gray16Writer extends Rgb24Converter implements PixelRowReader {
    /**
     * Unpacks the gray 16.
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
            // Dividing by 257 and adding 0.5 rounds a 16-bit sample to 8 bits: 65535 becomes 255
            // and 32896 becomes 128.
            byte sampleByte = (byte) (BigEndianConverter.readUInt16(rawData, sourceOffset) / 257.0 + 0.5d);
            // Samples are ORed in, so the target entry must be zero beforehand for this channel's
            // bits.
            target[targetOffset] |= (sampleByte & 0xff) << shift;
            targetOffset++;
            sourceOffset += 2;
        }
    }
}
