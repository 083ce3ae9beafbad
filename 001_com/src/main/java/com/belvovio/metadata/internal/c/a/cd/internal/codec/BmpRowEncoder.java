package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.imaging.dotnet.runtime.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ChannelCounter;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArrayFill;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.CodecStateHelper;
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
 * BMP row encoder providing ability to encode bitmaps via pixel rows.
 */
public class BmpRowEncoder extends RasterDecoder implements PixelRowSink {
    private BitmapHeader header2;
    private int rowOffset = 0;
    private boolean flushed = false;
    private int bytesQueued;
    private List<PixelRow> pendingRows;

    /**
     * Instantiates a new <code>BmpRowEncoder</code> class using the specified image source.
     *
     * @param source An image source to be encoded.
     */
    public BmpRowEncoder(ImageSource source) {
        super(source);
    }

    /**
     * Prepares the encoder for the specified bitmap header.
     *
     * @param header The bitmap header.
     */
    public void encodeImage(BitmapHeader header) {
        header2 = header;
        predictor = 0;
        setWidth(width);
        horizontalResolution = horizontalResolution * header.getResolution().getHorizontalScale() * ((BitmapFrame) imageSource).getScaleFactor();
        verticalResolution = verticalResolution * header.getResolution().getVerticalScale() * ((BitmapFrame) imageSource).getScaleFactor();

        if ((header.getColorType() == 1) && (header.getPalette() != null) && TypeConverter.isInstanceOf(header.getPalette(), ColorPalette2.class)) {
            ((ColorPalette2) header.getPalette()).setBitsPerPixel(BitsPerPixelCalc.calculate(header.getBitsPerSample()));
        }

        beginPage(3);
        ArgumentValidator.createTransform((BitmapFrame) imageSource, header, header.getResolution().getPixelSize().getPixelWidth(), header.getResolution().getPixelSize().getPixelHeight()).applyTo(pending);
        pending.setOffset(-pending.getLength());
        clearBuffer();
    }

    /**
     * Copies data into the output buffer.
     *
     * @param data  The data to write.
     * @param rawData True to reset the output buffer first, or to take the data as the whole buffer when it holds every row.
     */
    public final void fillBuffer(byte[] data, boolean rawData) {
        if (rowIndex != 7) {
            return;
        }

        if (flags != 1) {
            flags = 1;
        }

        // Raw mode writes straight into outputBytes, so the compressed stream is dropped.
        stream = null;

        if (rawData) {
            // A block holding exactly height rows becomes the output buffer itself, with no copy,
            // and marks every row as present.
            if (data.length == rowBytes * height) {
                outputBytes = data;
                bytesProcessed = data.length;
                rowOffset = height;
                return;
            }

            // Any other size starts a fresh zeroed buffer of rowBytes * height bytes, for example
            // 12 * 10 = 120 bytes, with nothing yet recorded.
            outputBytes = new byte[rowBytes * height];
            bytesProcessed = 0;
            rowOffset = 0;
        }

        // Copies at bytesProcessed; data longer than the space left past that offset makes the
        // copy fail.
        SystemArray.copy(data, 0, outputBytes, bytesProcessed, data.length);
    }

    /**
     * Zero-fills up to the specified number of rows in the output buffer.
     *
     * @param rowCount The amount of rows to process.
     * @return The amount of data processed (in bytes).
     */
    protected final int discardRows(int rowCount) {
        // Clamps the request to the rows not yet recorded, so a request for 10 rows with 3 left
        // handles 3.
        int remaining = height - rowOffset;
        if (rowCount > remaining) {
            rowCount = remaining;
        }

        for (int i = 0; i < rowCount; i++) {
            // Each pass fills the same span of rowBytes * rowCount bytes starting at
            // bytesProcessed; the offset is not advanced here.
            ArrayFill.fill(outputBytes, bytesProcessed, rowBytes * rowCount, (byte) 0);
        }

        return rowBytes * rowCount;
    }

    /**
     * Writes the queued rows and returns the data currently recorded.
     *
     * @param closeBuffer Passed to the base implementation.
     * @return The recorded data.
     */
    @Override
    public byte[] finishInternal(boolean closeBuffer) {
        // Queued rows must be written before the result is read, or they would be missing from it.
        flushRows();
        // In raw mode the result is the output buffer itself; the row buffer and the helper state
        // are cleared first.
        if (rowIndex == 7) {
            buffer = null;
            CodecStateHelper.clearState(this);
            CodecStateHelper.resetState(this);
            return outputBytes;
        }

        byte[] data = super.finishInternal(closeBuffer);
        // Color type 3 data with three channels has its first and third byte of each pixel swapped
        // after the 54-byte header.
        if ((header2.getColorType() == 3) && (ChannelCounter.count(header2.getBitDepth()) == 3)) {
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
        header.setBitDepth(quality);
        header.setBitsPerComponent(quality);
        // A palette image keeps its own palette, and the color count follows that palette's entry
        // count.
        if ((header2.getColorType() == 1) && (header2.getPalette() != null)) {
            header.setPalette(header2.getPalette());
            header.setColorCount(header.getPalette().getEntries().length);
        } else {
            // Depths of 8 bits or less get a generated palette, grayscale for bit depth 7 and
            // otherwise spanning 0 to 255 on each channel; deeper images get no palette and a
            // color count of 0.
            if (getSamplesPerPixel() <= 8) {
                ColorPalette2 table = null;
                if (header2.getBitDepth() == 7) {
                    table = PaletteFactory.createGrayscale(getSamplesPerPixel());
                } else {
                    table = PaletteFactory.createPalette(getSamplesPerPixel(), 0.0f, 255.0f, 0.0f, 255.0f, 0.0f, 255.0f);
                }

                // When the factory returns null, no palette or color count is set.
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
        return header2.getColorType();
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
            return header2.getPalette().getBitCount();
        } else {
            return BitsPerPixelCalc.calculate(header2.getBitsPerSample()) * ChannelCounter.count(header2.getBitDepth());
        }
    }

    /**
     * Gets the row count; in raw mode this is the number of rows already in the output buffer.
     *
     * @return The row count.
     */
    @Override
    public int getRemainingRows() {
        // In raw mode the count is rowOffset, the rows already present in the output buffer.
        if (rowIndex == 7) {
            return rowOffset;
        }

        return super.getRemainingRows();
    }

    /**
     * Queues up to the specified number of blank rows.
     *
     * @param rows The amount of rows to queue.
     * @return The number of bytes queued.
     */
    @Override
    public int readRows(int rows) {
        if (isExhausted()) {
            return 0;
        }

        // Never queues more rows than remain.
        int remaining = remainingRows();
        int rowCount = rows > remaining ? remaining : rows;

        // Every queued row shares this one zeroed buffer; each row records the byte total queued
        // before it.
        ArrayFill.fill(buffer, 0, buffer.length, (byte) 0);

        for (int i = 0; i < rowCount; i++) {
            // addRow adds the row's length to bytesQueued, so the next row's recorded position
            // moves on.
            addRow(new PixelRow(buffer, 1, 0, bytesQueued));
        }

        // The return value counts rowCount * rowBytes, which may differ from the lengths added to
        // bytesQueued.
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
     * Gets the width of the image to be decoded.
     *
     * @return The decoded image width.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Sets the width of the image to be decoded.
     *
     * @param value The decoded image width.
     */
    @Override
    public void setWidth(int value) {
        width = value;
        // Above 8 bits per pixel, width is rounded down to a multiple of 4, so 103 becomes 100.
        // This only applies once header2 is set, because getSamplesPerPixel reads it.
        if ((header2 != null) && (getSamplesPerPixel() > 8) && (width % 4 > 0)) {
            width = 4 * (width / 4);
        }
    }

    private void clearBuffer() {
        pendingRows = new List<PixelRow>();
        bytesQueued = 0;
    }

    /**
     * Queues a pixel row for encoding.
     *
     * @param info The pixel row to queue.
     */
    @Override
    public final void addRow(PixelRow info) {
        pendingRows.addItem(info);
        bytesQueued += info.getLength();
    }

    /**
     * Gets the buffered row count.
     *
     * @return The buffered row count.
     */
    @Override
    public int getRowCount() {
        // This returns bytesQueued, the sum of the queued row lengths.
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
        resolveResolution();
    }

    private void flushRows() {
        if (rowIndex == 7) {
            // In raw mode the queued rows' bytes are copied in order, the first as a raw block.
            if (pendingRows.size() > 0) {
                for (int i = 0; i < pendingRows.size(); i++) {
                    PixelRow info = pendingRows.get_Item(i);
                    fillBuffer(info.getBytes(), i == 0);
                    // Each row length is a row count here, so the offset moves by that many rows of
                    // rowBytes, unless the block became the whole output buffer.
                    if (outputBytes != info.getBytes()) {
                        bytesProcessed = bytesProcessed + (rowBytes * info.getLength());
                        rowOffset += info.getLength();
                    }
                }
            }
        } else {
            // A single row is encoded straight into the current stream.
            if (pendingRows.size() == 1) {
                PixelRow info = pendingRows.get_Item(0);
                setRowIndex(info.getRowIndex());
                // The shared row state is set for this row and then set back to length 0 and
                // stride 4, so the next row does not inherit it.
                RowEncodingState.setLength(info.getLength());
                RowEncodingState.setStride(info.getStride());
                decode(info.getBytes(), info.getBytes().length, true);
                RowEncodingState.setLength(0);
                RowEncodingState.setStride(4);
            } else {
                // With several rows, each is encoded into its own memory stream, and its bytes are
                // replaced by that output; the original stream is then restored.
                CompressStream tmp = stream;
                List<PixelRow> tmpRows = new List<PixelRow>();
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

                stream = tmp;

                int dataLen = 0;
                try {
                    // In mode 10 the rows are written last to first, and within each row the
                    // scanlines are also written last to first, which flips the image vertically.
                    if (rowIndex == 10) {
                        for (int i = pendingRows.size() - 1; i > -1; i--) {
                            byte[] data = tmpRows.get_Item(i).getBytes();
                            // Any trailing bytes beyond a whole multiple of rowBytes are not
                            // written.
                            for (int j = (data.length / rowBytes) - 1; j > -1; j--) {
                                stream.write(data, j * rowBytes, rowBytes);
                            }

                            dataLen += data.length;
                        }
                    } else {
                        for (int i = 0; i < pendingRows.size(); i++) {
                            byte[] data = tmpRows.get_Item(i).getBytes();
                            int rowBytesCount = data.length / rowBytes;
                            for (int j = 0; j < rowBytesCount; j++) {
                                stream.write(data, j * rowBytes, rowBytes);
                            }

                            dataLen += data.length;
                        }
                    }
                } catch (IOException exc) {
                    // Checked I/O failures are rethrown as the runtime's general exception, with
                    // the cause kept.
                    throw new com.belvovio.metadata.internal.imaging.dotnet.runtime.internal.Exceptions.Exception("Exception caught: ", exc);
                }
            }

            rowOffset += bytesQueued;
        }
    }

    /**
     * Sets the horizontal and vertical scale values.
     *
     * @param dpi    The horizontal value.
     * @param factor The vertical value.
     */
    @Override
    protected void setResolution(float dpi, float factor) {
        horizontalScale = dpi;
        verticalScale = factor;
    }

    /**
     * Adds the header's rotation step to the rotation.
     */
    @Override
    protected void adjustRotation() {
        if (header2 == null) {
            return;
        }

        rotationFactor += header2.getResolution().getRotationStep();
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
