/*
 * Splits packed pixel bits, delivered in chunks of any size through fillRow, into whole pixels and
 * hands runs of them to a subclass's fillPixels, tracking position as an absolute bit cursor over
 * rows padded to whole bytes. When a sub-rectangle is set, pixels outside it are skipped: rows
 * above it through skipBits, and pixels to its left through copyRun so stateful subclasses keep
 * their running state; onRowStart marks each row's first pixel. A chunk may end mid-pixel or fill
 * the output array, and the leftover is kept as pending data. The caller must drain a whole
 * pending pixel with decodePendingPixels before calling fillRow again.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.coreexceptions.IncorrectCallException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter;
import com.belvovio.metadata.internal.streams2.internal.memory.BytePlane;

public abstract class PackedPixelReader implements ColorConverter {
    private final int bitsPerPixel;
    private final int width;
    private final int height;
    /**
     * Row length in bits rounded up to whole bytes, with rowPadBits as the difference; width 3 at
     * 4 bits per pixel gives 12 pixel bits, 4 pad bits and a stride of 16.
     */
    private final long rowStrideBits;
    private final long rowPadBits;
    /**
     * Pending data is either a private copy of an incomplete trailing pixel (offset 0, length in
     * bytes) or the caller's buffer with its offset and end when output ran out; pendingBits
     * counts the usable bits from pendingShift on.
     */
    private ByteSource pendingBytes;
    private int pendingLength;
    private int pendingOffset;
    private int pendingShift;
    private long pendingBits;
    /**
     * Despite the name, a byte count to discard from the start of incoming chunks before decoding.
     */
    private int skipBits;
    /**
     * Bit position of the next region pixel, or the image end, computed by advanceCursor; it
     * equals bitCursor when the cursor is inside the region.
     */
    private long lastCursor;
    private final Rectangle2 region = new Rectangle2();
    /**
     * Running total of the endOffset values passed to fillRow.
     */
    private int count;
    /**
     * Absolute bit position of the next undecoded pixel; the row is bitCursor / rowStrideBits and
     * the column comes from the remainder.
     */
    private long bitCursor;
    private int rowStep;
    private long columnStep;

    protected PackedPixelReader(int bitsPerPixel, int width, int height, Rectangle2 rectangle) {
        this.width = width;
        this.height = height;
        long rowBits = (long) this.width * bitsPerPixel;
        this.rowPadBits = (8 - (rowBits % 8)) % 8;
        this.rowStrideBits = (((rowBits + 7) / 8) * 8);
        this.bitsPerPixel = bitsPerPixel;
        rectangle.copyTo(this.region);
        // The initial skip covers all rows above the region; top 2 with a 16-bit stride gives 4
        // bytes.
        this.skipBits = (int) (((this.region.getTop() * this.rowStrideBits) / 8));
    }

    @Override // com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter
    public final int getCount() {
        return this.count;
    }

    protected final int getPixelBits() {
        return this.bitsPerPixel;
    }

    @Override // com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter
    public final boolean hasPendingBytes() {
        return this.pendingBytes != null;
    }

    @Override // com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter
    public final int getRowStep() {
        return this.rowStep;
    }

    @Override // com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter
    public final void setRowStep(int rowStep) {
        this.rowStep = rowStep;
    }

    @Override // com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter
    public final void setColumnStep(long columnStep) {
        this.columnStep = columnStep;
    }

    @Override // com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter
    public final void decodePendingPixels(Object colors, int colorsEnd, int[] colorIndex) {
        // Acts only when the last call stopped with at least one whole pixel left because the
        // output array was full; decoding resumes from the saved buffer position.
        if (this.pendingBytes == null || this.pendingBits < this.bitsPerPixel) {
            return;
        }
        decodePixels(colors, colorsEnd, colorIndex, this.pendingBytes, this.pendingOffset, this.pendingLength);
    }

    @Override // com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter
    public final void seek(int column, int row) {
        this.bitCursor = (row * this.rowStrideBits) + ((long) column * this.bitsPerPixel);
        this.skipBits = 0;
    }

    @Override // com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter
    public final void seekRow(int row) {
        this.bitCursor = row * this.rowStrideBits;
        // Bytes to discard before the region's top row; a row at or below the top gives zero or
        // less, so nothing is skipped.
        this.skipBits = (int) ((((long) this.region.getTop() - row) * this.rowStrideBits) / 8);
    }

    @Override // com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter
    public final void fillRow(ByteSource bytes, int endOffset, Object colors, int colorsEnd, int[] colorIndex) {
        int fillByteCount;
        if (colors == null) {
            throw new ArgumentNullException("colors");
        }
        if (colorsEnd - colorIndex[0] <= 0) {
            throw new ArgumentException2("colors", "Cannot fill colors. Check the incoming array.");
        }
        if (endOffset < 0) {
            throw new ArgumentException2("endOffset", "Expected positive integer.");
        }
        int offset = 0;
        // While rows above the region remain, this chunk only feeds the skip; decoding of the same
        // chunk starts below once the skip is used up and bytes remain.
        if (this.skipBits > 0) {
            fillByteCount = MathHelper.min(endOffset, this.skipBits);
            offset += fillByteCount;
            this.bitCursor += 8L * fillByteCount;
            this.skipBits -= fillByteCount;
        } else {
            if (this.pendingBytes != null) {
                // A whole pending pixel means output space ran out earlier; it must be drained
                // first or those pixels would be lost.
                if (this.pendingBits >= this.bitsPerPixel) {
                    throw new IncorrectCallException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
                }
                // complete the pixel left over from the previous call
                long longFillByteCount = (((this.bitsPerPixel - this.pendingBits) + 7) / 8);
                // If the chunk is shorter than the bytes still needed, all of it is merged and the
                // pixel stays pending for the next call.
                long length = MathHelper.min((long) endOffset - offset, longFillByteCount);
                // Bytes needed to finish the pixel: 24 bits per pixel with 8 pending bits gives
                // (16 + 7) / 8 = 2.
                long newLength = this.pendingLength + length;
                byte[] merged = new byte[(int) newLength];
                for (int index = 0; index < this.pendingLength; index++) {
                    merged[index] = this.pendingBytes.byteAt(index);
                }
                for (int index = this.pendingLength; index < newLength; index++) {
                    merged[index] = bytes.byteAt(offset);
                    offset++;
                    this.pendingLength++;
                }
                this.pendingBytes = new BytePlane(merged);
                this.pendingBits += 8 * length;
                // The pixel is decoded only once complete: left of the region it goes to copyRun,
                // otherwise it is written, and reaching the row end moves the cursor past the pad
                // bits.
                if (length == longFillByteCount) {
                    int row = (int) (this.bitCursor / this.rowStrideBits);
                    int left = (int) ((this.bitCursor % this.rowStrideBits) / this.bitsPerPixel);
                    int pendingPixels = (int) (this.pendingBits / this.bitsPerPixel);
                    int available = this.region.isEmpty() ? MathHelper.min(this.width - left, pendingPixels) : MathHelper.min(this.region.getRight() - left, pendingPixels);
                    if (left == 0) {
                        onRowStart();
                    }
                    if (left < this.region.getLeft()) {
                        int skipped = MathHelper.min(this.region.getLeft() - left, available);
                        copyRun(new BytePlane(merged), this.pendingOffset, this.pendingShift, skipped);
                        this.bitCursor += (long) skipped * this.bitsPerPixel;
                    } else {
                        int filled = MathHelper.min(available, colorsEnd - colorIndex[0]);
                        fillPixels(colors, colorIndex, new BytePlane(merged), this.pendingOffset, this.pendingShift, filled);
                        if (left + filled == this.width) {
                            this.bitCursor = (row + 1) * this.rowStrideBits;
                        } else {
                            this.bitCursor += (long) filled * this.bitsPerPixel;
                        }
                    }
                    // When the cursor is not byte-aligned, the last merged byte also holds the
                    // start of the next pixel, so offset steps back to reread it.
                    if (this.bitCursor % 8 > 0) {
                        offset--;
                    }
                    this.pendingBytes = null;
                    this.pendingOffset = 0;
                    this.pendingLength = 0;
                    this.pendingShift = 0;
                    this.pendingBits = 0L;
                }
            }
        }
        if (offset < endOffset) {
            decodePixels(colors, colorsEnd, colorIndex, bytes, offset, endOffset);
        }
        this.count += endOffset;
    }

    @Override // com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter
    public final void fillRow(byte[] data, int endOffset, Object colors, int colorsEnd, int[] colorIndex) {
        fillRow(new BytePlane(data), endOffset, colors, colorsEnd, colorIndex);
    }

    /**
     * Hook called before the first pixel of a row is decoded or skipped; the default does nothing.
     */
    protected void onRowStart() {
    }

    /**
     * Hook for pixels on region rows that lie left of the region, letting subclasses with running
     * state consume them without output; the default does nothing.
     */
    protected void copyRun(ByteSource bytes, int offset, int shift, int pixelCount) {
    }

    protected abstract void fillPixels(Object colors, int[] colorIndex, ByteSource bytes, int offset, int shift, int pixelCount);

    private void decodePixels(Object colors, int colorsEnd, int[] colorIndex, ByteSource bytes, int offset, int end) {
        int pixelBits = this.bitsPerPixel;
        int row = (int) (this.bitCursor / this.rowStrideBits);
        int column = (int) ((this.bitCursor % this.rowStrideBits) / pixelBits);
        // A cursor past the last row or column leaves nothing to decode, and storePending is not
        // reached either.
        if (row >= this.height || column >= this.width) {
            return;
        }
        int shift = (int) (this.bitCursor % 8);
        long bitsLeft = (((long) end - offset) * 8) - shift;
        // Stops when less than a pixel remains or output is full; storePending keeps whatever is
        // left.
        while (bitsLeft >= pixelBits && colorIndex[0] < colorsEnd) {
            int pixels = 0;
            if (this.region.isEmpty()) {
                pixels = MathHelper.min(this.width - column, (int) (bitsLeft / pixelBits));
            } else {
                int[] offsetRef = {offset};
                int[] columnRef = {column};
                int[] rowRef = {row};
                advanceCursor(bytes, offsetRef, bitsLeft, columnRef, rowRef);
                offset = offsetRef[0];
                column = columnRef[0];
                row = rowRef[0];
                // Equal cursors mean advanceCursor found the position inside the region; otherwise
                // pixels stays 0 and the loop only advances.
                if (this.bitCursor == this.lastCursor) {
                    shift = (int) (this.bitCursor % 8);
                    pixels = countFit(offset, end, shift, column);
                }
            }
            int fillCount = MathHelper.min(pixels, colorsEnd - colorIndex[0]);
            if (fillCount > 0) {
                if (column == 0) {
                    onRowStart();
                }
                fillPixels(colors, colorIndex, bytes, offset, shift, fillCount);
                // Byte advance covers the whole bytes consumed by the decoded pixels.
                offset += (int) (((long) fillCount * pixelBits + shift) / 8);
                // Byte advance example: 4 bits per pixel, shift 4 and three pixels give (12 + 4) /
                // 8 = 2 bytes and a new shift of 0.
                column += fillCount;
                this.bitCursor += (long) fillCount * pixelBits;
                if (column == this.width) {
                    row++;
                    // The floored byte advance leaves offset on the byte holding the pad bits, so
                    // that byte is skipped too: width 3 at 4 bits moves offset to 1 then 2 and the
                    // cursor to 12 then 16.
                    if (this.rowPadBits > 0) {
                        offset++;
                        this.bitCursor += this.rowPadBits;
                    }
                    column = 0;
                }
            }
            shift = (int) (this.bitCursor % 8);
            bitsLeft = (((long) end - offset) * 8) - shift;
        }
        storePending(bytes, offset, end, shift, bitsLeft, column, row);
    }

    private void advanceCursor(ByteSource bytes, int[] offset, long bits, int[] column, int[] row) {
        // Outside the region the cursor jumps toward lastCursor, using whole rows first, then the
        // rest of the current row, then whole pixels, never past lastCursor or the available bits.
        if (!this.region.contains(column[0], row[0])) {
            // lastCursor is recomputed only once the cursor has reached the previous target: the
            // region's top-left when above it, the image end when below it or right of its last
            // row, else the region's left edge on this or the next row.
            if (this.bitCursor >= this.lastCursor) {
                if (row[0] < this.region.getTop()) {
                    this.lastCursor = (this.region.getTop() * this.rowStrideBits) + ((long) this.region.getLeft() * this.bitsPerPixel);
                } else if (row[0] >= this.region.getBottom()) {
                    this.lastCursor = this.height * this.rowStrideBits;
                } else if (column[0] < this.region.getLeft()) {
                    this.lastCursor = (row[0] * this.rowStrideBits) + ((long) this.region.getLeft() * this.bitsPerPixel);
                } else if (row[0] + 1 == this.region.getBottom()) {
                    this.lastCursor = this.height * this.rowStrideBits;
                } else {
                    this.lastCursor = ((row[0] + 1) * this.rowStrideBits) + ((long) this.region.getLeft() * this.bitsPerPixel);
                }
            }
            long target = MathHelper.min(this.bitCursor + ((bits / this.rowStrideBits) * this.rowStrideBits), this.lastCursor);
            long remaining = bits - (target - this.bitCursor);
            if ((target % this.rowStrideBits) + remaining >= this.rowStrideBits) {
                long rowEnd = MathHelper.min(target + (this.rowStrideBits - (target % this.rowStrideBits)), this.lastCursor);
                remaining -= rowEnd - target;
                target = rowEnd;
            }
            long newCursor = MathHelper.min(target + ((remaining / this.bitsPerPixel) * this.bitsPerPixel), this.lastCursor);
            int newRow = (int) (newCursor / this.rowStrideBits);
            int newColumn = (int) ((newCursor % this.rowStrideBits) / this.bitsPerPixel);
            int skippedBytes = (int) ((newCursor / 8) - (this.bitCursor / 8));
            offset[0] = offset[0] + skippedBytes;
            // Pixels skipped on a region row left of its left edge are replayed through copyRun,
            // from the row start when the jump crossed rows, so stateful subclasses enter the
            // region with correct state.
            if (newRow >= this.region.getTop() && newRow < this.region.getBottom() && newColumn < this.region.getRight() && newColumn > 0) {
                if (row[0] < newRow) {
                    int rowOffset = (int) ((newCursor - (newRow * this.rowStrideBits)) / 8);
                    onRowStart();
                    copyRun(bytes, offset[0] - rowOffset, 0, newColumn);
                } else {
                    if (column[0] == 0) {
                        onRowStart();
                    }
                    copyRun(bytes, offset[0] - skippedBytes, (int) (this.bitCursor % 8), newColumn - column[0]);
                }
            }
            column[0] = newColumn;
            row[0] = newRow;
            this.bitCursor = newCursor;
        } else {
            // Inside the region the cursor itself becomes the target, which tells decodePixels to
            // count pixels to fill.
            this.lastCursor = this.bitCursor;
        }
    }

    private int countFit(long offset, long end, long shift, int column) {
        // Whole pixels in the remaining bytes, capped at the region's right edge.
        return MathHelper.min((int) (((((end - offset) * 8) - shift) / this.bitsPerPixel)), this.region.getRight() - column);
    }

    private void storePending(ByteSource bytes, int offset, int end, int shift, long bits, int column, int row) {
        // All bytes consumed, so nothing stays pending.
        if (end == offset) {
            this.pendingBytes = null;
            this.pendingLength = 0;
            this.pendingOffset = 0;
            this.pendingShift = 0;
            this.pendingBits = 0L;
            return;
        }
        if (bits < this.bitsPerPixel) {
            // keep the incomplete trailing pixel for the next call
            if (this.region.isEmpty() || this.region.contains(column, row) || (row >= this.region.getTop() && row < this.region.getBottom() && column < this.region.getRight())) {
                // The partial pixel is copied into a private buffer at offset 0 so the next
                // fillRow can append the bytes that complete it.
                this.pendingLength = (int) ((long) end - offset);
                this.pendingBytes = new BytePlane(new byte[this.pendingLength]);
                for (int index = 0; index < this.pendingLength; index++) {
                    this.pendingBytes.setByteAt(index, bytes.byteAt(offset));
                    offset++;
                }
                this.pendingOffset = 0;
                this.pendingShift = shift;
                this.pendingBits = bits;
                return;
            }
            // A partial pixel outside the region is dropped, and the rest of its row is skipped as
            // bytes of the next chunk.
            this.bitCursor += bits;
            this.skipBits = (int) ((this.rowStrideBits - (this.bitCursor % this.rowStrideBits)) / 8);
            this.pendingBytes = null;
            this.pendingLength = 0;
            this.pendingOffset = 0;
            this.pendingShift = 0;
            this.pendingBits = 0L;
            return;
        }
        // Output is full with whole pixels left: the caller's buffer is kept with end stored as
        // the length, so decodePendingPixels resumes between offset and end.
        this.pendingLength = end;
        this.pendingBytes = bytes;
        this.pendingOffset = offset;
        this.pendingShift = shift;
        this.pendingBits = bits;
    }

}
