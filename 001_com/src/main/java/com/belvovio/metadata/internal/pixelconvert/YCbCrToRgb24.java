package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.vendor.lib.imaging.internal.tables.LookupTable;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Rectangle2;

/**
 Converts YCbCr to RGB.
 */
public class YCbCrToRgb24 extends PixelConverter
{
    /**
     * Uses 13 fractional bits. HALF_RANGE = 128 << 5 = 4096, which is 0.5 at that scale.
     */
    private static final int SHIFT_BITS = 13, HALF_RANGE = 128 << 5;
    private final LookupTable tables;

    private int[] bTable;
    private int[] gTable;
    private int[] crTable;
    private int[] rTable;

    /**
     * Initializes this converter for specific conversion operation.
     *
     * @param sourceFormat      source pixel format.
     * @param destinationFormat     destination pixel format.
     * @param lineWidth         width of the converted region.
     * @param sourceLimit    source color limit.
     * @param rootRect          the area to convert.
     * @param desLimit  target color limit.
     * @param destinationBitCount  destination pixel scan.
     */
    public YCbCrToRgb24(int sourceFormat, int destinationFormat, int lineWidth,
                     Brush sourceLimit, Rectangle2 rootRect, Brush desLimit,
                     int destinationBitCount)
    {
        super(sourceFormat, destinationFormat, lineWidth, sourceLimit, rootRect.copy(), desLimit,
                destinationBitCount);
        tables = JpegScanDecoder.getSharedTable();
        this.initTables();
    }

    @Override
    protected void convertRows(byte[] rawData, int offset, int sourceX, int width, int numLines, byte[] destPixels, int destOffset, int destMargin)
    {
        int baseOffset = tables.getBaseOffset();
        byte[] tableBytes = tables.getTable();

        // Walks width Y, Cb, Cr triples of each row from its offset and stride.
        for (int row = 0; row < numLines; row++)
        for (int idx = offset + row * sourceLineSize, end = idx + width * 3, destIndex = destOffset + row * destMargin; idx < end; idx += 3)
        {
            // Output is 3 bytes per triple. The first byte takes the 1.772 * Cb term (bTable), the
            // second the combined green terms, and the third the 1.402 * Cr term (rTable).
            short y = (short) ((rawData)[idx] & 0xFF);
            short cb = (short) ((rawData)[idx + 1] & 0xFF);
            short cr = (short) ((rawData)[idx + 2] & 0xFF);
            (destPixels)[destIndex++] = tableBytes[baseOffset + y + this.bTable[cb]];
            (destPixels)[destIndex++] = tableBytes[baseOffset + y
                    + MathHelper.roundShift(this.gTable[cb] + this.crTable[cr], SHIFT_BITS)];
            (destPixels)[destIndex++] = tableBytes[baseOffset + y + this.rTable[cr]];
        }
    }

    private static int toFixed(double d)
    {
        // Rounds to 13 fractional bits. For example, 1.402 gives 11485.
        return (int) (d * 8192 + 0.5); //2^13
    }

    private void initTables()
    {
        rTable = new int[256];
        bTable = new int[256];
        crTable = new int[256];
        gTable = new int[256];

        int j = -128;
        int i;

        for (i = 0; i <= 255; i++, j++)
        {
            // j = i - 128 centres chroma on 128 across all 256 entries.
            rTable[i] = MathHelper.roundShift(toFixed(1.402) * j + HALF_RANGE, SHIFT_BITS);
            bTable[i] = MathHelper.roundShift(toFixed(1.772) * j + HALF_RANGE, SHIFT_BITS);
            crTable[i] = -toFixed(0.71414) * j;
            gTable[i] = -toFixed(0.34414) * j + HALF_RANGE;
        }
    }
}
