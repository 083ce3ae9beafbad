/*
 * Copies a rectangular region of short samples, which arrive as a series of buffer segments laid
 * out row by row, into band buffers of whole rows, and hands each filled band out as a
 * BufferSegment tagged with its rectangle. hasNext does all the work. On its first call it takes
 * the first segment and allocates a band sized by the memory budget. It then feeds segments to the
 * nested row copier until the band's last row is written, and readies the copier for the band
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
import com.belvovio.metadata.internal.lib.graphics.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.lib.graphics.imaging.system.collections.Generic.IGenericEnumerator;

import java.util.Arrays;
import java.util.Iterator;

public class ShortScanIterator implements IGenericEnumerable<BufferSegment<Short>>, IGenericEnumerator {
    private final Rectangle2 sourceRect = new Rectangle2();
    private final Rectangle2 targetRect = new Rectangle2();
    private final IGenericEnumerator<BufferSegment<Short>> source;
    private final ImageOptions memoryBudget;
    /**
     * Set to (left, bottom) of sourceRect, the point the cursor reaches after the last row;
     * hasNext stops when the cursor equals it.
     */
    private final Point2 limit;
    /**
     * Position of the next sample the source will supply; it starts at sourceRect's top-left and
     * is moved by each copyRun.
     */
    private final Point2 cursor = new Point2();
    private BufferSegment<Short> current;
    private ShortRowCopier copier;
    /**
     * Segment being consumed; null until the first hasNext call, which then knows to allocate the
     * first band.
     */
    private BufferSegment<Short> segment;
    /**
     * Index in the segment's array of the next unread sample; reset to the segment's offset on
     * every new segment.
     */
    private int index;

    public ShortScanIterator(Rectangle2 sourceRect, Rectangle2 targetRect, IGenericEnumerator<BufferSegment<Short>> source, ImageOptions memoryBudget) {
        sourceRect.copyTo(this.sourceRect);
        targetRect.copyTo(this.targetRect);
        this.source = source;
        this.memoryBudget = memoryBudget;
        this.sourceRect.toPoint().copyTo(cursor);
        limit = new Point2(this.sourceRect.getLeft(), this.sourceRect.getBottom());
    }

    public final BufferSegment<Short> getCurrent() {
        return current;
    }

    @Override
    public final IGenericEnumerator<BufferSegment<Short>> getGenericEnumerator() {
        // The iterator serves as its own enumerable, so iterator(), getEnumerator() and
        // getGenericEnumerator() all return this one single-pass object.
        return this;
    }

    @Override
    public final boolean hasNext() {
        // After the cursor reaches limit, by finishing the last row or by the source running dry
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
            // The band buffer is allocated only when there is a segment to copy.
            copier = createCopier();
        }

        while (true) {
            // copyRun reports how far it read through a one-element array; the length passed is
            // the rest of the segment past index, e.g. offset 100, length 50 and index 130 leave
            // 20.
            int[] indexRef = new int[] { index };
            copier.copyRun(cursor, (short[]) segment.array, indexRef, (int) (segment.length - (indexRef[0] - segment.offset))).copyTo(cursor);
            index = indexRef[0];

            // A cursor at or below the band's bottom means all rows of the band are filled.
            if (cursor.getY() >= copier.getTargetRect().getBottom()) {
                current = new BufferSegment<Short>(copier.getBuffer(), copier.getTargetRect());

                // Prepare a buffer for the next band of rows, shrunk if fewer rows remain
                if (copier.getTargetRect().getBottom() < limit.getY()) {
                    // Example: bands of 10 rows, a limit row of 25 and a band ending at row 20
                    // leave min(10, 5) = 5 rows for the last band.
                    int rows = MathHelper.min(copier.getTargetRect().getHeight(), limit.getY() - copier.getTargetRect().getBottom());
                    // The next band is written into the array that was just passed to current,
                    // unless it is shrunk below.
                    short[] remainBuffer = copier.getBuffer();
                    if (rows < copier.getTargetRect().getHeight()) {
                        remainBuffer = Arrays.copyOf(remainBuffer, rows * copier.getTargetRect().getWidth());
                    }

                    // The next band starts right below the finished one with the same x and width;
                    // this.targetRect stays the copier's sourceRect, the row layout of the
                    // incoming samples.
                    copier = new ShortRowCopier(new Rectangle2(copier.getTargetRect().getX(), copier.getTargetRect().getY() + copier.getTargetRect().getHeight(), copier.getTargetRect().getWidth(), rows), this.targetRect, remainBuffer);
                }
                return true;
            }

            // The band is unfinished and no segments remain: the cursor is parked on limit so
            // later calls stop at once, and the partial band is not returned.
            if (!source.hasNext()) {
                limit.copyTo(cursor);
                return false;
            }

            // Carry on filling the same band from the next segment.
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

    private ShortRowCopier createCopier() {
        AllocatedBlock block;

        if (memoryBudget.isLimited()) {
            // Number of rows that fit into the memory budget, 2 bytes per short
            long rowCapacity = memoryBudget.getProcessorMemory(this) / sourceRect.getWidth() / 2L;
            if (rowCapacity == 0L) {
                // Not even one row fits the budget, so no band can be built.
                throw new InsufficientMemoryException();
            }

            // A band never has more rows than the region.
            int rows = (int) MathHelper.min(rowCapacity, sourceRect.getHeight());
            int width = sourceRect.getWidth();
            block = ArrayAllocator.getInstance(0).allocate(short.class, width, rows);
        } else {
            // Without a limit the whole region goes into a single band.
            block = ArrayAllocator.getInstance(0).allocate(short.class, sourceRect.getWidth(), sourceRect.getHeight());
        }

        // The first band sits at the region's top-left with the block's size; the iterator's
        // targetRect becomes the copier's sourceRect.
        return new ShortRowCopier(new Rectangle2(sourceRect.toPoint(), new Size(block.getWidth(), block.getHeight())), targetRect, (short[]) block.getArray());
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
        // Does not advance; only hasNext moves on to the next band.
        return getCurrent();
    }

    /**
     * Fills one band buffer from a row-major stream of samples. targetRect is the band, indexed in
     * the buffer by the band's width; sourceRect is the stream's row layout, so stream positions
     * use its width. When the widths differ, each stream row gives band-width samples from the
     * current column and the rest of that row is skipped.
     */
    private static class ShortRowCopier {
        private final Rectangle2 targetRect = new Rectangle2();
        private final Rectangle2 sourceRect = new Rectangle2();
        private final short[] buffer;

        public ShortRowCopier(Rectangle2 targetRect, Rectangle2 sourceRect, short[] buffer) {
            targetRect.copyTo(this.targetRect);
            sourceRect.copyTo(this.sourceRect);
            this.buffer = buffer;
        }

        public final Rectangle2 getTargetRect() {
            return targetRect;
        }

        public final short[] getBuffer() {
            return buffer;
        }

        // Copies up to maxLength source points from start into the buffer and returns the position after them
        public final Point2 copyRun(Point2 start, short[] array, int[] index, int maxLength) {
            // Position reached if all maxLength samples were consumed; returned when none of them
            // land inside the band.
            Point2 end = advance(start, maxLength);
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

                // start is changed in place; in hasNext this is the iterator's cursor.
                begin.copyTo(start);
            }

            // Stream samples from start to the end of the band's last row; zero or less means
            // start is already beyond the band.
            int pointCount = distance(start, new Point2(targetRect.getRight(), targetRect.getBottom() - 1));
            if (pointCount <= 0) {
                return end;
            }

            // With equal widths, band rows and stream rows line up and the run is copied in one
            // piece.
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
            // copies 2, counts 4 and moves index by 4; the second copies 4, counts 6 and moves
            // index by 6, so all 10 are accounted for.
            while (maxLength > 0 && pointCount > 0) {
                System.arraycopy(array, index[0], buffer, targetIndex, MathHelper.min(pixelsPerRow - column, MathHelper.min(pointCount, maxLength)));
                pixelsProcessed += MathHelper.min(maxLength, pointsPerLine - column);
                // index moves by the rest of a whole stream row on each pass, which skips the
                // samples right of the band.
                index[0] += pointsPerLine - column;
                maxLength -= pointsPerLine - column;
                pointCount -= pointsPerLine - column;
                targetIndex += pixelsPerRow - column;
                column = 0;
            }
            return advance(start, pixelsProcessed);
        }

        private Point2 advance(Point2 start, int offset) {
            // The offset is made relative to the stream's left edge and split into column and row
            // by the stream width; a column at or past the band's right edge wraps to the band's
            // left on the next row, e.g. stream left 0, width 6 and band right 4 take (2,0) plus 3
            // to (5,0), which wraps to row 1.
            offset += start.getX() - sourceRect.getLeft();
            Point2 end = new Point2(sourceRect.getLeft() + offset % sourceRect.getWidth(), start.getY() + offset / sourceRect.getWidth());
            if (end.getX() >= targetRect.getRight()) {
                end = new Point2(targetRect.getLeft(), end.getY() + 1);
            }

            return end;
        }

        private int targetIndex(Point2 point) {
            // Index in the band buffer: rows of the band's width, counted from its top-left.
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
