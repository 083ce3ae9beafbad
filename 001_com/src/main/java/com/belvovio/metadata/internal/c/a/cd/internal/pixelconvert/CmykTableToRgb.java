/*
 * Converts 4-byte pixels to 3-byte pixels through precomputed integer tables held in the inherited
 * lookupTable. Only the first three source bytes of each pixel are used. Each output byte is the
 * sum of three table entries, one per input byte, scaled down by 16 bits.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

class CmykTableToRgb extends LookupPixelConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int count, byte[] dest, int destOffset, int destLineSize)
    {
        for (int y = 0; y < count; y++)
        {
            int srcPos = srcOffset + y * this.sourceLineSize;
            int destPos = destOffset + y * destLineSize;

            for (int j = 0, point = srcPos; j < width; j++)
            {
                byte b = src[point++];
                byte g = src[point++];
                byte r = src[point++];

                // the fourth source channel is skipped
                point++;

                // Each input byte selects an entry in its own 256-wide block of the table, with
                // block offsets 0, 256 and 512 for this output byte. The sum is fixed-point with
                // 16 fractional bits: an entry sum of 0x800000 becomes 0x80 after the shift.
                dest[destPos++] = (byte)(((lookupTable[(b & 0xFF) + 0    ] + lookupTable[(g & 0xFF) + 256] + lookupTable[(r & 0xFF) + 512]) >> 16));
                dest[destPos++] = (byte)(((lookupTable[(b & 0xFF) + 768  ] + lookupTable[(g & 0xFF) + 1024] + lookupTable[(r & 0xFF) + 1280]) >> 16));
                dest[destPos++] = (byte)(((lookupTable[(b & 0xFF) + 1280 ] + lookupTable[(g & 0xFF) + 1536] + lookupTable[(r & 0xFF) + 1792]) >> 16));
            }
        }
    }
}
