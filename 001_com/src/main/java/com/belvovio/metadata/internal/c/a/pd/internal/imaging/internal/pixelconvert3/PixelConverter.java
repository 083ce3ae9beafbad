/*
 * Converts rectangular regions of pixel rows from one pixel format to another, taking either one
 * packed buffer or one byte array per channel. A caller must call initialize first: it stores the
 * formats, palettes and clip, derives the byte geometry, checks the line sizes and then runs the
 * subclass hook prepare. Each convert call intersects the requested rectangle with the clip,
 * computes the start byte and the bytes per row through getRowByteCount, and hands the rows to the
 * abstract convertRows. The planar path goes through interleavePlanes first, and two helpers widen
 * palettes and build checked index maps for indexed subclasses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convert.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensestatus.LicenseState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensestatus.MetadataProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.CustomColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.IndexedColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public abstract class PixelConverter {
    /**
     * One instance for the converter's whole life, filled from the clip argument by CloneTo in
     * initialize; getClipRect returns this same object.
     */
    protected final Rectangle2 clipRect = new Rectangle2();
    private int firstBit;
    private int lastBit;
    PixelFormat2 srcFormat;
    protected int destLineSize;
    int srcBitsPerPixel;
    private int firstByte;
    private int lastByte;
    private int height;
    protected int srcLineSize;
    /**
     * Index of the last byte that holds pixel data in a full-width source row, used by
     * getRowByteCount to spot regions that span whole lines.
     */
    protected int lastSrcByte;
    PixelFormat2 destFormat;
    protected int destBitsPerPixel;
    private int width;
    /**
     * 8 / srcBitsPerPixel with integer division, so it is 2 for 4-bit pixels and 0 for any format
     * wider than 8 bits.
     */
    protected int samplesPerByte;
    Palette srcPalette;
    Palette destPalette;
    protected int indexMode;
    IndexedColorConverter indexedConverter;
    int colorCount;
    CustomColorConverter customConverter;
    private int lastDestByte;
    /**
     * Set only after prepare returns, so a converter whose prepare threw keeps rejecting convert
     * calls.
     */
    private boolean initialized;
    protected Object customData;

    public Rectangle2 getClipRect() {
        return clipRect;
    }

    public PixelFormat2 getSourceFormat() {
        return this.srcFormat;
    }

    public int getDestLineSize() {
        return destLineSize;
    }

    public int getHeight() {
        return height;
    }

    public int getSourceLineSize() {
        return srcLineSize;
    }

    public PixelFormat2 getDestFormat() {
        return destFormat;
    }

    public int getDestBitsPerPixel() {
        return destBitsPerPixel;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Must run before either convert overload. The order matters: the source bits-per-pixel is
     * read before the bit and byte bounds are derived, and prepare runs last so subclasses see
     * every field set.
     */
    public void initialize(int width,
                           int height,
                           int srcLineSize,
                           Palette srcPalette,
                           PixelFormat2 destFormat,
                           Rectangle2 clip,
                           Palette destPalette,
                           PixelFormat2 srcFormat,
                           int destLineSize,
                           int indexMode,
                           IndexedColorConverter indexedConverter,
                           CustomColorConverter customConverter,
                           int colorCount,
                           Object customData) {
        this.width = width;
        this.height = height;
        this.srcLineSize = srcLineSize;
        this.destFormat = destFormat;
        clip.CloneTo(this.clipRect);
        this.destLineSize = destLineSize;
        this.srcFormat = srcFormat;
        srcBitsPerPixel = srcFormat.getBitsPerPixel();
        firstBit = this.clipRect.getLeft() * srcBitsPerPixel;
        lastBit = this.clipRect.getRight() * srcBitsPerPixel - 1;
        firstByte = firstBit / 8;
        lastByte = lastBit / 8;
        int minDestLineSize = lastByte - firstByte + 1;
        this.customData = customData;

        if (destLineSize < minDestLineSize) {
            throw new ArgumentOutOfRangeException("destinationLineSize", StringHelper.concat(new String[]{"Expected at least ", IntFormatter.format(minDestLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
        }

        this.destBitsPerPixel = destFormat.getBitsPerPixel();
        // Rounds bits up to whole bytes, so 10 pixels at 4 bits give (40 + 7) / 8 = 5 bytes.
        int minSrcLineSize = (destBitsPerPixel * this.width + 7) / 8;

        if (srcLineSize < minSrcLineSize) {
            throw new ArgumentOutOfRangeException("lineSize", StringHelper.concat(new String[]{"Expected at least ", IntFormatter.format(minSrcLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        }

        this.lastSrcByte = (width * srcBitsPerPixel - 1) / 8;
        // For a clip right edge of 10 at 8 bits per pixel this is (80 - 1) / 8 = 9.
        this.lastDestByte = (this.clipRect.getRight() * destBitsPerPixel - 1) / 8;
        this.samplesPerByte = 8 / srcBitsPerPixel;
        this.srcPalette = srcPalette;
        this.destPalette = destPalette;
        this.indexMode = indexMode;
        this.indexedConverter = indexedConverter;
        this.colorCount = colorCount;
        this.customConverter = customConverter;
        prepare();
        this.initialized = true;
    }

    /**
     * Returns the number of bytes written: rowBytes times the height of the clipped region, or 0
     * when srcRect does not overlap the clip.
     */
    public int convert(Rectangle2 srcRect, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (!initialized) {
            throw new InvalidDataException2("The color converter is not initialized.");
        }

        if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }

        if (outputData == null) {
            throw new ArgumentNullException("outputData");
        } else if (outputData.length - outputDataOffset >= 0 && outputData.length - outputDataOffset <= outputData.length) {
            int result = 0;
            final Rectangle2 intersection = Rectangle2.intersect(clipRect, srcRect);
            int intersectWidth = intersection.getWidth();
            int intersectHeight = intersection.getHeight();
            int intersectLeft = intersection.getLeft();
            int srcLeft = srcRect.getLeft();

            if (intersectWidth > 0 && intersectHeight > 0) {
                int startBit = intersectLeft * destBitsPerPixel;
                // Skips the source rows that lie above the clip, using srcLineSize as the row
                // stride.
                int rowOffset = (intersection.getTop() - srcRect.getTop()) * srcLineSize;
                // Moves from srcRect's left edge to the intersection's left edge in whole bytes at
                // destBitsPerPixel per pixel, then adds the skipped rows and the caller's offset.
                int dataStart = startBit / 8 - srcLeft * destBitsPerPixel / 8 + rowOffset + dataOffset;
                // startBit is passed in the parameter named startPixel; getRowByteCount turns it
                // back into a pixel index.
                int rowBytes = getRowByteCount(startBit, intersectWidth, intersectHeight);
                result = rowBytes * intersectHeight;

                // The free space is checked before any byte is written, so a short buffer leaves
                // outputData untouched.
                if (outputData.length - outputDataOffset < result) {
                    String message = StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{Integer.valueOf(result), Integer.valueOf(outputData.length - outputDataOffset)});
                    throw new ArgumentOutOfRangeException("outputData", message);
                }

                convertRows(data, dataStart, startBit, intersectWidth, intersectHeight, outputData, outputDataOffset, rowBytes);
            }

            return result;
        } else {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }
    }

    /**
     * Converts planar color data from the given source rectangle.
     *
     * @param srcRect          The source rectangle.
     * @param data             The planar bitmap data, one array per channel.
     * @param dataOffset       The data offset.
     * @param outputData       The output data.
     * @param outputDataOffset The output data offset.
     * @param planeLineSize    The plane line size.
     * @return The number of converted bytes.
     */
    public int convert(Rectangle2 srcRect, byte[][] data, int dataOffset, byte[] outputData, int outputDataOffset, int planeLineSize) {
        if (!initialized) {
            throw new InvalidDataException2("The color converter is not initialized.");
        }

        if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data[0].length - dataOffset <= 0 || data[0].length - dataOffset > data[0].length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }

        if (outputData == null) {
            throw new ArgumentNullException("outputData");
        } else if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }

        int result = 0;
        final Rectangle2 intersection = Rectangle2.intersect(clipRect, srcRect);
        int intersectWidth = intersection.getWidth();
        int intersectHeight = intersection.getHeight();
        int intersectLeft = intersection.getLeft();
        int srcLeft = srcRect.getLeft();

        if (intersectWidth > 0 && intersectHeight > 0) {
            int startBit = intersectLeft * destBitsPerPixel;
            int rowOffset = (intersection.getTop() - srcRect.getTop()) * srcLineSize;
            int dataStart = startBit / 8 - srcLeft * destBitsPerPixel / 8 + rowOffset + dataOffset;
            int rowBytes = getRowByteCount(startBit, intersectWidth, intersectHeight);
            result = rowBytes * intersectHeight;

            interleavePlanes(intersection, data, dataStart, startBit, intersectWidth, intersectHeight, outputData, outputDataOffset, rowBytes, planeLineSize);
        }

        return result;
    }

    /**
     * Returns the same palette when it already has 2^bitsPerIndex entries or more. Otherwise it
     * copies the entries into a zero-filled array of that size: bitsPerIndex 4 with a 5-entry
     * palette gives 16 entries, the last 11 of them 0.
     */
    protected static Palette expandPalette(Palette palette, int bitsPerIndex) {
        final int entryCount = NumberConverter.doubleToInt(MathUtils.pow(2.0, bitsPerIndex));

        // expand palette if it's necessary
        Palette expanded = palette;

        if (palette.getEntriesCount() < entryCount) {
            int[] argb32Entries = palette.getArgb32Entries();
            int[] entries = new int[entryCount];
            System.arraycopy(argb32Entries, 0, entries, 0, argb32Entries.length);
            expanded = new ArgbPalette(entries);
        }

        return expanded;
    }

    /**
     * The map is filled by indexedConverter and then validated, so a converter that yields an
     * index at or above colorCount makes the call throw instead of returning a bad map.
     */
    protected byte[] buildIndexMap(IndexedColorConverter indexedConverter, PixelFormat2 srcFormat, PixelFormat2 destFormat, int mapSize, int colorCount) {
        byte[] indexMap = new byte[mapSize];

        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }

        // check the conversion rights
        int customId = 0;

        if (customData != null) {
            customId = LicenseParser.readValidatedValue(customData);
        }

        // The same licence rule as CustomPixelConverter.prepare: a nonzero value from customData
        // or a Licensed status is required.
        if (customId == 0 && MetadataProvider.getCurrentStatus() != LicenseState.Licensed) {
            throw new ArgumentNullException("indexedConverter", "The custom converter cannot be used in non-licensed mode.");
        }

        indexedConverter.fillIndexedtoIndexedMap(indexMap, srcFormat, destFormat);

        for (int index = 0; index < mapSize; index++) {
            // The mask reads each byte as 0 to 255, so a stored 200 is compared as 200 rather than
            // -56.
            if ((indexMap[index] & 0xff) >= colorCount) {
                throw new ArgumentOutOfRangeException("indexedConverter", StringHelper.concat(new String[]{"The converted value at map index ", IntFormatter.format(index), " is not valid since it goes out of destination entries range."}));
            }
        }

        return indexMap;
    }

    protected abstract void convertRows(byte[] data,
                                        int dataOffset,
                                        int startBit,
                                        int width,
                                        int height,
                                        byte[] outputData,
                                        int outputDataOffset,
                                        int rowBytes);

    /**
     * The default planar path packs the planes into a work buffer with rows srcLineSize apart,
     * starting at dataOffset, and then runs the same convertRows used for packed data. Columns are
     * read from 0 to width - 1 from each row's start, beginning at rect.getTop().
     */
    protected void interleavePlanes(Rectangle2 rect, byte[][] planes,
                                    int dataOffset,
                                    int startBit,
                                    int width,
                                    int height,
                                    byte[] outputData,
                                    int outputDataOffset,
                                    int rowBytes,
                                    int planeLineSize) {
        int channelsCount = srcFormat.getChannelsCount();
        // The buffer is sized so that convertRows can read height rows of srcLineSize bytes
        // starting at dataOffset.
        byte[] workBuffer = new byte[dataOffset + srcLineSize * height];
        int planeOffset = dataOffset + rect.getTop() * planeLineSize;
        int packedOffset = dataOffset;

        for (int row = 0; row < height; row++) {
            int packedPos = packedOffset;

            for (int col = 0; col < width; col++) {
                for (int channel = 0; channel < channelsCount; channel++) {
                    workBuffer[packedPos++] = planes[channel][planeOffset + col];
                }
            }

            planeOffset += planeLineSize;
            packedOffset += srcLineSize;
        }

        this.convertRows(workBuffer, dataOffset, startBit, width, height, outputData, outputDataOffset, rowBytes);
    }

    protected void prepare() {
    }

    /**
     * Example with 4-bit source, 8-bit destination, startPixel 24 (pixel 3) and width 4: bitOffset
     * is 12, startByte 1, endByte 3, so byteCount is 3. ratio is 2, and destEndByte is 55 / 8 = 6;
     * since 6 % 2 = 0 < 1, the count drops to 2 unless 6 is lastDestByte. With width 5,
     * destEndByte is 7 and the count stays 3.
     */
    protected int getRowByteCount(int startPixel, int regionWidth, int regionHeight) {
        int bitOffset = startPixel / destBitsPerPixel * srcBitsPerPixel;
        int startByte = bitOffset / 8;
        int endByte = (bitOffset + regionWidth * srcBitsPerPixel - 1) / 8;
        int byteCount = endByte - startByte + 1;

        // A region that starts at byte 0, reaches the last source byte and covers more than one
        // row copies whole lines, so the padded destLineSize is used and consecutive rows stay
        // aligned.
        if (startByte == 0 && endByte == lastSrcByte && regionHeight > 1) {
            byteCount = destLineSize;
        } else {
            int ratio = destBitsPerPixel / srcBitsPerPixel;

            if (ratio > 1) {
                int destEndByte = (startPixel + regionWidth * destBitsPerPixel - 1) / 8;

                if (destEndByte % ratio < ratio - 1 && destEndByte != lastDestByte) {
                    byteCount--;
                }
            }
        }

        return byteCount;
    }
}
