/*
 * Scales a row of 16-bit gray samples down to 8 bits and ORs them into one channel of packed ARGB
 * ints. dst must start cleared or already hold other channels only.
 */
package com.belvovio.metadata.internal.pixelcodec;

import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.Band;

/**
 * Gray16Unpacker
 */
public class Gray16Unpacker extends RgbPacker implements Band
{

    @Override
    public void unpackRow(int channel, int[] dst, int dstIndex, int count, final byte[] src, int srcIndex, int xStart)
    {

        // Channels outside 0 to 3 leave dst untouched.
        if (channel < 0 || channel >= rgbShifts.length)
        {
            return;
        }

        int shift = rgbShifts[channel];

        for (int i = 0; i < count; i++)
        {
            // read next short
            double nextShort = BitConverter.read16BitSample(src, srcIndex);
            // Dividing by 257 and adding 0.5 rounds to the nearest byte: 65535 becomes 255 and
            // 32896 becomes 128.
            byte currentShort = (byte) ((nextShort / 257 + 0.5));
            dst[dstIndex] |= ((currentShort & 0xFF) << shift);
            dstIndex++;
            // Each sample occupies two source bytes.
            srcIndex += 2;
        }

    }
}
