/*
 * Rebuilds a stream of short runs, ordered row by row over the clip rectangle, into bands of whole
 * rows covering the source rectangle. hasNext fetches chunks from the source, has the nested
 * buffer copy them into the band while a shared position and chunk offset move forward, and
 * publishes the band as current once its bottom row is passed. next never advances; it only
 * returns that band. With a limited pool the band height is set by the free bytes, otherwise the
 * band spans the full source height.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelregion;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.imaging.lib.core.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.RasterBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;
import com.belvovio.metadata.internal.imaging.lib.core.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.imaging.lib.core.system.collections.Generic.IGenericEnumerator;

import java.util.Arrays;

public class ShortRegionEnumerator implements IGenericEnumerable<ArrayRegion<Short>>, IGenericEnumerator {
    private final Rectangle sourceBounds = new Rectangle();
    private final Rectangle clipBounds = new Rectangle();
    private final IGenericEnumerator<ArrayRegion<Short>> source;
    private final ArrayPool memory;
    /**
     * Left point of the row just below the source; once the position reaches it, nothing remains.
     */
    private final Point endPoint;
    /**
     * Next element to be filled; copyRegion computes its new value after every run.
     */
    private final Point position = new Point();
    private ArrayRegion<Short> current;
    private ShortRegionBuffer block;
    /**
     * Chunk currently being read; being null on the first call causes the buffer to be allocated.
     */
    private ArrayRegion<Short> pending;
    /**
     * Index into pending's array of the next element to read.
     */
    private int offset;

    public ShortRegionEnumerator(Rectangle sourceBounds, Rectangle clipBounds, IGenericEnumerator<ArrayRegion<Short>> source, ArrayPool memory) {
        sourceBounds.CloneTo(this.sourceBounds);
        clipBounds.CloneTo(this.clipBounds);
        this.source = source;
        this.memory = memory;
        this.sourceBounds.getLocation().CloneTo(position);
        endPoint = new Point(this.sourceBounds.getLeft(), this.sourceBounds.getBottom());
    }

    public final ArrayRegion<Short> getCurrent() {
        return current;
    }

    @Override
    public final IGenericEnumerator<ArrayRegion<Short>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Stops immediately once every band was produced or the source ended early.
        if (Point.op_Equality(position, endPoint)) {
            return false;
        }

        // No chunk yet: fetch one and size the band buffer; an empty source yields no band at all.
        if (pending == null) {
            if (!source.hasNext()) {
                return false;
            }
            pending = source.next();
            offset = (int) pending.offset;

            block = createBuffer();
        }

        do {
            int[] tempOf_offset = new int[]{offset};
            // copyRegion moves the offset forward through the array; the length is the unread rest
            // of the chunk.
            block.copyRegion(position, (short[]) pending.data, tempOf_offset, (int) (pending.length - (tempOf_offset[0] - pending.offset))).CloneTo(position);
            offset = tempOf_offset[0];
            if (position.getY() >= block.getBounds().getBottom()) {
                // The band's bounds are cloned, so the region keeps them even after the buffer is
                // replaced below.
                current = new ArrayRegion<>(block.getData(), block.getBounds().Clone());

                // Prepare the buffer for the next band of rows, reusing the filled array
                if (block.getBounds().getBottom() < endPoint.getY()) {
                    // Rows left cap the next band's height: a 6-row band with 4 rows left yields a
                    // 4-row band.
                    int targetHeight = (int) MathUtils.min(block.getBounds().getHeight(), endPoint.getY() - block.getBounds().getBottom());
                    short[] targetData = block.getData();

                    if (targetHeight < block.getBounds().getHeight()) {

                        // The final, shorter band is given an array of exactly its height times
                        // width elements.
                        targetData = Arrays.copyOf(targetData, targetHeight * block.getBounds().getWidth());
                    }
                    block = new ShortRegionBuffer(new Rectangle(block.getBounds().getX(), block.getBounds().getY() + block.getBounds().getHeight(), block.getBounds().getWidth(), targetHeight), clipBounds, targetData);
                }
                return true;
            }

            // Out of chunks before the band filled: the position jumps to the end point so later
            // calls stop at once.
            if (!source.hasNext()) {
                endPoint.CloneTo(position);
                return false;
            }

            // Continue the same band with the next chunk from its own offset.
            pending = source.next();
            offset = (int) pending.offset;
        } while (true);
    }

    @Override
    public final void reset() {
        // Returns to the initial state; the buffer is created again on the next hasNext.
        sourceBounds.getLocation().CloneTo(position);
        current = null;
        pending = null;
        block = null;
        offset = 0;
        source.reset();
    }

    @Override
    public final void dispose() {
        // Hands this enumerator back to the pool, then disposes the source.
        memory.release(this);

        source.dispose();
    }

    private ShortRegionBuffer createBuffer() {
        RasterBlock tempOf_block = null;
        if (memory.isLimited()) {
            // two bytes per short element
            long availableItems = (memory.getAvailableBytes(this) / sourceBounds.getWidth()) / 2L;
            if (availableItems == 0) {
                throw new OutOfMemoryException();
            }

            // Never taller than the source; 20 allowed rows with a height of 12 gives a single
            // 12-row band.
            int allowedHeight = (int) MathUtils.min(availableItems, sourceBounds.getHeight());

            tempOf_block = ArrayFactory.getInstance(0).allocate(short.class, sourceBounds.getWidth(), allowedHeight);
        } else {
            tempOf_block = ArrayFactory.getInstance(0).allocate(short.class, sourceBounds.getWidth(), sourceBounds.getHeight());
        }
        {
            return new ShortRegionBuffer(new Rectangle(sourceBounds.getLocation(), new Size(tempOf_block.getWidth(), tempOf_block.getHeight())), clipBounds, (short[]) tempOf_block.getArray());
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Gives the band from the latest hasNext without moving on.
        return getCurrent();
    }

    /**
     * Band of rows in a row-major short array, filled from runs ordered by the clip's rows.
     */
    private static class ShortRegionBuffer {
        private final Rectangle bounds = new Rectangle();
        private final Rectangle clip = new Rectangle();
        private final short[] data;

        public ShortRegionBuffer(Rectangle bounds, Rectangle clip, short[] data) {
            bounds.CloneTo(this.bounds);
            clip.CloneTo(this.clip);
            this.data = data;
        }

        public final Rectangle getBounds() {
            return bounds;
        }

        public final short[] getData() {
            return data;
        }

        public final Point copyRegion(Point pos, short[] buffer, int[] offset, int length) {
            // Position after the whole run, returned when none of it belongs to this band.
            Point nextPoint = pointAtOffset(pos.Clone(), length).Clone();

            // Skip the part of the source that lies before the buffer's first row
            Point currentEndPoint = new Point(bounds.getX(), (int) MathUtils.max(pos.getY(), bounds.getY()));
            // Elements above the band's top row are skipped; clip width 8 from (0,0) to a band
            // starting at row 2 skips 16.
            int currentLength = distanceInClip(pos.Clone(), currentEndPoint.Clone());
            if (currentLength > 0) {
                offset[0] += currentLength;
                length -= currentLength;

                if (length <= 0) {
                    return nextPoint;
                }

                currentEndPoint.CloneTo(pos);
            }

            currentEndPoint = new Point(bounds.getRight(), bounds.getBottom() - 1);
            // Clip-ordered count from the position to the band's last row at its right edge; zero
            // or less means the band is full.
            currentLength = distanceInClip(pos.Clone(), currentEndPoint.Clone());
            if (currentLength <= 0) {
                return nextPoint;
            }

            // Same row width: the rows are contiguous and can be copied at once
            if (bounds.getWidth() == clip.getWidth()) {
                int effectiveLength = (int) MathUtils.min(length, currentLength);

                System.arraycopy(buffer, offset[0], data, indexInBounds(pos.Clone()) + 0, effectiveLength);

                offset[0] += effectiveLength;
                return pointAtOffset(pos.Clone(), effectiveLength).Clone();
            }

            int currentIndex = indexInBounds(pos.Clone());
            int clipWidth = clip.getWidth();
            int boundsWidth = bounds.getWidth();
            int copied = 0;
            // A run may begin part-way through a row; only that first row is shortened.
            int column = pos.getX() - bounds.getLeft();
            while (length > 0 && currentLength > 0) {
                // Each pass fills at most the rest of one band row, limited by the band's space
                // and the run's remaining elements.
                System.arraycopy(buffer, offset[0], data, currentIndex + 0, (int) MathUtils.min(boundsWidth - column, MathUtils.min(currentLength, length)));

                // copied moves in clip-width steps, so the returned position also passes columns
                // outside the band.
                copied += (int) MathUtils.min(length, clipWidth - column);

                // Source rows advance by the clip width and band rows by the band width: clip 5,
                // band 3 copies 3 and skips 2 per row.
                length -= clipWidth - column;
                currentLength -= clipWidth - column;
                offset[0] += clipWidth - column;
                currentIndex += boundsWidth - column;
                column = 0;
            }

            return pointAtOffset(pos.Clone(), copied).Clone();
        }

        private Point pointAtOffset(Point position, int offset) {
            // Offset split into column and row within the clip: x 3 plus 9 in a 10-wide clip at
            // left 0 gives x 2 one row down.
            int clipRelativeOffset = position.getX() - clip.getLeft() + offset;
            Point nextPoint = new Point((clip.getLeft() + (clipRelativeOffset % clip.getWidth())), (position.getY() + (clipRelativeOffset / clip.getWidth())));

            // Past the band's right edge the point wraps to its left edge one row lower.
            if (nextPoint.getX() >= bounds.getRight()) {
                nextPoint = new Point(bounds.getLeft(), nextPoint.getY() + 1);
            }

            return nextPoint.Clone();
        }

        private int indexInBounds(Point point) {
            return ((point.getY() - bounds.getTop()) * bounds.getWidth()) + point.getX() - bounds.getLeft();
        }

        private int indexInClip(Point point) {
            return ((point.getY() - clip.getTop()) * clip.getWidth()) + point.getX() - clip.getLeft();
        }

        private int distanceInClip(Point start, Point end) {
            // Clip-ordered distance from start to end; negative if end comes first.
            return indexInClip(end.Clone()) - indexInClip(start.Clone());
        }
    }
}
