package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.IntHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.palette.IndexedConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.IntColorPalette;

/**
 For internal use.
 */
public abstract class PixelConverter {
    /**
     Gets the destination model.

     Value: The destination model.
     */
    public final ColorModel2 destModel;
    /**
     Gets the destination line size in bytes.

     Value: The destination line size.
     */
    public final int destLineSize;
    /**
     Gets the destination pixel size in bits.

     Value: The destination pixel size.
     */
    public final int destBitsPerPixel;
    /**
     Gets the first byte index in output data the decoded image will be placed to.

     Value: The first byte index.
     */
    public final int firstByte;
    /**
     Gets the last byte index in output data the decoded image will be placed to.

     Value: The last byte index.
     */
    public final int lastByte;
    /**
     Last byte index in output data for destination purpose.
     */
    public final int lastDestByte;
    /**
     Gets the source model.

     Value: The source model.
     */
    public final ColorModel2 sourceModel;
    /**
     Gets the source line size in bytes.

     Value: The source line size.
     */
    public final int sourceLineSize;
    /**
     Gets the height, in pixels, of the source image.

     Value: The height of the source image.
     */
    public final int height;
    /**
     Gets the width, in pixels, of the source image.

     Value: The width of the source image.
     */
    public final int width;
    /**
     Gets the target bounds.

     Value: The target bounds.
     */
    public final ArrayEntry bounds = new ArrayEntry();
    /**
     Gets the source pixel size in bits.

     Value: The source pixel size.
     */
    public final int sourceBitsPerPixel;
    /**
     Gets the first bit position in destination data the bounds region
     starts at.

     Value: The first bit.
     */
    public final int firstBit;
    /**
     Gets the last bit position in destination data the bounds region
     ends at.

     Value: The last bit.
     */
    public final int lastBit;
    /**
     Last byte index in input data for source purpose.
     */
    private final int lastSourceByte;

    /**
     The protected constructor.

     @param width                 The width of the source image.
     @param height                The height of the source image.
     @param sourceLineSize        Source line size in bytes.
     @param sourceModel           The source image model.
     @param bounds                Destination bounds.
     @param destModel             The destination image model.
     @param destinationLineSize   destination line size in bytes.
     @exception ArgumentException2                       Thrown in case of wrong arguments.
     */
    protected PixelConverter(int width, int height, int sourceLineSize, ColorModel2 sourceModel,
                             ArrayEntry bounds, ColorModel2 destModel, int destinationLineSize) {
        // Stores the geometry and models once so every later convert call shares them; bounds are
        // copied so a caller changing its own rectangle afterwards does not shift this converter's
        // region.
        this.width = width;
        this.height = height;
        this.sourceLineSize = sourceLineSize;
        this.sourceModel = sourceModel;
        bounds.copyTo(this.bounds);
        this.destLineSize = destinationLineSize;
        this.destModel = destModel;
        this.destBitsPerPixel = destModel.bitsPerPixel();
        // Bit positions of the bounds in a destination line. Example: x = 3, right = 10 at 4 bits
        // per pixel gives firstBit 12 and lastBit 39, so firstByte 1 and lastByte 4.
        firstBit = this.bounds.x() * this.destBitsPerPixel;
        lastBit = this.bounds.right() * this.destBitsPerPixel - 1;
        firstByte = firstBit / 8;
        lastByte = lastBit / 8;
        // The bounds region must fit in one destination line; for the example above that is 4 - 1
        // + 1 = 4 bytes.
        int minDestinationLineSize = lastByte - firstByte + 1;
        if (destinationLineSize < minDestinationLineSize) {
            throw new ArgumentException2("destinationLineSize",
                                                StringHelper.join(new String[]{"Expected at least ",
                                                        IntHelper.toString(minDestinationLineSize),
                                                        " bytes for the line size, otherwise the destination data does not fit."}));
        }

        sourceBitsPerPixel = sourceModel.bitsPerPixel();
        // A source line needs width times bits per pixel, rounded up to whole bytes. Example:
        // width 10 at 4 bits needs (40 + 7) / 8 = 5 bytes.
        int minSourceLineSize = (sourceBitsPerPixel * this.width + 7) / 8;
        if (sourceLineSize < minSourceLineSize) {
            throw new ArgumentException2("lineSize",
                                                StringHelper.join(new String[]{"Expected at least ",
                                                        IntHelper.toString(minSourceLineSize),
                                                        " bytes for the line size, otherwise the source data does not fit."}));
        }

        // Last destination byte of a full-width line, used by getRowBytes to spot whole-line
        // regions.
        this.lastDestByte = ((this.width * destBitsPerPixel) - 1) / 8;
        // Last source byte covered by the bounds, used by getRowBytes so a region ending at the
        // edge keeps its final partial byte.
        this.lastSourceByte = (this.bounds.right() * sourceBitsPerPixel - 1) / 8;
    }

    /**
     Converts the pixels of the source image to specific format and writes the result to the destination buffer.

     @param bounds             The bounds to crop.
     @param data               The source data.
     @param dataOffset         Offset in source data.
     @param outputData         Output data.
     @param outputDataOffset   Offset in output data.
     @return Returns the number of bytes which were written to output data.
     */
    public int convert(ArrayEntry bounds, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // Rejects an offset at or past the end of data and a negative offset; the second test only
        // fails when dataOffset is below zero.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentException2("dataOffset", "Incorrect data offset.");
        }

        if (outputData == null) {
            throw new ArgumentNullException("outputData");
        }

        // Unlike the source check, an offset equal to the output length passes, so an empty region
        // can be written at the very end.
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentException2("outputDataOffset", "Incorrect output data offset.");
        }

        int newDataLength = 0;

        // Only the overlap of the converter bounds and the requested rectangle is converted; an
        // empty overlap writes nothing and returns 0.
        ArrayEntry requestedRect = ArrayEntry.intersect(this.bounds, bounds);
        int rectWidth = requestedRect.width();
        int rectHeight = requestedRect.height();
        // Despite its name this holds a pixel column, not a byte index; it becomes a bit position
        // on the next lines.
        int rectFirstByte = requestedRect.x();
        int boundsFirstByte = bounds.x();

        if (rectWidth > 0 && rectHeight > 0) {
            int rectSourceFirstBit = rectFirstByte * sourceBitsPerPixel;
            int rectSourceFirstByte = rectSourceFirstBit / 8;
            int srcRectOffset = (requestedRect.y() - bounds.y()) * sourceLineSize;

            // Makes the start relative to the requested rectangle, whose left edge is where the
            // caller's data begins, then adds the row offset and dataOffset.
            rectSourceFirstByte -= (boundsFirstByte * sourceBitsPerPixel) / 8;
            rectSourceFirstByte += srcRectOffset;
            rectSourceFirstByte += dataOffset;

            // The output size is checked before converting so a short buffer fails with a clear
            // message rather than partway through writing.
            int neededBytesPerLine = getRowBytes(rectSourceFirstBit, rectWidth, rectHeight);
            newDataLength = neededBytesPerLine * rectHeight;
            if (outputData.length - outputDataOffset < newDataLength) {
                throw new ArgumentException2("outputData",
                                                    StringHelper.format(
                                                            "Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                                                            new Object[]{newDataLength, outputData.length - outputDataOffset}
                                                    ));
            }

            convert(data, rectSourceFirstByte, rectSourceFirstBit, rectWidth, rectHeight, outputData, outputDataOffset, neededBytesPerLine);
        }

        return newDataLength;
    }

    /**
     Converts the pixels of the source image to specific format and writes the result to the destination buffer.

     @param data               The source data.
     @param sourceOffset       Offset in source data.
     @param arrayX             First bit of the region in the source line.
     @param arrayWidth         Width of the decoded region.
     @param arrayHeight        Height of the decoded region.
     @param outputData         Output data.
     @param outputDataOffset   Offset in output data.
     @param outputLineSize     Line size in output data.
     */
    protected abstract void convert(byte[] data, int sourceOffset, int arrayX, int arrayWidth, int arrayHeight,
                                    byte[] outputData, int outputDataOffset, int outputLineSize);

    /**
     Expands the palette to specific power of two size. The unused entries are left zero.

     @param palette       The source palette.
     @param bitsPerPixel  Pixel size.
     @return Returns expanded palette.
     */
    protected static ColorPalette expandPalette(ColorPalette palette, int bitsPerPixel) {
        // A palette for n bits needs 2^n entries; for 4 bits that is 16. A palette already that
        // size or larger is returned unchanged.
        int entriesCount = (int) MathHelper.pow(2, bitsPerPixel);
        ColorPalette expandedPalette = palette;
        if (palette.size() < entriesCount) {
            int[] entries = palette.getEntries();
            int[] newEntries = new int[entriesCount];
            // Copies the old entries to the front; the remaining slots stay zero because new Java
            // int arrays start at zero.
            System.arraycopy(entries, 0, newEntries, 0, entries.length);
            expandedPalette = new IntColorPalette(newEntries);
        }
        return expandedPalette;
    }

    /**
     Converts indexed entries.

     @param indexedConverter Indexed converter object.
     @param srcModel         Source model.
     @param destModel        Destination model.
     @param mapLength        Map length.
     @param desiredLength    Number of destination entries.
     @return Returns converted index entries.
     @exception ArgumentException2 Incorrect index value in indexed converter.
     */
    protected static byte[] convertIndexed(IndexedConverter indexedConverter, ColorModel2 srcModel,
                                           ColorModel2 destModel, int mapLength, int desiredLength) {

        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }

        byte[] map = new byte[mapLength];
        // The converter fills the map; every entry is then read as an unsigned byte and must be a
        // valid destination index, so entries of 128 and above are not taken as negative.
        indexedConverter.convert(map, srcModel, destModel);
        for (int i = 0; i < mapLength; i++) {
            if ((map[i] & 0xFF) >= desiredLength) {
                throw new ArgumentException2("indexedConverter",
                                                    StringHelper.join(new String[]{"The converted value at map index ",
                                                            IntHelper.toString(i),
                                                            " is not valid since it goes out of destination entries range."}));
            }
        }

        return map;
    }

    protected int getRowBytes(int sourceOffset, int width, int height) {
        // sourceOffset is a bit position in the source line; find the destination byte it maps to
        int currentByte = (sourceOffset / sourceBitsPerPixel * destBitsPerPixel) / 8;
        int lastByte = ((sourceOffset / sourceBitsPerPixel * destBitsPerPixel) + width * destBitsPerPixel - 1) / 8;
        int neededBytesPerLine = lastByte - currentByte + 1;
        // When the region spans a whole destination line and has more than one row, the full
        // destination line size is used so rows land at the same stride as the image.
        if (currentByte == 0 && lastByte == this.lastDestByte && height > 1) {
            neededBytesPerLine = destLineSize;
        } else {
            // ratio of the source pixel size to the destination pixel size
            int bytesDivisor = sourceBitsPerPixel / destBitsPerPixel;
            // source pixels are wider than destination pixels
            if (bytesDivisor > 1) {
                // last byte of the region in the source line
                lastByte = (sourceOffset + width * sourceBitsPerPixel - 1) / 8;
                // drop one byte unless the last byte completes a group or is the last source byte
                if (lastByte % bytesDivisor < bytesDivisor - 1 && lastByte != lastSourceByte) {
                    neededBytesPerLine--;
                }
            }
        }

        return neededBytesPerLine;
    }
}
