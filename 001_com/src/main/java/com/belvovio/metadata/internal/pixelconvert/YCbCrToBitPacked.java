package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.vendor.lib.imaging.internal.tables.LookupTable;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.palette.ColorPalette2;

/**
 Converts pixels represented in 24-bit YCbCr to n-bit paletted format.
 */
public class YCbCrToBitPacked extends PackedPaletteConverter
{
    /**
     * MAX_LEVEL is the shift passed to roundShift and matches the 16 fractional bits produced by
     * toFixed.
     */
    private static final int MAX_LEVEL = 16;
    private static final int HALF_RANGE = 128 << 8;  //one half in 16-bit fixed point
    private final LookupTable tables;

    private int[] gTable;
    private int[] rTable;
    private int[] bTable;
    private int[] cbTable;
    /**
     * pending is the byte being assembled from several palette indices. It is a field, so it
     * survives between calls, and it is cleared after each flush.
     */
    private byte pending;



    /**
     Initializes this converter for specific conversion operation.
     @param sourceFormat     source pixel format.
     @param destinationFormat    destination pixel format.
     @param lineWidth        width of a single line of the converted region.
     @param sourceLimit   source color limit.
     @param rootRectangle          the area to convert.
     @param desLimit color limit.
     @param destinationBitCount destination pixel scan.
     @param colorPalette           destination color palette.
     @param transparentIndex   transparent color index in the {@code colorPalette}.
     */
    public YCbCrToBitPacked(int sourceFormat, int destinationFormat, int lineWidth,
                            Brush sourceLimit, Rectangle2 rootRectangle, Brush desLimit,
                            int destinationBitCount, ColorPalette2 colorPalette, int transparentIndex)
    {
        super(sourceFormat, destinationFormat, lineWidth, sourceLimit, rootRectangle.copy(), desLimit, destinationBitCount, colorPalette, transparentIndex);
        tables = JpegScanDecoder.getSharedTable();
        this.initTables();
    }

    @Override
    protected void convertPacked(byte[] rawData, int offset, int sourceX, int width, int numLines, byte[] destPixels, int destOffset, int destMargin, int startShift)
    {
        for (int line = 0; line < numLines; line++)
        {
            // Every line restarts at startShift. Rows start sourceLineSize apart in the source and
            // destMargin apart in the destination.
            int index = offset + sourceLineSize * line;
            int destIndex = line * destMargin + destOffset;
            int shift = startShift;
            final int baseOffset = tables.getBaseOffset();
            final byte[] tableBytes = tables.getTable();
            int sourceLocation = index;

            for (int x = 0; x < width; x++)
            {
                // The source holds three bytes per pixel: Y, Cb, Cr.
                final byte y = (rawData)[sourceLocation++];
                final byte cb = (rawData)[sourceLocation++];
                final byte cr = (rawData)[sourceLocation++];
                // The colour looked up in the palette is opaque ARGB (alpha 255).
                int color = (255 << 24) | (YCbCrLookupConverter.toRed(y, cb, cr) & 0xFF) << 16
                        | (YCbCrLookupConverter.toGreen(y, cb, cr) & 0xFF) << 8
                        | YCbCrLookupConverter.toBlue(y, cb, cr) & 0xFF;
                int paletteIndex = palette.getIndex(color);

                // Indices above indexMask are replaced by transparentIndex.
                if (paletteIndex > indexMask)
                    paletteIndex = transparentIndex;

                // Indices are packed from the high bits down. With 4 bits per pixel and startShift
                // 4, the first index fills bits 7-4 and the second bits 3-0; shift then reaches -4
                // and the byte is written.
                pending = (byte) (pending & 0xFF | (byte) (paletteIndex << shift) & 0xFF);
                shift -= destinationBitsPerPixel;

                // The last pixel of a line also flushes, so two lines never share a byte. A line
                // of 3 four-bit pixels writes 2 bytes.
                if (shift < 0 || x + 1 == width)
                {
                    /**
                     Unconditional transfer: when an incomplete pixel is the last one
                     on a line, initial values of 'shift' ensure the pixels are shifted to their
                     proper location in the final byte, starting from the left.
                     */
                    shift = padBits;
                    (destPixels)[destIndex++] = pending;
                    pending = 0;
                }
            }
        }
    }

    private static int toFixed(double d)
    {
        // Rounds to 16 fractional bits. For example, 1.402 gives 91881.
        return (int) (d * 65536 + 0.5);
    }

    private void initTables()
    {
        cbTable = new int[256];
        gTable = new int[256];
        bTable = new int[256];
        rTable=new int[256];

        int j = -128;
        int i;
        for (i = 0; i < 255; i++, j++)
        {
            // j is the table index minus 128, so the chroma terms are centred on 128. HALF_RANGE
            // is 0.5 at the 16-bit scale and is added for rounding.
            cbTable[i] = MathHelper.roundShift(toFixed(1.402) * j + HALF_RANGE, MAX_LEVEL);
            gTable[i] = MathHelper.roundShift(toFixed(1.772) * j + HALF_RANGE, MAX_LEVEL);
            bTable[i] = -toFixed(0.71414) * j;
            rTable[i] = -toFixed(0.34414) * j + HALF_RANGE;
        }
    }
}
