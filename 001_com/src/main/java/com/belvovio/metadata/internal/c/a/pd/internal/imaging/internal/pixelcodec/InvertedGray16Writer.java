package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelRowReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;

/**
 * Class for inverted gray 16 bits pixel writer
 */
public class InvertedGray16Writer extends CmykConverter implements PixelRowReader {
    /**
     * Unpacks the inverted gray 16 bits.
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
            // The 16-bit sample is rounded to 8 bits by dividing by 257 and adding 0.5, so 65535
            // becomes 255.
            byte sampleByte = (byte) (BigEndianConverter.readUInt16(rawData, sourceOffset) / 257.0 + 0.5d);
            // The rounded sample is inverted after scaling, so 0 becomes 255 and 255 becomes 0;
            // target entries must be zero beforehand because of the OR.
            target[targetOffset] |= (255 - (sampleByte & 0xff)) << shift;
            targetOffset++;
            sourceOffset += 2;
        }
    }
}
