/*
 * Converts three-byte Y, Cb, Cr pixels into four-byte pixels ordered blue, green, red, followed by
 * a constant 0xff. It uses the same 16-bit fixed-point chroma tables and shared lookup table as
 * the other YCbCr converters here. The constructor fills the tables, and convertRows reads them.
 * Source rows are located with sourceStride and destination rows with destStride.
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
public class Bgr24ToRgb32Converter extends ColorConverter
{
    private final RangeLimitTable lookupBuffer;

    private int[] crToRedTable;
    private int[] cbToBlueTable;
    private int[] crToGreenTable;
    private int[] cbToGreenTable;

    public Bgr24ToRgb32Converter(int width, int height, int sourceBpp, ColorModel2 sourcePalette,FrameContext sourcePalette2, ColorModel2 destPalette, int destBpp)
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

        for (int y = 0; y < rowsToCopy; y++) {
            sourceIndex = sourceOffset + sourceStride * y;
            // Each row restarts from its own stride-based position, so bytes past
            // copyLengthInBytes pixels are skipped; every pixel reads three source bytes and
            // writes four.
            destIndex = y * destStride + destinationOffset;

            for (int x = 0; x < copyLengthInBytes; x++)
            {
                // The bytes are read signed and masked with 0xff at each use, so values above 127
                // index the tables as 128..255 rather than as negatives.
                byte Y = source[sourceIndex++];
                byte Cb = source[sourceIndex++];
                byte Cr = source[sourceIndex++];

                destination[destIndex++] = table[offset + (Y & 0xff) + cbToBlueTable[Cb & 0xff]];
                // Green adds both unshifted terms and shifts right by 16 once, so it is rounded a
                // single time.
                destination[destIndex++] = table[offset + (Y & 0xff) + DctMath.shiftRight(cbToGreenTable[Cb & 0xff] + crToGreenTable[Cr & 0xff], 16)];
                destination[destIndex++] = table[offset + (Y & 0xff) + crToRedTable[Cr & 0xff]];
                destination[destIndex++] = (byte) 0xff; // Add Alpha Channel.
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
        // The centered value runs from -128 at index 0 to 127 at index 255; at index 0 the red
        // entry is 32768 - 91881*128 shifted right by 16, which is near -179.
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
