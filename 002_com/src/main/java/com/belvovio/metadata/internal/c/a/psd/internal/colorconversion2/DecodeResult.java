/*
 * Base decoder that turns raw, row-padded pixel bytes, delivered in chunks through readPixels,
 * into colour values written by a subclass's decodeSegment. One bitPosition tracks where the next
 * byte falls in the whole image, with each row rounded up to a whole byte. Bytes of rows above the
 * selection are dropped first. When a selection is set, advanceSegment steps over unselected
 * pixels and reports them through onRowStart and onSegment, so stateful subclasses keep their row
 * state. Leftover bits are held as pending; whole pending pixels must be drained with flushPending
 * before the next readPixels, or it throws.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.memory.ByteIndexer;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.RowDecoder;

public abstract class DecodeResult implements RowDecoder {
    private final int bitsPerPixel;
    /**
     * Crop rectangle copied from the constructor argument; an empty rectangle means the whole
     * image is decoded.
     */
    private final Rectangle2 selection = new Rectangle2(); //tiled images
    private final int width;
    private final int height;
    private int pixelsWritten;
    private final long rowBits;
    private final long rowPadBits;
    /**
     * Absolute bit offset of the next unread bit, counted from the top-left of the padded image; x
     * and y come from dividing it by rowBits and bitsPerPixel.
     */
    private long bitPosition; //current position
    private long bitOffset;
    private int stride;
    /**
     * Count of bytes still to drop before decoding; readPixels compares it with byte counts and
     * reduces it by them.
     */
    private int skipBits;
    /**
     * Bit position of the next selected pixel, or of the image end, as last computed by
     * advanceSegment.
     */
    private long lastBoundary;
    /**
     * Leftover bytes between calls. pendingOffset is where unread data starts in them,
     * pendingTarget is the bit within that byte, and pendingBits is the number of bits available.
     */
    private ByteIndexer pendingBytes;
    private int pendingOffset;
    private int pendingLength;
    private int pendingTarget;
    private long pendingBits;

    protected DecodeResult(int bitsPerPixel, int width, int height, Rectangle2 rectangle) {
        this.width = width;
        this.height = height;
        // For example, width 3 at 12 bits gives numBits 36, rowPadBits 4 and rowBits 40; a
        // selection top of 2 then sets skipBits to 10 bytes.
        long numBits = (long) this.width * bitsPerPixel;
        rowPadBits = (8 - numBits % 8) % 8;
        rowBits = ((numBits + 7) / 8) * 8;
        this.bitsPerPixel = bitsPerPixel;
        rectangle.copyTo(selection);
        skipBits = (int)(selection.getTop() * rowBits / 8);
    }

    @Override
    public final int getPixelCount() {
        // Sum of the length argument of every readPixels call.
        return pixelsWritten;
    }

    protected final int getBitsPerPixel()
    {
        return bitsPerPixel;
    }

    @Override
    public final boolean hasPending() {
        // True whenever bytes are held, including fewer than one pixel's worth.
        return pendingBytes != null;
    }

    @Override
    public final int getStride() {
        return stride;
    }

    @Override
    public final void setStride(int value) {
        stride = value;
    }

    @Override
    public final void setBitOffset(long value) {
        bitOffset = value;
    }

    @Override
    public final void flushPending(Object colors, int length, int[] off) {
        // Decodes only when a whole pixel is held; length serves as the output limit for off[0].
        if (pendingBytes != null && pendingBits >= bitsPerPixel) {
            decodeRun(colors, length, off, pendingBytes, pendingOffset, pendingLength);
        }
    }

    @Override
    public final void seekPixel(int x, int y) {
        bitPosition = y * rowBits + (long)x * bitsPerPixel;
        skipBits = 0;
    }

    @Override
    public final void seekRow(int y) {
        bitPosition = y * rowBits;
        // Bytes between row y and the selection top: for top 2, y 0 and rowBits 40 this is 10. A y
        // below the top gives a value that is not positive, so readPixels skips nothing.
        skipBits = (int) (((long)selection.getTop() - y) * rowBits / 8);
    }

    @Override
    public final void readPixels(ByteIndexer source, int length, Object colors, int rowLength, int[] off) {
        if (colors == null) {
            throw new ArgumentNullException("colors");
        }

        if ((rowLength - off[0]) <= 0) {
            throw new ArgumentException("colors", "Cannot fill colors. Check the incoming array.");
        }

        if (length < 0) {
            throw new ArgumentException("endOffset", "Expected positive integer.");
        }

        int pos = 0;
        //skip bytes of the rows above the selection
        if (skipBits > 0) {
            int skip = MathUtil.min(length, skipBits);
            pos += skip;
            bitPosition += skip * 8;
            skipBits -= skip;
        }
        //we have some unfinished pixel(s) from previous read
        else if (pendingBytes != null) {
            // Whole pixels still pending must be emptied through flushPending before new bytes
            // arrive.
            if (pendingBits >= bitsPerPixel) {
                throw new AllocationException(
                        "The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
            }
            //we need how many additional bytes to decode 1 pixel at least
            long numberOfCharsToGet = (bitsPerPixel - pendingBits + 7) / 8;
            long newBytesLength = MathUtil.min(length - pos, numberOfCharsToGet);
            byte[] bytes = new byte[(int) (pendingLength + newBytesLength)];
            int i;
            //old bytes
            for (i = 0; i < pendingLength; i++) {
                bytes[i] = pendingBytes.get(i);
            }

            //new bytes from current shipment
            for (; i < bytes.length; i++) {
                bytes[i] = source.get(pos++);
                pendingLength++;
            }

            //here is pending data
            pendingBytes = new ByteBuffer2(bytes);
            pendingBits += newBytesLength * 8;
            if (newBytesLength == numberOfCharsToGet) {
                //copy pending values
                int row = (int)(bitPosition / rowBits);
                int col = (int) ((bitPosition % rowBits) / bitsPerPixel);
                int availablePixels = (int) (pendingBits / bitsPerPixel);
                //tiled reading scenario requires number of available pixels
                int allowedPixels;
                if (selection.isEmpty()) {
                    allowedPixels = MathUtil.min(width - col, availablePixels);
                } else {
                    allowedPixels = MathUtil.min(selection.getRight() - col, availablePixels);
                }

                if (col == 0) {
                    onRowStart();
                }

                // Pixels left of the selection are replayed through onSegment only, so subclasses
                // update their state without writing output.
                if (col < selection.getLeft()) {
                    int skipPixels = MathUtil.min(selection.getLeft() - col, allowedPixels);
                    onSegment(new ByteBuffer2(bytes), pendingOffset, pendingTarget, skipPixels);
                    bitPosition += (long) skipPixels * bitsPerPixel;
                } else {
                    int decodePixels = MathUtil.min(allowedPixels, (rowLength - off[0]));
                    decodeSegment(
                            colors,
                            off,
                            new ByteBuffer2(bytes),
                            pendingOffset,
                            pendingTarget,
                            decodePixels);
                    //row finished: jump to the start of the next row
                    if(col + decodePixels == width){
                        // Jumping to the next row start also passes over the row padding bits.
                        bitPosition = ((++row) * rowBits);
                    }else{
                        bitPosition += (long) decodePixels * bitsPerPixel;
                    }
                }

                // When the pixel ended mid-byte, that byte also holds bits of the next pixel, so
                // pos steps back to read it again from the source.
                if ((bitPosition % 8) > 0) {
                    pos--;
                }

                pendingBytes = null;
                pendingOffset = 0;
                pendingLength = 0;
                pendingTarget = 0;
                pendingBits = 0;
            }
        }

        if (pos< length) {
            decodeRun(colors, rowLength, off, source, pos, length);
        }

        pixelsWritten += length;
    }

    @Override
    public final void readBytes(byte[] sourceBytes, int length, Object colors, int allocatedLength, int[] off) {
        readPixels(new ByteBuffer2(sourceBytes), length, colors, allocatedLength, off);
    }

    protected void onRowStart() {
    }
    /**
     * Hook for pixels that are passed over instead of decoded, starting at the given byte position
     * and bit target; it does nothing by default.
     */
    protected void onSegment(ByteIndexer source, int position, int target, int count) {
    }
    /**
     * Must write count values into colors starting at index[0] and advance index[0], reading
     * pixels from data at position, with target as the bit offset in that byte.
     */
    protected abstract void decodeSegment(Object colors, int[] index, ByteIndexer data,
                                          int position, int target, int count);

    private void decodeRun(Object colors, int rowLength, int[] off, ByteIndexer source, int pos, int length) {
            int y = (int) (bitPosition / rowBits);
            int x = (int) ((bitPosition % rowBits) / bitsPerPixel);

            //filter through bounds again
            if (y >= height || x >= width) {
                return;
            }

            int bitTarget = (int) (bitPosition % 8);
            long allowedBits = ((long) length - pos) * 8 - bitTarget;
            while (allowedBits >= bitsPerPixel && off[0] < rowLength) {
                int allowedPixels = 0;
                if (selection.isEmpty()) {
                    allowedPixels = MathUtil.min(width - x, (int) (allowedBits / bitsPerPixel));
                } else {
                    //skip the areas outside of the selection and update the coordinates;
                    //if the next selected area is reached, count the pixels that can be taken from it
                    int[] posBox = new int[] { pos };
                    int[] xBox = new int[] { x };
                    int[] yBox = new int[] { y };
                    advanceSegment(source, posBox, allowedBits, xBox, yBox);
                    pos = posBox[0];
                    x = xBox[0];
                    y = yBox[0];
                    // Pixels are counted only when the cursor sits on the boundary, that is,
                    // inside the selection; otherwise this pass decodes nothing and the loop
                    // re-tests the remaining bits.
                    if (bitPosition == lastBoundary) {
                        bitTarget = (int)(bitPosition % 8);
                        allowedPixels = countFitting(pos, length, bitTarget, x);
                    }
                }

                //Convert bits to pixels and exclude read bits from initial length
                int decodePixels = MathUtil.min(allowedPixels, rowLength - off[0]);

                if (decodePixels > 0) {
                    if (x == 0) {
                        onRowStart();
                    }

                    decodeSegment(colors, off, source, pos, bitTarget, decodePixels);

                    //now adjust buffer position and read next bytes
                    pos += (int) (((long) decodePixels * bitsPerPixel + bitTarget) / 8) * (stride - (int) bitOffset);

                    //advance the column
                    x += decodePixels;
                    // The byte step above is ((pixels * bitsPerPixel + bitTarget) / 8) times
                    // stride minus bitOffset, both set by callers. With stride 1 and bitOffset 0,
                    // four 24-bit pixels starting at bit 0 move pos by 12.
                    bitPosition += (long) decodePixels * bitsPerPixel;

                    //end of row
                    if (x == width) {
                        x = 0;
                        y++;

                        // After the last pixel, pos still points at the partly used final byte, so
                        // skipping it together with rowPadBits puts both cursors at the next row
                        // start.
                        if (rowPadBits > 0) {
                            //align row boundary
                            pos++;
                            bitPosition += rowPadBits;
                        }
                    }
                }

                bitTarget = (int) (bitPosition % 8);
                allowedBits = ((long) length - pos) * 8 - bitTarget; //remaining bits in buffer
            }

            // Whatever the loop left, either a partial pixel or undecoded pixels once the output
            // filled, is recorded for the next call.
            storePending(source, pos, length, bitTarget, allowedBits, x, y);
        }

    /**
     * Moves the cursor over pixels outside the selection, as far as the remaining bits and
     * lastBoundary allow. It adds the skipped bytes to startIndex[0] and updates the x and y
     * boxes.
     */
    private void advanceSegment(ByteIndexer source, int[] startIndex, long bitsRemaining, int[] xBox, int[] yBox) {
        if (selection.contains(xBox[0], yBox[0])) {
            lastBoundary = bitPosition;
        } else { //outside of the selection: find the next boundary
            if (bitPosition >= lastBoundary) {
                // The next boundary is the selection's first pixel when above it, or the image end
                // when below it or right of its last row. It is the selection's left edge on this
                // row when left of it, and that edge on the next row otherwise. For example, left
                // 2, top 1, 8 bits and rowBits 80 at row 0 give 96.
                if (yBox[0] < selection.getTop()) {
                    lastBoundary = selection.getTop() * rowBits + selection.getLeft() * bitsPerPixel;
                } else if (yBox[0] >= selection.getBottom()) {
                    lastBoundary = height * rowBits;
                } else if (xBox[0] < selection.getLeft()) {
                    lastBoundary = yBox[0] * rowBits + selection.getLeft() * bitsPerPixel;
                } else if (yBox[0] + 1 == selection.getBottom()) {
                    lastBoundary = height * rowBits;
                } else {
                    lastBoundary = (yBox[0] + 1) * rowBits + selection.getLeft() * bitsPerPixel;
                }
            }

            // Only whole rows are consumed here, and never past lastBoundary.
            long boundaryBits = MathUtil.min(bitPosition + (bitsRemaining / rowBits) * rowBits, lastBoundary); //bits Available till the end of line or till first non-selected area
            bitsRemaining -= (boundaryBits - bitPosition);

            //align position if it's distributed between lines
            if ((boundaryBits % rowBits) + bitsRemaining >= rowBits) {
                long pad = rowBits - (boundaryBits % rowBits);
                pad = MathUtil.min(boundaryBits + pad, lastBoundary);

                bitsRemaining -= (pad - boundaryBits);
                boundaryBits = pad; //it's aligned
            }

            //boundary aligning to next pixel
            long lowerBoundary = MathUtil.min(boundaryBits + (bitsRemaining / bitsPerPixel) * bitsPerPixel, lastBoundary);
            //calculate coordinates of new lower boundary
            int newY = (int) (lowerBoundary / rowBits);
            int newX = (int) ((lowerBoundary % rowBits) / bitsPerPixel);
            int skipped = (int) (((long)lowerBoundary / 8) - (long)bitPosition / 8);

            startIndex[0] += skipped;
            int lineSkipped;
            // Hooks are called only when the new position lies within the selection's rows, with
            // newX above 0 and left of the right edge.
            if (newY < selection.getTop() || newY >= selection.getBottom() || newX >= selection.getRight() || newX <= 0) {
                //we can skip this row because of the crop limitation
            } else if (yBox[0] < newY) { //if we crossed the row limit, skip rest of the row (decode stripped area)
                long skipBits = lowerBoundary - (long)newY * rowBits;
                lineSkipped = (int) (skipBits / 8);
                // Crossing into a new row restarts the row state and replays the newX pixels
                // before the cursor on that row.
                onRowStart();
                onSegment(source, startIndex[0] - lineSkipped, 0, newX);
            } else { //the same way - decode stripped area
                if (xBox[0] == 0) {
                    onRowStart();
                }

                // On the same row, replays the pixels from the old column up to newX, starting at
                // the old byte and bit.
                onSegment(source, startIndex[0] - skipped, (int) (bitPosition % 8), newX - xBox[0]);
            }

            //update current row position
            xBox[0] = newX;
            yBox[0] = newY;
            bitPosition = lowerBoundary;
        }
    }

    private int countFitting(long posS, long posE, long bitTarget, int x) {
        // For example, 10 bytes at bit 0 with 24-bit pixels give 3 pixels, unless fewer remain
        // before the selection's right edge.
        long ll = (posE - posS) * 8 - bitTarget;
        return MathUtil.min((int) (ll / bitsPerPixel), selection.getRight() - x);
    }

    private void storePending(ByteIndexer source, int pos, int length, int bitTarget, long l, int x, int y) {
        if (length == pos) {
            pendingBytes = null;
            pendingLength = 0;
            pendingOffset = 0;
            pendingTarget = 0;
            pendingBits = 0;
        } else if (l < bitsPerPixel) {
            //we have pending data to aggregate during next Read;
            //copy the remaining bytes of the buffer
            if (((selection != null && selection.isEmpty())
                    || selection.contains(x, y)
                    || y >= selection.getTop() && y < selection.getBottom() && x < selection.getRight())) {
                // The tail bytes are copied into a fresh buffer, so pending data starts at offset
                // 0.
                pendingLength = (int) ((long) length - pos);
                pendingBytes = new ByteBuffer2(new byte[pendingLength]);
                for (int i = 0; i < pendingLength; i++) {
                    pendingBytes.set(i, source.get(pos++));
                }

                pendingOffset = 0;
                pendingTarget = bitTarget;
                pendingBits = l;
            } else //outside of the selection - skip the rest of the row
            {
                // Outside the selection, the partial pixel is passed over and the rest of the row
                // becomes a byte count for the next readPixels to drop.
                bitPosition += l;
                skipBits = (int) ((rowBits - (bitPosition % rowBits)) / 8);
                pendingBytes = null;
                pendingLength = 0;
                pendingOffset = 0;
                pendingTarget = 0;
                pendingBits = 0;
            }
        } else {
            //we have partially processed run to remember
            pendingLength = length;
            // Whole pixels remain but the output is full, so the source buffer itself is kept,
            // with pos as the offset, for flushPending.
            pendingBytes = source;
            pendingOffset = pos;
            pendingTarget = bitTarget;
            pendingBits = l;
        }
    }
}
