/*
 * Converts YCbCr triples into 16-bit pixels with 5 bits each for red, green and blue, written low
 * byte first. Y plus a chroma offset from four 256-entry arrays indexes the shared byte table from
 * JpegScanDecoder and gives 8-bit R, G, B, which are then scaled to 0..31 and packed. initTables,
 * called from the constructor, fills the arrays before any conversion.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.vendor.lib.imaging.internal.tables.LookupTable;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Rectangle2;

/**
 Converts 24-bit YCbCr to 16-bit RGB 5:5:5.
 */
public class YCbCrToRgb555 extends PixelConverter
{
    private static final int SHIFT_BITS = 16, MASK_5BIT = 0x1F, HALF_RANGE = 1 << (SHIFT_BITS -1), SHIFT_BITS_SMALL = 3;
    private final LookupTable tables;

    /**
     * rTable holds 1.402·(Cr−128) for red and crTable holds 1.772·(Cb−128) for blue, both already
     * shifted down; gTable and bTable hold the Cb and Cr green terms still in 16.16 fixed point.
     */
    private int[] gTable;
    private int[] crTable;
    private int[] bTable;
    private int[] rTable;

    /**
     Instantiates this converter.

     @param sourceFormat source pixel scan.
     @param destinationFormat destination pixel scan.
     @param lineWidth width of the converted region.
     @param sourceLimit source color limit.
     @param rect the area to convert.
     @param destinationLimit target color limit.
     @param destinationBitCount destination pixel scan.
     */
    public YCbCrToRgb555(int sourceFormat, int destinationFormat, int lineWidth,
                         Brush sourceLimit, Rectangle2 rect, Brush destinationLimit,
                         int destinationBitCount)
    {
        super(sourceFormat, destinationFormat, lineWidth, sourceLimit, rect.copy(), destinationLimit, destinationBitCount);
        tables = JpegScanDecoder.getSharedTable();
        this.initTables();
    }


    @Override
    protected void convertRows(byte[] rawData, int offset, int sourceX, int width, int numLines, byte[] destPixels, int destOffset, int destMargin)
    {
        int baseOffset = tables.getBaseOffset();
        byte[] tableBytes = tables.getTable();

        for (int line = 0; line < numLines; line++)
        {
            int index = offset + sourceLineSize * line;
            int destIndex = line * destMargin + destOffset;
            final int sourceLocation = index;

            index = sourceLocation;
            for (int x = 0; x < width; x++)
            {
                final short y = (short) ((rawData)[index++] & 0xFF);
                final short cb = (short) ((rawData)[index++] & 0xFF);
                final short cr = (short) ((rawData)[index++] & 0xFF);
                final byte r = tableBytes[baseOffset + y + rTable[cr]];
                // Both green terms are added before a single roundShift, so the Cb and Cr parts
                // are rounded once together.
                final int gtmp = gTable[cb] + bTable[cr];
                final byte g = tableBytes[baseOffset + y + MathHelper.roundShift(gtmp, SHIFT_BITS)];
                final byte b = tableBytes[baseOffset + y + crTable[cb]];
                // scale 0..255 down to 0..31
                final int b5 = (MASK_5BIT & (int) ((b & 0xFF) / 8.225806451612904 + 0.5));
                // The divisor is 255/31, so 255 maps to 31, and 128 gives 15.56 + 0.5, which
                // truncates to 16.
                final int g5 = (MASK_5BIT & (int) ((g & 0xFF) / 8.225806451612904 + 0.5));
                final int r5 = (MASK_5BIT & ((int) ((r & 0xFF) / 8.225806451612904 + 0.5)));
                // Red goes to bits 10-14, green to bits 5-9 and blue to bits 0-4, and bit 15 stays
                // 0; pure red is 0x7C00, stored as 0x00 then 0x7C.
                final int color = r5 << 10 | g5 << 5 | b5;
                (destPixels)[destIndex++] = (byte) (color & 0xFF);
                (destPixels)[destIndex++] = (byte) ((color & 0xFF00) >> 8);
            }
        }
    }

    private static int toFixed(double d)
    {
        // Rounds to the nearest 1/65536, so 0.71414 becomes 46802.
        return (int) (d * 65536 + 0.5);
    }

    private void initTables()
    {
        rTable = new int[256];
        crTable = new int[256];
        bTable = new int[256];
        gTable = new int[256];

        int j = -128;
        int i;
        for (i = 0; i <= 255; i++, j++)
        {
            // j = i - 128 centers the chroma, and HALF_RANGE, half of 65536, is added before the
            // shift by SHIFT_BITS.
            rTable[i] = MathHelper.roundShift(toFixed(1.402) * j + HALF_RANGE, SHIFT_BITS);
            crTable[i] = MathHelper.roundShift(toFixed(1.772) * j + HALF_RANGE, SHIFT_BITS);
            bTable[i] = -toFixed(0.71414) * j;
            gTable[i] = -toFixed(0.34414) * j + HALF_RANGE;
        }
    }
}
