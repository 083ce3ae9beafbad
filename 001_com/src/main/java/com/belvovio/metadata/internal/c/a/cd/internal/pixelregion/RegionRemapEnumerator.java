/*
 * Generic form of the region re-mapping enumerator. It takes array regions of any element type
 * from a source enumerator and reassigns their rectangles relative to a target rectangle. The
 * constructor compares the source and target widths to pick a strategy. All public methods
 * delegate to that strategy. hasNext runs advance, which consumes the source and stores one
 * region, and next returns the stored region, so callers must alternate hasNext and next. Reset
 * and dispose reach the source through the strategy, which owns it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelregion;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;
import com.belvovio.metadata.internal.core.imaging.drawing.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.core.imaging.drawing.system.collections.Generic.IGenericEnumerator;

public class RegionRemapEnumerator<T> implements IGenericEnumerable<ArrayRegion<T>>, IGenericEnumerator {
    private final RemapStrategyBase<T> remap;

    /**
     * Matching widths mean each source region is forwarded whole with a new rectangle. Otherwise
     * output is split into rows of source width. The position starts at the source rectangle's
     * location in both strategies.
     */
    public RegionRemapEnumerator(Rectangle sourceBounds, Rectangle targetBounds, IGenericEnumerator<ArrayRegion<T>> source) {
        if (sourceBounds.getWidth() == targetBounds.getWidth()) {
            this.remap = new SameWidthRemap<T>(source, sourceBounds.getLocation(), targetBounds);
        } else {
            this.remap = new WidthChangingRemap<T>(source, sourceBounds, targetBounds);
        }
    }

    /**
     * Null before the first true hasNext and after reset.
     */
    public final ArrayRegion<T> current() {
        return this.remap.getCurrent();
    }

    @Override // com.belvovio.metadata.internal.core.imaging.drawing.system.collections.Generic.IGenericEnumerable
    public final IGenericEnumerator<ArrayRegion<T>> iterator() {
        // The enumerable and the enumerator are the same object, so a fresh iteration only starts
        // after reset.
        return this;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        // Each call advances and may pull from the source, so calling it twice loses a region. It
        // returns false once the source is done.
        return this.remap.advance();
    }

    @Override // java.util.Iterator
    public void remove() {
        throw new java.lang.UnsupportedOperationException();
    }

    @Override // java.util.Iterator
    public Object next() {
        // Returns the stored region without advancing.
        return current();
    }

    @Override
    public final void reset() {
        this.remap.reset();
    }

    @Override
    public final void dispose() {
        this.remap.dispose();
    }

    /**
     * Shared strategy state: the stored region, the source, and the position. The position is
     * cloned from the given point, and origin keeps an independent copy for reset.
     */
    private static abstract class RemapStrategyBase<T> implements Disposable {
        private ArrayRegion<T> current;
        protected final IGenericEnumerator<ArrayRegion<T>> source;
        private Point position = new Point();
        private final Point origin = new Point();

        public abstract boolean advance();

        protected RemapStrategyBase(IGenericEnumerator<ArrayRegion<T>> enumerator, Point point) {
            this.source = enumerator;
            point.CloneTo(this.origin);
            setPosition(point);
        }

        public final ArrayRegion<T> getCurrent() {
            return this.current;
        }

        protected final void setCurrent(ArrayRegion<T> region) {
            this.current = region;
        }

        protected final Point getPosition() {
            return this.position;
        }

        protected final void setPosition(Point point) {
            // Returns early when handed the very Point already held. Otherwise it stores a clone,
            // so the position never aliases a caller's point or origin.
            if (this.position == point) {
                return;
            }
            this.position = point.Clone();
        }

        public void reset() {
            // The position is restored from origin and the stored region cleared before the source
            // resets. current() is null until the next advance.
            setPosition(this.origin);
            this.current = null;
            this.source.reset();
        }

        @Override
        public final void dispose() {
            this.source.dispose();
        }
    }

    /**
     * Emits one source-width row per advance. Each source region is read as a strip of
     * target-width rows tracked by currentRect, and a new region is fetched once the position
     * reaches the strip's bottom.
     */
    private static class WidthChangingRemap<T> extends RemapStrategyBase<T> {
        private final Rectangle sourceRect = new Rectangle();
        private final Rectangle targetRect = new Rectangle();
        private Rectangle currentRect;
        private boolean started;
        private int xShift;

        public WidthChangingRemap(IGenericEnumerator<ArrayRegion<T>> source, Rectangle sourceBounds, Rectangle targetBounds) {
            super(source, sourceBounds.getLocation());
            sourceBounds.CloneTo(this.sourceRect);
            targetBounds.CloneTo(this.targetRect);
            // A zero height makes the bottom equal the starting y, which triggers a fetch on the
            // first advance.
            this.currentRect = new Rectangle(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
        }

        @Override // com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.RegionRemapEnumerator.RemapStrategyBase
        public boolean advance() {
            // All rows of the current target strip are emitted: move to the next source region
            if (this.currentRect.getBottom() == getPosition().getY()) {
                // The only point where the source advances. Rows within one strip all come from
                // the region the source's next() returns.
                if (!this.source.hasNext()) {
                    return false;
                }
                // The strip starts at the current y. Its height is the whole target-width rows in
                // the region length plus the leftover divided by the source width through
                // MathUtils.toInt. Length 100, target width 30 and source width 10 give 3 + 1 = 4
                // rows.
                this.currentRect = new Rectangle(this.targetRect.getX(), getPosition().getY(), this.targetRect.getWidth(), (int) (this.source.next().length / this.targetRect.getWidth() + MathUtils.toInt(this.source.next().length % this.targetRect.getWidth() / this.sourceRect.getWidth())));
                // Zero on the first strip. On later strips, each row starts source x minus target
                // x elements into its target row.
                this.xShift = this.started ? this.sourceRect.getX() - this.targetRect.getX() : 0;
                this.started = true;
            }
            ArrayRegion<T> region = this.source.next();
            // The row starts at the region offset plus (position y minus strip y) times strip
            // width, plus xShift, and spans the source width. With strip y 10, width 30, position
            // y 12, offset 0 and no shift, it starts at 60. The rectangle is that one row.
            setCurrent(new ArrayRegion<>(region.data, region.offset + ((getPosition().getY() - this.currentRect.getY()) * this.currentRect.getWidth()) + this.xShift, this.sourceRect.getWidth(), new Rectangle(getPosition(), new Size(this.sourceRect.getWidth(), 1))));
            // One row down; x stays at the source location's x.
            setPosition(new Point(getPosition().getX(), getPosition().getY() + 1));
            return true;
        }

        @Override // com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.RegionRemapEnumerator.RemapStrategyBase
        public void reset() {
            // Resets to the empty strip and clears started. The next pass then fetches
            // immediately, and its first strip is unshifted.
            this.currentRect = new Rectangle(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
            this.started = false;
            super.reset();
        }
    }

    /**
     * Forwards each source region unchanged, only giving it a target-width rectangle at the
     * current position.
     */
    private static class SameWidthRemap<T> extends RemapStrategyBase<T> {
        private final Rectangle targetRect = new Rectangle();

        public SameWidthRemap(IGenericEnumerator<ArrayRegion<T>> source, Point point, Rectangle targetBounds) {
            super(source, point);
            targetBounds.CloneTo(this.targetRect);
        }

        @Override // com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.RegionRemapEnumerator.RemapStrategyBase
        public boolean advance() {
            if (!this.source.hasNext()) {
                return false;
            }
            ArrayRegion<T> region = this.source.next();
            int width = this.targetRect.getWidth();
            // Rows are length over target width, so 120 elements at width 40 give 3 rows and push
            // the position 3 rows lower. The rectangle height leaves out a partial last row, but
            // the length keeps it.
            int length = (int) (region.length / width);
            setCurrent(new ArrayRegion<>(region.data, region.offset, region.length, new Rectangle(getPosition(), new Size(width, length))));
            setPosition(new Point(getPosition().getX(), getPosition().getY() + length));
            return true;
        }
    }
}
