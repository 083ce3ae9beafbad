/*
 * Turns packed pixel bytes, which may arrive split over several calls, into calls to a subclass's
 * convertRun, tracking the absolute bit position of the next pixel in bitCursor. decodeInto first
 * skips bytes above the clip region or completes a pixel held from the previous call. convertSpan
 * then emits whole-pixel runs row by row, using advanceRun to step over clipped-out bits and
 * storePending to keep what could not be emitted. readRow must drain a held full pixel before the
 * next decodeInto call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.WideScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException;

public abstract class PixelRowConverter implements WideScanlineDecoder {
    private final int bitsPerPixel;
    private final int width;
    private final int height;
    /**
     * Row length in bits rounded up to whole bytes; width 5 at 12 bits per pixel is 60 bits,
     * stored as 64.
     */
    private final long rowBits;
    /**
     * Padding bits at the end of each row: 4 in that example, and 0 when a row already ends on a
     * byte boundary.
     */
    private final long rowPadBits;
    /**
     * Bytes carried between calls: either an own copy of a tail shorter than one pixel, or the
     * caller's source itself when output ran out; null means nothing is held.
     */
    private ByteStreamCollection pendingBuffer;
    private int pendingLength;
    private int pendingOffset;
    private int pendingSkip;
    /**
     * Number of valid bits held, counted from pendingSkip within the byte at pendingOffset.
     */
    private long pendingBits;
    /**
     * A count of input bytes that decodeInto discards before decoding; for clip top 2 and 64-bit
     * rows it starts at 2·64/8 = 16.
     */
    private int remainingRowBits;
    /**
     * Bit position where the next in-clip run starts, or the image end once no clip pixels remain;
     * it is only consulted when the clip region is non-empty.
     */
    private long nextBoundary;
    private final Rectangle2 clipRegion = new Rectangle2();
    /**
     * Running total of the length arguments passed to decodeInto.
     */
    private int pixelsWritten;
    /**
     * Absolute bit position of the next pixel, including row padding; the row is bitCursor /
     * rowBits and the column is the remainder divided by bitsPerPixel.
     */
    private long bitCursor;
    /**
     * Kept only for seek/getSampleDepth and seekTo/getPosition; nothing in this class reads them.
     */
    private int sampleSize;
    private long sampleMaxValue;

    protected PixelRowConverter(int bitsPerPixel, int width, int height, Rectangle2 clipRegion) {
        this.width = width;
        this.height = height;
        long totalBits = ((long) this.width * bitsPerPixel);
        this.rowPadBits = (8 - totalBits % 8) % 8;
        this.rowBits = ((totalBits + 7) / 8) * 8;
        this.bitsPerPixel = bitsPerPixel;
        clipRegion.CloneTo(this.clipRegion);
        this.remainingRowBits = (int) (this.clipRegion.getTop() * this.rowBits / 8);
    }

    @Override
    public final Point2 getColorSpace() {
        // With 64-bit rows and 12 bits per pixel, a cursor of 140 gives row 2 and a remainder of
        // 12, which is column 1.
        int y = (int) (this.bitCursor / this.rowBits);
        int x = (int) (this.bitCursor % this.rowBits / this.bitsPerPixel);
        return new Point2(x, y);
    }

    @Override
    public final int getRowCount() {
        return this.pixelsWritten;
    }

    protected final int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    @Override
    public final boolean hasAlpha() {
        // True while any bytes are held between calls.
        return this.pendingBuffer != null;
    }

    @Override
    public final int getSampleDepth() {
        return this.sampleSize;
    }

    @Override
    public final void seek(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    @Override
    public final long getPosition() {
        return this.sampleMaxValue;
    }

    @Override
    public final void seekTo(long sampleMaxValue) {
        this.sampleMaxValue = sampleMaxValue;
    }

    @Override
    public final void readRow(Object scansline, int inputPosition, int[] outputPosition) {
        // Replays held data only when it contains at least one whole pixel; inputPosition is
        // passed in the slot where convertSpan expects the output length.
        if (this.pendingBuffer != null && this.pendingBits >= bitsPerPixel)
            convertSpan(scansline, inputPosition, outputPosition, pendingBuffer, pendingOffset, pendingLength);
    }

    @Override
    public final void setRegion(int left, int top) {
        // Cancels any leading skip, so decoding begins exactly at (left, top); the product is
        // computed in long because rowBits is long.
        this.bitCursor = top * rowBits + (long) left * this.bitsPerPixel;
        this.remainingRowBits = 0;
    }

    @Override
    public final void skipRows(int rows) {
        // The skip count becomes the bytes between row rows and the clip top; it is zero or
        // negative when rows is at or past the top, and decodeInto's "> 0" test then ignores it.
        this.bitCursor = rows * rowBits;
        this.remainingRowBits = (int) (((long) this.clipRegion.getTop() - rows) * this.rowBits / 8);
    }

    @Override
    public final void decodeInto(ByteStreamCollection source, int length, Object output, int ouputLength, int[] outputIndex) {
        if (output == null) {
            throw new ArgumentNullException("colors");
        }
        // Output must have at least one free slot past outputIndex[0].
        if (ouputLength - outputIndex[0] <= 0) {
            throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
        }

        int index = 0;
        // The leading skip takes up to length bytes, and any part not covered carries over to the
        // next call.
        if (this.remainingRowBits > 0) {
            int remainderBytes = MathUtils.min(length, this.remainingRowBits);
            index += remainderBytes;
            this.bitCursor += remainderBytes * (long) 8;
            this.remainingRowBits -= remainderBytes;
        } else if (this.pendingBuffer != null) {
            // A held whole pixel means readRow was not called after the previous call.
            if (this.pendingBits >= this.bitsPerPixel) {
                throw new InvalidDataException(
                        "The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
            }

            // Bytes still needed for one pixel: a 24-bit pixel with 8 bits held needs (24 − 8 +
            // 7)/8 = 2. A shorter call appends what it has, and the pixel stays pending.
            long remainingBytes = (this.bitsPerPixel - this.pendingBits + 7) / 8;
            long pendingBytes = MathUtils.min((long) length - index, remainingBytes);
            long totalLength = this.pendingLength + pendingBytes;
            byte[] pending = new byte[(int) totalLength];

            int i = 0;
            for (; i < this.pendingLength; i++) {
                pending[i] = this.pendingBuffer.readByte(i);
            }

            for (; i < totalLength; i++) {
                pending[i] = source.readByte(index++);
                this.pendingLength++;
            }

            this.pendingBuffer = new ByteArray(pending);
            this.pendingBits += pendingBytes * (long) 8;

            // Once the pixel is complete it goes only to onPixelsReady if it lies left of the
            // clip. Otherwise it is converted, and a pixel that ends a row moves the cursor to the
            // next row's start, past the padding.
            if (pendingBytes == remainingBytes) {
                int row = (int) (this.bitCursor / this.rowBits);
                int column = (int) (this.bitCursor % this.rowBits / this.bitsPerPixel);
                int pixelCount = (int) (this.pendingBits / this.bitsPerPixel);
                int pixelAvail = this.clipRegion.isEmpty()
                        ? MathUtils.min(this.width - column, pixelCount)
                        : MathUtils.min(this.clipRegion.getRight() - column, pixelCount);
                if (column == 0) {
                    onRowStart();
                }
                if (column < this.clipRegion.getLeft()) {
                    pixelAvail = MathUtils.min(this.clipRegion.getLeft() - column, pixelAvail);
                    onPixelsReady(new ByteArray(pending), this.pendingOffset, this.pendingSkip, pixelAvail);
                    this.bitCursor += (long) pixelAvail * this.bitsPerPixel;
                } else {
                    int available = MathUtils.min(pixelAvail, ouputLength - outputIndex[0]);
                    convertRun(output, outputIndex, new ByteArray(pending), this.pendingOffset, this.pendingSkip, available);

                    if (column + available == this.width) {
                        row++;
                        this.bitCursor = row * this.rowBits;
                    } else {
                        this.bitCursor += (long) available * this.bitsPerPixel;
                    }
                }

                // If the completed pixel ends mid-byte, the last byte taken also starts the next
                // pixel, so index steps back one for convertSpan to read it again.
                if (this.bitCursor % 8 > 0) {
                    index -= 1;
                }

                this.pendingBuffer = null;
                this.pendingOffset = 0;
                this.pendingLength = 0;
                this.pendingSkip = 0;
                this.pendingBits = 0;
            }
        }

        if (index < length) {
            convertSpan(output, ouputLength, outputIndex, source, index, length);
        }

        this.pixelsWritten += length;
    }

    @Override
    public final void decodeBytes(byte[] data, int length, Object output, int ouputLength, int[] outputIndex) {
        ByteArray source = new ByteArray(data);
        this.decodeInto(source, length, output, ouputLength, outputIndex);
    }

    protected void onRowStart() {
    }

    protected abstract void convertRun(Object output, int[] outputIndex, ByteStreamCollection source, int offset, int skip, int count);

    protected void onPixelsReady(ByteStreamCollection source, int offset, int skip, int count) {
    }

    private void convertSpan(Object output, int ouputLength, int[] outputIndex, ByteStreamCollection source, int offset, int length) {
        int row = (int) (this.bitCursor / this.rowBits);
        int column = (int) (this.bitCursor % this.rowBits / this.bitsPerPixel);
        // Past the last row or column the method returns before storePending, so the held state is
        // left as it was.
        if (row >= this.height || column >= this.width) {
            return;
        }

        // skip is the number of bits of the first byte already consumed; remaining is the usable
        // bits from offset up to length.
        int skip = (int) (this.bitCursor % 8);
        long remaining = ((long) length - offset) * 8 - skip;
        while (remaining >= this.bitsPerPixel && outputIndex[0] < ouputLength) {
            int pixelAvail = 0;
            if (this.clipRegion.isEmpty())
                pixelAvail = MathUtils.min(this.width - column, (int) (remaining / this.bitsPerPixel));
            else {
                int[] abc = new int[] {offset};
                int[] col = new int[] {column};
                int[] rnk = new int[] {row};
                advanceRun(source, abc, remaining, col, rnk);
                offset = abc[0];
                column = col[0];
                row = rnk[0];

                // A run is emitted only once advanceRun has landed exactly on the boundary, and
                // computeRunLength caps it at the clip's right edge.
                if (this.bitCursor == this.nextBoundary) {
                    skip = (int) (this.bitCursor % 8);
                    pixelAvail = computeRunLength(offset, length, skip, column);
                }
            }
            int available = MathUtils.min(pixelAvail, ouputLength - outputIndex[0]);

            if (available > 0) {
                if (column == 0) {
                    this.onRowStart();
                }
                this.convertRun(output, outputIndex, source, offset, skip, available);
                // The byte advance is the number of whole bytes consumed, counting the leading
                // skip bits.
                offset += (int) (((long) available * this.bitsPerPixel + skip) / 8);
                column += available;
                this.bitCursor += (long) available * this.bitsPerPixel;

                if (column == this.width) {
                    column = 0;
                    row++;
                    // Padded rows end mid-byte, and the next row starts at the following byte;
                    // padding is under 8 bits, so one byte is enough. For width 5 at 12 bits, 60/8
                    // = 7 bytes plus 1 gives 8.
                    if (this.rowPadBits > 0) {
                        offset += 1;
                        this.bitCursor += this.rowPadBits;
                    }
                }
            }
            skip = (int) (this.bitCursor % 8);
            remaining = ((long) length - offset) * 8 - skip;
        }
        // Whatever is left is dropped, copied or referenced according to storePending.
        storePending(source, offset, length, skip, remaining, column, row);
    }

    private void advanceRun(ByteStreamCollection source, int[] offset, long remaining, int[] column, int[] row) {
        // Inside the clip nothing is stepped over: setting the boundary to the cursor makes
        // convertSpan emit at once.
        if (this.clipRegion.contains(column[0], row[0])) {
            this.nextBoundary = this.bitCursor;
        } else {
            // The boundary is recomputed only once reached. Above the clip it goes to the clip's
            // top-left; at or below its bottom, to the image end; left of the clip, to this row's
            // clip left; right of it, to the next row's clip left, or to the image end after the
            // last clip row.
            if (this.bitCursor >= this.nextBoundary) {
                if (row[0] < this.clipRegion.getTop()) {
                    this.nextBoundary = this.clipRegion.getTop() * this.rowBits + this.clipRegion.getLeft() * this.bitsPerPixel;
                } else if (row[0] >= this.clipRegion.getBottom()) {
                    this.nextBoundary = this.height * this.rowBits;
                } else if (column[0] < this.clipRegion.getLeft()) {
                    this.nextBoundary = row[0] * this.rowBits + this.clipRegion.getLeft() * this.bitsPerPixel;
                } else if (row[0] + 1 == this.clipRegion.getBottom()) {
                    this.nextBoundary = this.height * this.rowBits;
                } else {
                    this.nextBoundary = (row[0] + 1) * this.rowBits + this.clipRegion.getLeft() * this.bitsPerPixel;
                }
            }

            // Steps over whole rows, then the rest of the current row, then whole pixels, each
            // capped at nextBoundary, so the cursor never passes it and stays on a pixel start.
            long runEnd = MathUtils.min(this.bitCursor + remaining / this.rowBits * this.rowBits, this.nextBoundary);
            remaining -= runEnd - this.bitCursor;
            if (runEnd % this.rowBits + remaining >= this.rowBits) {
                long ceil = MathUtils.min(runEnd + (this.rowBits - runEnd % this.rowBits), this.nextBoundary);
                remaining -= ceil - runEnd;
                runEnd = ceil;
            }

            runEnd = MathUtils.min(runEnd + remaining / this.bitsPerPixel * this.bitsPerPixel, this.nextBoundary);
            int nextRow = (int) (runEnd / this.rowBits);
            int nextColumn = (int) (runEnd % this.rowBits / this.bitsPerPixel);
            // Bytes crossed are taken from the byte index of both positions, so a start in the
            // middle of a byte is not counted twice.
            int bytesToSkip = (int) (runEnd / 8 - this.bitCursor / 8);
            offset[0] += bytesToSkip;

            // Landing inside the clip rows at a column from 1 up to clip right means pixels to its
            // left on that row were stepped over. They go to onPixelsReady, starting at the row's
            // first byte if the row changed and at the step's start otherwise.
            if (nextRow >= this.clipRegion.getTop() && nextRow < this.clipRegion.getBottom() && nextColumn < this.clipRegion.getRight() && nextColumn > 0) {
                if (row[0] < nextRow) {
                    int skipStart = (int) ((runEnd - nextRow * this.rowBits) / 8);
                    this.onRowStart();
                    this.onPixelsReady(source, offset[0] - skipStart, 0, nextColumn);
                } else {
                    if (column[0] == 0) {
                        this.onRowStart();
                    }

                    this.onPixelsReady(source, offset[0] - bytesToSkip, (int) (this.bitCursor % 8), nextColumn - column[0]);
                }
            }

            column[0] = nextColumn;
            row[0] = nextRow;
            this.bitCursor = runEnd;
        }
    }

    private int computeRunLength(long offset, long length, long skip, int column) {
        // With 10 bytes left, skip 0 and 24-bit pixels, the limit is 80/24 = 3 pixels, further
        // capped by the distance to the clip's right edge.
        return MathUtils.min((int) (((length - offset) * 8 - skip) / this.bitsPerPixel), this.clipRegion.getRight() - column);
    }

    private void storePending(ByteStreamCollection source, int offset, int length, int skip, long remaining, int column, int row) {
        // Everything was consumed, so nothing is held.
        if (length == offset) {
            this.pendingBuffer = null;
            this.pendingLength = 0;
            this.pendingOffset = 0;
            this.pendingSkip = 0;
            this.pendingBits = 0;
            return;
        }

        if (remaining < this.bitsPerPixel) {
            // Tail bits outside the clip are dropped. remainingRowBits is set to the bytes left in
            // this row so that the next call skips them; a cursor at bit 40 of a 64-bit row leaves
            // 3 bytes.
            if (!this.clipRegion.isEmpty() && !this.clipRegion.contains(column, row) && (row < this.clipRegion.getTop() || row >= this.clipRegion.getBottom() || column >= this.clipRegion.getRight())) {
                this.bitCursor += remaining;
                this.remainingRowBits = (int) ((this.rowBits - this.bitCursor % this.rowBits) / 8);
                this.pendingBuffer = null;
                this.pendingLength = 0;
                this.pendingOffset = 0;
                this.pendingSkip = 0;
                this.pendingBits = 0;
            } else {
                // The tail is copied into its own buffer with offset 0, so the next decodeInto can
                // put it in front of the new bytes.
                this.pendingLength = (int) ((long) length - offset);
                this.pendingBuffer = new ByteArray(new byte[this.pendingLength]);
                for (int i = 0; i < this.pendingLength; i++) {
                    this.pendingBuffer.writeByte(i, source.readByte(offset++));
                }

                this.pendingOffset = 0;
                this.pendingSkip = skip;
                this.pendingBits = remaining;
            }
        } else {
            // The loop stopped with whole pixels left because the output was full. The source is
            // held by reference, so the caller must leave it unchanged until readRow drains it.
            this.pendingLength = length;
            this.pendingBuffer = source;
            this.pendingOffset = offset;
            this.pendingSkip = skip;
            this.pendingBits = remaining;
        }
    }
}
