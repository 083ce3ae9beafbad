/*
 * Decodes a row of 32-bit float samples into one 8-bit channel of packed ARGB ints. It ORs into
 * dst, so calling it once per channel builds up full pixels.
 */
package com.belvovio.metadata.internal.pixelcodec;

import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.Band;

/**
 * Float32Unpacker
 */
public class Float32Unpacker extends RgbPacker implements Band
{

    @Override
    public void unpackRow(int channel, int[] dst, int dstIndex, int count, final byte[] src, int srcIndex, int xStart)
    {

        // Channels outside 0 to 3 are ignored silently.
        if (channel < 0 || channel >= rgbShifts.length)
        {
            return;
        }

        int shift = rgbShifts[channel];

        for (int i = 0; i < count; i++)
        {
            // read next 32-bit sample
            double nextFloat = BitConverter.read32BitSample(src, srcIndex);
            // Rounds half up, so 200.5 times 16843009 gives 200.5 plus 0.5, which truncates to
            // 201; exactly 200 times 16843009 gives 200.
            byte currentByte = (byte) ((nextFloat / 16843009 + 0.5));
            dst[dstIndex] |= ((currentByte & 0xFF) << shift);
            dstIndex++;
            // Each sample occupies four source bytes.
            srcIndex += 4;
        }
    }
}
