/*
 * Base for pixel-row converters. The constructor fixes the frame size, strides, formats and a
 * bounds rectangle, derives bit and byte ranges from them, and rejects line sizes too small for
 * the data. convert is the entry point: it checks the buffers and intersects the requested frame
 * bounds with the stored bounds. It then finds the first source byte of that region, asks
 * getLineBytes for the destination row length and checks output capacity before passing the rows
 * to the subclass's convertRows. padPalette and convertIndexed are static helpers for
 * palette-based formats, and every field is final and set in the constructor.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.shared.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.shared.runtime.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.runtime.ms.System.Int32Helper;
import com.belvovio.metadata.internal.shared.runtime.ms.System.MathHelper;
import com.belvovio.metadata.internal.shared.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.shared.runtime.ms.core.System.Drawing.imagecodecs.core.Argb32Palette;
import com.belvovio.metadata.internal.shared.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.shared.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.shared.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.shared.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.IndexedConverter;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

/**
 * Base class for converters that translate pixel rows from a source format to a destination format.
 */
public abstract class ColorConverter
{
    /**
     * Filled from frameBounds in the constructor; convert intersects each request with it.
     */
    public final FrameContext bounds;
    // Format info
    public final ColorModel2 sourceFormat;
    public final ColorModel2 destFormat;
    /**
     * Bits per pixel are read from the formats once here and drive all the bit and byte arithmetic
     * below.
     */
    public final int destBitsPerPixel;
    public final int sourceBitsPerPixel;
    // Image and buffer info
    public final int width;
    public final int height;
    public final int sourceLineSize;
    public final int destLineSize;
    /**
     * firstBit and lastBit are the destination bit positions of the bounds' left edge and last
     * pixel; firstByte and lastByte are the bytes holding them.
     */
    public final int firstBit;
    public final int lastBit;
    public final int firstByte;
    public final int lastByte;
    // Index of the last byte of a full line in the destination and source data
    public final int destLastByte;
    /**
     * sourceLastByte uses the right edge of the bounds, while destLastByte uses the full frame
     * width.
     */
    private final int sourceLastByte;

    protected ColorConverter(int frameWidth, int frameHeight, int sourceLineSize, ColorModel2 sourceFormat, FrameContext frameBounds, ColorModel2 destFormat, int destLineSize)
    {
        // A new FrameContext is created and then filled from frameBounds, so this field never
        // refers to the caller's object.
        this.bounds = new FrameContext();
        // Copy the dimensions
        this.width = frameWidth;
        this.height = frameHeight;
        // Setup basic information.
        this.sourceLineSize = sourceLineSize;
        this.sourceFormat = sourceFormat;
        frameBounds.copyTo(bounds);
        this.destLineSize = destLineSize;
        this.destFormat = destFormat;
        destBitsPerPixel = destFormat.getBitsPerPixel();
        // For left 3, right 10 and 24 destination bits per pixel, firstBit is 72, lastBit 239,
        // firstByte 9 and lastByte 29, so at least 21 bytes per destination line are required.
        firstBit = bounds.getLeft() * destBitsPerPixel;
        lastBit = (bounds.getRight() * destBitsPerPixel) - 1;
        firstByte = firstBit / 8;
        lastByte = lastBit / 8;
        int destLineBytes = lastByte - firstByte + 1;
        if (destLineSize < destLineBytes)
        {
            throw new ArgumentOutOfRangeException("destinationLineSize", "Expected at least " + Int32Helper.toString(destLineBytes) + " bytes for the line size, otherwise the destination data does not fit.");
        }
        sourceBitsPerPixel = sourceFormat.getBitsPerPixel();
        // For 32 source bits and width 10 this needs (320 + 7) / 8 = 40 bytes; for 1 bit per pixel
        // it needs 2.
        int sourceLineBytes = ((sourceBitsPerPixel * this.width) + 7) / 8; // +7 here to round up to whole bytes
        if (sourceLineSize < sourceLineBytes)
        {
            throw new ArgumentOutOfRangeException("lineSize", "Expected at least " + Int32Helper.toString(sourceLineBytes) + " bytes for the line size, otherwise the source data does not fit.");
        }
        // Init the last byte values used by getLineBytes
        destLastByte = (width * destBitsPerPixel - 1) / 8;
        // With width 10 and 24 destination bits, destLastByte is 239 / 8 = 29; getLineBytes
        // compares against these values to detect a line that runs to the end.
        sourceLastByte = (bounds.getRight() * sourceBitsPerPixel - 1) / 8;
    }

    /**
     * Returns the palette unchanged when it already has 2^bitsPerPixel entries or more. Otherwise
     * it copies the entries into a new array of that size, whose remaining slots stay 0 as new
     * Java int arrays do; for 4 bits and 5 entries, 11 zero entries follow the 5 copied ones.
     */
    protected static ColorPalette padPalette(ColorPalette palette, int bitsPerPixel)
    {
        int entriesCount = (int) MathHelper.pow(2.0, bitsPerPixel);
        ColorPalette temp = palette;
        if (palette.getEntriesCount() < entriesCount)
        {
            // pad the palette with zero entries
            int[] tempEntries = palette.getArgb32Entries();
            int[] entries = new int[entriesCount];
            System.arraycopy(tempEntries, 0, entries, 0, tempEntries.length);
            temp = new Argb32Palette(entries);
        }
        return temp;
    }

    /**
     * Builds a byte map of sourceCount entries through indexedConverter.fillMap and checks that
     * every entry, read unsigned, is below destCount. With destCount 16, an entry of 16 throws and
     * names its index. A null converter throws before any array is allocated.
     */
    protected static byte[] convertIndexed(IndexedConverter indexedConverter, ColorModel2 sourceFormat, ColorModel2 destFormat, int sourceCount, int destCount)
    {
        if (indexedConverter == null)
        {
            throw new ArgumentNullException("indexedConverter");
        }
        byte[] temp = new byte[sourceCount];
        indexedConverter.fillMap(temp, sourceFormat, destFormat);
        for (int i = 0; i < sourceCount; i++)
        {
            if ((temp[i] & 0xff) >= destCount)
            {
                throw new ArgumentOutOfRangeException("indexedConverter", "The converted value at map index " + Int32Helper.toString(i) + " is not valid since it goes out of destination entries range.");
            }
        }
        return temp;
    }

    /**
     * Returns how many destination bytes the region occupies, or 0 when the requested bounds do
     * not overlap the stored bounds and nothing is written. data holds the frame described by
     * frameBounds, with rows sourceLineSize apart starting at dataOffset, and output rows are
     * written from outputDataOffset.
     */
    public int convert(FrameContext frameBounds, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset)
    {
        if (data == null)
        {
            throw new ArgumentNullException("data");
        }
        // Accepts dataOffset from 0 to data.length - 1: an offset at or past the end makes the
        // first test true, and a negative one makes the second true.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length)
        {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }
        if (outputData == null)
        {
            throw new ArgumentNullException("outputData");
        }
        // Unlike the source check, an output offset equal to outputData.length passes here, and
        // the capacity check below decides whether the converted bytes fit.
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
        {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }

        int destBytesWritten = 0;
        // Calculate intersection in absolute pixel coordinates.
        FrameContext pixelExtractBounds = FrameContext.intersect(bounds.copy(), frameBounds.copy()).copy();
        int extractWidthPx = pixelExtractBounds.getWidth();
        int extractHeightPx = pixelExtractBounds.getHeight();
        int extractLeftPx = pixelExtractBounds.getLeft();
        int frameLeftPx = frameBounds.getLeft();

        // Convert only if there is an intersection
        if (extractWidthPx > 0 && extractHeightPx > 0)
        {
            // Calculate source buffer offset and data that will be used.
            int sourceLeftBits = extractLeftPx * sourceBitsPerPixel;
            int sourceLineOffset = (pixelExtractBounds.getTop() - frameBounds.getTop()) * sourceLineSize;
            // Example with 32 source bits per pixel: frame left 2 and top 0, intersection left 5
            // and top 3, sourceLineSize 400, dataOffset 0. sourceLeftBits is 160, so the start is
            // 20 - 8 = 12 bytes (3 pixels) into the row plus 3 * 400, giving 1212.
            int sourceBufferOffset = ((sourceLeftBits / 8) - (frameLeftPx * sourceBitsPerPixel / 8)) + sourceLineOffset + dataOffset;

            // getLineBytes may return the whole destLineSize instead of the packed row length, so
            // the capacity check uses the same per-line value that convertRows strides by.
            int destinationBytesPerLine = getLineBytes(sourceLeftBits, extractWidthPx, extractHeightPx);
            destBytesWritten = destinationBytesPerLine * extractHeightPx;

            // Check whether the output data has enough size to write the converted data
            if (outputData.length - outputDataOffset < destBytesWritten)
            {
                String message = StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", ValueConverter.cloneValue(destBytesWritten), ValueConverter.cloneValue(outputData.length - outputDataOffset));
                throw new ArgumentOutOfRangeException("outputData", message);
            }

            // convertRows receives the region's width and height, not the frame's, together with
            // the destination row stride.
            convertRows(data, sourceBufferOffset, sourceLeftBits, extractWidthPx, extractHeightPx, outputData, outputDataOffset, destinationBytesPerLine);
        }
        return destBytesWritten;
    }

    /**
     * The shown subclasses convert height rows of width pixels. They read source rows
     * sourceLineSize apart from sourceBufferOffset and write destination rows
     * destinationBytesPerLine apart from outputDataOffset.
     */
    protected abstract void convertRows(byte[] data, int sourceBufferOffset, int firstReadBits, int width, int height, byte[] outputData, int outputDataOffset, int destinationBytesPerLine);

    /**
     * Maps the first source pixel to its destination bit position and counts the bytes spanned by
     * width destination pixels. For firstReadBits 160 with 32 source and 24 destination bits, the
     * start is pixel 5, destination bit 120, byte 15; width 7 ends at bit 287, byte 35, giving 21
     * bytes.
     */
    protected int getLineBytes(int firstReadBits, int width, int height)
    {
        int firstDestWriteBits = (firstReadBits / sourceBitsPerPixel) * destBitsPerPixel;
        int firstDestWriteBytes = firstDestWriteBits / 8;
        int lastDestWriteBytes = (firstDestWriteBits + (width * destBitsPerPixel) - 1) / 8;

        // Width is also included
        int destLineBytes = lastDestWriteBytes - firstDestWriteBytes + 1;

        // Use the full destination line size when the whole line is covered and the height is greater than 1.
        if (firstDestWriteBytes == 0 && lastDestWriteBytes == destLastByte && height > 1)
        {
            // Returning the stride lays out multi-row whole-line output exactly like a destination
            // buffer. The byte test uses firstReadBits, an absolute pixel position, so it holds
            // only when the region starts at pixel 0.
            return destLineSize;
        }

        // Integer division gives a factor above 1 only when source pixels are at least twice as
        // wide as destination pixels, for example 4 for a 32-bit source and 8-bit destination.
        int mappingFactor = sourceBitsPerPixel / destBitsPerPixel;
        if (mappingFactor > 1)
        {
            // sourceLastBit is the last source bit of the region, and lastReadByte is the byte
            // that holds it.
            int sourceLastBit = firstReadBits + (width * sourceBitsPerPixel) - 1;
            int lastReadByte = sourceLastBit / 8;

            // Drop a byte when the read ends inside a block and not at the last source byte
            if (lastReadByte % mappingFactor < mappingFactor - 1 && lastReadByte != sourceLastByte)
            {
                destLineBytes--;
            }
        }

        return destLineBytes;
    }
}
