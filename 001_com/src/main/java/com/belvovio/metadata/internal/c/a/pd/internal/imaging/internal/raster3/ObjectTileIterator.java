/*
 * Rebuilds a region from chunks of an arbitrary element type, emitting horizontal bands that
 * together cover the region. The chunks are laid out row by row at the width of tileRect.
 * elementType is used both to allocate each band's array and to turn the memory scope's value into
 * a row count. hasNext fetches chunks, asks the nested buffer to copy the part inside the current
 * band, and sets up the following band before returning. next just returns that band, and
 * full-height bands reuse one array, so read each band before calling hasNext again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.Array2D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

import java.util.Arrays;

public class ObjectTileIterator<T> implements ResettableIterator, Enumerable<BufferSegment<T>> {
    private final Rectangle2 region = new Rectangle2();
    /**
     * Runtime element class, needed because a generic T cannot size or create arrays on its own.
     */
    Class elementType;
    private final Rectangle2 tileRect = new Rectangle2();
    /**
     * Next stream position to fill; it equals end once iteration is over.
     */
    private final Point2 cursor = new Point2();
    private final Point2 end;
    private final MemoryScope budget;
    private final ResettableIterator<BufferSegment<T>> source;
    private BufferSegment<T> chunk;
    private BufferSegment<T> current;
    /**
     * Position in chunk.array where reading resumes, carried from one band to the next.
     */
    private int offset;
    private ObjectTileBuffer<T> buffer;

    public ObjectTileIterator(Class elementType, Rectangle2 region, Rectangle2 tileRect, ResettableIterator<BufferSegment<T>> source, MemoryScope budget) {
        this.elementType = elementType;
        region.CloneTo(this.region);
        tileRect.CloneTo(this.tileRect);

        this.source = source;
        this.budget = budget;
        this.region.getLocation().CloneTo(this.cursor);
        this.end = new Point2(this.region.getLeft(), this.region.getBottom());
    }

    public final BufferSegment<T> getCurrent() {
        return this.current;
    }

    @Override
    public final ResettableIterator<BufferSegment<T>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Either the last band is done or the source ran out earlier.
        if (Point2.op_Equality(this.cursor, this.end)) {
            return false;
        }
        if (this.chunk == null) {
            if (!this.source.hasNext()) {
                return false;
            }
            this.chunk = this.source.next();
            this.offset = (int) this.chunk.offset;
            // The band array is allocated on the first call only, and again after reset.
            this.buffer = createBuffer();
        }

        while (true) {
            final int[] newIndex = new int[]{this.offset};
            final int length = (int) (this.chunk.length - (newIndex[0] - this.chunk.offset));
            // The chunk's array is treated as T[], which matches the arrays created from
            // elementType.
            this.buffer.copyRows(this.cursor, (T[]) this.chunk.array, newIndex, length).CloneTo(this.cursor);
            this.offset = newIndex[0];

            // The band is complete; it is published, and the next band is set up before returning.
            if (this.cursor.getY() >= this.buffer.getBounds().getBottom()) {
                this.current = new BufferSegment<>(this.buffer.getData(), this.buffer.getBounds());
                if (this.buffer.getBounds().getBottom() < this.end.getY()) {
                    // For example, a 10-row region in 4-row bands ends with rows = min(4, 10 - 8)
                    // = 2.
                    final int rows = MathUtils.min(this.buffer.getBounds().getHeight(), this.end.getY() - this.buffer.getBounds().getBottom());
                    T[] data = this.buffer.getData();
                    if (rows < this.buffer.getBounds().getHeight()) {
                        // Arrays.copyOf keeps the runtime element type, so the shorter last band
                        // stays an array of elementType.
                        data = Arrays.copyOf(this.buffer.getData(), rows * this.buffer.getBounds().getWidth());
                    }
                    this.buffer = new ObjectTileBuffer<T>(new Rectangle2(this.buffer.getBounds().getX(), this.buffer.getBounds().getY() + this.buffer.getBounds().getHeight(), this.buffer.getBounds().getWidth(), rows), this.tileRect, data);
                }
                return true;
            }

            // No more chunks to finish the band; moving the cursor to end makes later calls return
            // false.
            if (!this.source.hasNext()) {
                this.end.CloneTo(this.cursor);
                return false;
            }
            this.chunk = this.source.next();
            this.offset = (int) this.chunk.offset;
        }
    }

    @Override
    public final void reset() {
        // Returns to the region's top-left; chunk and buffer are rebuilt on demand.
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

    private ObjectTileBuffer<T> createBuffer() {
        Array2D space;
        if (this.budget.isLimited()) {
            // Rows that fit = value from disposeBuffer / row width / element size; for example
            // 9600 / 100 / 8 = 12 rows.
            final long budget = this.budget.disposeBuffer(this)
                    / (long) this.region.getWidth()
                    / (long) TypeSizes.sizeOf(elementType);
            // Zero rows fit, so allocation is refused.
            if (budget == 0L) {
                throw new OutOfMemoryException();
            }
            final int bandHeight = (int) MathUtils.min(budget, (long) this.region.getHeight());
            final int bandWidth = this.region.getWidth();
            space = AllocatorFactory.create(0).allocate(elementType, bandWidth, bandHeight);
        } else {
            // With an unlimited scope, the whole region is a single band.
            space = AllocatorFactory.create(0).allocate(elementType, this.region.getWidth(), this.region.getHeight());
        }
        return new ObjectTileBuffer<T>(
                new Rectangle2(this.region.getLocation(), new Size2(space.getWidth(), space.getHeight())),
                this.tileRect,
                (T[]) space.getArray());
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
     * A band of the output: bounds covers the band, data holds it row-major, and region holds
     * tileRect for mapping points to stream offsets.
     */
    private static class ObjectTileBuffer<T> {
        private final Rectangle2 bounds;
        private final Rectangle2 region;
        private final T[] data;

        public ObjectTileBuffer(Rectangle2 bounds, Rectangle2 region, T[] data) {
            this.bounds = new Rectangle2();
            this.region = new Rectangle2();
            bounds.CloneTo(this.bounds);
            region.CloneTo(this.region);
            this.data = data;
        }

        public final Rectangle2 getBounds() {
            return this.bounds;
        }

        public final T[] getData() {
            return this.data;
        }

        /**
         * Copies the slice of a chunk run inside bounds, moves index[0] past the elements used or
         * skipped, and returns the following cursor.
         */
        public final Point2 copyRows(Point2 start, T[] chunk, int[] index, int length) {
            final Point2 next = advance(start, length);
            final Point2 adjusted = new Point2(this.bounds.getX(), MathUtils.max(start.getY(), this.bounds.getY()));

            // Above the band, the stream is skipped up to the band's first row; if the chunk ends
            // there, next is returned.
            final int skip = distance(start, adjusted);
            if (skip > 0) {
                index[0] += skip;
                if ((length -= skip) <= 0) {
                    return next;
                }
                adjusted.CloneTo(start);
            }

            // Stream elements left up to the band's last column on its last row; a value of zero
            // or less means the band is already passed.
            final int count = distance(start, new Point2(this.bounds.getRight(), this.bounds.getBottom() - 1));
            if (count <= 0) {
                // Skip any rows right & below of bounds with a respect to current region
                return next;
            }

            // Equal widths make the band contiguous in the stream, so one copy covers it.
            if (this.bounds.getWidth() == this.region.getWidth()) {
                int cpy = MathUtils.min(length, count);
                // Optimized copy
                SystemArray.copyRange(chunk, index[0], this.data, this.indexOf(start), cpy);
                index[0] += cpy;
                return advance(start, cpy);
            }

            int pos = this.indexOf(start);
            final int rgnWidth = this.region.getWidth();
            final int maxWidth = this.bounds.getWidth();
            int rem = length, mem = count;
            int step = 0;
            // Each pass copies up to one band row and moves the source by up to one full stream
            // row. Example: stream width 10, band width 4, rem 25, mem 24: copies of 4, 4 and 4,
            // index moves 10, 10 and 5, and step ends at 25.
            while (rem > 0 && mem > 0) {
                final int used = MathUtils.min(rem, rgnWidth);
                SystemArray.copyRange(chunk, index[0], this.data, pos, MathUtils.min(MathUtils.min(maxWidth, mem), rem));
                step += used;
                rem -= rgnWidth;
                mem -= rgnWidth;
                index[0] += used;
                pos += maxWidth;
            }
            return this.advance(start, step);
        }

        /**
         * Wraps pos plus length at the stream width; a point at or beyond the band's right edge
         * moves to the next row's left edge.
         */
        private Point2 advance(Point2 pos, int length) {
            length = pos.getX() - this.region.getLeft() + length;
            final Point2 pnt = new Point2(this.region.getLeft() + length % this.region.getWidth(), pos.getY() + length / this.region.getWidth());

            if (pnt.getX() >= this.bounds.getRight()) {
                return new Point2(this.bounds.getLeft(), pnt.getY() + 1);
            }
            return pnt;
        }

        /**
         * Position within the band's array.
         */
        private int indexOf(Point2 pos) {
            return (pos.getY() - this.bounds.getTop()) * this.bounds.getWidth() + pos.getX() - this.bounds.getLeft();
        }

        /**
         * Position within the stream laid out by tileRect.
         */
        private int offsetOf(Point2 pos) {
            return (pos.getY() - this.region.getTop()) * this.region.getWidth() + pos.getX() - this.region.getLeft();
        }

        private int distance(Point2 pos1, Point2 pos2) {
            return this.offsetOf(pos2) - this.offsetOf(pos1);
        }
    }
}
