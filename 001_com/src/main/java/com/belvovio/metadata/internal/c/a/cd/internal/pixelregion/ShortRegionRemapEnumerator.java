/*
 * Re-tags an enumeration of short array regions so that their rectangles are laid out against a
 * target rectangle instead of the source rectangle. The work lives in a strategy the constructor
 * picks by comparing the two widths. The public methods only delegate. hasNext calls advance,
 * which reads from the source enumerator and stores a region, and next hands back that stored
 * region without moving. Callers must call hasNext once per next. The strategy owns the source,
 * and reset and dispose pass through to it.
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

public class ShortRegionRemapEnumerator implements IGenericEnumerable<ArrayRegion<Short>>, IGenericEnumerator {
    private final ShortRemapStrategyBase strategy;

    /**
     * Same width: source regions go out whole, each with a new rectangle. Different width: output
     * is cut into source-width rows. Both begin at the source rectangle's location.
     */
    public ShortRegionRemapEnumerator(Rectangle sourceBounds, Rectangle targetBounds, IGenericEnumerator<ArrayRegion<Short>> source) {
        if (sourceBounds.getWidth() == targetBounds.getWidth()) {
            this.strategy = new ShortSameWidthRemap(source, sourceBounds.getLocation(), targetBounds);
        } else {
            this.strategy = new ShortWidthChangingRemap(source, sourceBounds, targetBounds);
        }
    }

    /**
     * Null before any successful hasNext, and again once reset has run.
     */
    public final ArrayRegion<Short> current() {
        return this.strategy.getCurrent();
    }

    @Override // com.belvovio.metadata.internal.core.imaging.drawing.system.collections.Generic.IGenericEnumerable
    public final IGenericEnumerator<ArrayRegion<Short>> iterator() {
        // Returns the enumerator itself, so iteration state persists across loops until reset.
        return this;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        // Every call advances and can consume the source, so one call is needed per element. It
        // returns false when no source regions remain.
        return this.strategy.advance();
    }

    @Override // java.util.Iterator
    public void remove() {
        throw new java.lang.UnsupportedOperationException();
    }

    @Override // java.util.Iterator
    public Object next() {
        // Returns the last stored region and leaves the position unchanged.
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
     * Holds what both strategies share: the stored region, the source enumerator, and a position.
     * The position starts as a clone of the given point, and a separate origin copy lets reset go
     * back to it.
     */
    private static abstract class ShortRemapStrategyBase implements Disposable {
        private ArrayRegion<Short> current;
        protected final IGenericEnumerator<ArrayRegion<Short>> source;
        private final Point origin = new Point();
        private Point position = new Point();

        public abstract boolean advance();

        protected ShortRemapStrategyBase(IGenericEnumerator<ArrayRegion<Short>> source, Point point) {
            this.source = source;
            point.CloneTo(this.origin);
            setPosition(point);
        }

        public final ArrayRegion<Short> getCurrent() {
            return this.current;
        }

        protected final void setCurrent(ArrayRegion<Short> region) {
            this.current = region;
        }

        protected final Point getPosition() {
            return this.position;
        }

        protected final void setPosition(Point point) {
            // A clone is stored so neither the caller's point nor origin can later move the
            // position.
            this.position = point.Clone();
        }

        public void reset() {
            // Restores the start position and clears the stored region before resetting the
            // source, leaving current() null until the next advance.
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
     * Outputs one source-width row per advance. A source region is read as a strip of target-width
     * rows, with currentRect tracking its extent, and the next region is fetched when the position
     * hits the strip's bottom.
     */
    private static class ShortWidthChangingRemap extends ShortRemapStrategyBase {
        private final Rectangle sourceRect = new Rectangle();
        private final Rectangle targetRect = new Rectangle();
        private Rectangle currentRect;
        private boolean started;
        private int xShift;

        public ShortWidthChangingRemap(IGenericEnumerator<ArrayRegion<Short>> source, Rectangle sourceBounds, Rectangle targetBounds) {
            super(source, sourceBounds.getLocation());
            sourceBounds.CloneTo(this.sourceRect);
            targetBounds.CloneTo(this.targetRect);
            // Starting with height 0 puts the bottom at the start y, so the first advance fetches
            // straight away.
            this.currentRect = new Rectangle(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
        }

        @Override // com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.ShortRegionRemapEnumerator.ShortRemapStrategyBase
        public boolean advance() {
            // All rows of the current target strip are emitted: move to the next source region
            if (this.currentRect.getBottom() == getPosition().getY()) {
                // The source advances only here. Every row of a strip comes from the region the
                // source's next() returns.
                if (!this.source.hasNext()) {
                    return false;
                }
                // The new strip starts at the current y. Its height is full target rows in the
                // region length plus, via MathUtils.toInt, the remainder over the source width.
                // Length 100, target width 30 and source width 10 yield 3 + 1 = 4 rows.
                this.currentRect = new Rectangle(this.targetRect.getX(), getPosition().getY(), this.targetRect.getWidth(), (int) (this.source.next().length / this.targetRect.getWidth() + MathUtils.toInt(this.source.next().length % this.targetRect.getWidth() / this.sourceRect.getWidth())));
                // The first strip is unshifted. After it, every row begins source x minus target x
                // elements into the target row.
                this.xShift = this.started ? this.sourceRect.getX() - this.targetRect.getX() : 0;
                this.started = true;
            }
            ArrayRegion<Short> region = this.source.next();
            // The start is the region offset plus (position y minus strip y) times strip width,
            // plus xShift, and the length is the source width. For strip y 10, width 30, position
            // y 12, offset 0 and shift 0, it begins at element 60. The rectangle covers that
            // single row.
            setCurrent(new ArrayRegion<>(region.data, region.offset + ((getPosition().getY() - this.currentRect.getY()) * this.currentRect.getWidth()) + this.xShift, this.sourceRect.getWidth(), new Rectangle(getPosition(), new Size(this.sourceRect.getWidth(), 1))));
            // Moves to the next row down; x stays at the source location's x.
            setPosition(new Point(getPosition().getX(), getPosition().getY() + 1));
            return true;
        }

        @Override // com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.ShortRegionRemapEnumerator.ShortRemapStrategyBase
        public void reset() {
            // Brings back the zero-height strip and clears started, so the next pass fetches right
            // away and its first strip has no shift.
            this.currentRect = new Rectangle(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
            this.started = false;
            super.reset();
        }
    }

    /**
     * Passes each source region on with its data, offset and length unchanged, plus a target-width
     * rectangle at the current position.
     */
    private static class ShortSameWidthRemap extends ShortRemapStrategyBase {
        private final Rectangle targetRect = new Rectangle();

        public ShortSameWidthRemap(IGenericEnumerator<ArrayRegion<Short>> source, Point point, Rectangle targetBounds) {
            super(source, point);
            targetBounds.CloneTo(this.targetRect);
        }

        @Override // com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.ShortRegionRemapEnumerator.ShortRemapStrategyBase
        public boolean advance() {
            if (!this.source.hasNext()) {
                return false;
            }
            ArrayRegion<Short> region = this.source.next();
            int width = this.targetRect.getWidth();
            // The height is length over target width: 120 elements at width 40 make 3 rows, and
            // the position moves 3 rows down. A partial final row is not reflected in the height,
            // though the length still holds it.
            int length = (int) (region.length / width);
            setCurrent(new ArrayRegion<>(region.data, region.offset, region.length, new Rectangle(getPosition(), new Size(width, length))));
            setPosition(new Point(getPosition().getX(), getPosition().getY() + length));
            return true;
        }
    }
}
