/*
 * Walks a packed raster that arrives in chunks, keeps the current position as an absolute bit
 * count, and hands only pixels inside a rectangular region to a subclass's transformRows.
 * decodeInto drops bytes above the region, completes a pixel split across the previous chunk, then
 * lets writeRegionRows cover the rest; leftovers become pending state, and when they hold a whole
 * pixel readRow must drain them before the next decodeInto. Subclasses with running state get
 * resetRowState at row starts and accumulateSkippedRows for passed-over pixels. Each call is then
 * forwarded along a chain built by copyFrom.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.ScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;

/**
 * Base class for region processing
 */
public abstract class RegionRasterConverter implements ScanlineDecoder {
    private final int bitsPerPixel;
    private final int columns;
    private final int rows;
    /**
     * Bits per row rounded up to whole bytes; every row starts on a byte boundary.
     */
    private final long rowStrideBits;
    /**
     * Unused bits at the end of each row, from 0 to 7.
     */
    private final long rowPaddingBits;
    /**
     * Bytes left from an earlier call: pendingOffset and pendingLength are the start and end
     * indices in pendingBuffer, pendingBitOffset the bit within the first byte, pendingBits how
     * many bits remain; null when nothing is pending.
     */
    private ByteStreamCollection pendingBuffer;
    private int pendingLength;
    private int pendingOffset;
    private int pendingBitOffset;
    private long pendingBits;
    /**
     * Bytes still to drop before processing resumes; set for the rows above the region and for the
     * rest of a row passed over after the region.
     */
    private int skipBytes;
    /**
     * Bit position where the region next begins; advanceWithinRegion makes it equal to bitPosition
     * once the position is inside the region.
     */
    private long nextBoundaryBit;
    private final Rectangle2 region = new Rectangle2();
    /**
     * Sum of inputLength over all decodeInto calls, reported by getRowCount.
     */
    private int processedCount;
    /**
     * Current position in the raster as a bit count from its start, row padding included.
     */
    private long bitPosition;
    /**
     * The next converter/decoder in the chain
     */
    private ScanlineDecoder nextConverter;
    private int samplesPerPixel;

    protected RegionRasterConverter(int bitsPerPixel, int columns, int rows, Rectangle2 region) {
        this.columns = columns;
        this.rows = rows;
        long rowBits = ((long) this.columns) * bitsPerPixel;
        // Example: 5 columns of 12 bits give 60 row bits, 4 padding bits and a 64-bit stride.
        rowPaddingBits = (8 - rowBits % 8) % 8;
        rowStrideBits = ((rowBits + 7) / 8) * 8;
        this.bitsPerPixel = bitsPerPixel;
        region.CloneTo(this.region);
        // Starts with the bytes of every row above the region queued for skipping: a region top of
        // 3 with a 64-bit stride skips 24 bytes.
        skipBytes = (int) (this.region.getTop() * rowStrideBits / 8);
    }

    /**
     * Maps bitPosition back to column and row: with a 64-bit stride and 12-bit pixels, bit 88 is
     * row 1, column 2.
     */
    @Override
    public final Point2 getColorSpace() {
        int y = (int) (bitPosition / rowStrideBits);
        int x = (int) (bitPosition % rowStrideBits / bitsPerPixel);
        return new Point2(x, y);
    }

    /**
     * Returns processedCount, the total input bytes passed to decodeInto.
     */
    @Override
    public final int getRowCount() {
        return processedCount;
    }

    /**
     * True while bytes from an earlier call are pending.
     */
    @Override
    public final boolean hasAlpha() {
        return pendingBuffer != null;
    }

    @Override
    public final int getSampleDepth() {
        return samplesPerPixel;
    }

    /**
     * Sets the value for this decoder and every decoder further in the chain.
     */
    @Override
    public final void seek(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
        if (nextConverter != null) nextConverter.seek(samplesPerPixel);
    }

    protected final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Processes the pending buffered data when it holds at least one whole pixel.
     */
    @Override
    public final void readRow(int pixelsOffset, int[] startOffset) {
        // A whole pending pixel means writeRegionRows stopped on a full output; the pending end
        // index goes in as the buffer end and pixelsOffset as the output limit.
        if (pendingBuffer != null && pendingBits >= bitsPerPixel)
            writeRegionRows(pixelsOffset, startOffset, pendingBuffer, pendingOffset, pendingLength);
        if (nextConverter != null) {
            // The next converter starts from this converter's advanced counter but works on its
            // own copy, so its progress is not written back.
            int[] progressedRow = new int[]{startOffset[0]};
            nextConverter.readRow(pixelsOffset, progressedRow);
        }
    }

    /**
     * Sets the current position to the given pixel of the data stream.
     */
    @Override
    public final void setRegion(int x, int y) {
        // The next decodeInto starts at this pixel with nothing to skip.
        bitPosition = (y * rowStrideBits) + (long) x * bitsPerPixel;
        skipBytes = 0;
        if (nextConverter != null) nextConverter.setRegion(x, y);
    }

    /**
     * Appends the given converter to the end of the chain.
     */
    @Override
    public final void copyFrom(ScanlineDecoder converter) {
        // A null converter is ignored; otherwise the chain is walked recursively to its last
        // member.
        if (converter == null) return;
        if (this.nextConverter == null) {
            this.nextConverter = converter;
            // The appended converter takes on this converter's samplesPerPixel value.
            converter.seek(samplesPerPixel);
        } else this.nextConverter.copyFrom(converter);
    }

    /**
     * Moves the current position to the start of the given row.
     */
    @Override
    public final void skipRows(int rows) {
        bitPosition = rows * rowStrideBits;
        // Skips up to the region's top row; when rows is at or past it the count is zero or
        // negative and decodeInto skips nothing. Example: top 3, rows 1 and a 64-bit stride give
        // 16 bytes.
        skipBytes = (int) ((((long) region.getTop() - rows) * rowStrideBits) / 8);
        if (nextConverter != null) nextConverter.skipRows(rows);
    }

    /**
     * Builds an image from a raw data.
     */
    @Override
    public final void decodeInto(ByteStreamCollection dataStream, int inputLength, int outputLength, int[] outputOffset) {
        // Captured before this converter advances the counter, so the next converter gets the
        // offset this one started with.
        int derivedOffset = outputOffset[0];
        if (outputLength - outputOffset[0] <= 0) throw new ArgumentOutOfRangeException("pixelsOffset", "Cannot convert raw data. Check the incoming array.");
        if (inputLength < 0) throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
        int startOffset = 0;
        // Leading bytes are dropped first, possibly across several calls; in that case pending
        // bytes are not looked at in this call.
        if (skipBytes > 0) {
            int toSkip = MathUtils.min(inputLength, skipBytes);
            startOffset += toSkip;
            bitPosition += (long) toSkip * 8;
            skipBytes -= toSkip;
        } else if (pendingBuffer != null) {
            // A whole pending pixel must first be drained by readRow.
            if (pendingBits >= bitsPerPixel) throw new InvalidDataException2("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
            // Bytes that complete one pixel: 24-bit pixels with 8 bits pending need (16 + 7) / 8 =
            // 2 bytes.
            long bytesNeeded = (bitsPerPixel - pendingBits + 7) / 8;
            // A short chunk may supply fewer; the pixel then stays pending with the extra bytes
            // added.
            long bytesToRead = MathUtils.min((long) inputLength - startOffset, bytesNeeded);
            long pendingDataSize = (pendingLength + bytesToRead);
            // Joins the pending bytes and the new ones into one buffer so a pixel split across
            // chunks can be read whole.
            byte[] temp = new byte[(int) pendingDataSize];
            int index = 0;
            while (index < pendingLength) {
                temp[index] = pendingBuffer.readByte(index);
                index++;
            }
            while (index < pendingDataSize) {
                temp[index] = dataStream.readByte(startOffset++);
                pendingLength++;
                index++;
            }
            pendingBuffer = new ByteArray(temp);
            pendingBits += 8 * bytesToRead;
            // Only a completed pixel is processed; otherwise the grown buffer waits for the next
            // chunk.
            if (bytesToRead == bytesNeeded) {
                int row = (int) (bitPosition / rowStrideBits);
                int column = (int) (bitPosition % rowStrideBits / bitsPerPixel);
                // Counts whole pixels in the joined buffer, capped at the row end or the region's
                // right edge.
                int tempPixels = (int) (pendingBits / bitsPerPixel);
                int maxPixelsToRead = 0;
                if (region.isEmpty()) {
                    maxPixelsToRead = MathUtils.min(columns - column, tempPixels);
                } else {
                    maxPixelsToRead = MathUtils.min(region.getRight() - column, tempPixels);
                }
                if (column == 0) resetRowState();
                // Pixels left of the region are not written but still feed the subclass's running
                // state.
                if (column < region.getLeft()) {
                    int killRows = MathUtils.min(region.getLeft() - column, maxPixelsToRead);
                    accumulateSkippedRows(new ByteArray(temp), pendingOffset, pendingBitOffset, killRows);
                    bitPosition += (long) killRows * bitsPerPixel;
                } else {
                    // Also capped by the space left in the output.
                    int countRows = MathUtils.min(maxPixelsToRead, outputLength - outputOffset[0]);
                    transformRows(outputOffset, new ByteArray(temp), pendingOffset, pendingBitOffset, countRows);
                    // At the row end the position jumps to the next row start, passing over the
                    // padding bits.
                    if (column + countRows == columns) {
                        row++;
                        bitPosition = row * rowStrideBits;
                    } else {
                        bitPosition += (long) countRows * bitsPerPixel;
                    }
                }
                // When the position is not byte-aligned, the last new byte also holds bits of the
                // next pixel, so it is stepped back and read again by writeRegionRows.
                if (bitPosition % 8 > 0) startOffset--;
                pendingBuffer = null;
                pendingOffset = 0;
                pendingLength = 0;
                pendingBitOffset = 0;
                pendingBits = 0;
            }
        }
        // The rest of the chunk is walked with inputLength as the end index.
        if (startOffset < inputLength)
            writeRegionRows(outputLength, outputOffset, dataStream, startOffset, inputLength);
        processedCount += inputLength;
        if (nextConverter != null) {
            int[] converterOffset = new int[]{derivedOffset};
            nextConverter.decodeInto(dataStream, inputLength, outputLength, converterOffset);
        }
    }

    /**
     * Builds an image from a raw data.
     */
    @Override
    public final void decodeBytes(byte[] dataBuffer, int inputLength, int outputLength, int[] outputOffset) {
        // Wraps the array so it is read through the same stream interface as decodeInto.
        ByteArray buffer = new ByteArray(dataBuffer);
        decodeInto(buffer, inputLength, outputLength, outputOffset);
    }

    /**
     * Hook called before a run that starts at column 0; does nothing here.
     */
    protected void resetRowState() {
    }

    /**
     * Hook for pixels passed over inside a row so that per-row running state stays current; does
     * nothing here.
     */
    protected void accumulateSkippedRows(ByteStreamCollection stream, int offset, int bitOffset, int length) {
    }

    /**
     * Transforms the given amount of pixels in the buffer and advances the output offset.
     */
    protected abstract void transformRows(int[] outputOffset, ByteStreamCollection buffer, int offset, int bitOffset, int length);

    /**
     * Transforms the buffered pixels that lie inside the region and keeps incomplete data pending.
     */
    private void writeRegionRows(int pixelsOffset, int[] destOffset, ByteStreamCollection bufferedChannelUnpacker, int offset, int startBitOffset) {
        // pixelsOffset is the output limit, destOffset the output counter, offset and
        // startBitOffset the start and end indices in the buffer.
        int row = (int) (bitPosition / rowStrideBits);
        int column = (int) (bitPosition % rowStrideBits / bitsPerPixel);
        // Past the last row or column nothing is done, and pending state is left as it was.
        if (row >= rows || column >= columns) return;
        int bitOffset = (int) (bitPosition % 8);
        // Bits from the current position to the buffer end: 3 bytes left from bit 4 give 20 bits.
        long remainingBits = 8 * ((long) startBitOffset - offset) - bitOffset;
        // Stops when less than one pixel remains or the output is full.
        while (remainingBits >= bitsPerPixel && destOffset[0] < pixelsOffset) {
            int canReadPixels = 0;
            if (region.isEmpty()) {
                canReadPixels = MathUtils.min(columns - column, (int) (remainingBits / bitsPerPixel));
            } else {
                // One-element arrays let advanceWithinRegion move the offset, column and row.
                int[] _offset = {offset};
                int[] _right = {column};
                int[] _top = {row};
                advanceWithinRegion(bufferedChannelUnpacker, _offset, remainingBits, _right, _top);
                offset = _offset[0];
                column = _right[0];
                row = _top[0];
                // Only when the position has reached the region is a span counted; otherwise
                // canReadPixels stays 0 and this pass only moves the position.
                if (bitPosition == nextBoundaryBit) {
                    bitOffset = (int) (bitPosition % 8);
                    canReadPixels = computeSpanPixels(offset, startBitOffset, bitOffset, column);
                }
            }

            int curPixels = MathUtils.min(canReadPixels, pixelsOffset - destOffset[0]);
            if (curPixels > 0) {
                if (column == 0) resetRowState();
                transformRows(destOffset, bufferedChannelUnpacker, offset, bitOffset, curPixels);
                // Example: 3 pixels of 12 bits from bit 4 cover 36 + 4 = 40 bits, so offset
                // advances 5 bytes.
                offset += (int) (((long) curPixels * bitsPerPixel + bitOffset) / 8);
                column += curPixels;
                bitPosition += (long) curPixels * bitsPerPixel;
                if (column == columns) {
                    column = 0;
                    row++;
                    // With 5 columns of 12 bits the row ends at bit 4 of its eighth byte; one more
                    // byte and 4 padding bits reach the next row at bit 64.
                    if (rowPaddingBits > 0) {
                        offset += 1;
                        bitPosition += rowPaddingBits;
                    }
                }
            }
            bitOffset = (int) (bitPosition % 8);
            remainingBits = 8 * ((long) startBitOffset - offset) - bitOffset;
        }
        // Whatever remains is recorded for the next call.
        storePendingBytes(bufferedChannelUnpacker, offset, startBitOffset, bitOffset, remainingBits, column, row);
    }

    /**
     * Moves the position over bits outside the region in one step, up to the next region start or
     * as far as the buffer allows; when it lands partway into a region row, it feeds the pixels
     * passed over in that row to accumulateSkippedRows.
     */
    private void advanceWithinRegion(ByteStreamCollection bufferedChannelUnpacker, int[] offset, long remainingBits, int[] column, int[] top) {
        // Inside the region nothing moves; a boundary equal to bitPosition tells the caller to
        // read.
        if (region.contains(column[0], top[0])) {
            nextBoundaryBit = bitPosition;
        } else {
            // The boundary is recomputed only once the old one is reached; in order, above the
            // region it is the region's top-left pixel, below it the raster end, left of it this
            // row's left edge, right of it on the last region row the raster end, else the next
            // row's left edge. Example: top 2, left 1, 64-bit stride and 12-bit pixels give bit
            // 140.
            if (bitPosition >= nextBoundaryBit) {
                if (top[0] < region.getTop()) nextBoundaryBit = region.getTop() * rowStrideBits + (long) region.getLeft() * bitsPerPixel;
                else if (top[0] >= region.getBottom()) nextBoundaryBit = rows * rowStrideBits;
                else if (column[0] < region.getLeft()) nextBoundaryBit = top[0] * rowStrideBits + (long) region.getLeft() * bitsPerPixel;
                else if (top[0] + 1 == region.getBottom()) nextBoundaryBit = rows * rowStrideBits;
                else nextBoundaryBit = (top[0] + 1) * rowStrideBits + (long) region.getLeft() * bitsPerPixel;
            }
            // First the whole rows the buffer covers, capped at the boundary.
            long byteAlignedEnd = MathUtils.min(bitPosition + (remainingBits / rowStrideBits) * rowStrideBits, nextBoundaryBit);
            remainingBits -= (byteAlignedEnd - bitPosition);
            // If the leftover bits reach into the next row, the position steps to that row's
            // start, again capped.
            if ((byteAlignedEnd % rowStrideBits) + remainingBits >= rowStrideBits) {
                long previousAlign = byteAlignedEnd;
                byteAlignedEnd += (rowStrideBits - byteAlignedEnd % rowStrideBits);
                byteAlignedEnd = MathUtils.min(byteAlignedEnd, nextBoundaryBit);
                remainingBits -= byteAlignedEnd - previousAlign;
            }
            // Then whole pixels from the leftover bits, capped at the boundary.
            byteAlignedEnd = MathUtils.min(byteAlignedEnd + (remainingBits / bitsPerPixel) * bitsPerPixel, nextBoundaryBit);
            int newTop = (int) (byteAlignedEnd / rowStrideBits);
            int newLeft = (int) (byteAlignedEnd % rowStrideBits / bitsPerPixel);
            // Byte distance moved, added to the buffer offset.
            int startOffset = (int) ((byteAlignedEnd / 8) - (bitPosition / 8));
            offset[0] += startOffset;
            // Only a landing point strictly inside a region row, with column above 0 and before
            // the right edge, needs history for the pixels before it.
            if (newTop >= region.getTop() && newTop < region.getBottom() && newLeft < region.getRight() && newLeft > 0) {
                // On a new row, history is rebuilt from that row's first byte; beginBitOffset
                // holds the byte distance from the row start.
                if (top[0] < newTop) {
                    int beginBitOffset = (int) ((byteAlignedEnd - (newTop * rowStrideBits)) / 8);
                    resetRowState();
                    accumulateSkippedRows(bufferedChannelUnpacker, offset[0] - beginBitOffset, 0, newLeft);
                } else {
                    // On the same row, the passed pixels are added from the old position, after a
                    // reset if that was the row start.
                    if (column[0] == 0) {
                        resetRowState();
                    }
                    accumulateSkippedRows(bufferedChannelUnpacker, offset[0] - startOffset, (int) (bitPosition % 8), newLeft - column[0]);
                }
            }
            column[0] = newLeft;
            top[0] = newTop;
            bitPosition = byteAlignedEnd;
        }
    }

    /**
     * Whole pixels left in the buffer, capped at the region's right edge. Example: 6 bytes left at
     * bit 0 with 12-bit pixels give 4, and a right edge 2 columns away gives 2.
     */
    private int computeSpanPixels(long offset, long startBitOffset, long bitOffset, int right) {
        return MathUtils.min((int) (((8 * (startBitOffset - offset)) - bitOffset) / bitsPerPixel), region.getRight() - right);
    }

    /**
     * Records what writeRegionRows did not use: a fully used buffer clears the pending state;
     * fewer bits than a pixel are copied into an owned array so the next decodeInto can join them
     * with its chunk; a pixel or more, left because the output filled, is kept by reference to the
     * caller's buffer for readRow.
     */
    private void storePendingBytes(ByteStreamCollection bufferedChannelUnpacker, int offset, int startBitOffset, int bitOffset, long remainingBits, int x, int y) {
        if (startBitOffset == offset) {
            pendingBuffer = null;
            pendingLength = 0;
            pendingOffset = 0;
            pendingBitOffset = 0;
            pendingBits = 0;
        } else if (remainingBits < bitsPerPixel) {
            // A partial pixel above, below or right of the region is not kept: its bits are passed
            // over and the rest of the row is queued for skipping.
            if (!region.isEmpty() && !region.contains(x, y)) {
                if (y < region.getTop() || y >= region.getBottom() || x >= region.getRight()) {
                    bitPosition += remainingBits;
                    // Bytes from the new position to the end of the current row.
                    skipBytes = (int) ((rowStrideBits - (bitPosition % rowStrideBits)) / 8);
                    pendingBuffer = null;
                    pendingLength = 0;
                    pendingOffset = 0;
                    pendingBitOffset = 0;
                    pendingBits = 0;
                    return;
                }
            }
            pendingLength = (int) (startBitOffset - offset);
            pendingBuffer = new ByteArray(new byte[pendingLength]);
            for (int index = 0; index < pendingLength; index++)
                pendingBuffer.writeByte(index, bufferedChannelUnpacker.readByte(offset++));
            pendingOffset = 0;
            pendingBitOffset = bitOffset;
            pendingBits = remainingBits;
        } else {
            pendingLength = startBitOffset;
            pendingBuffer = bufferedChannelUnpacker;
            pendingOffset = offset;
            pendingBitOffset = bitOffset;
            pendingBits = remainingBits;
        }
    }
}
