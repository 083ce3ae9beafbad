package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.ColorPalette2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/** 
 Converts 24-bit RGB pixels to palette indexes packed into the destination bytes.
*/
class BitPackingConverter extends PackedPaletteConverter
{
    /**
     * Accumulates packed indexes until a destination byte is complete. It is cleared after every
     * write.
     */
    private byte bitBuffer;

    /** 
     Initializes a new instance of the BitPackingConverter class.
     
     @param width The width of both source and destination pixels data.
     @param height The height of both source and destination pixels data.
     @param sourceLineSize The size of one row of the source pixels data.
     @param sourceFormat The pixel format of the source pixels data.
     @param sourceBounds The region of interest for both source and destination pixels data.
     @param destinationFormat The pixel format of the destination pixels data.
     @param destinationLineSize The size of one row of the destination pixels data.
     @param palette The color palette used to look up the destination indexes.
    */
    public BitPackingConverter(int width, int height, int sourceLineSize, Brush sourceFormat, Rectangle2 sourceBounds, Brush destinationFormat, int destinationLineSize, ColorPalette2 palette, int targetUsedBits)
    {
        super(width, height, sourceLineSize, sourceFormat, sourceBounds.copy(), destinationFormat, destinationLineSize, palette, targetUsedBits);
    }

    /** 
     Actual conversion routine.
     
     @param sourceData The source data.
     @param sourceOffset The offset in the source data.
     @param sourceBitOffset The bit offset in the source data.
     @param width The area width to convert.
     @param height The area height to convert.
     @param destinationData The destination data.
     @param destinationOffset The offset in the destination data.
     @param destinationLineSize Size of one line in the destination data.
     @param startShift The initial bit shift inside a destination byte.
    */
    @Override
    protected void convertPacked(byte[] sourceData, int sourceOffset, int sourceBitOffset, int width, int height, byte[] destinationData, int destinationOffset, int destinationLineSize, int startShift)
    {
        for (int i = 0; i < height; i++)
        {
            final int sourceIndex0 = sourceOffset + this.sourceLineSize * i;
            int destinationIndex0 = destinationOffset + i * destinationLineSize;
            int shift = startShift;
            int sourceIndex = sourceIndex0;
            for (int j = 0; j < width; j++)
            {
                // Each source pixel is three bytes, read in the order red, green, blue. There is
                // no alpha byte.
                final int red = sourceData[sourceIndex++] & 0xff;
                final int green = sourceData[sourceIndex++] & 0xff;
                final int blue = sourceData[sourceIndex++] & 0xff;
                // Forces full opacity, 0xFF000000, before the palette lookup.
                final int color = -16777216 | (red << 16) | (green << 8) | blue;
                int index = this.palette.getNearestColorIndex(color);
                // An index that does not fit the packed bit width is replaced by the fallback
                // value, so it never spills into neighbouring pixels.
                if (index > this.indexMask)
                {
                    index = this.option;
                }
                // Places the index at the current shift, so the first pixel of a byte goes into
                // the highest bits.
                this.bitBuffer = (byte)(this.bitBuffer & 0xff | (byte)(index << shift) & 0xff);
                shift -= this.destinationBitsPerPixel;
                // Flushes when the byte is full or the row ends. The last byte of a row may be
                // partly filled, and its low bits stay 0.
                if (shift < 0 || j + 1 == width)
                {
                    // Every byte after the first in a row starts at padBits rather than
                    // startShift.
                    shift = this.padBits;
                    destinationData[destinationIndex0++] = this.bitBuffer;
                    this.bitBuffer = (byte)((byte)0 & 0xff);
                }
            }
        }
    }
}
