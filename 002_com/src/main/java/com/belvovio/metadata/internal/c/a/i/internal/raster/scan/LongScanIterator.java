/*
 * Copies a rectangular region of long samples, which arrive as a series of buffer segments laid
 * out row by row, into band buffers of whole rows, and hands each filled band out as a
 * BufferSegment tagged with its rectangle. hasNext does all the work. On its first call it takes
 * the first segment and allocates a band sized by the memory budget. It then feeds segments to the
 * nested row copier until the band's last row is written, and sets the copier up for the band
 * below over the same array. next only returns what hasNext produced, so each hasNext call pairs
 * with one next call.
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
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.types.TypeSize;
import com.belvovio.metadata.internal.lib.graphics.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.lib.graphics.imaging.system.collections.Generic.IGenericEnumerator;

import java.util.Arrays;
import java.util.Iterator;

public class LongScanIterator implements IGenericEnumerable<BufferSegment<Long>>, IGenericEnumerator {
    private final Rectangle2 sourceRect = new Rectangle2();
    private final Rectangle2 targetRect = new Rectangle2();
    private final IGenericEnumerator<BufferSegment<Long>> source;
    private final ImageOptions memoryBudget;
    /**
     * Set to (left, bottom) of sourceRect, where the cursor ends once the last row has been
     * consumed; hasNext stops when the cursor equals it.
     */
    private final Point2 limit;
    /**
     * Position of the next sample the source will supply; it starts at sourceRect's top-left and
     * each copyRun moves it.
     */
    private final Point2 cursor = new Point2();
    private BufferSegment<Long> current;
    private LongRowCopier copier;
    /**
     * Segment being consumed; null until the first hasNext call, which is what tells hasNext to
     * allocate the first band.
     */
    private BufferSegment<Long> segment;
    /**
     * Index in the segment's array of the next unread sample; reset to the segment's offset
     * whenever a new segment is taken.
     */
    private int index;

    public LongScanIterator(Rectangle2 sourceRect, Rectangle2 targetRect, IGenericEnumerator<BufferSegment<Long>> source, ImageOptions memoryBudget) {
        sourceRect.copyTo(this.sourceRect);
        targetRect.copyTo(this.targetRect);
        this.source = source;
        this.memoryBudget = memoryBudget;
        this.sourceRect.toPoint().copyTo(cursor);
        limit = new Point2(this.sourceRect.getLeft(), this.sourceRect.getBottom());
    }

    public final BufferSegment<Long> getCurrent() {
        return current;
    }

    @Override
    public final IGenericEnumerator<BufferSegment<Long>> getGenericEnumerator() {
        // The iterator is its own enumerable, so iterator(), getEnumerator() and
        // getGenericEnumerator() all give this same single-pass object.
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Once the cursor is on limit, whether after the last row or because the source ran dry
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
            // The band buffer is only allocated once there is a segment to copy.
            copier = createCopier();
        }

        while (true) {
            // copyRun reports its progress through a one-element array; the length passed is what
            // remains of the segment past index, e.g. offset 100, length 50 and index 130 leave
            // 20.
            int[] indexRef = new int[] { index };
            copier.copyRun(cursor, segment.asLongArray(), indexRef, (int) (segment.length - (indexRef[0] - segment.offset))).copyTo(cursor);
            index = indexRef[0];

            // A cursor at or below the band's bottom means every row of the band is filled.
            if (cursor.getY() >= copier.getTargetRect().getBottom()) {
                current = new BufferSegment<Long>(copier.getBuffer(), copier.getTargetRect());

                // Prepare a buffer for the next band of rows, shrunk if fewer rows remain
                if (copier.getTargetRect().getBottom() < limit.getY()) {
                    // Example: bands of 10 rows, a limit row of 25 and a band ending at row 20
                    // leave min(10, 5) = 5 rows for the last band.
                    int rows = MathHelper.min(copier.getTargetRect().getHeight(), limit.getY() - copier.getTargetRect().getBottom());
                    // The next band reuses the array that was just passed to current, unless it is
                    // shrunk below.
                    long[] remainBuffer = copier.getBuffer();
                    if (rows < copier.getTargetRect().getHeight()) {
                        remainBuffer = Arrays.copyOf(remainBuffer, rows * copier.getTargetRect().getWidth());
                    }

                    // The next band starts directly under the finished one with the same x and
                    // width; this.targetRect again serves as the copier's sourceRect, the row
                    // layout of the incoming samples.
                    copier = new LongRowCopier(new Rectangle2(copier.getTargetRect().getX(), copier.getTargetRect().getY() + copier.getTargetRect().getHeight(), copier.getTargetRect().getWidth(), rows), this.targetRect, remainBuffer);
                }
                return true;
            }

            // The band is not full and the source is exhausted: the cursor is parked on limit so
            // later calls stop at once, and the partial band is never returned.
            if (!source.hasNext()) {
                limit.copyTo(cursor);
                return false;
            }

            // Continue filling the same band from the next segment.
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

    private LongRowCopier createCopier() {
        AllocatedBlock block;

        if (memoryBudget.isLimited()) {
            // Number of rows that fit into the memory budget
            long rowCapacity = memoryBudget.getProcessorMemory(this) / sourceRect.getWidth() / TypeSize.sizeOf(long.class);
            if (rowCapacity == 0L) {
                // Not even one row fits the budget, so no band can be built.
                throw new InsufficientMemoryException();
            }

            // A band never has more rows than the region itself.
            int rows = (int) MathHelper.min(rowCapacity, sourceRect.getHeight());
            int width = sourceRect.getWidth();
            block = ArrayAllocator.getInstance(0).allocate(long.class, width, rows);
        } else {
            // Without a limit the whole region is buffered as one band.
            block = ArrayAllocator.getInstance(0).allocate(long.class, sourceRect.getWidth(), sourceRect.getHeight());
        }

        // The first band sits at the region's top-left with the block's size; the iterator's
        // targetRect becomes the copier's sourceRect.
        return new LongRowCopier(new Rectangle2(sourceRect.toPoint(), new Size(block.getWidth(), block.getHeight())), targetRect, (long[]) block.getArray());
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
     * Fills one band buffer from a row-major stream of samples. targetRect is the band, indexed in
     * the buffer by the band's width; sourceRect is the stream's row layout, so stream positions
     * are counted with its width. If the widths differ, each stream row gives band-width samples
     * from the current column and the rest of the row is skipped.
     */
    private static class LongRowCopier {
        private final Rectangle2 targetRect = new Rectangle2();
        private final Rectangle2 sourceRect = new Rectangle2();
        private final long[] buffer;

        public LongRowCopier(Rectangle2 targetRect, Rectangle2 sourceRect, long[] buffer) {
            targetRect.copyTo(this.targetRect);
            sourceRect.copyTo(this.sourceRect);
            this.buffer = buffer;
        }

        public final Rectangle2 getTargetRect() {
            return targetRect;
        }

        public final long[] getBuffer() {
            return buffer;
        }

        // Copies up to maxLength source points from start into the buffer and returns the position after them
        public final Point2 copyRun(Point2 start, long[] array, int[] index, int maxLength) {
            // Position reached if all maxLength samples were consumed; returned when none of them
            // fall inside the band.
            Point2 end = advance(start, maxLength);
            // The band's first column on the start row, or on the band's top row if start lies
            // above it; the samples before it are skipped.
            Point2 begin = new Point2(targetRect.getX(), MathHelper.max(start.getY(), targetRect.getY()));
            int skipLength = distance(start, begin);
            if (skipLength > 0) {
                index[0] += skipLength;
                maxLength -= skipLength;
                if (maxLength <= 0) {
                    return end;
                }

                // start is updated in place; in hasNext this is the iterator's cursor.
                begin.copyTo(start);
            }

            // Stream samples from start up to the end of the band's last row; zero or less means
            // start is past the band.
            int pointCount = distance(start, new Point2(targetRect.getRight(), targetRect.getBottom() - 1));
            if (pointCount <= 0) {
                return end;
            }

            // Matching widths make band rows and stream rows line up, so one contiguous copy
            // suffices.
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
            // Example: band width 4, stream width 6, start column 2, maxLength 10. Pass one copies
            // 2, counts 4 and moves index by 4; pass two copies 4, counts 6 and moves index by 6,
            // giving 10 in all.
            while (maxLength > 0 && pointCount > 0) {
                System.arraycopy(array, index[0], buffer, targetIndex, MathHelper.min(pixelsPerRow - column, MathHelper.min(pointCount, maxLength)));
                pixelsProcessed += MathHelper.min(maxLength, pointsPerLine - column);
                // Each pass moves index by the rest of a whole stream row, so samples right of the
                // band are skipped.
                index[0] += pointsPerLine - column;
                maxLength -= pointsPerLine - column;
                pointCount -= pointsPerLine - column;
                targetIndex += pixelsPerRow - column;
                column = 0;
            }
            return advance(start, pixelsProcessed);
        }

        private Point2 advance(Point2 start, int offset) {
            // The offset is taken relative to the stream's left edge and split into column and row
            // by the stream width; a column at or past the band's right edge wraps to the band's
            // left one row down, e.g. stream left 0, width 6 and band right 4 take (2,0) plus 3 to
            // (5,0), then to row 1.
            offset += start.getX() - sourceRect.getLeft();
            Point2 end = new Point2(sourceRect.getLeft() + offset % sourceRect.getWidth(), start.getY() + offset / sourceRect.getWidth());
            if (end.getX() >= targetRect.getRight()) {
                end = new Point2(targetRect.getLeft(), end.getY() + 1);
            }

            return end;
        }

        private int targetIndex(Point2 point) {
            // Index in the band buffer, counting rows of the band's width from its top-left.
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
