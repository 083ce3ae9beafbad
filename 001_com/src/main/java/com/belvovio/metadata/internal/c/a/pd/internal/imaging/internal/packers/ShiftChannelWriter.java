/*
 * Writes one channel byte per pixel, taking the bit position for the requested channel from
 * LabPixelConverter.channelShifts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.packers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodec.LabPixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelPacker;

public class ShiftChannelWriter implements PixelPacker {

    @Override
    public final void pack(int channelIndex, int[] pixels, int sourceIndex, int pixelCount, byte[] output,
                           int outputIndex, int bitOffset) {
        // Looked up once per call. A channelIndex outside the table throws
        // ArrayIndexOutOfBoundsException before anything is written.
        int offset = LabPixelConverter.channelShifts[channelIndex];
        for (int x = 0; x < pixelCount; x++) {
            int pixel = pixels[sourceIndex++];
            // The mask drops the bits that the arithmetic shift copies in from the sign.
            byte channel = (byte) ((pixel >> offset) & 0xff);
            output[outputIndex++] = channel;
        }
    }
}
