package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.imaging.dotnet.runtime.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ChannelCounter;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArrayFill;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.BufferStateHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.CompressStream;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.BitsPerPixelCalc;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.ColorPalette2;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PaletteFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.raster4.PixelRow;
import com.belvovio.metadata.internal.c.a.cd.internal.raster4.RowEncodingState;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.dotnet.runtime.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.dotnet.runtime.system.io.MemoryStream;

/**
 * BMP strip encoder providing ability to encode bitmaps via pixel strips.
 */
public class BmpStripEncoder extends RasterEncoder implements PixelRowSink {
    private BitmapHeader header3;
    private int rowOffset = 0;
    private boolean flushed = false;
    private int bytesQueued;
    private List<PixelRow> pendingRows;

    /**
     * Instantiates a new <code>BmpStripEncoder</code> class using the specified image source.
     *
     * @param source The source image.
     */
    public BmpStripEncoder(ImageSource source) {
        super(source);
    }

    /**
     * Prepares the encoder for the specified bitmap header.
     *
     * @param header The bitmap header.
     */
    public void encodeImage(BitmapHeader header) {
        // Stores the header first, because the width setter and palette lookups read it.
        this.header3 = header;
        colorType = 0;
        // Re-applies the width so that rounding for depths above 8 bits takes effect now that the
        // header is set.
        setBitsPerRow(width);
        horizontalDpi = horizontalDpi * header.getResolution().getHorizontalScale() * ((BitmapFrame) source).getScaleFactor();
        verticalDpi = verticalDpi * header.getResolution().getVerticalScale() * ((BitmapFrame) source).getScaleFactor();

        if ((header.getColorType() == 1) && (header.getPalette() != null) && TypeConverter.isInstanceOf(header.getPalette(), ColorPalette2.class)) {
            ((ColorPalette2) header.getPalette()).setBitsPerPixel(BitsPerPixelCalc.calculate(header.getBitsPerSample()));
        }

        beginPage(3);
        ArgumentValidator.createTransform((BitmapFrame) source, header, header.getResolution().getPixelSize().getPixelWidth(), header.getResolution().getPixelSize().getPixelHeight()).applyTo(stateBuffer);
        // Moves the state buffer's offset to its end, so later writes append after the transform
        // data.
        stateBuffer.setOffset(stateBuffer.getLength());
        allocateBuffer();
    }

    /**
     * Copies data into the output buffer.
     *
     * @param data  The data to write.
     * @param rawData True to reset the output buffer first, or to take the data as the whole buffer when it holds every row.
     */
    public final void fillBuffer(byte[] data, boolean rawData) {
        if (pageOffset != 7) {
            return;
        }

        if (frameIndex != 1) {
            frameIndex = 1;
        }

        stream = null;

        if (rawData) {
            // A block holding exactly height rows becomes the output buffer itself, with no copy,
            // and marks every row as present.
            if (data.length == rowBytes * height) {
                outputBytes = data;
                bytesWritten = data.length;
                rowOffset = height;
                return;
            }

            // Any other size starts a fresh zeroed buffer of rowBytes * height bytes, for example
            // 12 * 10 = 120 bytes, with nothing yet recorded.
            outputBytes = new byte[rowBytes * height];
            bytesWritten = 0;
            rowOffset = 0;
        }

        // Copies at bytesWritten; data longer than the space left past that offset makes the copy
        // fail.
        SystemArray.copy(data, 0, outputBytes, bytesWritten, data.length);
    }

    /**
     * Zero-fills up to the specified number of rows in the output buffer.
     *
     * @param rows The amount of rows to process.
     * @return The amount of data processed (in bytes).
     */
    protected final int writeRowsRaw(int rows) {
        // Clamps the request to the rows not yet recorded, so a request for 10 rows with 3 left
        // handles 3.
        int remaining = height - rowOffset;
        if (rows > remaining) {
            rows = remaining;
        }

        for (int i = 0; i < rows; i++) {
            // Each pass fills the same span of rowBytes * rows bytes starting at bytesWritten; the
            // offset is not advanced here.
            ArrayFill.fill(outputBytes, bytesWritten, rowBytes * rows, (byte) 0);
        }

        return rowBytes * rows;
    }

    /**
     * Returns the recorded data, then resets the page offset and page count.
     *
     * @param rawData Ignored.
     * @return The recorded data.
     */
    public final byte[] rebuildStream(boolean rawData) {
        // Forces the final layout (bottom-up with padding) before reading the data, then resets
        // the page offset and count.
        byte[] data = toBytesWithFlush(true, true);
        pageOffset = 0;
        pageCount = 0;
        rowOffset = 0;
        return data;
    }

    /**
     * Returns the compressed data currently recorded.
     *
     * @param newStream Passed to the base implementation.
     * @return The compressed data.
     */
    @Override
    public byte[] toBytes(boolean newStream) {
        return toBytesWithFlush(false, newStream);
    }

    /**
     * Writes the queued rows and returns the compressed data currently recorded.
     *
     * @param isFinal  True to write the rows bottom-up with each row padded to four bytes.
     * @param newStream Passed to the base implementation.
     * @return The compressed data.
     */
    @Override
    public byte[] toBytesWithFlush(boolean isFinal, boolean newStream) {
        // Queued rows must be written before the result is read, or they would be missing from it.
        flushRows(isFinal);
        // In raw mode the result is the output buffer itself; the line buffer and the helper state
        // are cleared first.
        if (pageOffset == 7) {
            lineBuffer = null;
            BufferStateHelper.clearState(this);
            BufferStateHelper.resetState(this);
            return outputBytes;
        }

        // The base class is always called with false, whatever isFinal was.
        byte[] data = super.toBytesWithFlush(false, newStream);
        // Color type 3 data with three channels has its first and third byte of each pixel swapped
        // after the 54-byte header.
        if ((header3.getColorType() == 3) && (ChannelCounter.count(header3.getBitDepth()) == 3)) {
            return swapRedAndBlue(data);
        }

        return data;
    }

    /**
     * Builds the bitmap header.
     */
    @Override
    protected void buildHeader() {
        header = new BitmapDecoder();
        header.setHeight(height);
        header.setWidth(width);
        header.setBitDepth(resolution);
        header.setBitsPerComponent(resolution);
        if ((header3.getColorType() == 1) && (header3.getPalette() != null)) {
            header.setPalette(header3.getPalette());
            header.setColorCount(header.getPalette().getEntries().length);
        } else {
            // Depths of 8 bits or less get a generated palette, grayscale for bit depth 7 and
            // otherwise spanning 0 to 255 on each channel; deeper images get no palette and a
            // color count of 0.
            if (getSamplesPerPixel() <= 8) {
                ColorPalette2 table = null;
                if (header3.getBitDepth() == 7) {
                    table = PaletteFactory.createGrayscale(getSamplesPerPixel());
                } else {
                    table = PaletteFactory.createPalette(getSamplesPerPixel(), 0.0f, 255.0f, 0.0f, 255.0f, 0.0f, 255.0f);
                }

                if (table != null) {
                    header.setPalette(table);
                    header.setColorCount(table.getEntries().length);
                }
            } else {
                header.setPalette((ColorTable) null);
                header.setColorCount(0);
            }
        }

        header.setBitsPerPixel(getSamplesPerPixel());
        header.setPlanes(1);
        header.build();
    }

    /**
     * Gets the color type of the bitmap header.
     *
     * @return The color type.
     */
    @Override
    protected int getCompressionType() {
        return header3.getColorType();
    }

    /**
     * Gets the number of bits per pixel.
     *
     * @return The palette bit count for palette images, otherwise bits per sample times channel count.
     */
    @Override
    protected int getSamplesPerPixel() {
        // Color type 1 reads the palette's bit count, so a palette image with a null palette fails
        // here.
        if (getCompressionType() == 1) {
            return header3.getPalette().getBitCount();
        } else {
            return BitsPerPixelCalc.calculate(header3.getBitsPerSample()) * ChannelCounter.count(header3.getBitDepth());
        }
    }

    /**
     * Gets the row count; in raw mode this is the number of rows already in the output buffer.
     *
     * @return The row count.
     */
    @Override
    public int getAvailableLength() {
        if (pageOffset == 7) {
            return rowOffset;
        }

        return super.getAvailableLength();
    }

    /**
     * Queues up to the specified number of blank rows.
     *
     * @param count The amount of rows to queue.
     * @return The number of bytes queued.
     */
    @Override
    public int readRows(int count) {
        if (isExhausted()) {
            return 0;
        }

        int remaining = remainingRows();
        int rowCount = count > remaining ? remaining : count;

        // Every queued row shares this one zeroed buffer; each row records the byte total queued
        // before it.
        ArrayFill.fill(lineBuffer, 0, lineBuffer.length, (byte) 0);

        for (int i = 0; i < rowCount; i++) {
            addRow(new PixelRow(lineBuffer, 1, 0, bytesQueued));
        }

        return rowBytes * rowCount;
    }

    /**
     * Gets a value indicating whether this instance is flushed.
     *
     * @return True if this instance is flushed.
     */
    public final boolean isFlushed() {
        return flushed;
    }

    /**
     * Sets a value indicating whether this instance is flushed.
     *
     * @param value True if this instance is flushed.
     */
    public final void setFlushed(boolean value) {
        flushed = value;
    }

    /**
     * Gets the width of the image to be encoded.
     *
     * @return The encoded image width.
     */
    @Override
    public int getBitsPerRow() {
        return width;
    }

    /**
     * Sets the width of the image to be encoded.
     *
     * @param value The encoded image width.
     */
    @Override
    public void setBitsPerRow(int value) {
        width = value;
        // Above 8 bits per pixel, width is rounded down to a multiple of 4, so 103 becomes 100.
        // This only applies once header3 is set.
        if ((header3 != null) && (getSamplesPerPixel() > 8) && (width % 4 > 0)) {
            width = 4 * (width / 4);
        }
    }

    private void allocateBuffer() {
        pendingRows = new List<PixelRow>();
        bytesQueued = 0;
    }

    /**
     * Queues a pixel row for encoding.
     *
     * @param strategy The pixel row to queue.
     */
    @Override
    public final void addRow(PixelRow strategy) {
        pendingRows.addItem(strategy);
        bytesQueued += strategy.getLength();
    }

    /**
     * Gets the buffered row count.
     *
     * @return The buffered row count.
     */
    @Override
    public int getRowCount() {
        return bytesQueued;
    }

    /**
     * Sets the total number of bytes making up a scanline in the image.
     *
     * @param value The total number of bytes a scanline contains.
     */
    public final void setSampleSize(int value) {
        rowBytes = value;
        int count = 1;
        // Color type 0 counts one bit per pixel; any other type uses getSamplesPerPixel. For
        // example, 12 bytes at 24 bits per pixel gives 12 * 8 / 24 = 4 pixels.
        if (getCompressionType() != 0) {
            count = getSamplesPerPixel();
        }

        width = rowBytes * 8 / count;
        computeScale();
    }

    private void flushRows(boolean override) {
        if (pageOffset == 7) {
            // In raw mode each queued row's bytes are copied in turn; the buffer is reset only
            // before the first row of the page.
            for (int i = 0; i < pendingRows.size(); i++) {
                PixelRow info = pendingRows.get_Item(i);
                fillBuffer(info.getBytes(), (i == 0) && (rowOffset == 0));
                // The row length is a row total here, so the offset moves by that many rows of
                // rowBytes, unless the block became the whole output buffer.
                if (outputBytes != info.getBytes()) {
                    bytesWritten = bytesWritten + (rowBytes * info.getLength());
                    rowOffset += info.getLength();
                }
            }
        } else {
            // Every row, even a single one, is encoded into its own memory stream first; the
            // original stream is restored afterwards.
            CompressStream tmp = stream;
            List<PixelRow> tmpRows = new List<PixelRow>();

            if (pendingRows.size() == 1) {
                PixelRow info = pendingRows.get_Item(0);
                setRowIndex(info.getRowIndex());
                stream = new CompressStream(new MemoryStream());
                // The shared row state is set for this row and then set back to length 0 and
                // stride 4, so the next row does not inherit it.
                RowEncodingState.setLength(info.getLength());
                RowEncodingState.setStride(info.getStride());
                decode(info.getBytes(), info.getBytes().length, true);
                info.setBytes(((MemoryStream) stream.getBaseStream()).toArray());
                tmpRows.addItem(info);
                RowEncodingState.setLength(0);
                RowEncodingState.setStride(4);
            } else {
                for (int i = 0; i < pendingRows.size(); i++) {
                    PixelRow info = pendingRows.get_Item(i);
                    setRowIndex(info.getRowIndex());
                    stream = new CompressStream(new MemoryStream());
                    RowEncodingState.setLength(info.getLength());
                    RowEncodingState.setStride(info.getStride());
                    decode(info.getBytes(), info.getBytes().length, true);
                    info.setBytes(((MemoryStream) stream.getBaseStream()).toArray());
                    tmpRows.addItem(info);
                    RowEncodingState.setLength(0);
                    RowEncodingState.setStride(4);
                }
            }

            stream = tmp;

            int dataLen = 0;
            int pad = 0;
            // Pads each scanline up to a multiple of 4 bytes, so 10 bytes gets 2 zero bytes.
            if (rowBytes % 4 > 0) {
                pad = 4 - (rowBytes % 4);
            }

            try {
                // Outside mode 10, and when not final, rows are written last to first, but the
                // scanlines inside each row stay in order and are not padded.
                if ((pageOffset != 10) && !override) {
                    for (int i = pendingRows.size() - 1; i > -1; i--) {
                        byte[] data = tmpRows.get_Item(i).getBytes();
                        int rowBytesCount = data.length / rowBytes;
                        for (int j = 0; j < rowBytesCount; j++) {
                            stream.write(data, j * rowBytes, rowBytes);
                        }

                        dataLen += data.length;
                    }
                } else {
                    for (int i = pendingRows.size() - 1; i > -1; i--) {
                        byte[] data = tmpRows.get_Item(i).getBytes();
                        int rowBytesCount = data.length / rowBytes;

                        // Here both the rows and their scanlines are written last to first, which
                        // flips the image vertically, and each scanline is followed by zero
                        // padding.
                        for (int j = rowBytesCount - 1; j > -1; j--) {
                            byte[] row = new byte[rowBytes + pad];
                            SystemArray.copy(data, j * rowBytes, row, 0, rowBytes);
                            stream.write(row, 0, row.length);
                        }

                        // Counts the padding too: for 3 scanlines of 10 bytes with 2 bytes of
                        // padding, that is 30 + 6 = 36.
                        dataLen += data.length + (pad * rowBytesCount);
                    }
                }
            } catch (IOException exc) {
                // Checked I/O failures are rethrown as the runtime's general exception, with the
                // cause kept.
                throw new com.belvovio.metadata.internal.imaging.dotnet.runtime.internal.Exceptions.Exception("Exception caught: ", exc);
            }

            rowOffset += bytesQueued;
        }

        allocateBuffer();
    }

    /**
     * Sets the horizontal and vertical scale values.
     *
     * @param dpi    The horizontal value.
     * @param factor The vertical value.
     */
    @Override
    protected void setScale(float dpi, float factor) {
        scale = dpi;
        baseScale = factor;
    }

    /**
     * Adds the header's rotation step to the rotation.
     */
    @Override
    protected void applyRotation() {
        if (header3 == null) {
            return;
        }

        rotation += header3.getResolution().getRotationStep();
    }

    // Copies the 54-byte header, then swaps the first and third byte of each pixel.
    private static byte[] swapRedAndBlue(byte[] buffer) {
        byte[] dstBuffer = new byte[buffer.length];

        int lineStart = 54;
        SystemArray.copy(buffer, 0, dstBuffer, 0, lineStart);

        int strideLen = ChannelCounter.count(0);
        for (int i = lineStart; i <= buffer.length - strideLen; i += strideLen) {
            dstBuffer[i] = buffer[i + 2];
            dstBuffer[i + 1] = buffer[i + 1];
            dstBuffer[i + 2] = buffer[i];
        }

        return dstBuffer;
    }

}
