/*
 * Walks a resettable source of buffer segments for any element type T and reports them against a
 * target rectangle. A strategy fixed at construction does the work: it passes segments through
 * with row-band rectangles when the source and target widths are equal, and hands out one
 * source-width row per call when they differ. hasNext performs the step and next returns the
 * stored result without stepping, so the two calls alternate one to one. reset returns the cursor
 * to the source rectangle's location and resets the source; dispose disposes the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

public class RegionIterator<T>
        implements ResettableIterator, Enumerable<BufferSegment<T>> {
    private final RegionIteratorStrategy<T> strategy;

    public RegionIterator(Rectangle2 sourceRect, Rectangle2 targetRect, ResettableIterator<BufferSegment<T>> source) {
        // Equal widths send the source location to the row strategy, while unequal widths send
        // both rectangles whole to the split strategy.
        if (sourceRect.getWidth() == targetRect.getWidth())
            this.strategy = new RowRegionIterator<T>(source, sourceRect.getLocation(), targetRect);
        else
            this.strategy = new SplitRegionIterator<T>(source, sourceRect, targetRect);
    }

    public final BufferSegment<T> current() {
        return this.strategy.getCurrent();
    }

    //    #region Implementation of ResettableIterator<BufferSegment<T>>

    @Override
    public final ResettableIterator<BufferSegment<T>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Doing the step here means a hasNext with no matching next drops a segment.
        return this.strategy.advance();
    }

    @Override
    public final void reset() {
        this.strategy.restart();
    }
    //    #endregion

    //    #region Implementation of Disposable

    @Override
    public final void dispose() {
        this.strategy.dispose();
    }

    //    #endregion

    //    #region class RegionIteratorStrategy<T>

    private static abstract class RegionIteratorStrategy<T> implements Disposable {
        protected final ResettableIterator<BufferSegment<T>> source;

        /**
         * Copy of the start location that restart restores; it is never moved by advance.
         */
        private final Point2 startPoint = new Point2();
        private BufferSegment<T> current;
        private Point2 cursor = new Point2();

        protected RegionIteratorStrategy(ResettableIterator<BufferSegment<T>> source, Point2 startPoint) {
            this.source = source;
            startPoint.CloneTo(this.startPoint);
            setCursor(startPoint);
        }

        //    #region Properties

        public final BufferSegment<T> getCurrent() {
            return this.current;
        }

        protected final void setCurrent(BufferSegment<T> value) {
            this.current = value;
        }

        protected final Point2 getCursor() {
            return this.cursor;
        }

        protected final void setCursor(Point2 value) {
            // Passing the object already held, such as getCursor(), keeps it without making
            // another clone.
            if (this.cursor == value)
                return;

            this.cursor = value.Clone();
        }

        //    #endregion

        //    #region Methods

        public abstract boolean advance();

        public void restart() {
            setCursor(this.startPoint);
            this.current = null;
            this.source.reset();
        }
        //    #endregion

        //    #region Implementation of Disposable

        @Override
        public final void dispose() {
            this.source.dispose();
        }
        //    #endregion
    }

    //    #endregion

    //    #region Region iterator, identical rects

    private static class RowRegionIterator<T> extends RegionIteratorStrategy<T> {
        private final Rectangle2 rect = new Rectangle2();

        public RowRegionIterator(ResettableIterator<BufferSegment<T>> source, Point2 startPoint, Rectangle2 area) {
            super(source, startPoint);
            area.CloneTo(this.rect);
        }

        //    #region Overrides of RegionIteratorStrategy<T>

        @Override
        public boolean advance() {
            if (!this.source.hasNext())
                return false;

            BufferSegment<T> segment = this.source.next();

            int width = this.rect.getWidth();
            // A segment of 640 elements over a width of 160 gives 4 rows; a length that is not a
            // multiple of the width loses its partial row from the count.
            int rows = (int) (segment.length / width);

            setCurrent(new BufferSegment<T>(segment.array, segment.offset, segment.length,
                    new Rectangle2(getCursor(), new Size2(width, rows))));

            setCursor(new Point2(getCursor().getX(), getCursor().getY() + rows));
            return true;
        }

        //    #endregion
    }

    //    #endregion

    //    #region Region iterator with split rows

    private static class SplitRegionIterator<T> extends RegionIteratorStrategy<T> {
        private final Rectangle2 sourceRect = new Rectangle2();

        private final Rectangle2 targetRect = new Rectangle2();

        /**
         * Target-width band for the current source segment; its height is 0 until the first
         * advance, so bottom equals the cursor y at the start.
         */
        private Rectangle2 currentRect;

        private boolean started;

        /**
         * 0 for the first band, then sourceRect.x minus targetRect.x for every band after it.
         */
        private int columnShift;

        public SplitRegionIterator(ResettableIterator<BufferSegment<T>> source, Rectangle2 inputRect, Rectangle2 outputRect) {
            super(source, inputRect.getLocation());

            inputRect.CloneTo(this.sourceRect);
            outputRect.CloneTo(this.targetRect);

            this.currentRect = new Rectangle2(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
        }

        //    #region Overrides of RegionIteratorStrategy<T>

        @Override
        public boolean advance() {
            if (this.currentRect.getBottom() == getCursor().getY()) {
                if (!this.source.hasNext())
                    return false;

                // Height of the new band: the length divided by the target width, plus roundUp of
                // the leftover over the source width; a length of 1000 with a target width of 250
                // gives 4 with no leftover.
                int rows = (int) (this.source.next().length / this.targetRect.getWidth() +
                        MathUtils.roundUp(this.source.next().length % this.targetRect.getWidth() / this.sourceRect.getWidth()));

                this.currentRect = new Rectangle2(this.targetRect.getX(), getCursor().getY(), this.targetRect.getWidth(), rows);

                this.columnShift = this.started ? this.sourceRect.getX() - this.targetRect.getX() : 0;

                this.started = true;
            }

            BufferSegment<T> segment = this.source.next();

            // The row index within the band is cast to long before it is multiplied by the band
            // width, so the offset is computed in long arithmetic; with offset 100, row 3, width
            // 500 and shift 0 the row starts at 1600.
            setCurrent(new BufferSegment<T>(segment.array,
                    segment.offset + (long) (getCursor().getY() - this.currentRect.getY()) * this.currentRect.getWidth() + this.columnShift,
                    this.sourceRect.getWidth(), new Rectangle2(getCursor(), new Size2(this.sourceRect.getWidth(), 1))));

            setCursor(new Point2(getCursor().getX(), getCursor().getY() + 1));
            return true;
        }

        @Override
        public void restart() {
            // Resets the band and the started flag first, so the next advance loads a fresh band
            // with a zero column shift.
            this.currentRect = new Rectangle2(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
            this.started = false;
            super.restart();
        }
    }

    //    #endregion

    //	  #region ResettableIterator<BufferSegment<T>> Members

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns the result of the last hasNext without moving, so repeated calls give the same
        // segment.
        return current();
    }

    //	  #endregion
}
