package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.IntColorPalette;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.ColorPalette2;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.colors.IndexedConverter;

/// Implementation of the conversion between different pixel formats.
public abstract class PixelConverter
{
    /**
     * Index of the destination byte holding the last bit of the working area's right edge; the
     * whole-row case in calculateRowBytes does not use it.
     */
    public final int lastByteIndex;
    private final int lastSourceByteIndex;
    public final int lastDestByteIndex;
    public final int lastBitIndex;
    public final int destinationLineSize;
    public final int minDestinationLineBytes;
    public final Brush destinationFormat;
    public final int destinationBitCount;
    public final int destinationBitsPerPixel;
    public final Rectangle2 workingFormat;
    public final Brush sourceFormat;
    public final int sourceLineSize;
    public final int sourceBitsPerPixel;
    public final int width;
    public final int height;

    /// Initializes a new instance of the PixelConverter class.
    /// The width of both source and destination pixels data.
    /// The height of both source and destination pixels data.
    /// The size of one row of the source pixels data.
    /// The pixel format of the source pixels data.
    /// The region of interest for both source and destination pixels data.
    /// The pixel format of the destination pixels data.
    /// The size of one row of the destination pixels data.
    protected PixelConverter(int width, int height, int sourceLineSize, Brush sourceFormat, Rectangle2 sourceBounds, Brush destinationFormat, int destinationLineSize)
    {        
        // Private copy of the bounds, so later changes to the caller's rectangle cannot shift the
        // working area.
        this.workingFormat = new Rectangle2();
        this.width = width;
        this.height = height;
        this.sourceLineSize = sourceLineSize;
        this.sourceFormat = sourceFormat;
        sourceBounds.copyTo(this.workingFormat);
        this.destinationLineSize = destinationLineSize;
        this.destinationFormat = destinationFormat;
        this.destinationBitsPerPixel = this.destinationFormat.getBitsPerPixel();
        // Bit position of the working area's left edge in a destination row. For example, left 3
        // at 4 bits per pixel gives bit 12.
        this.destinationBitCount = this.workingFormat.getLeft() * this.destinationBitsPerPixel;
        // Last destination bit of the working area. For example, right 10 at 4 bits per pixel
        // gives 39.
        this.lastBitIndex = this.workingFormat.getRight() * this.destinationBitsPerPixel - 1;
        this.minDestinationLineBytes = this.destinationBitCount / 8;
        this.lastByteIndex = this.lastBitIndex / 8;
        // Bytes spanned by the working area in one destination row. With the numbers above: 39/8 -
        // 12/8 + 1 = 4 - 1 + 1 = 4.
        final int requiredDestLineBytes = this.lastByteIndex - this.minDestinationLineBytes + 1;
        // The check is made before any conversion, so a too-short destination row fails at
        // construction rather than overrunning during convert.
        if (destinationLineSize < requiredDestLineBytes)
        {            
            throw new ArgumentOutOfRangeException("destinationLineSize", StringHelper.concat(new String[]
                                                                                       {
                                                                                           "Expected at least ", IntFormatter.toString(requiredDestLineBytes), " bytes for the line size, otherwise the destination data does not fit."
                                                                                       }));
        }
        this.sourceBitsPerPixel = this.sourceFormat.getBitsPerPixel();
        // Rounds the full source row up to whole bytes. For example, a width of 10 at 4 bits per
        // pixel needs (40 + 7) / 8 = 5 bytes.
        final int requiredSourceLineBytes = (this.sourceBitsPerPixel * this.width + 7) / 8;
        if (sourceLineSize < requiredSourceLineBytes)
        {            
            throw new ArgumentOutOfRangeException("lineSize", StringHelper.concat(new String[]
                                                                              {
                                                                                  "Expected at least ", IntFormatter.toString(requiredSourceLineBytes), " bytes for the line size, otherwise the source data does not fit."
                                                                              }));
        }
        // Last byte touched by a full-width destination row. calculateRowBytes compares against it
        // to detect a whole-row conversion.
        this.lastDestByteIndex = (width * this.destinationBitsPerPixel - 1) / 8;
        // Last source byte reached by the working area's right edge. calculateRowBytes uses it to
        // decide whether a trailing partial byte is dropped.
        this.lastSourceByteIndex = (this.workingFormat.getRight() * this.sourceBitsPerPixel - 1) / 8;
    }

    /// Ensures the capacity of the specified color palette to be able to handle color values up to the specified bits per pixel.
    /// The color palette to resize if needed.
    /// The value of bits per pixel.
    /// The updated color palette (if the input palette capacity was less than specified), the color palette otherwise.
    protected static ColorPalette2 ensurePaletteCapacity(ColorPalette2 palette, int bitsPerPixel)
    {        
        // Number of entries the bit depth can address. For example, 4 bits per pixel needs 2^4 =
        // 16 entries.
        final int entries = (int)MathUtils.pow(2.0, bitsPerPixel);
        ColorPalette2 result = palette;
        // A palette that is already large enough, or larger, is returned as the same instance.
        // Only a smaller one is replaced.
        if (palette.getEntriesCount() < entries)
        {
            int[] paletteColors = palette.getEntries();
            // Entries appended after the copied colors are left as 0.
            int[] appendedPaletteColors = new int[entries];
            System.arraycopy(paletteColors, 0, appendedPaletteColors, 0, paletteColors.length);

            result = new IntColorPalette(appendedPaletteColors);
        }
        return result;
    }

    /// Builds the lookup table which is used to rearrange the color palette.
    /// The color converter to be used to modify the input color palette.
    /// The source pixel format.
    /// The destination pixel format.
    /// The number of map indexes.
    /// The number of destination color palette entries.
    /// Generated lookup table.
    protected static byte[] buildIndexedMap(IndexedConverter indexedConverter, Brush sourceFormat, Brush destinationFormat, int mapSize, int destinationEntries)
    {        
        if (indexedConverter == null)
        {
            throw new ArgumentNullException("indexedConverter");
        }
        final byte[] map = new byte[mapSize];
        // The converter fills the whole map. Every entry is then validated against the destination
        // palette size.
        indexedConverter.convert(map, sourceFormat, destinationFormat);
        for (int i = 0; i < mapSize; i++)
        {
            // Masks with 0xff so the byte is compared as an unsigned index from 0 to 255, not as a
            // negative value.
            if ((map[i] & 0xff) >= destinationEntries)
            {                
                throw new ArgumentOutOfRangeException("indexedConverter", StringHelper.concat(new String[]
                                                                                         {
                                                                                             "The converted value at map index ", IntFormatter.toString(i), " is not valid since it goes out of destination entries range."
                                                                                         }));
            }
        }
        return map;
    }

    /// Converts the pixels of the specified area.
    /// The rectangle which defines data area.
    /// The source pixels data.
    /// The start offset in the source pixels data.
    /// The destination pixels data.
    /// The start offset in the destination pixels data.
    /// The number of destination bytes written by the method.
    /// Throws ArgumentOutOfRangeException when the destination pixels data is not large enough to fit the converted pixels data.
    public int convert(Rectangle2 data, byte[] sourceData, int sourceOffset, byte[] destinationData, int destinationOffset)
    {        
        if (sourceData == null)
        {
            throw new ArgumentNullException("data");
        }
        // The offset must lie within the source array. An offset equal to the length, or a
        // negative offset, is rejected.
        if (sourceData.length - sourceOffset <= 0 || sourceData.length - sourceOffset > sourceData.length)
        {            
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }
        if (destinationData == null)
        {            
            throw new ArgumentNullException("outputData");
        }
        // Unlike the source check, an offset equal to the destination length is accepted. An empty
        // area writes nothing there.
        if (destinationData.length - destinationOffset < 0 || destinationData.length - destinationOffset > destinationData.length)
        {            
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }
        int result = 0;
        // Only the overlap of the working area and the requested rectangle is converted.
        final Rectangle2 destinationBounds0 = Rectangle2.intersect(this.workingFormat, data);
        final int destinationWidth0 = destinationBounds0.getWidth();
        final int destinationHeight0 = destinationBounds0.getHeight();
        final int destinationLeft = destinationBounds0.getLeft();
        final int sourceLeft = data.getLeft();
        // With no overlap nothing is written and 0 is returned.
        if (destinationWidth0 > 0 && destinationHeight0 > 0)
        {
            // Bit offset of the first converted pixel measured in source bits. It is also passed
            // to convertRows as the bit offset.
            final int destinationBitStartIndex0 = destinationLeft * this.sourceBitsPerPixel;
            final int verticalShift0 = (destinationBounds0.getTop() - data.getTop()) * this.sourceLineSize;
            // Moves from the start of the supplied data rectangle to the first overlapping byte: a
            // horizontal byte shift plus whole source rows for the top difference plus the
            // caller's offset.
            int sourceStartIndex0 = destinationBitStartIndex0 / 8 - sourceLeft * this.sourceBitsPerPixel / 8 + verticalShift0 + sourceOffset;
            final int destinationLineBytes = this.calculateRowBytes(destinationBitStartIndex0, destinationWidth0, destinationHeight0);
            // Total bytes to write: bytes per destination row times the number of rows.
            result = destinationLineBytes * destinationHeight0;
            // The size is checked before any conversion, so a short buffer fails without partial
            // output.
            if (destinationData.length - destinationOffset < result)
            {                
                throw new ArgumentOutOfRangeException("outputData", StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]
                                                                                                                                                                    {
                                                                                                                                                                        Integer.valueOf(result), Integer.valueOf(destinationData.length - destinationOffset)
                                                                                                                                                                    }));
            }
            this.convertRows(sourceData, sourceStartIndex0, destinationBitStartIndex0, destinationWidth0, destinationHeight0, destinationData, destinationOffset, destinationLineBytes);
        }
        return result;
    }

    /// Performs the conversion into the specified area.
    /// The source pixels data.
    /// The offset in the source pixels data.
    /// The bit offset from the line start.
    /// The width of the pixels data to convert.
    /// The height of the pixels data to convert.
    /// The destination pixels data.
    /// The offset in the destination pixels data.
    /// The size of the destination line.
    protected abstract void convertRows(byte[] sourceData, int sourceOffset, int sourceBitOffset, int width, int height, byte[] destinationData, int destinationOffset, int destinationLineSize);

    /// Calculates the number of destination bytes per row for the specified area.
    /// The bit offset of the area from the source line start.
    /// The width of the area.
    /// The height of the area.
    /// The number of destination bytes per row.
    protected int calculateRowBytes(int shiftX, int width, int height)
    {
        // Converts the source bit offset to a pixel count, then to destination bits. For example,
        // shiftX 24 with a 24-bit source and a 4-bit destination gives pixel 1, which is bit 4.
        final int bitsShiftXScaled = shiftX / this.sourceBitsPerPixel * this.destinationBitsPerPixel;
        final int startByteIndex = bitsShiftXScaled / 8;
        // Continuing the example with width 3: (4 + 12 - 1) / 8 = 1. Bytes 0 to 1 give a result of
        // 2.
        final int lastByteIndex = (bitsShiftXScaled + width * this.destinationBitsPerPixel - 1) / 8;
        int addByte = 0;
        int result = lastByteIndex - startByteIndex + 1;
        // A full-width row with more than one row uses the destination stride, so each row step
        // includes the line padding.
        if (startByteIndex == 0 && lastByteIndex == this.lastDestByteIndex && height > 1)
        {
            result = this.destinationLineSize;
        }
        else
        {
            // Only positive when the source has more bits per pixel than the destination. Integer
            // division leaves 0 or 1 otherwise, and the adjustment is skipped.
            final int itemsPerByte = this.sourceBitsPerPixel / this.destinationBitsPerPixel;
            if (itemsPerByte > 1)
            {
                final int shiftBytes = (shiftX + width * this.sourceBitsPerPixel - 1) / 8;
                // Drops one byte when the last source byte falls before the final slot of its
                // group and is not the working area's last source byte.
                if (shiftBytes % itemsPerByte < itemsPerByte - 1 && shiftBytes != this.lastSourceByteIndex)
                {
                    addByte = 1;
                }
            }
        }
        return result - addByte;
    }
}
