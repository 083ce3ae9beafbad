/*
 * Copies a rectangular region of int samples, which arrive as a series of buffer segments laid out
 * row by row, into band buffers of whole rows, and hands each filled band out as a BufferSegment
 * tagged with its rectangle. hasNext does all the work. On its first call it takes the first
 * segment and allocates a band sized by the memory budget. It then feeds segments to the nested
 * row copier until the band's last row is written, and prepares the copier for the band below over
 * the same array. next only returns what hasNext produced, so each hasNext call pairs with one
 * next call.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster.scan;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.lib.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.lib.graphics.imaging.Size;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.Exceptions.InsufficientMemoryException;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.enumeration.EnumeratorSource;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.memory.AllocatedBlock;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.lib.graphics.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.lib.graphics.imaging.system.collections.Generic.IGenericEnumerator;

import java.util.Arrays;
import java.util.Iterator;

public class IntScanIterator implements IGenericEnumerable<BufferSegment<Integer>>, IGenericEnumerator {
    private final Rectangle2 sourceRect = new Rectangle2();
    private final Rectangle2 targetRect = new Rectangle2();
    private final IGenericEnumerator<BufferSegment<Integer>> source;
    private final ImageOptions memoryBudget;
    /**
     * Set to (left, bottom) of sourceRect, the position the cursor reaches once the last row has
     * been consumed; hasNext stops when the cursor equals it.
     */
    private final Point2 limit;
    /**
     * Position of the next sample the source will supply; it starts at sourceRect's top-left and
     * is advanced by each copyRun.
     */
    private final Point2 cursor = new Point2();
    private BufferSegment<Integer> current;
    private IntRowCopier copier;
    /**
     * Segment being consumed; it stays null until the first hasNext call, which is how hasNext
     * knows to allocate the first band.
     */
    private BufferSegment<Integer> segment;
    /**
     * Array index in the segment's array of the next unread sample; it is reset to the segment's
     * offset whenever a new segment is taken.
     */
    private int index;

    public IntScanIterator(Rectangle2 sourceRect, Rectangle2 targetRect, IGenericEnumerator<BufferSegment<Integer>> source, ImageOptions memoryBudget) {
        sourceRect.copyTo(this.sourceRect);
        targetRect.copyTo(this.targetRect);
        this.source = source;
        this.memoryBudget = memoryBudget;
        this.sourceRect.toPoint().copyTo(cursor);
        limit = new Point2(this.sourceRect.getLeft(), this.sourceRect.getBottom());
    }

    public final BufferSegment<Integer> getCurrent() {
        return current;
    }

    @Override
    public final IGenericEnumerator<BufferSegment<Integer>> getGenericEnumerator() {
        // The iterator is its own enumerable, so iterator(), getEnumerator() and
        // getGenericEnumerator() all hand out this same single-pass object.
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Once the cursor sits on limit, either after the last row or after the source ran dry
        // below, every later call returns false.
        if (Point2.areEqual(cursor, limit)) {
            return false;
        }

        if (segment == null) {
            if (!source.hasNext()) {
                return false;
            }
            segment = source.next();
            index = (int) segment.offset;
            // The band buffer is allocated lazily, only once there is at least one segment to
            // copy.
            copier = createCopier();
        }

        while (true) {
            // copyRun reports how far it read through a one-element array; the length passed is
            // what is left of the segment past index, e.g. offset 100, length 50 and index 130
            // leave 20.
            int[] indexRef = new int[] { index };
            copier.copyRun(cursor, (int[]) segment.array, indexRef, (int) (segment.length - (indexRef[0] - segment.offset))).copyTo(cursor);
            index = indexRef[0];

            // The cursor landing at or below the band's bottom means every row of the band is
            // filled.
            if (cursor.getY() >= copier.getTargetRect().getBottom()) {
                current = new BufferSegment<Integer>(copier.getBuffer(), copier.getTargetRect());

                // Prepare a buffer for the next band of rows, shrunk if fewer rows remain
                if (copier.getTargetRect().getBottom() < limit.getY()) {
                    // Example: bands of 10 rows, a limit row of 25 and a band ending at row 20
                    // leave min(10, 5) = 5 rows for the last band.
                    int rows = MathHelper.min(copier.getTargetRect().getHeight(), limit.getY() - copier.getTargetRect().getBottom());
                    // The next band is written into the same array that was just passed to
                    // current, unless it is shrunk below.
                    int[] remainBuffer = copier.getBuffer();
                    if (rows < copier.getTargetRect().getHeight()) {
                        remainBuffer = Arrays.copyOf(remainBuffer, rows * copier.getTargetRect().getWidth());
                    }

                    // The next band starts directly under the finished one with the same x and
                    // width; this.targetRect again becomes the copier's sourceRect, the row layout
                    // of the incoming samples.
                    copier = new IntRowCopier(new Rectangle2(copier.getTargetRect().getX(), copier.getTargetRect().getY() + copier.getTargetRect().getHeight(), copier.getTargetRect().getWidth(), rows), this.targetRect, remainBuffer);
                }
                return true;
            }

            // The band is not full and no segments remain: the cursor is parked on limit so later
            // calls stop at once, and the partly filled band is not returned.
            if (!source.hasNext()) {
                limit.copyTo(cursor);
                return false;
            }

            // Move to the next segment and keep filling the same band from the cursor.
            segment = source.next();
            index = (int) segment.offset;
        }
    }

    @Override
    public final void dispose() {
        // Hands back the budget claimed for this iterator, then disposes the source enumerator.
        memoryBudget.releaseProcessor(this);
        source.dispose();
    }

    private IntRowCopier createCopier() {
        AllocatedBlock block;

        if (memoryBudget.isLimited()) {
            // Number of rows that fit into the memory budget, 4 bytes per int
            long rowCapacity = memoryBudget.getProcessorMemory(this) / sourceRect.getWidth() / 4L;
            if (rowCapacity == 0L) {
                // Not even one row fits the budget, so no band can be built.
                throw new InsufficientMemoryException();
            }

            // A band never has more rows than the region itself.
            int rows = (int) MathHelper.min(rowCapacity, sourceRect.getHeight());
            int width = sourceRect.getWidth();
            block = ArrayAllocator.getInstance(0).allocate(int.class, width, rows);
        } else {
            // Without a limit the whole region is buffered as a single band.
            block = ArrayAllocator.getInstance(0).allocate(int.class, sourceRect.getWidth(), sourceRect.getHeight());
        }

        // The first band sits at the region's top-left with the block's size; the iterator's
        // targetRect becomes the copier's sourceRect.
        return new IntRowCopier(new Rectangle2(sourceRect.toPoint(), new Size(block.getWidth(), block.getHeight())), targetRect, (int[]) block.getArray());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public EnumeratorSource getEnumerator() {
        return getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getGenericEnumerator();
    }

    @Override
    public Object next() {
        // Does not advance; only hasNext moves to the next band.
        return getCurrent();
    }

    /**
     * Fills one band buffer from a row-major stream of samples. Its targetRect is the band,
     * addressed in the buffer with the band's width, while its sourceRect gives the stream's row
     * layout, so stream positions use the sourceRect width. When the widths differ, each stream
     * row gives band-width samples from the current column and the rest of that row is skipped.
     */
    private static class IntRowCopier {
        private final Rectangle2 targetRect = new Rectangle2();
        private final Rectangle2 sourceRect = new Rectangle2();
        private final int[] buffer;

        public IntRowCopier(Rectangle2 targetRect, Rectangle2 sourceRect, int[] buffer) {
            targetRect.copyTo(this.targetRect);
            sourceRect.copyTo(this.sourceRect);
            this.buffer = buffer;
        }

        public final Rectangle2 getTargetRect() {
            return targetRect;
        }

        public final int[] getBuffer() {
            return buffer;
        }

        // Copies up to maxLength source points from start into the buffer and returns the position after them
        public final Point2 copyRun(Point2 start, int[] array, int[] index, int maxLength) {
            // Position reached if all maxLength samples were consumed; it is returned when none of
            // them land in the band.
            Point2 end = advance(start.copy(), maxLength);
            // The band's first column on the start row, or on the band's top row if start lies
            // above it; samples before it are skipped.
            Point2 begin = new Point2(targetRect.getX(), MathHelper.max(start.getY(), targetRect.getY()));
            int skipLength = distance(start, begin);
            if (skipLength > 0) {
                index[0] += skipLength;
                maxLength -= skipLength;
                if (maxLength <= 0) {
                    return end;
                }

                // start is moved in place; in hasNext this is the iterator's cursor.
                begin.copyTo(start);
            }

            // Stream samples from start to the end of the band's last row; zero or less means
            // start is already past the band.
            int pointCount = distance(start, new Point2(targetRect.getRight(), targetRect.getBottom() - 1));
            if (pointCount <= 0) {
                return end;
            }

            // Equal widths make band rows and stream rows line up, so the run is one contiguous
            // copy.
            if (targetRect.getWidth() == sourceRect.getWidth()) {
                int copyLength = MathHelper.min(maxLength, pointCount);
                System.arraycopy(array, index[0], buffer, targetIndex(start), copyLength);
                index[0] += copyLength;
                return advance(start, copyLength);
            }

            int pointsPerLine = sourceRect.getWidth();
            int pixelsPerRow = targetRect.getWidth();
            int pixelsProcessed = 0;
            int targetIndex = targetIndex(start);
            // A run may begin part-way through a row; only that first row is shortened.
            int column = start.getX() - targetRect.getLeft();
            // Example: band width 4, stream width 6, start column 2, maxLength 10. The first pass
            // copies 2 samples, counts 4 and moves index by 4; the second copies 4, counts 6 and
            // moves index by 6, so 10 samples are accounted for.
            while (maxLength > 0 && pointCount > 0) {
                System.arraycopy(array, index[0], buffer, targetIndex, MathHelper.min(pixelsPerRow - column, MathHelper.min(pointCount, maxLength)));
                pixelsProcessed += MathHelper.min(maxLength, pointsPerLine - column);
                // index moves by the rest of a whole stream row on each pass, so samples past the
                // band's right edge are skipped.
                index[0] += pointsPerLine - column;
                maxLength -= pointsPerLine - column;
                pointCount -= pointsPerLine - column;
                targetIndex += pixelsPerRow - column;
                column = 0;
            }
            return advance(start, pixelsProcessed);
        }

        private Point2 advance(Point2 start, int offset) {
            // The offset is made relative to the stream's left edge, then split into column and
            // row by the stream width; a column at or past the band's right edge wraps to the
            // band's left on the next row, e.g. stream left 0, width 6 and band right 4 take (2,0)
            // plus 3 to (5,0), which wraps to row 1.
            offset += start.getX() - sourceRect.getLeft();
            Point2 end = new Point2(sourceRect.getLeft() + offset % sourceRect.getWidth(), start.getY() + offset / sourceRect.getWidth());
            if (end.getX() >= targetRect.getRight()) {
                end = new Point2(targetRect.getLeft(), end.getY() + 1);
            }

            return end;
        }

        private int targetIndex(Point2 point) {
            // Index in the band buffer: rows of the band's width, counted from the band's
            // top-left.
            return ((point.getY() - targetRect.getTop()) * targetRect.getWidth()) + point.getX() - targetRect.getLeft();
        }

        private int sourceIndex(Point2 point) {
            // Linear position in the sample stream, counted with the stream's row width.
            return ((point.getY() - sourceRect.getTop()) * sourceRect.getWidth()) + point.getX() - sourceRect.getLeft();
        }

        private int distance(Point2 start, Point2 end) {
            return sourceIndex(end) - sourceIndex(start);
        }
    }
}
