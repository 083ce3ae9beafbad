/*
 * Re-expresses a stream of buffer segments over an image region as segments tagged with their own
 * rectangle. When the bounds and region of interest share a width, whole chunks pass through with
 * the row count they cover. Otherwise chunks are read as strips of region-width rows and split
 * into one bounds-width row per segment. hasNext does the advancing through the chosen scanner and
 * next only returns the result, so calls must alternate.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster.scan;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.common.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.common.imaging.Size;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.core.common.imaging.internal.enumerators.EnumeratorSource;
import com.belvovio.metadata.internal.core.common.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.core.common.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.common.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.common.imaging.system.collections.Generic.Enumerator;

import java.util.Iterator;

public class LongRegionEnumerator implements Enumerable<BufferSegment<Long>>, Enumerator {
    /**
     * Handles unequal widths: sourceRect is the bounds, targetRect is the region of interest, and
     * stripRect covers the region rows held by the current chunk.
     */
    private static class StripScanner extends ScannerBase {
        private final Rectangle2 sourceRect = new Rectangle2();
        private final Rectangle2 targetRect = new Rectangle2();
        private Rectangle2 stripRect;
        private boolean firstStrip;
        private int stripOffset;

        public StripScanner(Enumerator<BufferSegment<Long>> source, Rectangle2 sourceRect, Rectangle2 targetRect) {
            super(source, sourceRect.toPoint());

            sourceRect.copyTo(this.sourceRect);
            targetRect.copyTo(this.targetRect);

            // Starting with height zero makes the strip bottom equal the first row, which forces a
            // chunk fetch on the first advance.
            stripRect = new Rectangle2(targetRect.getX(), sourceRect.getY(), targetRect.getWidth(), 0);
        }

        /**
         * Yields false only when the strip is exhausted and the source has nothing left; otherwise
         * it yields the next row of the current strip.
         */
        @Override
        public boolean advance() {
            // The end of strip has been reached.
            if (stripRect.getBottom() == getPosition().getY()) {
                if (!source.hasNext()) {
                    return false;
                }
                // Height is the whole region rows in the chunk plus a remainder term; for example,
                // 300 elements at region width 100 give 3 + 0 = 3 rows.
                int stripHeight = (int) (source.next().length / targetRect.getWidth() +
                        MathHelper.ceiling(source.next().length % targetRect.getWidth() /
                        sourceRect.getWidth()));
                stripRect = new Rectangle2(targetRect.getX(), getPosition().getY(), targetRect.getWidth(), stripHeight);
                stripOffset = firstStrip ? sourceRect.getX() - targetRect.getX() : 0;
                firstStrip = true;
            }

            BufferSegment<Long> strip = source.next();

            // The offset steps one strip width per row already emitted from this strip, plus
            // stripOffset, so the third row of a width-100 strip begins 200 past strip.offset plus
            // stripOffset; the long cast makes the product 64-bit.
            setCurrent(new BufferSegment<>(strip.array,
                    strip.offset + (long) (getPosition().getY() - stripRect.getY()) * stripRect.getWidth() + stripOffset,
                    sourceRect.getWidth(),
                    new Rectangle2(getPosition(), new Size(sourceRect.getWidth(), 1))));


            setPosition(new Point2(getPosition().getX(), getPosition().getY() + 1));

            return true;
        }
    }

    /**
     * Chosen when the widths are equal, so every chunk already holds contiguous full rows and
     * needs no cutting.
     */
    private static class RowScanner extends ScannerBase {
        private final Rectangle2 sourceRect = new Rectangle2();

        public RowScanner(Enumerator<BufferSegment<Long>> source, Point2 sourcePoint, Rectangle2 targetRect) {
            super(source, sourcePoint);

            // Despite the field name, this holds the region of interest, and only its width is
            // used.
            targetRect.copyTo(this.sourceRect);
        }

        @Override
        public boolean advance() {
            if (!source.hasNext()) {
                return false;
            }

            BufferSegment<Long> chunk = source.next();

            int chunkWidth = sourceRect.getWidth();
            // A partial last row is dropped by integer division; for example, 250 elements at
            // width 100 yield a height of 2.
            int chunkHeight = (int) (chunk.length / chunkWidth);

            setCurrent(new BufferSegment<>(chunk.array,
                    chunk.offset, chunk.length,
                    new Rectangle2(getPosition(), new Size(chunkWidth, chunkHeight))));


            setPosition(new Point2(getPosition().getX(), getPosition().getY() + chunkHeight));

            return true;
        }
    }

    /**
     * Holds what both scanners share: the source enumerator, the segment last produced and the
     * position where the next output starts.
     */
    private abstract static class ScannerBase implements Disposable {
        protected final Enumerator<BufferSegment<Long>> source;
        private BufferSegment<Long> current;
        private final Point2 origin = new Point2();
        private final Point2 position = new Point2();

        protected ScannerBase(Enumerator<BufferSegment<Long>> source,
                              Point2 position) {
            this.source = source;
            position.copyTo(origin);
            setPosition(position);
        }

        public final BufferSegment<Long> getCurrent() {
            return current;
        }

        protected final void setCurrent(BufferSegment<Long> value) {
            this.current = value;
        }

        protected final Point2 getPosition() {
            return this.position;
        }

        protected final void setPosition(Point2 value) {
            // Copies the coordinates into the scanner's own point, so getPosition always returns
            // the same object and the caller's point stays separate.
            value.copyTo(this.position);
        }

        public abstract boolean advance();

        @Override
        public final void dispose() {
            source.dispose();
        }
    }

    private final ScannerBase scanner;

    public LongRegionEnumerator(Rectangle2 bounds, Rectangle2 roi, Enumerator<BufferSegment<Long>> enumerator) {
        if (bounds.getWidth() == roi.getWidth()) {
            scanner = new RowScanner(enumerator, bounds.toPoint(), roi);
        } else {
            scanner = new StripScanner(enumerator, bounds, roi);
        }
    }

    public final BufferSegment<Long> currentValue() {
        return scanner.getCurrent();
    }

    @Override
    public final Enumerator<BufferSegment<Long>> getEnumerator() {
        return this;
    }

    /**
     * Advancing happens here, so calling it twice before next loses a segment.
     */
    @Override
    public final boolean hasNext() {
        return scanner.advance();
    }

    @Override
    public final void dispose() {
        scanner.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public EnumeratorSource getNonGenericEnumerator() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

    @Override
    public Object next() {
        return this.currentValue();
    }
}
