/*
 * Turns a sequence of integer BufferSegments into segments tagged with their pixel rectangles,
 * walking downward from the source rectangle's top-left corner. The constructor picks a strategy
 * once. With equal source and target widths, the uniform walker maps each incoming segment to a
 * block of whole rows. Otherwise the strided walker emits one source-width row at a time, cut from
 * bands carried by incoming segments. hasNext advances the strategy and next returns what it
 * produced, so the two calls must alternate; reset rewinds the position and the source, and
 * dispose forwards to the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public class IntegerRegionIterator implements ResettableIterator, Enumerable<BufferSegment<Integer>> {
    private final IntegerRegionIteratorBase strategy;

    public IntegerRegionIterator(Rectangle2 sourceRect, Rectangle2 targetRect, ResettableIterator<BufferSegment<Integer>> source) {
        // Equal widths mean incoming rows line up with output rows, so no per-row slicing is
        // needed.
        if (sourceRect.getWidth() == targetRect.getWidth()) {
            strategy = new IntegerUniformRegionIterator(source, sourceRect.getLocation(), targetRect);
        }
        else {
            strategy = new IntegerStridedRegionIterator(source, sourceRect, targetRect);
        }
    }

    public final BufferSegment<Integer> getCurrent() {
        return strategy.getCurrent();
    }

    @Override
    public final ResettableIterator<BufferSegment<Integer>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // This advances instead of only checking, so two hasNext calls in a row skip a segment.
        return strategy.moveNext();
    }

    @Override
    public final void reset() {
        strategy.restart();
    }

    @Override
    public final void dispose() {
        strategy.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns the segment set by the last hasNext; this is null before the first call and
        // after reset.
        return this.getCurrent();
    }

    /**
     * State shared by both walkers: the start point kept for restart, the current output segment,
     * and the top-left position of the next segment.
     */
    private abstract static class IntegerRegionIteratorBase implements Disposable {
        protected final ResettableIterator<BufferSegment<Integer>> source;
        private final Point2 origin = new Point2();
        private BufferSegment<Integer> current;
        private Point2 position = new Point2();

        protected IntegerRegionIteratorBase(ResettableIterator<BufferSegment<Integer>> source, Point2 origin) {
            this.source = source;
            origin.CloneTo(this.origin);
            this.setPosition(origin);
        }

        public final BufferSegment<Integer> getCurrent() {
            return this.current;
        }

        protected final void setCurrent(BufferSegment<Integer> current) {
            this.current = current;
        }

        protected final Point2 getPosition() {
            return this.position;
        }

        protected final void setPosition(Point2 position) {
            this.position = position.Clone();
        }

        public abstract boolean moveNext();

        /**
         * Goes back to the start point and resets the source, so the next moveNext replays from
         * the first incoming segment.
         */
        public void restart() {
            this.setPosition(this.origin);
            this.current = null;
            this.source.reset();
        }

        @Override
        public final void dispose() {
            this.source.dispose();
        }
    }

    private static class IntegerUniformRegionIterator extends IntegerRegionIteratorBase {
        private final Rectangle2 rect = new Rectangle2();

        public IntegerUniformRegionIterator(ResettableIterator<BufferSegment<Integer>> source, Point2 origin, Rectangle2 rect) {
            super(source, origin);
            rect.CloneTo(this.rect);
        }

        @Override
        public boolean moveNext() {
            if (!this.source.hasNext()) return false;

            BufferSegment<Integer> c = this.source.next();
            int w = this.rect.getWidth();
            // Height is the number of whole rows in the segment by integer division: 300 values at
            // width 100 give h = 3, and the position moves down three rows. A remainder is left
            // out of the height, but the full length stays in the segment.
            int h = (int) (c.length / w);
            setCurrent(new BufferSegment<Integer>(c.array, c.offset, c.length, new Rectangle2(getPosition(), new Size2(w, h))));
            setPosition(new Point2(getPosition().getX(), getPosition().getY() + h));
            return true;
        }
    }

    /**
     * Used when widths differ. Each output segment is one row of sourceRect width, cut from a band
     * of target-width rows; currentRow is that band, and xOffset is the column shift applied
     * inside it.
     */
    private static class IntegerStridedRegionIterator extends IntegerRegionIteratorBase {
        private final Rectangle2 sourceRect = new Rectangle2();
        private final Rectangle2 targetRect = new Rectangle2();
        private Rectangle2 currentRow;
        private int xOffset;
        private boolean firstRowDone;

        public IntegerStridedRegionIterator(ResettableIterator<BufferSegment<Integer>> source, Rectangle2 sourceRect, Rectangle2 targetRect) {
            super(source, sourceRect.getLocation());
            sourceRect.CloneTo(this.sourceRect);
            targetRect.CloneTo(this.targetRect);
            // The band starts with height 0 at the starting row, so its bottom matches the
            // position and the first moveNext opens a band.
            currentRow = new Rectangle2(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
        }

        @Override
        public boolean moveNext() {
            // Start a new band of rows once the current one has been walked through.
            if (currentRow.getBottom() == getPosition().getY()) {
                if (!this.source.hasNext()) {
                    return false;
                }

                // Band height is the number of full target-width rows in the segment length, plus
                // MathUtils.roundUp of the leftover divided by the source width.
                int rows = (int) (this.source.next().length / targetRect.getWidth() + MathUtils.roundUp(this.source.next().length % targetRect.getWidth() / this.sourceRect.getWidth()));
                currentRow = new Rectangle2(this.targetRect.getX(), getPosition().getY(), this.targetRect.getWidth(), rows);
                // The first band is read from column 0; later bands shift by the gap between the
                // source and target x.
                xOffset = firstRowDone ? this.sourceRect.getX() - this.targetRect.getX() : 0;
                firstRowDone = true;
            }

            BufferSegment<Integer> c = this.source.next();
            // The offset steps by one band row per output row. With band top 10, band width 100,
            // position y 12 and xOffset 5, the row starts at c.offset + 2*100 + 5 = c.offset +
            // 205.
            setCurrent(new BufferSegment<Integer>(c.array, c.offset + (long) (getPosition().getY() - currentRow.getY()) * currentRow.getWidth() + xOffset, this.sourceRect.getWidth(), new Rectangle2(getPosition(), new Size2(this.sourceRect.getWidth(), 1))));
            setPosition(new Point2(getPosition().getX(), getPosition().getY() + 1));
            return true;
        }

        @Override
        public void restart() {
            // Rebuilds the zero-height band and clears firstRowDone before the base restart, so
            // the replay opens a band on its first call and reads it from column 0.
            currentRow = new Rectangle2(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
            this.firstRowDone = false;

            super.restart();
        }
    }
}
