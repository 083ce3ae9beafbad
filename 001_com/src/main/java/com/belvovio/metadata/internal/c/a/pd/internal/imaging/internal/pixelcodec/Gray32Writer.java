package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelRowReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;

/**
 * Class for Gray 32 bits pixel writer
 */
public class Gray32Writer extends Rgb24Converter implements PixelRowReader {
    /**
     * Unpacks the gray 32.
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
            // 16843009 is 0x01010101, so a 32-bit sample of 0xFFFFFFFF becomes 255; the quotient
            // is rounded by adding 0.5 before the byte cast.
            byte sampleByte = (byte) (BigEndianConverter.readUInt32(rawData, sourceOffset) / 16843009.0 + 0.5d);
            // Samples are ORed in, so the target entry must be zero beforehand for this channel's
            // bits.
            target[targetOffset] |= (sampleByte & 0xff) << shift;
            targetOffset++;
            sourceOffset += 4;
        }
    }
}
