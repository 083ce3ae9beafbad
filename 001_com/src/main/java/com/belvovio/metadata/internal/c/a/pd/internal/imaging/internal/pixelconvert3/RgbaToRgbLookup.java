/*
 * Inverts the first four bytes of each source pixel, converts them with CmykUtil.cmykToRgb, and
 * maps the three results through the inherited yccTable to three output bytes. Source pixels step
 * by the source channel count, and output rows start at arrayIndex plus the row number times
 * stride.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

public class RgbaToRgbLookup extends YccTableBase {
    @Override
    protected void convertPixels(byte[] source, int startIndex, int endIndex, int width, int height, byte[] data, int arrayIndex, int stride)
    {
        int rIndex;
        int rOffset;
        int[] rgb = new int[3];
        int[] m = new int[4];

        int sourceIndexStep = sourceFormat.getChannelsCount();
        for (int u = 0; u < height; u++)
        {
            rIndex = startIndex + (u * sourceStride);
            rOffset = (u * stride) + arrayIndex;
            for (int v = 0; v < width; v++)
            {
                // The pixel offset is recomputed from v, so the last read needs no increment and
                // extra source channels are skipped.
                int rIndex2 = v * sourceIndexStep;

                m[0] = 255 - ((int)source[rIndex + rIndex2++] & 0xFF);
                m[1] = 255 - ((int)source[rIndex + rIndex2++] & 0xFF);
                m[2] = 255 - ((int)source[rIndex + rIndex2++] & 0xFF);
                m[3] = 255 - ((int)source[rIndex + rIndex2  ] & 0xFF);

                CmykUtil.cmykToRgb(m, rgb);

                // table holds eight 256-entry segments of fixed-point weights (16 fractional bits)
                int channel0 = yccTable[rgb[0] + 0] + yccTable[rgb[1] + 256] + yccTable[rgb[2] + 512];
                int channel1 = yccTable[rgb[0] + 768] + yccTable[rgb[1] + 1024] + yccTable[rgb[2] + 1280];
                int channel2 = yccTable[rgb[0] + 1280] + yccTable[rgb[1] + 1536] + yccTable[rgb[2] + 1792];

                // Each sum is fixed point: shifting by 16 keeps the integer part and the cast
                // keeps its low 8 bits, e.g. 0x00A38000 gives 0xA3, which is 163.
                data[rOffset++] = (byte)(channel0 >> 16);
                data[rOffset++] = (byte)(channel1 >> 16);
                data[rOffset++] = (byte)(channel2 >> 16);
            }
        }
    }
}
