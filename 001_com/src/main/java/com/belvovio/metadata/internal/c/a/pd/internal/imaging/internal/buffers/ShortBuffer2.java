/*
 * Provides a typed short view over a LazyBuffer of Short that can be addressed by int or long
 * index, or by a rectangle of pixels. Each accessor forwards to spillToDisk, which casts the base
 * class's inner store to ComponentBuffer. getRegions converts a rectangle inside the bounds into
 * one linear run of segments and wraps it in a region or pixel iterator. The static copyBlock
 * unwraps ShortBuffer2 arguments and then chooses among a whole-array copy, a ShortBlockBuffer's
 * own copy, or a checked element loop. The short array helpers wrap arrays in ShortArray and route
 * through copyBlock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ShortArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.EmptyRegionIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.ShortPixelIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.ShortRegionIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmented.ShortBlockBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;

public class ShortBuffer2 extends LazyBuffer<Short> implements ComponentBuffer {
    /**
     * Capacity form: passes Short.TYPE as the element type together with capacity, autoGrow and
     * defaultValue to the base.
     */
    public ShortBuffer2(ByteFormatter formatter, MemoryScope scope, long capacity, boolean autoGrow, Short defaultValue) {
        super(Short.TYPE, formatter, scope, capacity, autoGrow, defaultValue);
    }

    /**
     * Bounds form: the rectangle becomes the bounds that area-based getRegions requires to be
     * non-empty.
     */
    public ShortBuffer2(ByteFormatter formatter, MemoryScope scope, Rectangle2 bounds, boolean autoGrow, Short defaultValue) {
        super(Short.TYPE, formatter, scope, bounds, autoGrow, defaultValue);
    }

    @Override
    public short getShort(int index) {
        return spillToDisk().getShort(index);
    }

    @Override
    public void setShort(int index, short value) {
        spillToDisk().setShort(index, value);
    }

    @Override
    public short getShortLong(long index) {
        return spillToDisk().getShortLong(index);
    }

    @Override
    public void setShortLong(long index, short value) {
        spillToDisk().setShortLong(index, value);
    }

    /**
     * Returns the base inner store cast to ComponentBuffer. The accessors and copyBlock reach the
     * data only through this cast.
     */
    public ComponentBuffer spillToDisk() {
        return (ComponentBuffer) super.getInner();
    }

    @Override
    public final Enumerable<BufferSegment<Short>> getRegions(Rectangle2 area, boolean useTiles) {
        Rectangle2 bounds = getBounds();
        // Empty bounds mark a buffer with no rectangular shape, and area requests on it throw
        // NotSupportedException.
        if (bounds.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        } else if (!area.intersectsWith(bounds)) {
            // An area that misses the bounds entirely yields an empty iteration.
            return new EmptyRegionIterator<>();
        } else {
            // Builds the clipped selection as a separate rectangle, so the caller's area is not
            // changed.
            Rectangle2 selectedPart = Rectangle2.intersect(area, bounds);
            if (Rectangle2.op_Equality(selectedPart, bounds)) {
                // If the clip covers the whole buffer, all regions are returned without row
                // handling.
                return getRegions(true);
            }
            int stride = bounds.getWidth();
            // Offset of the selection's top-left pixel, relative to the bounds in row-major order.
            // For bounds with left 4, top 2 and a width of 8, and a selection with left 6 and top
            // 3, start = 8*1+2 = 10.
            int start = (stride * (selectedPart.getTop() - bounds.getTop())) + selectedPart.getLeft() - bounds.getLeft();
            // The end lies just past the bottom-right selected pixel. With a selection right of 9,
            // bottom 5 and a bounds right of 12, the end is 8*3+9-12 = 21, so the run length is
            // 11.
            Enumerable results = getRegions(start, (((long) (((stride * (selectedPart.getBottom() - bounds.getTop())) + selectedPart.getRight()) - bounds.getRight())) - ((long) start)), true, false);
            // The pixel iterator also takes the memory scope; the region iterator works from the
            // selection, the bounds and the segments alone.
            if (useTiles) {
                return new ShortPixelIterator(selectedPart, bounds, results.iterator(), getScope());
            }
            return new ShortRegionIterator(selectedPart, bounds, results.iterator());
        }
    }

    /**
     * Copies length shorts using long indices. A null source or destination throws
     * ArgumentNullException.
     */
    public static void copyBlock(ComponentBuffer sourceBuffer, long sourceIndex, ComponentBuffer destinationBuffer, long destinationIndex, long length) {
        if (sourceBuffer == null) {
            throw new ArgumentNullException("sourceBuffer");
        } else if (destinationBuffer == null) {
            throw new ArgumentNullException("destinationBuffer");
        } else {
            // ShortBuffer2 wrappers are replaced by their inner stores, so the type checks below
            // see the storage itself.
            if (ValueConverter.isInstanceOf(sourceBuffer, ShortBuffer2.class)) {
                sourceBuffer = ((ShortBuffer2) sourceBuffer).spillToDisk();
            }
            if (ValueConverter.isInstanceOf(destinationBuffer, ShortBuffer2.class)) {
                destinationBuffer = ((ShortBuffer2) destinationBuffer).spillToDisk();
            }
            if (ValueConverter.isInstanceOf(sourceBuffer, ShortArray.class) && ValueConverter.isInstanceOf(destinationBuffer, ShortArray.class)) {
                // Two ShortArray stores are copied in one call, with the indices and the length
                // cast to int.
                SystemArray.copyRange((Object) sourceBuffer.getArray(), (int) sourceIndex, (Object) destinationBuffer.getArray(), (int) destinationIndex, (int) length);
            } else if (ValueConverter.isInstanceOf(sourceBuffer, ShortBlockBuffer.class)) {
                ((ShortBlockBuffer) sourceBuffer).copyTo(sourceIndex, destinationBuffer, destinationIndex, length);
            } else if (ValueConverter.isInstanceOf(destinationBuffer, ShortBlockBuffer.class)) {
                ((ShortBlockBuffer) destinationBuffer).copyFrom(destinationIndex, sourceBuffer, sourceIndex, length);
            } else {
                // The fallback path validates both ranges first, so a bad range throws before
                // anything is written.
                BufferUtils.validateRange(sourceBuffer, sourceIndex, length);
                BufferUtils.validateRange(destinationBuffer, destinationIndex, length);
                // The loop tests the old length and then decrements it. A length of 3 copies three
                // elements, and a length of 0 or less copies none.
                while (true) {
                    long length2 = length;
                    length = length2 - 1;
                    if (length2 > 0) {
                        long destinationIndex2 = destinationIndex;
                        destinationIndex = destinationIndex2 + 1;
                        long sourceIndex2 = sourceIndex;
                        sourceIndex = sourceIndex2 + 1;
                        destinationBuffer.setShortLong(destinationIndex2, sourceBuffer.getShortLong(sourceIndex2));
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Wraps the short array in a ShortArray. A null array becomes a null source, which copyBlock
     * rejects.
     */
    public static void copyFromShortArray(short[] sourceArray, long sourceIndex, ComponentBuffer destinationBuffer, long destinationIndex, long length) {
        ComponentBuffer shortArray;
        if (sourceArray != null) {
            shortArray = new ShortArray(sourceArray);
        } else {
            shortArray = null;
        }
        copyBlock(shortArray, sourceIndex, destinationBuffer, destinationIndex, length);
    }

    public static void copyToShortArray(ComponentBuffer sourceBuffer, long sourceIndex, short[] destinationArray, long destinationIndex, long length) {
        // Wraps the destination array in a ShortArray, so that two plain arrays end up on the
        // whole-array path in copyBlock.
        copyBlock(sourceBuffer, sourceIndex, destinationArray != null ? new ShortArray(destinationArray) : null, destinationIndex, length);
    }

    /**
     * Returns the same cast store as spillToDisk, narrowed from the base getInner's result.
     */
    @Override
    public ArrayAccessor getInner() {
        return spillToDisk();
    }
}
