/*
 * Abstract base for converting a rectangular region of packed pixel rows from one color model to
 * another. initialize records geometry, palettes and conversion options, checks both line sizes,
 * derives bit and byte positions, then calls the subclass hook buildTables and only afterwards
 * sets initialized, which convert and convertPlanar require. Both entry points clip the requested
 * rectangle against the rectangle stored in palette, find the first source byte and the bytes per
 * line, and hand the clipped block to the subclass's convertLine; convertPlanar first interleaves
 * separate planes through repackPlanar. expandPalette and buildIndexMap are helpers for subclasses
 * that build lookup tables.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.vendor.imaging.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.colors.ColorMap;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.colors.IndexedConverter;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.InvalidOperationException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiling.ArrayPalette;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.StringHelper;

public abstract class ColorConverter {
    public ColorModel2 sourceFormat;
    public ColorModel2 destFormat;
    public int width;
    public int height;
    public int destBitsPerPixel;
    public int lineSize;
    public int destLineSize;
    /**
     * Region set by initialize through copyTo; convert and convertPlanar clip every request
     * against it.
     */
    public Rectangle2 palette = new Rectangle2();
    public ColorPalette sourcePalette;
    public ColorPalette destPalette;
    public int paletteMode;
    public IndexedConverter indexedConverter;
    public int fallbackIndex;
    public ColorMap colorMap;
    public int srcBitsPerPixel;
    public int srcByteStart;
    public int srcBitStart;
    public int srcByteEnd;
    public int destLastByteIndex;
    public int srcBitLimit;
    protected Object state;
    /**
     * Set only at the end of initialize, after buildTables returns, so a first initialize that
     * throws leaves it false and convert refuses to run.
     */
    private boolean initialized;
    public int pixelsPerByte;
    private int srcLastByteIndex;

    public final void initialize(int width, int height, int lineSize, ColorPalette sourcePalette, ColorModel2 destFormat, Rectangle2 palette, ColorPalette destPalette, ColorModel2 sourceFormat, int destLineSize, int paletteMode, IndexedConverter indexedConverter, ColorMap colorMap, int fallbackIndex, Object state) {
        this.width = width;
        this.height = height;
        this.lineSize = lineSize;
        this.destFormat = destFormat;
        palette.copyTo(this.palette);
        this.destLineSize = destLineSize;
        this.sourceFormat = sourceFormat;
        this.srcBitsPerPixel = sourceFormat.getBitsPerPixel();
        // Bit positions, at source bits per pixel, of the rectangle's first pixel and of its last
        // bit (inclusive): for X 3, Right 10 and 4 bits, srcBitStart is 12 and srcBitLimit 39, so
        // srcByteStart is 1 and srcByteEnd 4.
        this.srcBitStart = this.palette.getX() * this.srcBitsPerPixel;
        this.srcBitLimit = (this.palette.getRight() * this.srcBitsPerPixel) - 1;
        this.srcByteStart = this.srcBitStart / 8;
        this.srcByteEnd = this.srcBitLimit / 8;
        // Bytes one rectangle row spans at the source depth; 4 in the example above, so a
        // destLineSize below 4 is rejected.
        int destLineSizeExpected = (this.srcByteEnd - this.srcByteStart) + 1;
        this.state = state;
        if (destLineSize < destLineSizeExpected) {
            throw new ArgumentException2("destinationLineSize", StringHelper.concat("Expected at least ", IntegerFormatter.toString(destLineSizeExpected), " bytes for the line size, otherwise the destination data does not fit."));
        }
        this.destBitsPerPixel = destFormat.getBitsPerPixel();
        // Smallest row size that holds width pixels at the destination depth, rounded up to whole
        // bytes: width 10 at 4 bits gives (40 + 7) / 8 = 5.
        int lineSizeExpected = ((this.destBitsPerPixel * width) + 7) / 8;
        if (lineSize < lineSizeExpected) {
            throw new ArgumentException2("lineSize", StringHelper.concat("Expected at least ", IntegerFormatter.toString(lineSizeExpected), " bytes for the line size, otherwise the source data does not fit."));
        }

        // Index of the last byte of a full-width row at the source depth (width 10 at 4 bits gives
        // 4); computeLineBytes compares against it to spot whole-row spans.
        this.destLastByteIndex = ((width * this.srcBitsPerPixel) - 1) / 8;
        // Index of the last byte up to the rectangle's right edge at the destination depth, also
        // read by computeLineBytes.
        this.srcLastByteIndex = ((this.palette.getRight() * this.destBitsPerPixel) - 1) / 8;
        // Integer division, so depths above 8 bits give 0.
        this.pixelsPerByte = 8 / this.srcBitsPerPixel;
        this.sourcePalette = sourcePalette;
        this.destPalette = destPalette;
        this.paletteMode = paletteMode;
        this.indexedConverter = indexedConverter;
        this.fallbackIndex = fallbackIndex;
        this.colorMap = colorMap;
        // Runs after every field is set because subclasses read these fields to build their
        // tables; if it throws, initialized is not set.
        buildTables();
        this.initialized = true;
    }

    protected void buildTables() {
    }

    /**
     * Converts the part of outputDataDimension that overlaps the stored rectangle and returns the
     * output bytes that part takes, or 0 when they do not overlap. data is read from dataOffset
     * with rows lineSize apart, its first row and byte taken as outputDataDimension's top-left
     * corner.
     */
    public final int convert(Rectangle2 outputDataDimension, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        int length;
        if (!this.initialized) {
            throw new InvalidOperationException("The color converter is not initialized.");
        } else if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentException2("dataOffset", "Incorrect data offset.");
        } else if (outputData == null) {
            throw new ArgumentNullException("outputData");
        } else if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentException2("outputDataOffset", "Incorrect output data offset.");
        } else {
            int requiredBytes = 0;

            // Clip the request to the stored rectangle; everything below works on the overlap
            // only.
            Rectangle2 cropRect = Rectangle2.intersect(this.palette.copy(), outputDataDimension.copy()).copy();
            int outputWidth = cropRect.getWidth();
            int outputHeight = cropRect.getHeight();

            int x = cropRect.getX();
            int y = cropRect.getY();

            int destX = outputDataDimension.getX();
            int destY = outputDataDimension.getY();

            // An empty overlap converts nothing and returns 0.
            if (outputWidth > 0 && outputHeight > 0) {
                int outputBitOffset = x * this.destBitsPerPixel;
                int srcLineOffset = (y - destY) * this.lineSize;
                // Source offset of the overlap's first byte: its row distance from
                // outputDataDimension's top times lineSize, plus its byte distance from
                // outputDataDimension's left at destBitsPerPixel. With 8 bits, x 5, destX 2, y 3,
                // destY 1 and lineSize 100 this is dataOffset + 203.
                int srcOffset = dataOffset + (srcLineOffset + ((outputBitOffset / 8) - ((destX * this.destBitsPerPixel) / 8)));
                int lineSize = computeLineBytes(outputBitOffset, outputWidth, outputHeight);
                // Every row counts at the computed per-line size, so the output must hold that
                // many bytes from outputDataOffset.
                requiredBytes = lineSize * outputHeight;
                if ((outputData.length - outputDataOffset) < requiredBytes) {
                    length = outputData.length - outputDataOffset;
                    throw new ArgumentException2("outputData", StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", Integer.valueOf(requiredBytes), Integer.valueOf(length)));
                }
                int outputOffset = outputDataOffset;
                // The subclass converts all rows in one call; the local per-line size is passed as
                // the distance between output rows.
                convertLine(data, srcOffset, outputBitOffset, outputWidth, outputHeight, outputData, outputOffset, lineSize);
            }
            return requiredBytes;
        }
    }

    /**
     * Same clipping and offsets as convert, for data held as one array per plane; srcOffset
     * indexes inside each plane and planeSize is the distance between rows within a plane.
     */
    public final int convertPlanar(Rectangle2 outputDataDimension, byte[][] data, int dataOffset, byte[] outputData, int outputDataOffset, int planeSize) {
        if (!this.initialized) {
            throw new InvalidOperationException("The color converter is not initialized.");
        } else if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentException2("dataOffset", "Incorrect data offset.");
        } else if (outputData == null) {
            throw new ArgumentNullException("outputData");
        } else if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentException2("outputDataOffset", "Incorrect output data offset.");
        } else {
            int requiredBytes = 0;

            Rectangle2 cropRect = Rectangle2.intersect(this.palette.copy(), outputDataDimension.copy()).copy();
            int outputWidth = cropRect.getWidth();
            int outputHeight = cropRect.getHeight();

            int x = cropRect.getX();
            int y = cropRect.getY();

            int destX = outputDataDimension.getX();
            int destY = outputDataDimension.getY();

            if (outputWidth > 0 && outputHeight > 0) {
                int outputBitOffset = x * this.destBitsPerPixel;
                int srcLineOffset = (y - destY) * this.lineSize;
                int srcOffset = dataOffset + (srcLineOffset + ((outputBitOffset / 8) - ((destX * this.destBitsPerPixel) / 8)));
                int lineSize = computeLineBytes(outputBitOffset, outputWidth, outputHeight);
                requiredBytes = lineSize * outputHeight;

                // The crop copy gives repackPlanar the overlap's top row for its plane offset; the
                // return value is computed as in convert.
                repackPlanar(cropRect.copy(), data, srcOffset, outputBitOffset, outputWidth, outputHeight, outputData, outputDataOffset, lineSize, planeSize);
            }
            return requiredBytes;
        }
    }

    /**
     * Returns src itself when it already has 2^bpp entries or more; otherwise a new ArrayPalette
     * whose first entries are src's and whose rest stay 0, so bpp 4 with 10 entries yields 16
     * entries, the last 6 being 0. This lets subclasses look up any bpp-bit index.
     */
    protected static ColorPalette expandPalette(ColorPalette src, int bpp) {
        int entriesNeeded = TypeConverter.toInt32(MathHelper.pow(2.0d, bpp), 14);
        ColorPalette result = src;

        if (src.getEntriesCount() < entriesNeeded) {
            int[] values = src.getEntries();
            int[] newValues = new int[entriesNeeded];
            System.arraycopy(values, 0, newValues, 0, values.length);
            result = new ArrayPalette(newValues);
        }

        return result;
    }

    /**
     * Subclass step that converts height rows: source rows are lineSize apart from dataOffset,
     * dataBitStart is the bit position of the first pixel within a row, and outputLineSize is the
     * byte distance between output rows.
     */
    protected abstract void convertLine(byte[] data, int dataOffset, int dataBitStart, int width, int height, byte[] outputData, int outputDataOffset, int outputLineSize);

    /**
     * Counts the bytes one row of the clipped block takes. scanLineBitStart is in destination
     * bits, so it is turned into a pixel index and back into a bit position at the source depth
     * before the first and last byte of drawWidth pixels are found.
     */
    protected final int computeLineBytes(int scanLineBitStart, int drawWidth, int drawHeight) {
        int actualStartBit = (scanLineBitStart / this.destBitsPerPixel) * this.srcBitsPerPixel;
        int i = actualStartBit / 8;
        int actualFirstByte = i;
        int actualLastByte = ((actualStartBit + (this.srcBitsPerPixel * drawWidth)) - 1) / 8;
        int bytesPerLine = (actualLastByte - actualFirstByte) + 1;
        // A block covering a whole row from byte 0, over more than one row, takes the full
        // destLineSize so row padding is included: width 10 at 4 source bits ends at byte 4, which
        // equals destLastByteIndex.
        if (actualFirstByte == 0 && actualLastByte == this.destLastByteIndex && drawHeight > 1) {
            bytesPerLine = this.destLineSize;
        } else {
            // When the destination depth is a multiple of the source depth, one byte is dropped if
            // the destination span ends early in a group of byteScale bytes and not at
            // srcLastByteIndex. With 4 source bits, 8 destination bits, start bit 16 and 3 pixels,
            // bytes 1 to 2 give 2, lastByte is 39, byte 4 sits at position 0 of 2, so unless 4 is
            // srcLastByteIndex the result is 1.
            int byteScale = this.destBitsPerPixel / this.srcBitsPerPixel;
            if (byteScale > 1) {
                int lastByte = ((this.destBitsPerPixel * drawWidth) + scanLineBitStart) - 1;
                int lastByteRemaining = (lastByte / 8) % byteScale;
                if (lastByteRemaining < byteScale - 1 && lastByte / 8 != this.srcLastByteIndex) {
                    bytesPerLine--;
                }
            }
        }
        return bytesPerLine;
    }

    // Interleaves the separate planes into one buffer and converts it like chunky data.
    protected void repackPlanar(Rectangle2 rectangle2, byte[][] src, int srcOffset, int dataBitStart, int width, int height, byte[] outputData, int outputDataOffset, int outputLineSize, int planeSize) {
        int numberOfPlanes = this.sourceFormat.getChannelCount();
        // The interleaved buffer is sized lineSize × height. Each row starts lineSize further on,
        // beginning at 0.
        byte[] dest = new byte[(this.lineSize * height)];
        // Each plane is read from srcOffset plus the overlap's top row times planeSize, the row
        // distance inside a plane.
        int srcPlaneOffset = srcOffset + (rectangle2.getY() * planeSize);
        int x = 0;
        for (int y = 0; y < height; y++) {
            // Each interleaved row starts lineSize after the previous one, since convertLine
            // expects source rows that far apart.
            int destOffset = x;
            // One byte per pixel is taken from each plane, so with 3 planes a pixel fills 3
            // consecutive bytes, plane 0 first.
            for (int xOffset = 0; xOffset < width; xOffset++) {
                for (int i = 0; i < numberOfPlanes; i++) {
                    byte[] plane = src[i];
                    int srcIndex = srcPlaneOffset + xOffset;
                    int destIndex = destOffset;
                    destOffset++;
                    dest[destIndex] = plane[srcIndex];
                }
            }
            srcPlaneOffset += planeSize;
            x += this.lineSize;
        }
        // The interleaved buffer begins at offset 0, so convertLine reads it as chunky data with
        // the same bit start.
        convertLine(dest, 0, dataBitStart, width, height, outputData, outputDataOffset, outputLineSize);
    }

    /**
     * Has the indexed converter fill a table of numberOfDestColors bytes, then requires each
     * entry, read unsigned, to be below maxIndex; with maxIndex 16 an entry of 0xF0 (240) throws,
     * naming its position.
     */
    protected final byte[] buildIndexMap(IndexedConverter iColorConverter, ColorModel2 sourceModel, ColorModel2 destModel, int numberOfDestColors, int maxIndex) {
        byte[] map = new byte[numberOfDestColors];
        if (iColorConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }
        iColorConverter.convert(map, sourceModel, destModel);

        for (int x = 0; x < numberOfDestColors; x++) {
            if ((map[x] & 255) >= maxIndex) {
                throw new ArgumentException2("indexedConverter", StringHelper.concat("The converted value at map index ", IntegerFormatter.toString(x), " is not valid since it goes out of destination entries range."));
            }
        }
        return map;
    }
}
