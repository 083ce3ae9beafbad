/*
 * Converts rows of three-byte Y, Cb, Cr pixels into three-byte output ordered red, green, blue,
 * using fixed-point arithmetic with 16 fractional bits. The constructor takes the shared lookup
 * table from ScanDecoder and then fills four 256-entry chroma tables. For each pixel, convertRows
 * indexes those tables by the Cb and Cr bytes, adds the result to Y, and reads the output byte
 * from the shared table. Because initTables runs in the constructor, the tables are filled before
 * convertRows can be called.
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
public class Bgr24ToBgr32Converter extends ColorConverter
{
    /**
     * Shared byte table that is read at its offset plus Y plus a chroma term to produce each
     * output channel.
     */
    private final RangeLimitTable lookupBuffer;

    private int[] crToRedTable;
    private int[] cbToBlueTable;
    private int[] crToGreenTable;
    private int[] cbToGreenTable;

    public Bgr24ToBgr32Converter(int width, int height, int sourceBpp, ColorModel2 sourcePalette,FrameContext sourcePalette2, ColorModel2 destPalette, int destBpp)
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

        // Walks copyLengthInBytes source triples of each row from its offset and stride and writes
        // red, green, blue for each.
        for (int row = 0; row < rowsToCopy; row++)
        for (int x = sourceOffset + row * sourceLineSize, end = x + copyLengthInBytes * 3, destIndex = destinationOffset + row * destStride; x < end; x += 3)
        {
            // Masking with 0xFF turns each signed byte into 0..255, so it can index the 256-entry
            // tables.
            short Y = (short)(source[x] & 0xFF);
            short Cb = (short)(source[x + 1] & 0xFF);
            short Cr = (short)(source[x + 2] & 0xFF);

            // Red needs only the Cr term; for Y 100 and Cr 255 the index is offset plus 100 plus
            // 178.
            destination[destIndex++] = table[offset + Y + crToRedTable[Cr]];
            // Green sums both unshifted fixed-point products and shifts right by 16 once, so the
            // single rounding half stored in cbToGreenTable rounds the combined term.
            destination[destIndex++] = table[offset + Y + DctMath.shiftRight(cbToGreenTable[Cb] + crToGreenTable[Cr], 16)];
            destination[destIndex++] = table[offset + Y + cbToBlueTable[Cb]];
        }
    }

    private static int toFixed16(double value)
    {
        // Scales by 65536 and adds 0.5, so positive inputs round to nearest; 1.402 becomes 91881.
        return (int)((value * (1 << 16)) + 0.5);
    }

    private void initTables()
    {
        crToRedTable = new int[256];
        cbToBlueTable = new int[256];
        crToGreenTable = new int[256];
        cbToGreenTable = new int[256];

        // Maps each table index i to a centered chroma value of i - 128, so index 0 holds -128 and
        // index 255 holds 127.
        int i = 0, value = -128;
        while (i <= 255) {
            // Adding 32768 before the shift rounds the result; for index 255 (value 127),
            // 91881*127+32768 shifted right by 16 gives 178.
            crToRedTable[i] = DctMath.shiftRight(32768 + toFixed16(+1.40200) * value, 16);
            cbToBlueTable[i] = DctMath.shiftRight(32768 + toFixed16(+1.77200) * value, 16);
            crToGreenTable[i] = -toFixed16(+0.71414) * value;
            // Only this green table carries the 32768 rounding half, so the sum with
            // crToGreenTable in convertRows is rounded once.
            cbToGreenTable[i] = 32768 - toFixed16(+0.34414) * value;
            ++i;
            ++value;
        }
    }
}
