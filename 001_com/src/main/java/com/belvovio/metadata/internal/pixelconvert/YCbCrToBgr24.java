package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.vendor.lib.imaging.internal.tables.LookupTable;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Rectangle2;

/**
 Converts from YCbCr to BGR (24 bits per pixel).
 */
public class YCbCrToBgr24 extends PixelConverter
{
    /**
     * Uses 16 fractional bits, and HALF_RANGE is 0.5 at that scale.
     */
    private static final int SHIFT_BITS = 16, HALF_RANGE = 1 << (SHIFT_BITS - 1);
    private final LookupTable tables;

    private int[] rTable;
    private int[] gTable;
    private int[] crTable;
    private int[] bTable;


    /**
     * Initializes this converter for specific conversion operation.
     *  @param sourceFormat      source pixel format.
     * @param destinationFormat     destination pixel format.
     * @param lineWidth         width of the converted region.
     * @param limit    source color limit.
     * @param rect          the area to convert.
     * @param destinationLimit  target color limit.
     * @param destinationBitCount  target pixel scan.
     */
    public YCbCrToBgr24(int sourceFormat, int destinationFormat, int lineWidth,
                        Brush limit, Rectangle2 rect, Brush destinationLimit,
                        int destinationBitCount)
    {
        super(sourceFormat, destinationFormat, lineWidth, limit, rect.copy(), destinationLimit,
                destinationBitCount);
        tables = JpegScanDecoder.getSharedTable();
        this.initTables();
    }


    @Override
    protected void convertRows(byte[] rawData, int offset, int destX, int width, int numLines, byte[] destPixels, int destOffset, int destMargin)
    {
        int baseOffset = tables.getBaseOffset();
        byte[] tableBytes = tables.getTable();

        // Walks width Y, Cb, Cr triples of each row from its offset and stride.
        for (int row = 0; row < numLines; row++)
        for (int idx = offset + row * sourceLineSize, end = idx + width * 3, destIndex = destOffset + row * destMargin; idx < end; idx += 3)
        {
            // Output is 3 bytes per triple. The first byte takes the 1.402 * Cr term (rTable), the
            // second the combined green terms, and the third the 1.772 * Cb term (gTable).
            short y = (short) ((rawData)[idx] & 0xFF);
            short cb = (short) ((rawData)[idx + 1] & 0xFF);
            short cr = (short) ((rawData)[idx + 2] & 0xFF);
            (destPixels)[destIndex++] = tableBytes[baseOffset + y + this.rTable[cr]];
            (destPixels)[destIndex++] = tableBytes[baseOffset + y
                    + MathHelper.roundShift(this.bTable[cb] + this.crTable[cr], SHIFT_BITS)];
            (destPixels)[destIndex++] = tableBytes[baseOffset + y + this.gTable[cb]];
        }
    }

    private static int toFixed(double d)
    {
        // Rounds to 16 fractional bits. For example, 0.71414 gives 46802 and 0.34414 gives 22554.
        return (int) (d * 65536 + 0.5);
    }

    private void initTables()
    {
        rTable = new int[256];
        gTable = new int[256];
        crTable = new int[256];
        bTable = new int[256];

        int j = -128;
        int i;
        for (i = 0; i <= 255; i++, j++)
        {
            // j = i - 128 centres chroma on 128. Only the two green terms are left unshifted, so
            // they can be summed before a single roundShift.
            rTable[i] = MathHelper.roundShift(toFixed(1.402) * j + HALF_RANGE, SHIFT_BITS);
            gTable[i] = MathHelper.roundShift(toFixed(1.772) * j + HALF_RANGE, SHIFT_BITS);
            crTable[i] = -toFixed(0.71414) * j;
            bTable[i] = -toFixed(0.34414) * j + HALF_RANGE;
        }
    }
}
