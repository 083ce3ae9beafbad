/*
 * Converts rows of 4-byte source pixels into 3-byte output pixels using the channelTables array
 * from PixelConverterBase. Each output byte is the sum of three table entries, one for each of the
 * first three source bytes, each read from a block of 256 entries chosen by an offset, and bits 16
 * to 23 of that sum become the byte.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

public class LookupPixelConverter extends PixelConverterBase {
    @Override
    protected void convertLine(byte[] data, int dataOffset, int dataBitStart, int width, int height, byte[] outputData, int outputDataOffset, int outputLineSize) {
        int y = 0;
        while (y < height) {
            // Source rows are lineSize apart and output rows outputLineSize apart.
            int srcOffset = dataOffset + (lineSize * y);
            int dstOffset = (y * outputLineSize) + outputDataOffset;
            int i = srcOffset;

            int x = 0;
            while (x < width) {
                byte aByte = data[i++];
                byte bByte = data[i++];
                byte cByte = data[i++];
                // the fourth byte of each source pixel is skipped
                i++;

                int dest1Value =
                        channelTables[(aByte & 0xff) + 0] +
                                channelTables[(bByte & 0xff) + 256] +
                                channelTables[(cByte & 0xff) + 512];

                // The shift and cast keep bits 16 to 23 of the sum, so a sum of 0x00AB1234 writes
                // 0xAB.
                outputData[dstOffset++] = (byte)(dest1Value >> 16);

                int dest2Value =
                        channelTables[(aByte & 0xff) + 768] +
                                channelTables[(bByte & 0xff) + 1024] +
                                channelTables[(cByte & 0xff) + 1280];
                outputData[dstOffset++] = (byte)(dest2Value >> 16);

                int dest3Value =
                        channelTables[(aByte & 0xff) + 1280] +
                                channelTables[(bByte & 0xff) + 1536] +
                                channelTables[(cByte & 0xff) + 1792];
                outputData[dstOffset++] = (byte)(dest3Value >> 16);
                x++;
            }
            y++;
        }
    }
}
