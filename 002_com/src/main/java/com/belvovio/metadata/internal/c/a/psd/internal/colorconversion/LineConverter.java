package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.NumberFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.indexed.IndexedColorConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.indexed.Palette;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.ColorPalette;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/// <summary>
/// Provides functionality to convert a line of source data to a line of destination data for a specified color model and area.
/// </summary>
public abstract class LineConverter
{
    public final int width;
    public final int height;
    public final ChannelLayout destinationColorModel;
    public final ChannelLayout sourceColorModel;
    public final int destinationBitsPerPixel;
    public final int destinationLineSize;
    public final int sourceBitsPerPixel;
    public final int sourceLineSize;

    public final PixelFormat sourceRect = new PixelFormat();

    public final int firstSourceBit;
    public final int lastSourceBit;
    public final int firstSourceByte;
    public final int lastSourceByte;
    public final int lastWidthByte;
    private final int lastDestinationByte;

    /// <summary>
    /// Initializes a new instance of the <see cref="LineConverter" /> class.
    /// </summary>
    /// <param name="width">The output image width.</param>
    /// <param name="height">The output image height.</param>
    /// <param name="sourceLineSize">Size of the source line in bytes.</param>
    /// <param name="destinationColorModel">Color model of the destination data.</param>
    /// <param name="sourceRect">Rectangle to be read from the source image data.</param>
    /// <param name="sourceColorModel">Color model of the source data.</param>
    /// <param name="destinationLineSize">Minimum size of the destination line in bytes.</param>
    protected LineConverter(int width, int height, int sourceLineSize, ChannelLayout destinationColorModel, PixelFormat sourceRect, ChannelLayout sourceColorModel, int destinationLineSize)
    {
        this.width = width;
        this.height = height;
        this.sourceLineSize = sourceLineSize;
        this.destinationColorModel = destinationColorModel;
        // The rectangle is copied into this converter's own instance, so later changes to the
        // caller's rectangle do not alter the area this converter reads.
        sourceRect.copyTo(this.sourceRect);
        this.destinationLineSize = destinationLineSize;
        this.sourceColorModel = sourceColorModel;

        this.sourceBitsPerPixel = sourceColorModel.getBitsPerPixel();
        // Bit positions come from pixel columns times bits per pixel. For example, with left 3,
        // right 10 and 4 bits per pixel, the first bit is 12 and the last bit is 39.
        this.firstSourceBit = this.sourceRect.getLeft() * this.sourceBitsPerPixel;
        this.lastSourceBit = this.sourceRect.getRight() * this.sourceBitsPerPixel - 1;

        // Integer division maps bit positions to byte positions. In the same example the first
        // byte is 1 and the last byte is 4.
        this.firstSourceByte = this.firstSourceBit / 8;
        this.lastSourceByte = this.lastSourceBit / 8;

        // Verify that the line contains data for the specified area.
        int minimumLineSize = this.lastSourceByte - this.firstSourceByte + 1;
        // The span from the first to the last source byte of the rectangle must fit in
        // destinationLineSize. For bytes 1 to 4 that is at least 4 bytes.
        if (destinationLineSize < minimumLineSize)
        {
            throw new ArgumentException("destinationLineSize", StringFormatter.concat(new String[]{"Expected at least ", NumberFormatter.format(minimumLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
        }

        // Destination color model is necessary to calculate the minimum size of the line for the image including its width.
        this.destinationBitsPerPixel = destinationColorModel.getBitsPerPixel();
        // The width in destination bits is rounded up to whole bytes. For example, 10 pixels at 1
        // bit per pixel need (10 + 7) / 8 = 2 bytes.
        minimumLineSize = (this.destinationBitsPerPixel * this.width + 7) / 8;
        if (sourceLineSize < minimumLineSize)
        {
            throw new ArgumentException("lineSize", StringFormatter.concat(new String[]{"Expected at least ", NumberFormatter.format(minimumLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        }

        // This is the index of the byte holding the last source bit of a full-width line. For
        // example, width 10 at 4 bits per pixel gives (40 - 1) / 8 = 4. getRowByteCount uses it to
        // detect full-width rows.
        this.lastWidthByte = (this.width * this.sourceBitsPerPixel - 1) / 8;
        // This is the last destination byte reached by the right edge of the source rectangle.
        // getRowByteCount uses it so the final byte of the line is always counted.
        this.lastDestinationByte = (this.sourceRect.getRight() * this.destinationBitsPerPixel - 1) / 8;
    }

    /// <summary>
    /// Converts the data to the destination color model.
    /// </summary>
    /// <param name="destinationRect">The destination area where data should be written.</param>
    /// <param name="data">The data source.</param>
    /// <param name="dataOffset">Offset in <paramref name="data" />, at which data will be read.</param>
    /// <param name="outputData">The output data.</param>
    /// <param name="outputDataOffset">Offset in <paramref name="outputData" />, at which data will be written.</param>
    /// <returns>The number of bytes put in the destination.</returns>
    public int convert(PixelFormat destinationRect, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset)
    {
        if (data == null)
        {
            throw new ArgumentNullException("data");
        }

        int arrayLength = data.length;
        if (arrayLength - dataOffset <= 0 || arrayLength - dataOffset > data.length)
        {
            throw new ArgumentException("dataOffset", "Incorrect data offset.");
        }

        if (outputData == null)
        {
            throw new ArgumentNullException("outputData");
        }

        arrayLength = outputData.length;
        if (arrayLength - outputDataOffset < 0 || arrayLength - outputDataOffset > outputData.length)
        {
            throw new ArgumentException("outputDataOffset", "Incorrect output data offset.");
        }

        final PixelFormat combinedRect = PixelFormat.intersect(this.sourceRect, destinationRect);
        final int intersectionWidth = combinedRect.getWidth();
        final int intersectionHeight = combinedRect.getHeight();
        final int firstDestinationBit = combinedRect.getLeft() * this.destinationBitsPerPixel;
        final int currentOriginY = combinedRect.getTop();
        final int firstDestinationByte = firstDestinationBit / 8;
        int bytesWritten = 0;

        // When the rectangles do not overlap, nothing is converted, nothing is written, and 0 is
        // returned.
        if (intersectionWidth <= 0 || intersectionHeight <= 0)
        {
            return bytesWritten;
        }

        final int originX = destinationRect.getLeft();
        final int lineByteCount = this.getRowByteCount(firstDestinationBit, intersectionWidth, intersectionHeight);
        // Start writing the data not from the beginning of the destination rectangle but from the beginning of the line to be written.
        final int currentDstLineOffset = firstDestinationByte - originX * this.destinationBitsPerPixel / 8;
        // Every intersected row takes the same byte count, so the total is that count times the
        // row count. The same total is returned to the caller.
        bytesWritten = lineByteCount * intersectionHeight;
        // Free space is checked before anything is written, so on failure the output array is left
        // untouched.
        if (outputData.length - outputDataOffset < bytesWritten)
        {
            // Converting into destination array and there is not enough space to put data so throw an exception.
            throw new ArgumentException("outputData", StringFormatter.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{Integer.valueOf(bytesWritten), Integer.valueOf(outputData.length - outputDataOffset)}));
        }

        // Skip the source lines above the intersection area.
        final int currentSrcLineOffset = (currentOriginY - destinationRect.getTop()) * this.sourceLineSize;
        // The source offset combines the caller's offset, the horizontal byte shift and the
        // skipped whole lines.
        final int sourceOffset = dataOffset + currentDstLineOffset + currentSrcLineOffset;

        this.convertLine(data, sourceOffset, firstDestinationBit, intersectionWidth, intersectionHeight, outputData, outputDataOffset, lineByteCount);

        return bytesWritten;
    }

    /// <summary>
    /// Converts input image line to the destination one.
    /// </summary>
    /// <param name="data">The data source.</param>
    /// <param name="dataOffset">Offset in <paramref name="data" />, at which data will be read.</param>
    /// <param name="destinationRect">Index of the first destination bit of the intersection area.</param>
    /// <param name="width">The line width.</param>
    /// <param name="height">The line height.</param>
    /// <param name="outputData">The output data.</param>
    /// <param name="outputDataOffset">Offset in <paramref name="outputData" />, at which data will be written.</param>
    /// <param name="lineByteCount">The result line size.</param>
    protected abstract void convertLine(byte[] data, int dataOffset, int destinationRect, int width, int height, byte[] outputData, int outputDataOffset, int lineByteCount);

    /// <summary>
    /// Expands a palette if its size does not satisfy specified size requirement.
    /// </summary>
    /// <param name="palette">The input palette.</param>
    /// <param name="maximumPixelSize">Maximum pixel allocated size in bits.</param>
    /// <returns>The palette with at least 2 to the power of <paramref name="maximumPixelSize" /> entries.</returns>
    protected static Palette expandTable(Palette palette, int maximumPixelSize)
    {
        // The target size is 2 raised to the pixel size, so 8 bits gives 256 entries. The double
        // result is truncated to int.
        int targetPaletteSize = (int) MathUtil.pow(2.0, maximumPixelSize);

        Palette table = palette;
        // A palette that already has enough entries is returned as is, without copying.
        if (palette.getEntriesCount() < targetPaletteSize)
        {
            final int[] originalTable = palette.getEntries();
            final int[] expandedTable = new int[targetPaletteSize];

            // Entries past the original ones stay 0 in the enlarged table.
            System.arraycopy(originalTable, 0, expandedTable, 0, originalTable.length);

            table = new ColorPalette(expandedTable);
        }

        return table;
    }

    /// <summary>
    /// Converts indexed data to another indexed color model.
    /// </summary>
    /// <param name="indexedConverter">The indexed converter.</param>
    /// <param name="sourceColorModel">Color model of the source data.</param>
    /// <param name="destinationColorModel">Color model of the destination data.</param>
    /// <param name="destinationPaletteSize">Size of the index map to be created.</param>
    /// <param name="sourcePaletteSize">Number of entries in the destination table; every converted index must be smaller.</param>
    /// <returns>The index map containing converted indexes.</returns>
    /// <exception cref="ArgumentNullException"><paramref name="indexedConverter" /> is null.</exception>
    /// <exception cref="ArgumentException">At least one converted index is larger or equal to the specified destination color model table size.</exception>
    protected static byte[] convertIndexed(IndexedColorConverter indexedConverter, ChannelLayout sourceColorModel, ChannelLayout destinationColorModel, int destinationPaletteSize, int sourcePaletteSize)
    {
        if (indexedConverter == null)
        {
            throw new ArgumentNullException("indexedConverter");
        }

        // One map byte is made per destination palette entry, so each mapped index must fit in a
        // byte.
        final byte[] convertedIndexMap = new byte[destinationPaletteSize];
        indexedConverter.convert(convertedIndexMap, sourceColorModel, destinationColorModel);

        for (int i = 0; i < destinationPaletteSize; i++)
        {
            // All converted values are expected to be smaller than the destination table size.
            if ((convertedIndexMap[i] & 0xff) >= sourcePaletteSize)
            {
                throw new ArgumentException("indexedConverter", StringFormatter.concat(new String[]{"The converted value at map index ", NumberFormatter.format(i), " is not valid since it goes out of destination entries range."}));
            }
        }

        return convertedIndexMap;
    }

    // Calculates the number of bytes written per line for the given intersection area.
    protected int getRowByteCount(int firstDestBit, int intersectionWidth, int intersectionHeight)
    {
        // Source bits which lie before the intersection area.
        final int beforeIntersectionSourcePixels = firstDestBit / this.destinationBitsPerPixel * this.sourceBitsPerPixel;

        final int firstWidthByte = beforeIntersectionSourcePixels / 8;
        // The byte span covers every source bit of the intersected row. Continuing the example
        // with width 3, bits 16 to 39 span bytes 2 to 4, which is 3 bytes.
        final int lastWidthByte = (beforeIntersectionSourcePixels + intersectionWidth * this.sourceBitsPerPixel - 1) / 8;
        int lineByteCount = lastWidthByte - firstWidthByte + 1;

        // A row starting at byte 0 and ending at the full-width last byte takes the whole
        // destinationLineSize, including any padding past the pixel data. This applies only when
        // more than one row is converted.
        if (firstWidthByte == 0 && lastWidthByte == this.lastWidthByte && intersectionHeight > 1)
        {
            // Intersection area covers the whole width, so the full destination line size is used.
            lineByteCount = this.destinationLineSize;
        }
        else
        {
            // When several destination bits correspond to one source bit, the last byte is not counted
            // unless it ends a group or is the last destination byte.
            final int destinationPixelsWeight = this.destinationBitsPerPixel / this.sourceBitsPerPixel;
            if (destinationPixelsWeight > 1)
            {
                final int currentLastByte = (firstDestBit + intersectionWidth * this.destinationBitsPerPixel - 1) / 8;
                // Consider a weight of 2: an odd last byte (index mod 2 equals 1) keeps its count.
                // An even last byte drops one, unless it is the rectangle's last destination byte.
                if (currentLastByte % destinationPixelsWeight < destinationPixelsWeight - 1 && currentLastByte != this.lastDestinationByte)
                {
                    lineByteCount -= 1;
                }
            }
        }

        return lineByteCount;
    }

}
