package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorMapData;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.indexed.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.indexed.ConversionOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Base class for color converters.
 */
public abstract class BaseColorConverter {
    /**
     * The width in pixels of a full line.
     */
    public final int sourceBitsPerPixel;
    /**
     * The height in pixels of the converted data.
     */
    public final int height;
    /**
     * The size of each line from the input data, in bytes.
     */
    public final int sourceLineSize;
    /**
     * The color space of the input data.
     */
    public final ColorModel2 sourceColorSpace;
    /**
     * The output destination region to convert.
     */
    public final ImageRectangle sourceRegion;
    /**
     * The size of each line for the final converted data, in bytes.
     */
    public final int destinationLineSize;
    /**
     * The color space we are converting to.
     */
    public final ColorModel2 destColorSpace;

    // Helper fields
    public final int firstByteIndex;
    /**
     * Inclusive destination byte index of the last bit of the region's right edge, relative to the
     * start of a full line.
     */
    public final int lastByteIndex;
    public final int destBitsPerSample;
    public final int sourceBitsPerSample;
    public final int maxDestByteIndex;
    /**
     * Source byte index holding the last bit of the region's right edge, used to decide whether a
     * partial byte is shared with the next pixel run.
     */
    private final int sourceLastByteIndex;
    public final int lastBitOffset;
    public final int firstBitOffset;

    /**
     * Initializes a new instance of the {@link BaseColorConverter} class.
     *
     * @param sourceBitsPerPixel   The width in pixels of a full line.
     * @param height               The output height.
     * @param sourceLineSize       The line size of the input data, in bytes.
     * @param colorSpace           The color space so far.
     * @param region               The region to output.
     * @param destColorSpace       The destination color space we are converting to.
     * @param destinationLineSize  The target line size, in bytes, including any padding. Cannot be smaller than
     *                             the bytes spanned by the region.
     */
    protected BaseColorConverter(
            int sourceBitsPerPixel, int height, int sourceLineSize, ColorModel2 colorSpace,
            ImageRectangle region, ColorModel2 destColorSpace, int destinationLineSize) {
        this.sourceBitsPerPixel = sourceBitsPerPixel;
        this.height = height;
        this.sourceLineSize = sourceLineSize;
        this.sourceColorSpace = colorSpace;
        region.copyTo(this.sourceRegion = new ImageRectangle());
        this.destinationLineSize = destinationLineSize;
        this.destColorSpace = destColorSpace;

        // Assign helper properties after destColorSpace
        destBitsPerSample = destColorSpace.getBitsPerPixel();
        // Bit positions are measured with the destination sample size, so with 4 bits per pixel
        // and Left = 3 the first bit is 12 and the first byte is 1.
        firstBitOffset = this.sourceRegion.getLeft() * destBitsPerSample;
        // Right is exclusive, so the minus one makes this the last bit written; with Right = 5 and
        // 4 bits per pixel it is bit 19, in byte 2.
        lastBitOffset = this.sourceRegion.getRight() * destBitsPerSample - 1;
        firstByteIndex = firstBitOffset / 8;
        lastByteIndex = lastBitOffset / 8;

        // Bytes touched by one destination row of the region; for the example above this is 2 - 1
        // + 1 = 2 bytes.
        int resultLineSize = lastByteIndex - firstByteIndex + 1;
        if (destinationLineSize < resultLineSize) {
            throw new ArgumentOutOfRangeException("destinationLineSize", StringHelper.concat(new String[]{
                    "Expected at least ", IntFormatter.toString(resultLineSize),
                    " bytes for the line size, otherwise the destination data does not fit."}));
        }

        // This must come after the destination checks because it reads the source color space,
        // which may differ from the destination one.
        sourceBitsPerSample = colorSpace.getBitsPerPixel();
        int totalSourceBitsPerPixel = sourceBitsPerSample * sourceBitsPerPixel;
        // Rounds the bits of a full source line up to whole bytes, so 10 pixels of 4 bits need (40
        // + 7) / 8 = 5 bytes.
        int minLineSize = (totalSourceBitsPerPixel + 7) / 8;
        if (sourceLineSize < minLineSize) {
            throw new ArgumentOutOfRangeException("lineSize", StringHelper.concat(new String[]{
                    "Expected at least ", IntFormatter.toString(minLineSize),
                    " bytes for the line size, otherwise the source data does not fit."}));
        }

        // Last destination byte index of a full-width line; convertLine implementations compare
        // against it to detect that a row spans the whole line.
        maxDestByteIndex = (sourceBitsPerPixel * destBitsPerSample - 1) / 8;
        sourceLastByteIndex = (this.sourceRegion.getRight() * sourceBitsPerSample - 1) / 8;
    }

    /**
     * Converts the specific data to target data and returns the amount of bytes written.
     *
     * @param dataRegion          The region of the data set.
     * @param data                The original data to process so far (read only).
     * @param dataOffset          The offset into <paramref name="data"/>.
     * @param outputData          The output array to write to (read/write).
     * @param outputDataOffset    The offset into <paramref name="outputData"/>.
     * @return the amount of bytes written.
     */
    public int convert(ImageRectangle dataRegion, byte[] data, int dataOffset, byte[] outputData,
                       int outputDataOffset) {
        if (data == null)
            throw new ArgumentNullException("data");
        // Rejects an offset at or past the end of the array as well as a negative one; with a
        // negative offset the remaining length exceeds the array length.
        if (!(data.length - dataOffset > 0 && data.length - dataOffset <= data.length))
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");

        if (outputData == null)
            throw new ArgumentNullException("outputData");
        // Unlike the data check, an offset equal to the length is accepted here, since an empty
        // overlap writes nothing.
        if (!(outputData.length - outputDataOffset >= 0 && outputData.length - outputDataOffset <= outputData.length))
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");

        // Extract the region limits to compare
        int bytesWritten = 0;
        // Both rectangles are cloned before intersecting, so neither the stored region nor the
        // caller's region is changed.
        ImageRectangle targetRegion = ImageRectangle.intersect(sourceRegion.deepClone(), dataRegion.deepClone())
                .deepClone();
        int W = targetRegion.getWidth();
        int H = targetRegion.getHeight();
        int X = targetRegion.getLeft();
        int dataX = dataRegion.getLeft();
        // No overlap gives zero width or height, and the method then returns 0 without touching
        // either array.
        if (W > 0 && H > 0) {
            // W/H == 0 means no overlap between two rectangles
            int x = X * sourceBitsPerSample;
            int Y = targetRegion.getTop();
            int rowOffset = (Y - dataRegion.getTop()) * sourceLineSize;

            // Start of the overlap within data: the byte of the overlap's left bit minus the byte
            // where the data row starts, plus the row offset. For example, with 8 bits per sample,
            // X = 10 and dataX = 4 this is 6 bytes into the row.
            int cDataOffset = x / 8 - dataX * sourceBitsPerSample / 8 + rowOffset + dataOffset;

            // The row size depends on whether the overlap covers full lines, so it can be the
            // padded destination stride rather than just the pixel bytes.
            int lineSize = calculateDestinationRowBytes(x, W, H);

            // Expected size of the area written to the destination array
            bytesWritten = lineSize * H;
            // The full area must fit after the output offset before anything is written, so a
            // conversion either writes every row or throws without writing.
            if (outputData.length - outputDataOffset < bytesWritten) // (remaining free bytes < required area)
            {
                String message = StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                        new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(bytesWritten)),
                                ValueConverter.cloneIfCloneable(Integer.valueOf(outputData.length - outputDataOffset))});
                throw new ArgumentOutOfRangeException("outputData", message);
            }

            convertLine(data, cDataOffset, x, W, H, outputData, outputDataOffset, lineSize);
        }

        return bytesWritten;
    }

    /**
     * Converts the line to the destination.
     *
     * @param sdata                  The original data to process so far.
     * @param sdataOffset            The offset into <paramref name="sdata"/>.
     * @param xOffset                The X offset of the data in bits to start converting to.
     * @param width                  The size of the line to write.
     * @param height                 The amount of lines to write.
     * @param destData               The destination array to write to.
     * @param destDataOffset         The offset into <paramref name="destData"/>.
     * @param destinationLineSize    The line size of the destination array.
     */
    protected abstract void convertLine(byte[] sdata, int sdataOffset, int xOffset, int width, int height, byte[] destData,
                                        int destDataOffset, int destinationLineSize);

    /**
     * Calculates the row size of the destination buffer.
     *
     * @param xOffset  The x offset of the data in bits, relative to the source line.
     * @param width    The width in pixels that will be processed.
     * @param height   The height of the region.
     * @return The row size for the destination buffer.
     */
    protected int calculateDestinationRowBytes(int xOffset, int width, int height) {
        // Turns the source bit offset into a pixel index and then into a destination bit offset;
        // with 8 source bits, 4 destination bits and xOffset 16 this is pixel 2, bit 8.
        int dataBitsCX = xOffset / sourceBitsPerSample * destBitsPerSample;
        int cx = dataBitsCX / 8;
        int cW = (dataBitsCX + width * destBitsPerSample - 1) / 8;

        int lineSize = cW - cx + 1;
        // When a full line is converted over several rows, the padded stride is used, so the rows
        // can be handled as one contiguous block.
        if (cx == 0 && cW == maxDestByteIndex && height > 1) {
            lineSize = destinationLineSize;
        } else {
            // Examines whether the next line still includes the previous byte (along stride)
            int ratio = sourceBitsPerSample / destBitsPerSample;
            // This adjustment applies only when a source sample is wider than a destination
            // sample.
            if (ratio > 1) {
                int sW = (xOffset + width * sourceBitsPerSample - 1) / 8;
                // When the last source byte is neither at a ratio boundary nor the final byte of
                // the region, the last destination byte is left to the next run and is not
                // counted.
                if (sW % ratio < ratio - 1 && sW != sourceLastByteIndex)
                    --lineSize;
            }
        }

        return lineSize;
    }

    /**
     * Grows the palette to the entry count for the given bits per pixel.
     */
    protected static ColorPalette2 growBuffer(ColorPalette2 buffer, int bitsPerPixel) {
        // Target entry count is 2 to the power bitsPerPixel; for example, 8 bits gives 256
        // entries.
        int newLength = (int) MathHelper.pow(2.0, bitsPerPixel);
        ColorPalette2 result = buffer;
        // A palette that is already large enough is returned unchanged; otherwise a new
        // zero-padded palette is built.
        if (buffer.getEntryCount() < newLength) {
            int[] original = buffer.getEntries();
            int[] newData = new int[newLength];
            System.arraycopy(original, 0, newData, 0, original.length);
            result = new ColorMapData(newData);
        }

        return result;
    }

    /**
     * Builds a index map of the color palette.
     *
     * @param indexedConverter  The indexed converter. Cannot be <b>null</b>.
     * @param src               The source color space.
     * @param dst               The destination color space.
     * @param length            The length of the map array to build, which is the same as the source size.
     * @param destEntries       The amount of entries in the destination palette.
     * @return A new map with the values of the resulting mapped indices.
     */
    protected static byte[] buildIndexMap(ConversionOptions indexedConverter, ColorModel2 src, ColorModel2 dst,
                                          int length, int destEntries) {
        if (indexedConverter == null)
            throw new ArgumentNullException("indexedConverter");

        byte[] indexMap = new byte[length];
        indexedConverter.fillIndexMap(indexMap, src, dst);

        // Checks whether every converted index lies within the destination entries
        for (int i = 0; i < length; i++) {
            // Masked so indices from 128 to 255 are read as unsigned and not as negative numbers.
            int d = ((int) indexMap[i]) & 0xFF;
            if (d >= destEntries)
                throw new ArgumentOutOfRangeException("indexedConverter", StringHelper.concat(new String[]{
                        "The converted value at map index ", IntFormatter.toString(i),
                        " is not valid since it goes out of destination entries range."}));
        }

        return indexMap;
    }
}
