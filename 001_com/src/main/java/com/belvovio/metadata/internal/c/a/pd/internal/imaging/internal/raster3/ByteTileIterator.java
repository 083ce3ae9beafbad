/*
 * Reassembles a stream of byte chunks into horizontal bands that cover the requested region, and
 * hands out each filled band as a BufferSegment. The chunks are laid out row by row at the width
 * of tileRect. createBuffer picks the band height once, from the memory scope. hasNext does all of
 * the work: it pulls chunks from the source, lets the nested buffer copy whatever part of each
 * chunk falls inside the current band, and returns true once the cursor passes the band's bottom.
 * next only returns that band, and every full-height band reuses one data array, so each band must
 * be read before the following hasNext call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.Array2D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

import java.util.Arrays;

public class ByteTileIterator implements ResettableIterator, Enumerable<BufferSegment<Byte>> {
    private final Rectangle2 region = new Rectangle2();
    private final Rectangle2 tileRect = new Rectangle2();
    /**
     * Position, in stream coordinates, of the next element to place; it equals end once iteration
     * is over.
     */
    private final Point2 cursor = new Point2();
    /**
     * The point (region.left, region.bottom) that the cursor reaches after the last band row, used
     * as the stop test.
     */
    private final Point2 end;
    private final MemoryScope budget;
    private final ResettableIterator<BufferSegment<Byte>> source;
    private BufferSegment<Byte> chunk;
    private BufferSegment<Byte> current;
    /**
     * Index into chunk.array of the next unread element, kept between calls so that a chunk
     * spanning two bands resumes where the previous band stopped.
     */
    private int offset;
    private ByteTileBuffer buffer;

    public ByteTileIterator(
            Rectangle2 region,
            Rectangle2 tileRect,
            ResettableIterator<BufferSegment<Byte>> source,
            MemoryScope budget) {
        region.CloneTo(this.region);
        tileRect.CloneTo(this.tileRect);

        this.source = source;
        this.budget = budget;
        this.region.getLocation().CloneTo(this.cursor);
        this.end = new Point2(this.region.getLeft(), this.region.getBottom());
    }

    public final BufferSegment<Byte> getCurrent() {
        return this.current;
    }

    @Override
    public final ResettableIterator<BufferSegment<Byte>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // True after the last band completes or after the source runs dry, so repeated calls keep
        // returning false.
        if (Point2.op_Equality(this.cursor, this.end)) {
            return false;
        }
        // First call after construction or reset: fetch the first chunk and allocate the band
        // buffer.
        if (this.chunk == null) {
            if (!this.source.hasNext()) {
                return false;
            }
            this.chunk = this.source.next();
            this.offset = (int) this.chunk.offset;
            this.buffer = createBuffer();
        }

        while (true) {
            int[] newIndex = new int[]{this.offset};
            // Elements of this chunk not yet consumed, counted from offset.
            int length = (int) (this.chunk.length - (newIndex[0] - this.chunk.offset));
            // copyRows reports how far it consumed through the one-element array; the point it
            // returns becomes the new cursor.
            this.buffer.copyRows(this.cursor.Clone(), (byte[]) this.chunk.array, newIndex, length).CloneTo(this.cursor);
            this.offset = newIndex[0];

            // The band is full: publish it and, unless it was the last band, prepare the buffer
            // for the rows directly below before returning.
            if (this.cursor.getY() >= this.buffer.getBounds().getBottom()) {
                this.current = new BufferSegment<Byte>(this.buffer.getData(), this.buffer.getBounds());
                if (this.buffer.getBounds().getBottom() < this.end.getY()) {
                    // Example: a region 100 rows high with 33-row bands gives bands at 0, 33 and
                    // 66, then rows = min(33, 100 - 99) = 1 for the final band.
                    int rows = MathUtils.min(this.buffer.getBounds().getHeight(), this.end.getY() - this.buffer.getBounds().getBottom());
                    byte[] data = this.buffer.getData();
                    // Only a shorter last band gets a truncated copy; otherwise the array just
                    // published in current is reused and the next hasNext overwrites it.
                    if (rows < this.buffer.getBounds().getHeight()) {
                        data = Arrays.copyOf(this.buffer.getData(), rows * this.buffer.getBounds().getWidth());
                    }
                    this.buffer = new ByteTileBuffer(new Rectangle2(this.buffer.getBounds().getX(), this.buffer.getBounds().getY() + this.buffer.getBounds().getHeight(), this.buffer.getBounds().getWidth(), rows), this.tileRect, data);
                }
                return true;
            } else {
                // The band is not yet full and no chunks remain; moving the cursor to end makes
                // later calls return false as well.
                if (!this.source.hasNext()) {
                    this.end.CloneTo(this.cursor);
                    return false;
                }
                this.chunk = this.source.next();
                this.offset = (int) this.chunk.offset;
            }
        }
    }

    @Override
    public final void reset() {
        // With chunk cleared, the next hasNext fetches a first chunk again and allocates a new
        // buffer.
        this.region.getLocation().CloneTo(this.cursor);
        this.current = null;
        this.chunk = null;
        this.buffer = null;
        this.offset = 0;
        this.source.reset();
    }

    @Override
    public final void dispose() {
        this.budget.removeUsageListener(this);
        this.source.dispose();
    }

    private ByteTileBuffer createBuffer() {
        Array2D space;
        if (this.budget.isLimited()) {
            // With a limited scope, the value from disposeBuffer becomes a row count at one byte
            // per element; for example 10000 / 300 = 33 rows, then capped at the region height.
            final long budget = this.budget.disposeBuffer(this) / this.region.getWidth();
            // Not even one row fits, so no band can be built.
            if (budget == 0L) {
                throw new OutOfMemoryException();
            }
            final int bandHeight = (int) MathUtils.min(budget, this.region.getHeight());
            final int bandWidth = this.region.getWidth();
            space = AllocatorFactory.create(0).allocate(byte.class, bandWidth, bandHeight);
        } else {
            // With an unlimited scope, a single band covers the whole region.
            space = AllocatorFactory.create(0).allocate(byte.class, this.region.getWidth(), this.region.getHeight());
        }
        // The band starts at the region's top-left corner and takes the allocated size; tileRect
        // is passed as the layout of the incoming stream.
        return new ByteTileBuffer(
                new Rectangle2(this.region.getLocation(), new Size2(space.getWidth(), space.getHeight())),
                this.tileRect,
                (byte[]) space.getArray());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }

    /**
     * One output band: bounds is the band's area and data holds it row-major, while region here
     * holds tileRect, whose width defines how chunk offsets map to positions.
     */
    private static class ByteTileBuffer {
        private final Rectangle2 bounds;
        private final Rectangle2 region;
        private final byte[] data;

        public ByteTileBuffer(Rectangle2 bounds, Rectangle2 region, byte[] data) {
            this.bounds = new Rectangle2();
            this.region = new Rectangle2();
            bounds.CloneTo(this.bounds);
            region.CloneTo(this.region);
            this.data = data;
        }

        public final Rectangle2 getBounds() {
            return this.bounds;
        }

        public final byte[] getData() {
            return this.data;
        }

        /**
         * Copies the part of a chunk run that lies inside bounds, advances index[0] past the
         * elements it consumed or skipped, and returns the cursor after them; length is the number
         * of elements left from index[0].
         */
        public final Point2 copyRows(Point2 start, byte[] chunk, int[] index, int length) {
            // Returned when the run ends before reaching the band or lies entirely outside it.
            final Point2 next = advance(start, length);
            final Point2 adjusted = new Point2(this.bounds.getX(), MathUtils.max(start.getY(), this.bounds.getY()));

            // Positive only when start lies on a row above the band; those elements are skipped,
            // and a run that ends inside them returns next.
            final int skip = distance(start, adjusted);
            if (skip > 0) {
                index[0] += skip;
                if ((length -= skip) <= 0) {
                    return next;
                }
                adjusted.CloneTo(start);
            }

            // Stream elements from start up to the right edge of the band's last row; a value of
            // zero or less means start is already past the band.
            final int count = distance(start, new Point2(this.bounds.getRight(), this.bounds.getBottom() - 1));
            if (count <= 0) {
                // Skip any rows right & below of bounds with a respect to current region
                return next;
            }

            // With equal widths, band rows follow one another in the stream, so one contiguous
            // copy is enough.
            if (this.bounds.getWidth() == this.region.getWidth()) {
                int cpy = MathUtils.min(length, count);
                // Optimized copy
                System.arraycopy(chunk, index[0], this.data, this.indexOf(start), cpy);
                index[0] += cpy;
                return advance(start, cpy);
            }

            int pos = this.indexOf(start);
            final int rgnWidth = this.region.getWidth();
            final int maxWidth = this.bounds.getWidth();
            int rem = length, mem = count;
            int step = 0;
            // A run may begin part-way through a row; only that first row is shortened.
            int column = start.getX() - this.bounds.getLeft();
            // Each pass fills one band row and moves the source a whole stream row ahead, skipping
            // columns outside the band. Example: stream width 10, band width 4, column 0, rem 25,
            // mem 24: copies of 4, 4 and 4, while step reaches 10, 20 and 25.
            while (rem > 0 && mem > 0) {
                System.arraycopy(chunk, index[0], this.data, pos, MathUtils.min(maxWidth - column, MathUtils.min(mem, rem)));
                step += MathUtils.min(rem, rgnWidth - column);
                rem -= rgnWidth - column;
                mem -= rgnWidth - column;
                index[0] += rgnWidth - column;
                pos += maxWidth - column;
                column = 0;
            }
            // Continuing the example, advance gives column 5, which is past the band's right edge
            // of 4, so the cursor goes to the band's left three rows down, which is its bottom.
            return this.advance(start, step);
        }

        /**
         * Adds length stream elements to pos, wrapping at the stream width; a result at or past
         * the band's right edge jumps to the next row's left edge, because the rest of that row is
         * never copied.
         */
        private Point2 advance(Point2 pos, int length) {
            length = pos.getX() - this.region.getLeft() + length;
            Point2 pnt = new Point2(this.region.getLeft() + length % this.region.getWidth(), pos.getY() + length / this.region.getWidth());
            if (pnt.getX() >= this.bounds.getRight()) {
                return new Point2(this.bounds.getLeft(), pnt.getY() + 1);
            } else {
                return pnt;
            }
        }

        /**
         * Index into data, relative to the band's top-left corner.
         */
        private int indexOf(Point2 pos) {
            return (pos.getY() - this.bounds.getTop()) * this.bounds.getWidth() + pos.getX() - this.bounds.getLeft();
        }

        /**
         * Index into the stream, relative to tileRect.
         */
        private int offsetOf(Point2 pos) {
            return (pos.getY() - this.region.getTop()) * this.region.getWidth() + pos.getX() - this.region.getLeft();
        }

        private int distance(Point2 pos1, Point2 pos2) {
            return this.offsetOf(pos2) - this.offsetOf(pos1);
        }
    }
}
