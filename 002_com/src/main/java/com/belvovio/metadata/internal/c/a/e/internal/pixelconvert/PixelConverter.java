/*
 * Converts pixel data over a rectangular window of an image whose source rows are sourceLineSize
 * bytes apart. The constructor records the window and both formats, derives the window's span in
 * destination bits and bytes, and rejects line sizes that cannot hold a row. convert then checks
 * the buffers, clips the requested window against the stored one and finds the first source byte
 * of the overlap. It sizes the output rows with getRowByteCount and passes everything to the
 * subclass's convertLine in a single call. Static helpers pad palettes to a bit depth and validate
 * indexed lookups.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.lib.imaging.core.internal.helpers.IntegerText;
import com.belvovio.metadata.internal.lib.imaging.core.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.lib.imaging.core.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.lib.imaging.core.internal.palette.LookupTable;
import com.belvovio.metadata.internal.lib.imaging.core.internal.palette.Palette;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.PaletteData;
import com.belvovio.metadata.internal.lib.imaging.core.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.lib.imaging.core.internal.memcache.Rectangle;
import com.belvovio.metadata.internal.lib.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.system.exceptions.ArgumentOutOfRangeException;

/// <summary>
/// Performs conversion of pixels from one pixel format to another.
/// </summary>
public abstract class PixelConverter {
    /// <summary>
    /// Gets the source pixel format.
    /// </summary>
    public final PixelFormat sourcePixelFormat;

    /// <summary>
    /// Gets <see cref="T:Aspose.Imaging.PixelFormat" /> to convert the data to.
    /// </summary>
    public final PixelFormat destinationPixelFormat;

    /// <summary>
    /// Gets the bits per pixel of the source pixel format.
    /// </summary>
    public final int sourceBitsPerPixel;

    /// <summary>
    /// Gets the width of the data.
    /// </summary>
    public final int width;

    /**
     * The region of the image, in pixels, that this converter serves; convert handles only its
     * overlap with each requested window.
     */
    public final Rectangle window;

    /**
     * With the start fields, this gives the window's columns as an inclusive bit span of a
     * destination row and the bytes that span touches.
     */
    public final int destinationEndBit;
    public final int destinationLineSize;
    public final int destinationBitsPerPixel;
    public final int destinationStartBit;
    public final int destinationEndByte;
    public final int destinationStartByte;
    /**
     * The index of the last byte of a full-width destination row, which getRowByteCount uses to
     * detect rows that cover the whole line.
     */
    public final int maxDestinationByteIndex;
    /**
     * The last source byte at the window's right edge, which getRowByteCount exempts from dropping
     * a byte.
     */
    private final int lastSourceByteIndex;
    public final int sourceLineSize;
    public final int height;

    /// <summary>
    /// Initializes a new instance of <see cref="T:Aspose.Imaging.PixelConverter" /> class.
    /// </summary>
    /// <param name="width">The width of the data.</param>
    /// <param name="height">The height of the data.</param>
    /// <param name="sourceLineSize">The source line size.</param>
    /// <param name="sourcePixelFormat">The source pixel format.</param>
    /// <param name="window">The data window.</param>
    /// <param name="destinationPixelFormat"> <see cref="T:Aspose.Imaging.PixelFormat" /> to convert the data to.</param>
    /// <param name="destinationLineSize">The destination line size.</param>
    protected PixelConverter(int width, int height, int sourceLineSize, PixelFormat sourcePixelFormat, Rectangle window, PixelFormat destinationPixelFormat, int destinationLineSize) {
        this.width = width;
        this.height = height;
        this.sourceLineSize = sourceLineSize;
        this.sourcePixelFormat = sourcePixelFormat;
        window.copyTo(this.window = new Rectangle());
        this.destinationLineSize = destinationLineSize;
        this.destinationPixelFormat = destinationPixelFormat;
        this.destinationBitsPerPixel = destinationPixelFormat.getBitsPerPixel();
        // Example: left 2 and right 10 at 4 bits per pixel give start bit 8, end bit 39, start
        // byte 1 and end byte 4.
        this.destinationStartBit = this.window.getLeft() * this.destinationBitsPerPixel;
        this.destinationEndBit = this.window.getRight() * this.destinationBitsPerPixel - 1;
        this.destinationStartByte = this.destinationStartBit / 8;
        this.destinationEndByte = this.destinationEndBit / 8;
        // The destination line must hold every byte the window touches, 4 in the example. A
        // shorter line throws before the source line size is checked.
        int requiredMinimumLineSize = 0 + (this.destinationEndByte - this.destinationStartByte + 1);
        if (destinationLineSize < requiredMinimumLineSize) {
            throw new ArgumentOutOfRangeException("destinationLineSize", StringHelper.concatStrings(new String[]{"Expected at least ", IntegerText.toText(requiredMinimumLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
        }
        this.sourceBitsPerPixel = sourcePixelFormat.getBitsPerPixel();
        // This is the byte count for width source pixels, rounded up: width 10 at 1 bit per pixel
        // needs (10 + 7) / 8 = 2 bytes.
        requiredMinimumLineSize = (this.sourceBitsPerPixel * this.width + 7) / 8;
        if (sourceLineSize < requiredMinimumLineSize) {
            throw new ArgumentOutOfRangeException("lineSize", StringHelper.concatStrings(new String[]{"Expected at least ", IntegerText.toText(requiredMinimumLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        }
        // Width 10 at 24 bits per pixel gives (240 − 1) / 8 = 29, the last index of a 30-byte row.
        this.maxDestinationByteIndex = ((width * this.destinationBitsPerPixel) - 1) / 8;
        this.lastSourceByteIndex = ((this.window.getRight() * this.sourceBitsPerPixel) - 1) / 8;
    }

    /// <summary>
    /// Converts the specified data.
    /// </summary>
    /// <param name="window">The data window.</param>
    /// <param name="data">The data.</param>
    /// <param name="offset">The source data offset.</param>
    /// <param name="outputData">The output data.</param>
    /// <param name="outputOffset">The output data offset.</param>
    public int convert(Rectangle window, byte[] data, int offset, byte[] outputData, int outputOffset) {
        int intersectionHeight;
        int bitOffset;
        int word8Offset;
        int word8BytesPerLine;
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        // The first test rejects an offset at or past the end, and the second rejects a negative
        // offset, so the offset lies in 0..length − 1.
        if (data.length - offset <= 0 || data.length - offset > data.length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }
        if (outputData == null) {
            throw new ArgumentNullException("outputData");
        }
        // An output offset equal to the length passes this test; the capacity check below rejects
        // it as soon as any bytes are needed.
        if (outputData.length - outputOffset < 0 || outputData.length - outputOffset > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }
        int result = 0;
        // Only the overlap of the stored window and the requested one is converted. An empty
        // overlap skips conversion and returns 0.
        Rectangle intersection = Rectangle.intersect(this.window.copy(), window.copy()).copy();
        int intersectionWidth = intersection.getWidth();
        intersectionHeight = intersection.getHeight();
        int intersectionLeft = intersection.getLeft();
        int x2 = window.getLeft();
        if (intersectionWidth > 0 && intersectionHeight > 0) {
            bitOffset = intersectionLeft * this.sourceBitsPerPixel;
            // data starts at the requested window's top-left corner, so rows above the overlap are
            // skipped in whole source lines.
            int y0 = (intersection.getTop() - window.getTop()) * this.sourceLineSize;
            // Example: with 32 bits per pixel, requested left 10, overlap left 12, overlap 3 rows
            // lower and line size 400, this gives 48 − 40 + 1200 + offset = offset + 1208.
            word8Offset = (bitOffset / 8) - ((x2 * this.sourceBitsPerPixel) / 8) + y0 + offset;
            // This row length is both the number of bytes convertLine writes per row and its
            // output stride.
            word8BytesPerLine = getRowByteCount(bitOffset, intersectionWidth, intersectionHeight);
            result = word8BytesPerLine * intersectionHeight;
            // result is rows times row length, the total number of bytes the call fills after
            // outputOffset.
            if (outputData.length - outputOffset < result) {
                String message = StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{NumberUtil.boxInt(result), NumberUtil.boxInt(outputData.length - outputOffset)});
                throw new ArgumentOutOfRangeException("outputData", message);
            }
            convertLine(data, word8Offset, bitOffset, intersectionWidth, intersectionHeight, outputData, outputOffset, word8BytesPerLine);
        }
        return result;
    }

    protected static Palette ensureCapacity(Palette palette, int bitsPerPixel) {
        int colorsCount = (int) MathHelper.pow(2D, bitsPerPixel);
        // Palette data must be greater or equal to the colors count
        Palette result = palette;
        if (palette.getLength() < colorsCount) {
            // Create alternate version of palette which has indexes in the range 0...2^bitsPerPixel
            int[] paletteEntries = palette.getEntries();
            int[] newEntries = new int[colorsCount];
            // Entries past the copied ones stay 0, so a 10-entry palette at 4 bits per pixel gains
            // 6 zero entries to reach 16.
            System.arraycopy(paletteEntries, 0, newEntries, 0, paletteEntries.length);
            result = new PaletteData(newEntries);
        }
        return result;
    }

    protected static byte[] convertIndexed(LookupTable indexedConverter, PixelFormat sourceFormat, PixelFormat targetFormat, int pixelsCount, int targetPaletteEntryCount) {
        // Palettize indexes with the custom palette
        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }

        byte[] convertedIndexes = new byte[pixelsCount];
        indexedConverter.apply(convertedIndexes, sourceFormat, targetFormat);
        for (int i = 0; i < pixelsCount; i++) {
            // Bytes are compared as unsigned values, so with 16 target entries a value of 16
            // throws and the message names its index.
            if ((convertedIndexes[i] & 0xFF) >= targetPaletteEntryCount) {
                throw new ArgumentOutOfRangeException("indexedConverter", StringHelper.concatStrings(new String[]{"The converted value at map index ", IntegerText.toText(i), " is not valid since it goes out of destination entries range."}));
            }
        }
        return convertedIndexes;
    }

    /**
     * From convert, offset is the first source byte of the overlap and bitOffset is the overlap's
     * left edge in source bits within a row. width and lineCount give the overlap's size, and
     * outputLineSize is the row length from getRowByteCount.
     */
    protected abstract void convertLine(byte[] data, int offset, int bitOffset, int width, int lineCount, byte[] outputData, int outputOffset, int outputLineSize);

    protected int getRowByteCount(int bitOffset, int width, int height) {
        // bitOffset is the left column times source bits per pixel, so this division recovers that
        // column.
        int pixelsCount = bitOffset / this.sourceBitsPerPixel;
        int startBit = pixelsCount * this.destinationBitsPerPixel;
        int startByte = startBit / 8;
        // Example: with 24 destination bits, left 2 and width 5, the start bit is 48 and the row
        // covers bytes 6 through 20, which is 15 bytes.
        int lastByte = (startBit + (width * this.destinationBitsPerPixel) - 1) / 8;
        int byteCount = (lastByte - startByte + 1);
        // A multi-row overlap that starts at byte 0 and reaches the last byte of a full row uses
        // the padded destination line size as its stride.
        if (startByte == 0 && lastByte == this.maxDestinationByteIndex && height > 1) {
            // If the whole output seems to be filled with covered bits use the destination line size.
            byteCount = this.destinationLineSize;
        } else {
            int minimalReasonableRowByteCount = 0;
            // This is integer division: 32 to 8 bits gives 4, while a destination at least as wide
            // as the source gives 0 or 1 and skips the adjustment.
            int destinationPixelsPerSourcePixelsRatio = this.sourceBitsPerPixel / this.destinationBitsPerPixel;
            if (destinationPixelsPerSourcePixelsRatio > 1) {
                // If source row contains more bits than target we should collapse the row bits
                lastByte = (bitOffset + ((width * this.sourceBitsPerPixel) - 1)) / 8;
                minimalReasonableRowByteCount = destinationPixelsPerSourcePixelsRatio - 1;
                // A row drops one byte when its last source byte falls before the final byte of a
                // ratio-sized group and is not the window's last source byte. With 32 to 8 bits
                // and a pixel-aligned start, lastByte is 4 × (left + width) − 1, whose remainder
                // is 3, so no byte is dropped.
                if (lastByte % destinationPixelsPerSourcePixelsRatio < minimalReasonableRowByteCount && lastByte != this.lastSourceByteIndex) {
                    byteCount--;
                }
            }
        }
        return byteCount;
    }
}
