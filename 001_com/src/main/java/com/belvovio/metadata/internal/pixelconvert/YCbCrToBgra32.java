/*
 * Converts YCbCr triples into four-byte B, G, R, A pixels with alpha set to 0xFF. The constructor
 * fetches the shared byte table from JpegScanDecoder and builds four 256-entry arrays indexed by
 * Cb or Cr. convertRows adds Y to per-channel offsets from those arrays and reads each output byte
 * from the shared table at baseOffset plus that sum.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.vendor.lib.imaging.internal.tables.LookupTable;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Rectangle2;

/**
 Converts source YCbCr samples to BGRA.
 Resulting alpha channel is filled with full opacity.
 */
public class YCbCrToBgra32 extends PixelConverter
{
    private static final int SHIFT_BITS = 16, HALF_RANGE = 1 << (SHIFT_BITS -1);
    /**
     * Used only through getBaseOffset and getTable; the sum of Y and an offset, which can fall
     * outside 0..255, serves as an index past baseOffset and is not stored directly.
     */
    private final LookupTable tables;

    /**
     * Filled by initTables in the constructor: rTable holds 1.772·(Cb−128) for blue, crTable holds
     * 1.402·(Cr−128) for red, and gTable and bTable keep the Cb and Cr green terms in fixed point.
     */
    private int[] rTable;
    private int[] gTable;
    private int[] bTable;
    private int[] crTable;

    /**
     Initializes this converter for specific conversion operation.

     @param sourceFormat     source pixel scan.
     @param destinationFormat    destination pixel scan.
     @param lineWidth        width of the converted region.
     @param sourceLimit   source color limit.
     @param rectangle          the area to convert.
     @param desLimit color limit.
     @param destinationBitCount destination pixel scan.
     */
    public YCbCrToBgra32(int sourceFormat, int destinationFormat, int lineWidth,
                         Brush sourceLimit, Rectangle2 rectangle, Brush desLimit,
                         int destinationBitCount)
    {
        super(sourceFormat, destinationFormat, lineWidth, sourceLimit, rectangle.copy(), desLimit,
                destinationBitCount);
        tables = JpegScanDecoder.getSharedTable();
        this.initTables();
    }


    @Override
    protected void convertRows(byte[] rawData, int offset, int destX, int width, int numLines, byte[] destPixels, int destOffset, int destMargin)
    {
        int baseOffset = tables.getBaseOffset();
        byte[] tableBytes = tables.getTable();

        for (int line = 0; line < numLines; line++)
        {
            int index = offset + sourceLineSize * line;
            int destIndex = line * destMargin + destOffset;
            int sourceLocation = index;

            for (int x = 0; x < width; x++)
            {
                // Bytes are masked with 0xFF before indexing, so values above 127 do not become
                // negative indices.
                final byte y = (rawData)[sourceLocation++];
                final byte cb = (rawData)[sourceLocation++];
                final byte cr = (rawData)[sourceLocation++];

                (destPixels)[destIndex++] = tableBytes[baseOffset + (y & 0xFF) + this.rTable[cb & 0xFF]];
                (destPixels)[destIndex++] = tableBytes[baseOffset + (y & 0xFF)
                        + MathHelper.roundShift(this.gTable[cb & 0xFF] + this.bTable[cr & 0xFF], SHIFT_BITS)];
                (destPixels)[destIndex++] = tableBytes[baseOffset + (y & 0xFF) + this.crTable[cr & 0xFF]];
                (destPixels)[destIndex++] = (byte) 0xFF;
            }
        }
    }

    private static int toFixed(double d)
    {
        // Rounds to the nearest 1/65536, so 1.402 becomes 91881.
        return (int) (d * 65536 + 0.5);
    }

    private void initTables()
    {
        crTable = new int[256];
        rTable = new int[256];
        bTable = new int[256];
        gTable = new int[256];


        int j = -128;
        int i;
        for (i = 0; i <= 255; i++, j++)
        {
            // j runs from -128 to 127, which centers chroma at 128; for Cr = 228, j = 100 and
            // crTable gives about 140.
            crTable[i] = MathHelper.roundShift(toFixed(1.402) * j + HALF_RANGE, SHIFT_BITS);
            rTable[i] = MathHelper.roundShift(toFixed(1.772) * j + HALF_RANGE, SHIFT_BITS);
            // The green terms stay in 16.16 fixed point, so convertRows can add the Cb and Cr
            // parts and round them once with roundShift.
            bTable[i] = -toFixed(0.71414) * j;
            gTable[i] = -toFixed(0.34414) * j + HALF_RANGE;
        }
    }
}
