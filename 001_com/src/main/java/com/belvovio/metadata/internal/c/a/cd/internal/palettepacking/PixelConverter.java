/*
 * Base for converters that turn rows of packed pixels from one ColorType into another inside a
 * rectangular area. A caller must first call initialize. It records the geometry and formats,
 * validates both line sizes, precomputes byte limits and then calls the onInitialized hook; until
 * it finishes, convert and convertPlanar throw. Each entry point clips the requested bounds to the
 * stored bounds and works out the starting input offset. It gets the per-row output span from
 * getSpanByteCount and hands the work to the subclass's convertRow; the planar path first
 * interleaves the planes into one chunky buffer. Helpers widen palettes and build validated index
 * maps for indexed conversions.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.ColorPalette;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.IndexedConverterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.IndexedColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LicenseManager;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LicenseState;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/// <summary>
/// Converts pixels from a source format to another format.
/// </summary>
public abstract class PixelConverter {
    public Rectangle getBounds() {
        return this.bounds;
    }

    ///<summary>
    /// A source format.
    ///</summary>
    ColorType sourceFormat;

    public ColorType getSourceFormat() {
        return this.sourceFormat;
    }

    /**
     * Destination stride in bytes, taken from the stride argument of initialize; getSpanByteCount
     * returns it as the span when a conversion covers whole rows.
     */
    protected int destLineSize;

    public int getDestLineSize() {
        return this.destLineSize;
    }

    ///<summary>
    /// A source bits per pixel.
    ///</summary>
    int srcBitsPerPixel;
    /**
     * first bit of the processed area
     */
    private int firstBit;
    /**
     * Index of the last bit of the right bound in a source row, the right bound times
     * srcBitsPerPixel minus one; with firstByte and lastByte it feeds the stride check in
     * initialize.
     */
    private int lastBit;
    private int firstByte;
    private int lastByte;
    /**
     * height of the area
     */
    private int height;

    public int getHeight() {
        return this.height;
    }

    /**
     * line size in bytes
     */
    protected int lineSize;

    public int getLineSize() {
        return this.lineSize;
    }

    /**
     * Index of the last byte touched by a full source row of width pixels; getSpanByteCount
     * compares against it to detect spans that cover whole rows.
     */
    protected int lastSrcByte;

    ///<summary>
    /// A destination format.
    ///</summary>
    ColorType destFormat;

    public ColorType getDestFormat() {
        return this.destFormat;
    }

    protected int destBitsPerPixel;

    public int getDestBitsPerPixel() {
        return this.destBitsPerPixel;
    }

    /**
     * Source pixels per byte, 8 / srcBitsPerPixel; integer division makes it 0 for formats wider
     * than 8 bits.
     */
    protected int pixelsPerByte;
    IColorPalette palette;
    IColorPalette secondaryPalette;
    protected DitheringMethods ditheringMethod;
    IndexedColorConverter indexedConverter;
    /**
     * color index count
     */
    int indexCount;
    /**
     * indexed converter options
     */
    IndexedConverterOptions converterOptions;
    /**
     * Index of the destination byte that holds the last bit of the right bound; getSpanByteCount
     * never trims a span that ends on this byte.
     */
    private int lastDestByte;
    /**
     * bounds of the processed area
     */
    protected final Rectangle bounds = new Rectangle();
    /**
     * <b>True</b> if the converter is initalized.
     */
    private boolean initialized;
    /**
     * Custom converter object.
     */
    protected Object customConverter;
    /**
     * width of the area
     */
    private int width;

    public int getWidth() {
        return this.width;
    }

    /**
     * Initializes the converter.
     *
     * @param width              Width of the area
     * @param height             Height of the area
     * @param lineSize           Source line size
     * @param stride             Destination line size
     * @param sourceFormat       Source format
     * @param destFormat         Destination format
     * @param bounds             Rectangular area to process
     * @param palette            Source palette
     * @param indexedConverter   Indexed palette converter
     * @param secondaryPalette   Secondary (destination) palette of an indexed converter
     * @param ditheringMethod    Dithering method
     * @param converterOperation The indexed converter operations
     */
    public void initialize(int width, int height, int lineSize, IColorPalette palette, ColorType destFormat, Rectangle bounds, IColorPalette secondaryPalette, ColorType sourceFormat, int stride, DitheringMethods ditheringMethod, IndexedColorConverter indexedConverter, IndexedConverterOptions converterOperation, int indexCount, Object customConverter) {
        this.width = width;
        this.height = height;
        this.lineSize = lineSize;
        this.destFormat = destFormat;
        // bounds is final, so the caller's rectangle is transferred through CloneTo instead of
        // being reassigned.
        bounds.CloneTo(this.bounds);
        this.destLineSize = stride;
        this.sourceFormat = sourceFormat;
        srcBitsPerPixel = sourceFormat.getBitsPerPixel();

        // Example: left 3 and right 10 at 4 bits give bits 12 to 39 and bytes 1 to 4, so the
        // stride must be at least 4.
        firstBit = this.bounds.getLeft() * srcBitsPerPixel;
        lastBit = this.bounds.getRight() * srcBitsPerPixel - 1;
        firstByte = firstBit / 8;
        lastByte = lastBit / 8;
        int expectedLineSize = lastByte - firstByte + 1;

        this.customConverter = customConverter;
        // The stride is checked against this byte span measured at the source bit depth.
        if (stride < expectedLineSize) {
            throw new ArgumentOutOfRangeException("destinationLineSize", com.belvovio.metadata.internal.arrays.StringHelper.concat(new String[]{"Expected at least ", com.belvovio.metadata.internal.arrays.IntFormatter.format(expectedLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
        }

        destBitsPerPixel = destFormat.getBitsPerPixel();
        // The source line size is then checked against width pixels at the destination bit depth,
        // rounded up to whole bytes; 100 pixels at 24 bits need 300.
        expectedLineSize = (this.destBitsPerPixel * this.width + 7) / 8;
        if (lineSize < expectedLineSize) {
            throw new ArgumentOutOfRangeException("lineSize", com.belvovio.metadata.internal.arrays.StringHelper.concat(new String[]{"Expected at least ", com.belvovio.metadata.internal.arrays.IntFormatter.format(expectedLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        }

        // Example: width 10 at 4 bits gives (40 - 1) / 8 = 4; at 8 bits it gives 9.
        this.lastSrcByte = (this.width * srcBitsPerPixel - 1) / 8;
        this.lastDestByte = (this.bounds.getRight() * destBitsPerPixel - 1) / 8;

        pixelsPerByte = 8 / srcBitsPerPixel;

        this.palette = palette;
        this.secondaryPalette = secondaryPalette;
        this.ditheringMethod = ditheringMethod;
        this.indexedConverter = indexedConverter;

        this.indexCount = indexCount;
        this.converterOptions = converterOperation;

        // The hook runs after every field is set but before initialized becomes true, so overrides
        // can read the state, while a call to convert from inside the hook still throws.
        onInitialized();

        this.initialized = true;
    }

    /// <summary>
    ///     Converts an area of passed image data to a specified area of output bytes.
    /// </summary>
    /// <param name="bounds">Bounds of the data array.</param>
    /// <param name="data">Input data array</param>
    /// <param name="dataOffset">Input offset sets a first pixel to take for conversion.</param>
    /// <param name="outputData">
    ///     Output data array.
    ///     The output data array must have enough free size. 
    /// </param>
    /// <param name="outputDataOffset">Output offset.</param>
    /// <returns>The size of the converted data block in bytes.</returns>
    public int convert(Rectangle bounds, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (!initialized) {
            throw new FrameworkException("The color converter is not initialized.");
        }

        if (data == null) {
            throw new ArgumentNullException("data");
        }
        // Accepts offsets from 0 to data.length - 1: a negative offset makes the difference exceed
        // the length, and an offset at or past the end makes it zero or less.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }


        if (outputData == null) {
            throw new ArgumentNullException("outputData");
        }
        // Unlike the input check, an offset equal to outputData.length passes here; the free-space
        // check below then rejects any non-empty result.
        if ((outputData.length - outputDataOffset) < 0 || (outputData.length - outputDataOffset) > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset."); 
        }

        int resultBytesCount = 0;

        // Only the overlap of the converter's bounds and the data's bounds is converted; an empty
        // overlap returns 0 without touching either array.
        Rectangle argbRect = Rectangle.intersect(this.bounds, bounds);
        int width = argbRect.getWidth();
        int height = argbRect.getHeight();
        int left = argbRect.getLeft();
        int top = argbRect.getTop();
        if (width > 0 && height > 0) {
            int leftBoundsBit = (left * destBitsPerPixel);
            // Skips the input rows between the data's top and the overlap's top; for example, data
            // top 0, overlap top 5 and lineSize 64 start 320 bytes in.
            int dataOffsetDelta = (top - bounds.getTop()) * lineSize;
            // The step into the row is the byte distance between the overlap's left edge and the
            // data's left edge, both measured at destBitsPerPixel, plus the caller's offset.
            int rowOffset = ((leftBoundsBit) / 8 - (bounds.getLeft() * destBitsPerPixel) / 8) + dataOffsetDelta + dataOffset;

            int dstSpanBytes = getSpanByteCount(leftBoundsBit, width, height);
            // The output holds height spans of dstSpanBytes each, laid out back to back from
            // outputDataOffset.
            resultBytesCount = dstSpanBytes * height;

            if ((outputData.length - outputDataOffset) < resultBytesCount) {
                String errorMsg = com.belvovio.metadata.internal.arrays.StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{Integer.valueOf(resultBytesCount), Integer.valueOf(outputData.length - outputDataOffset)});
                throw new ArgumentOutOfRangeException("outputData", errorMsg);
            }

            convertRow(data, rowOffset, leftBoundsBit, width, height, outputData, outputDataOffset, dstSpanBytes);
        }

        return resultBytesCount;
    }

    /**
     * Planar counterpart of convert: offsets are derived the same way from this.lineSize, the
     * offset check looks at the first plane only, and the lineSize argument is passed on as the
     * plane stride for convertPlanarBlock.
     */
    public int convertPlanar(Rectangle bounds, byte[][] data, int dataOffset, byte[] outputData, int outputDataOffset, int lineSize) {
        if (!initialized) {
            throw new FrameworkException("The color converter is not initialized.");
        }

        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if (data[0].length - dataOffset <= 0 || data[0].length - dataOffset > data[0].length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }

        if (outputData == null) {
            throw new ArgumentNullException("outputData");
        }
        if ((outputData.length - outputDataOffset) < 0 || (outputData.length - outputDataOffset) > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }

        int resultBytesCount = 0;

        Rectangle argbRect = Rectangle.intersect(this.bounds, bounds);
        int width = argbRect.getWidth();
        int height = argbRect.getHeight();
        int left = argbRect.getLeft();
        int top = argbRect.getTop();
        if (width > 0 && height > 0) {
            int leftBoundsBit = (left * destBitsPerPixel);
            int dataOffsetDelta = (top - bounds.getTop()) * this.lineSize;
            int rowOffset = ((leftBoundsBit) / 8 - (bounds.getLeft() * destBitsPerPixel) / 8) + dataOffsetDelta + dataOffset;

            int dstSpanBytes = getSpanByteCount(leftBoundsBit, width, height);
            resultBytesCount = dstSpanBytes * height;

            convertPlanarBlock(argbRect, data, rowOffset, leftBoundsBit, width, height, outputData, outputDataOffset, dstSpanBytes, lineSize);
        }

        return resultBytesCount;
    }

    protected static IColorPalette expandPalette(IColorPalette palette, int bitsPerPixel) {
        // Number of entries that a bitsPerPixel index can address, 2 to that power; 4 bits gives
        // 16.
        int count = TypeConverter.toInt32(MathUtils.pow(2.0, bitsPerPixel));
        IColorPalette result = palette;
        // A short palette is copied into a zero-filled array of that size, so indexes past the
        // original entries read as 0; a palette that is already large enough, or larger, comes
        // back as the same instance.
        if (palette.getEntriesCount() < count) {
            int[] original = palette.getArgb32Entries();
            int[] newPalEntries = new int[count];
            System.arraycopy(original, 0, newPalEntries, 0, original.length);
            result = new ColorPalette(newPalEntries);
        }

        return result;
    }

    protected byte[] mapIndexes(IndexedColorConverter indexedConverter, ColorType sourceFormat, ColorType destFormat, int indexCount, int destEntriesCount) {
        byte[] indexMap = new byte[indexCount];
        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }
        int converterId = 0;
        // A custom converter supplies its id through CustomConverterHelper; with no custom
        // converter, or an id of 0, the license state must be Licensed or the call throws.
        if (customConverter != null) {
            converterId = com.belvovio.metadata.internal.c.a.cd.internal.converters.CustomConverterHelper.getId(customConverter);
        }
        if (converterId == 0 && LicenseManager.getLicenseState() != LicenseState.Licensed)
            throw new ArgumentNullException("indexedConverter", "The custom converter cannot be used in non-licensed mode.");

        // The converter fills one destination index for each source index, indexCount entries in
        // all.
        indexedConverter.fillIndexMap(indexMap, sourceFormat, destFormat);

        for (int i = 0; i < indexCount; i++) {
            // Map bytes are read unsigned, 0 to 255, and each must address an existing destination
            // entry; with 16 destination entries, a value of 16 throws.
            if ((indexMap[i] & 0xff) >= destEntriesCount)
                throw new ArgumentOutOfRangeException("indexedConverter", com.belvovio.metadata.internal.arrays.StringHelper.concat(new String[]{"The converted value at map index ", com.belvovio.metadata.internal.arrays.IntFormatter.format(i), " is not valid since it goes out of destination entries range."}));
        }

        return indexMap;
    }

    /**
     * Subclasses convert height rows of width pixels from input starting at rowOffset and write
     * dstSpanBytes per row into result from resultOffset; leftBoundsBit is the left edge times
     * destBitsPerPixel.
     */
    protected abstract void convertRow(byte[] input, int rowOffset, int leftBoundsBit, int width, int height, byte[] result, int resultOffset, int dstSpanBytes);

    /**
     * Interleaves the planes pixel by pixel into one chunky buffer sized srcOffset + this.lineSize * height,
     * then runs the normal row conversion on it.
     */
    protected void convertPlanarBlock(Rectangle rect, byte[][] srcData, int srcOffset, int leftBound, int width, int height, byte[] result, int resultOffset, int dstSpanBytes, int lineSize) {
        // Each plane contributes one byte per pixel, so an interleaved row is width times planes
        // bytes and must fit in this.lineSize to stay apart from the next row.
        int planes = sourceFormat.getChannelCount();
        byte[] singlePlaneBuffer = new byte[srcOffset + this.lineSize * height];

        // get chunky buffer from planar data
        int dataOffset = srcOffset + rect.getTop() * lineSize;
        // Rows are packed from srcOffset, where convertRow below starts reading.
        int destJ = srcOffset;
        for (int j = 0; j < height; j++, dataOffset += lineSize, destJ += this.lineSize) {
            int destI = destJ;
            for (int i = 0; i < width; i++) {
                for (int plane = 0; plane < planes; plane++) {
                    // Example with three planes: pixel i of a row lands at destJ + 3i, 3i + 1 and
                    // 3i + 2, in plane order.
                    singlePlaneBuffer[destI++] = srcData[plane][dataOffset + i];
                }
            }
        }

        // convert resulting chunky buffer
        convertRow(singlePlaneBuffer, srcOffset, leftBound, width, height, result, resultOffset, dstSpanBytes);
    }

    /**
     * Hook for subclasses, called once at the end of initialize; the base version does nothing.
     */
    protected void onInitialized() {
    }

    protected int getSpanByteCount(int leftBoundBit, /* leftBounds * destBitsPerPixel */
                                   int width,
                                   int height) {
        // Recovers the left pixel index and re-measures it at the source depth; leftBoundBit 40 at
        // 8 destination bits is pixel 5, which is bit 20 at 4 source bits.
        int leftSrcBit = (leftBoundBit / destBitsPerPixel) * srcBitsPerPixel;

        int firstSrcByte = leftSrcBit / 8;
        int lastSrcByte = (leftSrcBit + (width * srcBitsPerPixel) - 1) / 8;
        // The span starts as the count of source bytes that the width pixels occupy.
        int rowSizeBytes = lastSrcByte - firstSrcByte + 1;
        // Integer ratio of destination depth to source depth; it is 0 or 1 when the destination is
        // not wider, which skips the trim below.
        int pixelRatio = destBitsPerPixel / srcBitsPerPixel;

        // With more than one row, output rows are then spaced by the full destination stride; a
        // single row keeps the tight byte count.
        if (firstSrcByte == 0 && lastSrcByte == this.lastSrcByte && height > 1) {
            // the span covers the whole row
            // span the entire line size
            rowSizeBytes = destLineSize;
        } else if (pixelRatio > 1) {
            int lastDestPixelInByte = (leftBoundBit + (width * destBitsPerPixel) - 1) / 8;
            // Example: 4-bit source, 8-bit destination, left 0 and width 3 give a source span of 2
            // bytes and a last destination byte of 2; since 2 % 2 = 0 < 1, the span drops to 1
            // unless byte 2 is lastDestByte.
            if ((lastDestPixelInByte % pixelRatio < pixelRatio - 1) && lastDestPixelInByte != lastDestByte) {
                // last byte contains only partial data, ignore it
                rowSizeBytes--;
            }
        }

        return rowSizeBytes;
    }
}
