/*
 * Splits a byte stream of packed, row-padded pixels into runs and hands each run to a subclass's
 * convertPixels, which writes into the caller's surface. One bit position, bitOffset, tracks where
 * in the image the next input bit belongs. convert first drops skipBytes, then completes any
 * partial pixel left from the last call, then passes the rest to convertRow. With a clip
 * rectangle, advanceRun walks past pixels outside it and reports them to emitSegment, and startRow
 * is called whenever output starts at column 0, so stateful subclasses stay in step. Input that
 * convertRow cannot use is kept by flushPending: a partial pixel is copied and finished by the
 * next convert, while whole pixels left over because the surface was full wait for writeRow, and
 * convert throws if it is called before writeRow.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconverters.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.ByteArrayBuffer;

/// <summary>
/// Байтовый растеризатор
/// </summary>
public abstract class ScanlineConverter implements ColorConverter {
    private final int bitsPerPixel;
    private final int width;
    private final int height;
    /**
     * Bits per row rounded up to whole bytes; width 3 at 4 bits gives 12 bits and a stride of 16.
     */
    private final long rowStride;
    /**
     * Unused bits at the end of each row, 4 in that example, skipped when a row ends.
     */
    private final long rowPadding;
    /**
     * Input not yet converted; null means nothing is pending.
     */
    private ArrayHolder pendingData;
    /**
     * End index into pendingData; pendingOffset is where reading resumes and pendingStart the bit
     * within that byte.
     */
    private int pendingLength;
    private int pendingOffset;
    private int pendingStart;
    /**
     * Bits available from that point; fewer than bitsPerPixel means a partial pixel waiting for
     * more input.
     */
    private long pendingBits;
    /**
     * Whole bytes that the next convert calls discard before decoding, used for rows above the
     * clip and for the rest of a clipped row.
     */
    private int skipBytes;
    /**
     * Bit position of the next visible pixel; it equals bitOffset while the current pixel is
     * inside the clip rectangle.
     */
    private long clipBoundary;
    private Rectangle clipRect = new Rectangle();
    private int pixelsWritten;
    /**
     * Absolute bit position of the next input bit in the padded image; x and y are derived from it
     * through rowStride.
     */
    private long bitOffset;
    /**
     * colorMode and gapBits are only stored and returned in this class.
     */
    private int colorMode;
    private long gapBits;

    public ScanlineConverter(int bitsPerPixel, int width, int height, Rectangle clipRect) {
        this.width = width;
        this.height = height;
        long byteStride = (long) this.width * bitsPerPixel;
        this.rowPadding = (8 - byteStride % 8) % 8;
        this.rowStride = ((byteStride + 7) / 8) * 8;
        this.bitsPerPixel = bitsPerPixel;
        clipRect.CloneTo(this.clipRect);
        // Rows above the clip are skipped as whole bytes: top 2 with a 16-bit stride gives 4
        // bytes.
        this.skipBytes = (int) (this.clipRect.getTop() * this.rowStride / 8);
    }

    @Override
    public final Point currentPoint() {
        // With a stride of 16 bits and 4-bit pixels, bit offset 36 gives row 2, column 1.
        int y = (int) (this.bitOffset / this.rowStride);
        int x = (int) ((this.bitOffset % this.rowStride) / this.bitsPerPixel);
        return new Point(x, y);
    }

    @Override
    public final int getPixelsWritten() {
        return this.pixelsWritten;
    }

    protected final int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    /// <summary>
    /// Флаг наличия неотконвертированных данных
    /// </summary>
    @Override
    public final boolean hasPendingData() {
        return this.pendingData != null;
    }

    /// <summary>
    /// Режим сохранения цвета
    /// </summary>
    @Override
    public int getColorMode() {
        return this.colorMode;
    }

    @Override
    public void setColorMode(int value) {
        this.colorMode = value;
    }

    @Override
    public final long getGapBits() {
        return this.gapBits;
    }

    @Override
    public final void setGapBits(long value) {
        this.gapBits = value;
    }

    @Override
    public final void writeRow(Object surface, int stride, int[] offset) {
        // Acts only when at least one whole pixel is pending, the state left after the surface
        // filled up; afterwards convert may be called again.
        if (this.pendingData != null && this.pendingBits >= this.getBitsPerPixel()){
            convertRow(surface, stride, offset, this.pendingData, this.pendingOffset, this.pendingLength);
        }
    }

    @Override
    public final void seek(int x, int y) {
        this.bitOffset = y * this.rowStride + (long) x * this.bitsPerPixel;
        // A seek drops any pending skip of rows above the clip.
        this.skipBytes = 0;
    }

    @Override
    public final void seekRow(int y) {
        this.bitOffset = y * rowStride;
        // Skips from row y to the clip top; past the top the value is negative, and convert treats
        // that as nothing to skip.
        this.skipBytes = (int) (((long) this.clipRect.getTop() - y) * this.rowStride / 8);
    }

    @Override
    public void convert(ArrayHolder data, int length, Object surface, int stride, int[] offset) {
        if (surface == null) {
            throw new ArgumentNullException("colors");
        }

        // offset[0] is the next surface index to write and stride the exclusive end, so at least
        // one slot must be free.
        if (stride - offset[0] <= 0) {
            throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
        }

        int currentOffset = 0;

        // While bytes remain to skip, the pending branch is not entered; the rest of this chunk
        // still goes to convertRow below.
        if (this.skipBytes > 0) {
            // пропускаем байты вне области отсечки
            int pad = MathUtils.min(length, this.skipBytes);
            currentOffset += pad;
            this.bitOffset += pad * 8;
            this.skipBytes -= pad;
        } else if (this.pendingData != null) {
            // A whole pixel pending here means writeRow was not called after the surface filled.
            if (this.pendingBits >= this.bitsPerPixel) {
                throw new FrameworkException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
            }

            // Bytes still needed to finish the partial pixel: 24-bit pixels with 8 bits pending
            // need (16 + 7) / 8 = 2.
            long requiredBits = (this.bitsPerPixel - this.pendingBits + 7) / 8;
            long byteCnt = MathUtils.min((long) length - currentOffset, requiredBits);
            long pLen = this.pendingLength + byteCnt;
            // Old and new bytes are joined in a fresh array; if this chunk is too short, only the
            // join happens and the pixel waits for the next call.
            byte[] pData = new byte[(int) pLen];

            int copyPos = 0;
            while (copyPos < this.pendingLength) {
                pData[copyPos] = this.pendingData.getByte(copyPos);
                copyPos++;
            }

            while (copyPos < pLen) {
                pData[copyPos] = data.getByte(currentOffset++);
                this.pendingLength++;
                copyPos++;
            }

            this.pendingData = new ByteArrayBuffer(pData);
            this.pendingBits += byteCnt * 8L;

            if (byteCnt == requiredBits) {
                int y = (int) (this.bitOffset / this.rowStride);
                int x = (int) ((this.bitOffset % this.rowStride) / this.bitsPerPixel);
                int count = 0;
                int pixBits = (int) (this.pendingBits / this.bitsPerPixel);

                if (this.clipRect.isEmpty()) {
                    count = MathUtils.min(this.width - x, pixBits);
                } else {
                    count = MathUtils.min(this.clipRect.getRight() - x, pixBits);
                }

                // Column 0 starts a new row, so stateful subclasses reset before this pixel.
                if (x == 0) {
                    this.startRow();
                }

                // A pixel left of the clip still goes to emitSegment so subclass state advances,
                // but nothing is written.
                if (x < this.clipRect.getLeft()) {
                    // пиксели находятся слева от обрезаемой области - пропускаем их
                    int skip = MathUtils.min(this.clipRect.getLeft() - x, count);
                    this.emitSegment(new ByteArrayBuffer(pData), this.pendingOffset, this.pendingStart, skip);
                    this.bitOffset += (long) skip * this.bitsPerPixel;
                } else {
                    count = MathUtils.min(count, stride - offset[0]);
                    this.convertPixels(surface, offset, new ByteArrayBuffer(pData), this.pendingOffset, this.pendingStart, count);

                    // At the row end the position jumps to the start of the next row, past
                    // rowPadding.
                    if (x + count == this.width) {
                        y++;
                        this.bitOffset = y * rowStride;
                    } else {
                        this.bitOffset += (long) count * this.bitsPerPixel;
                    }
                }

                // the last byte is only partly consumed, so it is read again
                if (this.bitOffset % 8 > 0) {
                    currentOffset--;
                }

                this.pendingData = null;
                this.pendingOffset = 0;
                this.pendingLength = 0;
                this.pendingStart = 0;
                this.pendingBits = 0;
            }
        }

        if (currentOffset < length) {
            this.convertRow(surface, stride, offset, data, currentOffset, length);
        }

        // Adds the byte length of the chunk, including skipped and pending bytes, not the number
        // of converted pixels.
        this.pixelsWritten += length;
    }

    @Override
    public final void convert(byte[] rowBytes, int length, Object surface, int stride, int[] offset) {
        ArrayHolder holder = new ByteArrayBuffer(rowBytes);
        this.convert(holder, length, surface, stride, offset);
    }

    /**
     * Implementations convert length pixels starting at byte start0 and bit start1, write them
     * from offset[0] on and advance offset[0] per pixel.
     */
    protected abstract void convertPixels(Object surface, int[] offset, ArrayHolder pixels, int start0, int start1, int length);

    /**
     * Called before pixels at column 0 are converted or emitted; does nothing here.
     */
    protected void startRow() {

    }

    /**
     * Receives pixels passed over because of the clip; does nothing here.
     */
    protected void emitSegment(ArrayHolder data, int startIndex, int bitOffset, int count) {

    }

    private void convertRow(Object surface, int stride, int[] offset, ArrayHolder data, int currentOffset, int n) {
        int y = (int) (this.bitOffset / this.rowStride);
        int x = (int) ((this.bitOffset % this.rowStride) / this.bitsPerPixel);
        // Input positioned past the last row or column is ignored, and the pending state is left
        // as it was.
        if (y < this.height && x < this.width) {
            int start1 = (int) (this.bitOffset % 8);
            // Bits available from currentOffset up to n, after the first start1 bits of that byte
            // are dropped.
            long currentBits = (n - currentOffset) * 8L - start1;

            while (currentBits >= this.bitsPerPixel && offset[0] < stride) {
                int bpx;

                if (this.clipRect.isEmpty()) {
                    // Without a clip a run stops at the row end, so padding and startRow are
                    // handled between rows.
                    bpx = MathUtils.min(this.width - x, (int) (currentBits / this.bitsPerPixel));
                } else {
                    int[] currentOffsetArray = new int[] { currentOffset };
                    int[] xArray = new int[] { x };
                    int[] yArray = new int[] { y };

                    // advanceRun moves bitOffset past clipped pixels and updates currentOffset, x
                    // and y through one-element arrays.
                    this.advanceRun(data, currentOffsetArray, currentBits, xArray, yArray);
                    currentOffset = currentOffsetArray[0];
                    x = xArray[0];
                    y = yArray[0];

                    // Equality means the current pixel is inside the clip; otherwise the data
                    // ended before reaching it and no pixel is converted in this pass.
                    if (this.bitOffset == this.clipBoundary) {
                        start1 = (int) (this.bitOffset % 8);
                        bpx = this.countPixelsInRun(currentOffset, n, start1, x);
                    } else {
                        bpx = 0;
                    }
                }

                int count = MathUtils.min(bpx, stride - offset[0]);
                if (count > 0) {
                    if (x == 0)
                        this.startRow();

                    this.convertPixels(surface, offset, data, currentOffset, start1, count);

                    // The byte advance covers the whole bytes consumed by the decoded pixels,
                    // counted from the starting bit within the first byte.
                    currentOffset += (int) (((long) count * this.bitsPerPixel + start1) / 8);

                    x += count;
                    bitOffset += (long) count * this.bitsPerPixel;

                    if (x == this.width) {
                        x = 0;
                        y++;

                        // Three 4-bit pixels end the row halfway through byte 1; stepping one byte
                        // and adding the 4 padding bits puts both counters at the next row's
                        // start.
                        if (this.rowPadding > 0) {
                            currentOffset++;
                            this.bitOffset += this.rowPadding;
                        }
                    }
                }

                // start1 is refreshed to the bit within the byte for the next pass.
                currentBits = (n - currentOffset) * 8L - (start1 = (int) (this.bitOffset % 8));
            }

            // Leftover bytes are dropped, copied as a partial pixel, or kept in place for
            // writeRow.
            this.flushPending(data, currentOffset, n, start1, currentBits, x, y);
        }
    }

    private void advanceRun(ArrayHolder data, int[] startIndex, long bitsLength, int[] xBuffer, int[] yBuffer) {
        // Inside the clip the boundary is pinned to the current bit, which convertRow reads as the
        // signal to convert from here.
        if (this.clipRect.contains(xBuffer[0], yBuffer[0])) {
            this.clipBoundary = this.bitOffset;
        } else {
            // A new boundary is computed only once the old one is reached: the clip's top-left
            // when above it, the image end when below it or right of its last row, this row's left
            // edge when left of it, else the next row's left edge; stride 32 bits, 8-bit pixels,
            // clip top 2 and left 1 give 72 for a point in row 0.
            if (this.bitOffset >= this.clipBoundary) {
                if (yBuffer[0] < this.clipRect.getTop()) {
                    this.clipBoundary = this.clipRect.getTop() * this.rowStride + this.clipRect.getLeft() * this.bitsPerPixel;
                } else if (yBuffer[0] >= this.clipRect.getBottom()) {
                    this.clipBoundary = this.height * this.rowStride;
                } else {
                    if (xBuffer[0] < this.clipRect.getLeft()) {
                        this.clipBoundary = yBuffer[0] * rowStride + this.clipRect.getLeft() * bitsPerPixel;
                    } else if (yBuffer[0] + 1 == this.clipRect.getBottom()) {
                        this.clipBoundary = this.height * this.rowStride;
                    } else {
                        this.clipBoundary = (yBuffer[0] + 1) * this.rowStride + this.clipRect.getLeft() * bitsPerPixel;
                    }
                }
            }

            // The step first covers whole rows of available bits up to the boundary, may then
            // extend to the end of the current row, and finally adds the remaining bits rounded
            // down to whole pixels; xTo caps the total at the boundary.
            long runLen = MathUtils.min(this.bitOffset + (bitsLength / this.rowStride * this.rowStride), this.clipBoundary) - this.bitOffset;
            bitsLength -= runLen;
            if ((this.bitOffset + runLen) % this.rowStride + bitsLength >= this.rowStride) {
                long v = MathUtils.min((this.bitOffset + runLen) + (this.rowStride - ((this.bitOffset + runLen) % this.rowStride)), this.clipBoundary);
                bitsLength -= v - (this.bitOffset + runLen);
                runLen += (v - (this.bitOffset + runLen));
            }

            runLen += (bitsLength / this.bitsPerPixel) * this.bitsPerPixel;

            long xTo = MathUtils.min(this.bitOffset + runLen, this.clipBoundary);
            int newY = (int) (xTo / this.rowStride);
            int newX = (int) ((xTo % this.rowStride) / this.bitsPerPixel);

            // Bytes crossed, taken as the difference of byte indices so that a start in the middle
            // of a byte is counted correctly.
            int runStart = (int) (xTo / 8 - this.bitOffset / 8);
            startIndex[0] = startIndex[0] + runStart;

            // Landing part way into a row inside the clip means the pixels from the row start, or
            // from the old x, up to newX were passed over; they go to emitSegment so stateful
            // subclasses see them.
            if (newY >= this.clipRect.getTop() && newY < this.clipRect.getBottom() && newX < this.clipRect.getRight() && newX > 0) {
                if (yBuffer[0] < newY) {
                    int rowStart = (int) ((xTo - newY * this.rowStride) / 8);
                    this.startRow();
                    this.emitSegment(data, startIndex[0] - rowStart, 0, newX);
                } else {
                    if (xBuffer[0] == 0) {
                        this.startRow();
                    }
                    this.emitSegment(data, startIndex[0] - runStart, (int) (this.bitOffset % 8), newX - xBuffer[0]);
                }
            }

            xBuffer[0] = newX;
            yBuffer[0] = newY;
            this.bitOffset = xTo;
        }
    }

    private int countPixelsInRun(long currentOffset, long n, long start1, int x) {
        // Whole pixels left in the data, capped by the distance to the clip's right edge.
        return MathUtils.min((int) (((n - currentOffset) * 8 - start1) / this.bitsPerPixel), this.clipRect.getRight() - x);
    }

    private void flushPending(ArrayHolder data, int currentOffset, int n, int start1, long currentBits, int x, int y) {
        // Every byte was used, so nothing is kept.
        if (n == currentOffset) {
            this.pendingData = null;
            this.pendingLength = 0;
            this.pendingOffset = 0;
            this.pendingStart = 0;
            this.pendingBits = 0;
        } else if (currentBits < this.bitsPerPixel) {
            // A partial pixel is kept when no clip is set or the position lies within the clip's
            // rows left of its right edge; its bytes are copied so the caller's buffer is not
            // held.
            if (this.clipRect.isEmpty() || this.clipRect.contains(x, y) || y >= this.clipRect.getTop() && y < this.clipRect.getBottom() && x < this.clipRect.getRight()) {
                this.pendingLength = n - currentOffset;
                this.pendingData = new ByteArrayBuffer(new byte[this.pendingLength]);

                int copyStartIndex = 0;
                while (copyStartIndex < this.pendingLength) {
                    this.pendingData.setByte(copyStartIndex, data.getByte(currentOffset++));
                    copyStartIndex++;
                }


                this.pendingOffset = 0;
                this.pendingStart = start1;
                this.pendingBits = currentBits;
            } else {
                // image is clipped and current y position is out of top, bottom, or right => continue to next line
                this.bitOffset += currentBits;
                // The rest of this row is then dropped by the next convert as whole bytes.
                this.skipBytes = (int) ((this.rowStride - (this.bitOffset % this.rowStride)) / 8);
                this.pendingData = null;
                this.pendingLength = 0;
                this.pendingOffset = 0;
                this.pendingStart = 0;
                this.pendingBits = 0;
            }
        } else if (currentBits >= this.bitsPerPixel) {
            // Whole pixels are left because the surface is full; the caller's buffer itself is
            // kept, so it must stay unchanged until writeRow runs, and pendingLength holds the end
            // index n.
            this.pendingLength = n;
            this.pendingData = data;
            this.pendingOffset = currentOffset;
            this.pendingStart = start1;
            this.pendingBits = currentBits;
        }
    }
}
