/*
 * Converts three-byte Y, Cb, Cr pixels into three-byte output ordered blue, green, red, using
 * fixed-point arithmetic with 13 fractional bits instead of 16. The constructor takes the shared
 * lookup table and fills the chroma tables. convertRows then adds the table terms for Cb and Cr to
 * Y and takes the byte at that position in the shared table.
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
public class Bgr24ToRgb24Converter extends ColorConverter
{
    private final RangeLimitTable lookupBuffer;

    private int[] crToRedTable;
    private int[] cbToBlueTable;
    private int[] crToGreenTable;
    private int[] cbToGreenTable;

    public Bgr24ToRgb24Converter(int width, int height, int sourceBpp, ColorModel2 sourcePalette,FrameContext sourcePalette2, ColorModel2 destPalette, int destBpp)
    {
        super(width, height, sourceBpp, sourcePalette, sourcePalette2.getFormat(), destPalette, destBpp);
        lookupBuffer = ScanDecoder.getSharedTables();
        initTables();
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStartBitOffset,
                               int copyLengthInBytes, int rowsToCopy, byte[] destination, int destinationOffset, int destStride)
    {
        int offset = lookupBuffer.getOffset();
        byte[] table = lookupBuffer.getTable();

        // Walks copyLengthInBytes pixels of each row from its offset and stride, three bytes per
        // pixel.
        for (int row = 0; row < rowsToCopy; row++)
        for (int x = sourceOffset + row * sourceLineSize, end = x + copyLengthInBytes * 3, destIndex = destinationOffset + row * destStride; x < end; x += 3)
        {
            short Y = (short)(source[x] & 0xFF);
            short Cb = (short)(source[x + 1] & 0xFF);
            short Cr = (short)(source[x + 2] & 0xFF);


            // Blue comes first in the output and depends only on Cb.
            destination[destIndex++] = table[offset + Y + cbToBlueTable[Cb]];
            // The shift must stay at 13 to match the scaling toFixed13 applies in initTables.
            destination[destIndex++] = table[offset + Y + DctMath.shiftRight(cbToGreenTable[Cb] + crToGreenTable[Cr], 13)];
            destination[destIndex++] = table[offset + Y + crToRedTable[Cr]];
        }
    }

    private static int toFixed13(double value)
    {
        // Scales by 8192 and rounds; 1.402 becomes 11485.
        return (int)((value * (1 << 13)) + 0.5);
    }

    private void initTables()
    {
        crToRedTable = new int[256];
        cbToBlueTable = new int[256];
        crToGreenTable = new int[256];
        cbToGreenTable = new int[256];

        int i = 0, value = -128;
        while (i <= 255) {
            // 4096 is half of 8192 and rounds the shift; for index 255 (value 127), 11485*127+4096
            // shifted right by 13 gives 178, the same red offset the 16-bit tables produce.
            crToRedTable[i] = DctMath.shiftRight(4096 + toFixed13(+1.40200) * value, 13);
            cbToBlueTable[i] = DctMath.shiftRight(4096 + toFixed13(+1.77200) * value, 13);
            crToGreenTable[i] = -toFixed13(+0.71414) * value;
            // Only the Cb green table carries the 4096 rounding half, so the summed green term is
            // rounded once.
            cbToGreenTable[i] = 4096 - toFixed13(+0.34414) * value;
            ++i;
            ++value;
        }
    }
}
