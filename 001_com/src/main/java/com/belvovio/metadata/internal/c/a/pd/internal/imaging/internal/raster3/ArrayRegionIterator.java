/*
 * Exposes a slice of a plain Java array, set by the owning PixelRegionIterator's offset and
 * length, as a BufferSegment. The first advance publishes the segment on the owner. The next
 * advance copies any private buffer back to the source, clears state and ends the pass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class ArrayRegionIterator<T> extends RegionIteratorBase<T> {
    private final Class<T> elementType;
    private final Object source;
    private Object buffer;
    private boolean finished;

    public ArrayRegionIterator(Class<T> elementType, Object source, PixelRegionIterator<T> owner) {
        super(owner);
        this.elementType = elementType;
        this.source = source;
    }

    @Override
    public boolean advance() {
        if (finished) return false;

        if (owner.getCurrent() != null) {
            // Write the working copy back into the source array unless the region is read-only.
            if (buffer != null && !owner.readOnly) {
                SystemArray.copyRange(
                        buffer, 0, source,
                        (int)owner.offset, (int)owner.length);
            }

            // Clearing the owner's current segment makes the following advance start a new pass
            // over the same slice.
            rewind();
            return false;
        }

        // A full-span or non-contiguous region wraps the source array in place, with its offset.
        // Otherwise the slice is copied into a new zero-based buffer of owner.length elements:
        // offset 40 and length 10 copy source[40..49] into buffer[0..9].
        if (owner.fullSpan || !owner.contiguous) {
            owner.setCurrent(new BufferSegment<T>(
                    source,
                    owner.offset,
                    owner.length,
                    owner.bounds));
        } else {
            buffer = ValueConverter.createArray(elementType, new int[]{(int)owner.length});
            SystemArray.copyRange(source, (int) owner.offset, buffer, 0, (int) owner.length);
            owner.setCurrent(new BufferSegment<T>(buffer, owner.bounds));
        }

        return true;
    }

    @Override
    public void rewind() {
        owner.setCurrent(null);
        this.finished = false;
        buffer = null;
    }
}
