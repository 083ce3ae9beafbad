/*
 * Walks a target rectangle over byte buffer segments from a source iterator, and picks one of two
 * strategies by comparing widths. With equal widths each source segment passes through unchanged,
 * labelled with the band of whole rows it covers. Otherwise each source segment is cut into single
 * rows of the source width, placed inside bands of target width. Only hasNext moves the strategy
 * forward, and next just returns the segment that hasNext produced, so callers call hasNext
 * exactly once before each next. reset rewinds the strategy and the source, and dispose disposes
 * the source.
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

/**
 * Non-generic version of the region iterator for byte segments.
 */
public class ByteRegionIterator
        implements ResettableIterator, Enumerable<BufferSegment<Byte>> {
    private final ByteRegionIteratorBase strategy;

    public ByteRegionIterator(Rectangle2 sourceRect, Rectangle2 targetRect, ResettableIterator<BufferSegment<Byte>> source) {
        // Width equality alone picks the strategy; the heights and positions of the two rectangles
        // are not compared.
        if (sourceRect.getWidth() == targetRect.getWidth())
            this.strategy = new ByteRowRegionIterator(source, sourceRect.getLocation(), targetRect);
        else
            this.strategy = new ByteSplitRegionIterator(source, sourceRect, targetRect);
    }

    /**
     * Returns the segment from the last successful advance, or null before the first advance and
     * after reset.
     */
    public final BufferSegment<Byte> current() {
        return this.strategy.getCurrent();
    }

    //    #region Implementation of ResettableIterator<BufferSegment<Byte>>

    @Override
    public final ResettableIterator<BufferSegment<Byte>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Advancing is a side effect of this call; a true result means current() now holds a new
        // segment, and a second call without next skips that segment.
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

    //    #region class ByteRegionIteratorBase

    private static abstract class ByteRegionIteratorBase implements Disposable {
        protected final ResettableIterator<BufferSegment<Byte>> source;

        /**
         * Private copy of the starting location, so that restart does not depend on the Point2 the
         * caller passed in.
         */
        private final Point2 startPoint = new Point2();
        private BufferSegment<Byte> current;
        private Point2 cursor = new Point2();

        protected ByteRegionIteratorBase(ResettableIterator<BufferSegment<Byte>> source, Point2 startPoint) {
            this.source = source;
            startPoint.CloneTo(this.startPoint);
            setCursor(startPoint);
        }

        //    #region Properties

        public final BufferSegment<Byte> getCurrent() {
            return this.current;
        }

        protected final void setCurrent(BufferSegment<Byte> value) {
            this.current = value;
        }

        protected final Point2 getCursor() {
            return this.cursor;
        }

        protected final void setCursor(Point2 value) {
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

    private static class ByteRowRegionIterator extends ByteRegionIteratorBase {
        private final Rectangle2 rect = new Rectangle2();

        public ByteRowRegionIterator(ResettableIterator<BufferSegment<Byte>> source, Point2 startPoint, Rectangle2 area) {
            super(source, startPoint);
            area.CloneTo(this.rect);
        }

        //    #region Overrides of ByteRegionIteratorBase

        @Override
        public boolean advance() {
            if (!this.source.hasNext())
                return false;

            BufferSegment<Byte> segment = this.source.next();

            int width = this.rect.getWidth();
            // Only whole rows are counted: a 1000-byte segment over a width of 250 gives 4 rows,
            // and the cursor then moves down 4 rows.
            int rows = (int) (segment.length / width);

            setCurrent(new BufferSegment<Byte>(segment.array, segment.offset, segment.length,
                    new Rectangle2(getCursor(), new Size2(width, rows))));

            setCursor(new Point2(getCursor().getX(), getCursor().getY() + rows));
            return true;
        }

        //    #endregion
    }

    //    #endregion

    //    #region Region iterator with split rows

    private static class ByteSplitRegionIterator extends ByteRegionIteratorBase {
        private final Rectangle2 sourceRect = new Rectangle2();

        private final Rectangle2 targetRect = new Rectangle2();

        /**
         * Band of target-width rows covered by the current source segment. It starts with zero
         * height at sourceRect.y, the same y as the cursor, so the first advance loads a band at
         * once.
         */
        private Rectangle2 currentRect;

        private boolean started;

        /**
         * Added to every row offset: zero in the first band, and sourceRect.x minus targetRect.x
         * in each later band.
         */
        private int columnShift;

        public ByteSplitRegionIterator(ResettableIterator<BufferSegment<Byte>> source, Rectangle2 inputRect, Rectangle2 outputRect) {
            super(source, inputRect.getLocation());

            inputRect.CloneTo(this.sourceRect);
            outputRect.CloneTo(this.targetRect);

            this.currentRect = new Rectangle2(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
        }

        //    #region Overrides of ByteRegionIteratorBase

        @Override
        public boolean advance() {
            if (this.currentRect.getBottom() == getCursor().getY()) {
                if (!this.source.hasNext())
                    return false;

                // Band height is the length divided by the target width, plus roundUp of the
                // leftover length divided by the source width; for a length of 900 and a target
                // width of 300 the first term is 3 and the leftover is 0.
                int rows = (int) (this.source.next().length / this.targetRect.getWidth() +
                        MathUtils.roundUp(this.source.next().length % this.targetRect.getWidth() / this.sourceRect.getWidth()));

                this.currentRect = new Rectangle2(this.targetRect.getX(), getCursor().getY(), this.targetRect.getWidth(), rows);

                this.columnShift = this.started ? this.sourceRect.getX() - this.targetRect.getX() : 0;

                this.started = true;
            }

            BufferSegment<Byte> segment = this.source.next();

            // Row k of the band starts at offset + k * target width + columnShift and spans one
            // source width; offset 0, k = 2, target width 300 and shift 40 give 640.
            setCurrent(new BufferSegment<Byte>(segment.array,
                    segment.offset + (getCursor().getY() - this.currentRect.getY()) * this.currentRect.getWidth() + this.columnShift,
                    this.sourceRect.getWidth(), new Rectangle2(getCursor(), new Size2(this.sourceRect.getWidth(), 1))));

            setCursor(new Point2(getCursor().getX(), getCursor().getY() + 1));
            return true;
        }

        @Override
        public void restart() {
            // Restores the zero-height band and the first-band shift before the base restart
            // resets the cursor, current and the source.
            this.currentRect = new Rectangle2(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
            this.started = false;
            super.restart();
        }
    }

    //    #endregion

    //	  #region ResettableIterator<BufferSegment<Byte>> Members

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Does not advance; it returns whatever the preceding hasNext produced, so repeated calls
        // return the same segment.
        return current();
    }

    //	  #endregion
}
