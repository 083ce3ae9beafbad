/*
 * Converts three-byte Y, Cb, Cr pixels into 16-bit pixels with five bits each of red, green and
 * blue. Each component first goes through the same 16-bit fixed-point chroma tables and shared
 * lookup table as the three-byte converters. It is then scaled from 0..255 down to 0..31 and
 * packed, and the 16-bit value is written low byte first. The tables are filled in the
 * constructor, before convertRows can run.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.RangeLimitTable;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.DctMath;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.ScanDecoder;

/**
 * Color converter for Ycc to Rgb conversion.
 */
public class Bgr24ToRgb16Converter extends ColorConverter
{
    private final RangeLimitTable lookupBuffer;

    private int[] crToRedTable;
    private int[] cbToBlueTable;
    private int[] crToGreenTable;
    private int[] cbToGreenTable;

    public Bgr24ToRgb16Converter(int width, int height, int sourceBpp, ColorModel2 sourcePalette,FrameContext sourcePalette2, ColorModel2 destPalette, int destBpp)
    {
        super(width, height, sourceBpp, sourcePalette, sourcePalette2.getFormat(), destPalette, destBpp);
        lookupBuffer = ScanDecoder.getSharedTables();
        initTables();
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStartBitOffset,
                               int copyLengthInBytes, int rowsToCopy, byte[] destination, int destinationOffset, int destStride)
    {
        int sourceIndex;
        int destIndex;

        int offset = lookupBuffer.getOffset();
        byte[] table = lookupBuffer.getTable();

        // Each row starts at sourceOffset plus y source strides and at destinationOffset plus y
        // destination strides; copyLengthInBytes counts pixels, each of which reads three bytes
        // and writes two.
        for (int y = 0; y < rowsToCopy; y++)
        {
            sourceIndex = sourceOffset + sourceStride * y;
            destIndex = y * destStride + destinationOffset;

            for (int x = 0; x < copyLengthInBytes; x++)
            {
                short Y = (short)(source[sourceIndex++] & 0xFF);
                short Cb = (short)(source[sourceIndex++] & 0xFF);
                short Cr = (short)(source[sourceIndex++] & 0xFF);

                // Value.
                byte r = table[offset + Y + crToRedTable[Cr]];
                // Green adds the two unshifted fixed-point terms and shifts right by 16 once, so
                // it is rounded a single time.
                byte g = table[offset + Y + DctMath.shiftRight(cbToGreenTable[Cb] + crToGreenTable[Cr], 16)];
                byte b = table[offset + Y + cbToBlueTable[Cb]];

                // Dividing by 8.225806451612904, which is 255/31, maps 0..255 onto 0..31, and
                // adding 0.5 rounds the result, so 255 gives 31 and 128 gives 16.
                int total = 0;
                // 5 bits per channel, blue in the low bits
                total = 0x1f & (int)(((0x00FF & b) / 8.225806451612904) + 0.5);
                // Green occupies bits 5 to 9 and red bits 10 to 14; bit 15 is always 0.
                total |= (0x1f & (int)(((0x00FF & g) / 8.225806451612904) + 0.5)) << 5;
                total |= (0x1f & (int)(((0x00FF & r) / 8.225806451612904) + 0.5)) << 10;

                // The value is stored little-endian: for total 0x7FFF the bytes written are 0xFF
                // and then 0x7F.
                destination[destIndex++] = (byte)(total & 0xFF);
                destination[destIndex++] = (byte)((total & 0xFF00) >> 8);
            }
        }
    }

    private static int toFixed16(double value)
    {
        // Rounds value*65536 to the nearest int for positive inputs.
        return (int)((value * (1 << 16)) + 0.5);
    }

    private void initTables()
    {
        crToRedTable = new int[256];
        cbToBlueTable = new int[256];
        crToGreenTable = new int[256];
        cbToGreenTable = new int[256];

        int i = 0, value = -128;
        // Centers index i as i - 128; the 32768 rounding half sits in the red, blue and Cb-green
        // entries, so each channel is rounded exactly once.
        while (i <= 255) {
            crToRedTable[i] = DctMath.shiftRight(32768 + toFixed16(+1.40200) * value, 16);
            cbToBlueTable[i] = DctMath.shiftRight(32768 + toFixed16(+1.77200) * value, 16);
            crToGreenTable[i] = -toFixed16(+0.71414) * value;
            cbToGreenTable[i] = 32768 - toFixed16(+0.34414) * value;
            ++i;
            ++value;
        }
    }
}
