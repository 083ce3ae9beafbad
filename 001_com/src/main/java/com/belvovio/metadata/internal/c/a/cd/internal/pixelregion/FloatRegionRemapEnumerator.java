/*
 * Re-maps an enumeration of float array regions so that each one is tagged with a rectangle laid
 * out against a target rectangle instead of the source one. A strategy chosen in the constructor
 * by comparing widths does all the work. The public methods only delegate to it. Calling hasNext
 * runs advance, which reads the source enumerator and stores the resulting region, and next
 * returns that stored region without moving. Callers must call hasNext exactly once before each
 * next. Reset and dispose pass through the strategy to the source, which the strategy owns.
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

public class FloatRegionRemapEnumerator implements IGenericEnumerable<ArrayRegion<Float>>, IGenericEnumerator {
    private final FloatRemapStrategyBase strategy;

    /**
     * When the widths match, each source region goes out whole with a new rectangle. When they
     * differ, output is cut into rows of source width. Either way the position starts at the
     * source rectangle's location.
     */
    public FloatRegionRemapEnumerator(Rectangle sourceBounds, Rectangle targetBounds, IGenericEnumerator<ArrayRegion<Float>> source) {
        if (sourceBounds.getWidth() == targetBounds.getWidth()) {
            this.strategy = new FloatSameWidthRemap(source, sourceBounds.getLocation(), targetBounds);
        } else {
            this.strategy = new FloatWidthChangingRemap(source, sourceBounds, targetBounds);
        }
    }

    /**
     * Returns null before the first successful hasNext and after reset, since both leave the
     * strategy without a stored region.
     */
    public final ArrayRegion<Float> current() {
        return this.strategy.getCurrent();
    }

    @Override // com.belvovio.metadata.internal.core.imaging.drawing.system.collections.Generic.IGenericEnumerable
    public final IGenericEnumerator<ArrayRegion<Float>> iterator() {
        // Hands back this same object, so iterating again continues where the last pass stopped
        // unless reset is called.
        return this;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        // Advancing happens here rather than in next, so every call consumes a step. It returns
        // false when the source is exhausted.
        return this.strategy.advance();
    }

    @Override // java.util.Iterator
    public void remove() {
        throw new java.lang.UnsupportedOperationException();
    }

    @Override // java.util.Iterator
    public Object next() {
        // Only reads the stored region; calling it repeatedly yields the same value.
        return current();
    }

    @Override
    public final void reset() {
        this.strategy.reset();
    }

    @Override
    public final void dispose() {
        this.strategy.dispose();
    }

    /**
     * Shared strategy state: the stored region, the source enumerator, and the current position.
     * The position starts as a clone of the given point, while origin keeps a separate copy for
     * reset.
     */
    private static abstract class FloatRemapStrategyBase implements Disposable {
        private ArrayRegion<Float> current;
        protected final IGenericEnumerator<ArrayRegion<Float>> source;
        private final Point origin = new Point();
        private Point position = new Point();

        public abstract boolean advance();

        protected FloatRemapStrategyBase(IGenericEnumerator<ArrayRegion<Float>> source, Point point) {
            this.source = source;
            point.CloneTo(this.origin);
            setPosition(point);
        }

        public final ArrayRegion<Float> getCurrent() {
            return this.current;
        }

        protected final void setCurrent(ArrayRegion<Float> region) {
            this.current = region;
        }

        protected final Point getPosition() {
            return this.position;
        }

        protected final void setPosition(Point point) {
            // Keeps its own clone, so changing the passed point or origin afterwards has no effect
            // on the position.
            this.position = point.Clone();
        }

        public void reset() {
            // The position goes back to origin and the stored region is dropped before the source
            // is reset. current() stays null until the next advance.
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
     * Emits one row of source width per advance. Each source region is treated as a strip of
     * target-width rows, tracked by currentRect, and a new region is fetched only when the
     * position reaches the strip's bottom.
     */
    private static class FloatWidthChangingRemap extends FloatRemapStrategyBase {
        private final Rectangle sourceRect = new Rectangle();
        private final Rectangle targetRect = new Rectangle();
        private Rectangle currentRect;
        private boolean started;
        private int xShift;

        public FloatWidthChangingRemap(IGenericEnumerator<ArrayRegion<Float>> source, Rectangle sourceBounds, Rectangle targetBounds) {
            super(source, sourceBounds.getLocation());
            sourceBounds.CloneTo(this.sourceRect);
            targetBounds.CloneTo(this.targetRect);
            // A zero height puts the strip's bottom at the starting y, which forces a fetch on the
            // very first advance.
            this.currentRect = new Rectangle(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
        }

        @Override // com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.FloatRegionRemapEnumerator.FloatRemapStrategyBase
        public boolean advance() {
            // All rows of the current target strip are emitted: move to the next source region
            if (this.currentRect.getBottom() == getPosition().getY()) {
                // This is the only place the source advances. Rows inside a strip all come from
                // the region the source's next() currently returns.
                if (!this.source.hasNext()) {
                    return false;
                }
                // The new strip begins at the current y. Its height is the full target rows in the
                // region length plus, through MathUtils.toInt, the remainder over the source
                // width. For example, a length of 100 with target width 30 and source width 10
                // gives 3 + 10 / 10 = 4 rows.
                this.currentRect = new Rectangle(this.targetRect.getX(), getPosition().getY(), this.targetRect.getWidth(), (int) (this.source.next().length / this.targetRect.getWidth() + MathUtils.toInt(this.source.next().length % this.targetRect.getWidth() / this.sourceRect.getWidth())));
                // No shift on the first strip. Later strips offset every row by source x minus
                // target x.
                this.xShift = this.started ? this.sourceRect.getX() - this.targetRect.getX() : 0;
                this.started = true;
            }
            ArrayRegion<Float> region = this.source.next();
            // The row's start is the region offset plus (position y minus strip y) times strip
            // width, plus xShift, and its length is the source width. For strip y 10, width 30,
            // position y 12, offset 0 and shift 0, that is element 60. The rectangle covers that
            // single row.
            setCurrent(new ArrayRegion<>(region.data, region.offset + ((getPosition().getY() - this.currentRect.getY()) * this.currentRect.getWidth()) + this.xShift, this.sourceRect.getWidth(), new Rectangle(getPosition(), new Size(this.sourceRect.getWidth(), 1))));
            // Steps down one row; x is left as the source location's x.
            setPosition(new Point(getPosition().getX(), getPosition().getY() + 1));
            return true;
        }

        @Override // com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.FloatRegionRemapEnumerator.FloatRemapStrategyBase
        public void reset() {
            // Restores the initial empty strip and clears started, so a new pass fetches
            // immediately and its first strip is unshifted.
            this.currentRect = new Rectangle(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
            this.started = false;
            super.reset();
        }
    }

    /**
     * Forwards each source region with its data, offset and length as they are, attaching a
     * target-width rectangle at the current position.
     */
    private static class FloatSameWidthRemap extends FloatRemapStrategyBase {
        private final Rectangle targetRect = new Rectangle();

        public FloatSameWidthRemap(IGenericEnumerator<ArrayRegion<Float>> source, Point point, Rectangle targetBounds) {
            super(source, point);
            targetBounds.CloneTo(this.targetRect);
        }

        @Override // com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.FloatRegionRemapEnumerator.FloatRemapStrategyBase
        public boolean advance() {
            if (!this.source.hasNext()) {
                return false;
            }
            ArrayRegion<Float> region = this.source.next();
            int width = this.targetRect.getWidth();
            // The rectangle height is length over target width, so 120 elements at width 40 make 3
            // rows and move the position 3 rows down. Any partial last row is not counted in the
            // height, though the length still includes it.
            int length = (int) (region.length / width);
            setCurrent(new ArrayRegion<>(region.data, region.offset, region.length, new Rectangle(getPosition(), new Size(width, length))));
            setPosition(new Point(getPosition().getX(), getPosition().getY() + length));
            return true;
        }
    }
}
