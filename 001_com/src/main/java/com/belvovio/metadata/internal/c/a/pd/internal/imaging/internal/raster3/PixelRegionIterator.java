/*
 * Walks a rectangular region of a pixel array as BufferSegments, delegating the walk to a strategy
 * chosen by the kind of array accessor. The public fields describe the region: bounds, element
 * offset and length, read-only, contiguous and full span. The strategy reads these fields and
 * publishes each segment through setCurrent. hasNext advances the strategy, next returns the
 * published segment, and reset and dispose go to the strategy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

public class PixelRegionIterator<T> implements ResettableIterator, Enumerable<BufferSegment<T>> {
    private final RegionIteratorBase<T> strategy;
    public final Rectangle2 bounds = new Rectangle2();
    public final long offset;
    public final long length;
    public final boolean readOnly;
    public final boolean contiguous;
    public final boolean fullSpan;

    private BufferSegment<T> current;

    public PixelRegionIterator(Class<T> clazz, ArrayAccessor<T> source, Rectangle2 bounds, long offset, long length,
                               boolean readOnly, boolean contiguous) {
        bounds.CloneTo(this.bounds);
        this.offset = offset;
        this.length = length;
        this.readOnly = readOnly;
        this.contiguous = contiguous;
        // ArrayBase sources get one of two strategies depending on whether the region covers the
        // whole array. Other array-backed accessors hand their raw array to ArrayRegionIterator,
        // and anything else is rejected with NotSupportedException.
        if (ValueConverter.isInstanceOf(source, ArrayBase.class)) {
            ArrayBase sourceAccessor = (ArrayBase) source;
            // Full span means the region is the whole array: offset 0 and length 1000 on a
            // 1000-element array qualify, while offset 10 and length 990 do not.
            fullSpan = offset == 0 && length == sourceAccessor.longSize();
            strategy = fullSpan
                    ? new BufferedRegionIterator<T>(clazz, sourceAccessor, this)
                    : new ManagedPixelIterator<T>(clazz, sourceAccessor, this);
        } else if (source.isArrayBacked()) {
            strategy = new ArrayRegionIterator<T>(clazz, source.getArray(), this);
            // fullSpan is assigned after the strategy is built, which works because
            // ArrayRegionIterator reads it only in advance, after construction.
            fullSpan = offset == 0 && length == source.longSize();
        } else {
            throw new NotSupportedException(StringHelper.format("The \"{0}\" type is not supported here.",
                    new Object[]{ObjectUtils.getTypeName(source)}));
        }
    }

    public final BufferSegment<T> getCurrent() {
        return this.current;
    }

    public final void setCurrent(BufferSegment<T> current) {
        this.current = current;
    }

    @Override
    public final ResettableIterator<BufferSegment<T>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Each call moves the strategy on, so hasNext must run exactly once before each next.
        return strategy.advance();
    }

    @Override
    public final void reset() {
        strategy.rewind();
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
        // Returns whatever the strategy last published, without advancing.
        return this.getCurrent();
    }
}
