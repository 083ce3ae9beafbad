/*
 * Provides a typed int view over a LazyBuffer of Integer that can be addressed by int or long
 * index, or by a rectangle of pixels. All four accessors delegate to spillToDisk, which casts the
 * base class's inner store to PixelBuffer. getRegions clips a rectangle to the bounds, turns it
 * into one linear run of segments, and wraps that run in a region or pixel iterator. The static
 * copyBlock works in long indices: it unwraps IntBuffer2 arguments, then uses a whole-array copy,
 * an IntBlockBuffer's own copy, or an element-by-element loop. The int array helpers wrap arrays
 * in IntArray and route through copyBlock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.IntArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.EmptyRegionIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.IntegerRegionIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.IntPixelIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmented.IntBlockBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;

public class IntBuffer2 extends LazyBuffer<Integer> implements PixelBuffer {
    /**
     * Capacity form: passes Integer.TYPE as the element type together with capacity, autoGrow and
     * defaultValue to the base.
     */
    public IntBuffer2(ByteFormatter formatter, MemoryScope scope, long capacity, boolean autoGrow, Integer defaultValue) {
        super(Integer.TYPE, formatter, scope, capacity, autoGrow, defaultValue);
    }

    /**
     * Bounds form: the rectangle becomes the bounds that area-based getRegions requires to be
     * non-empty.
     */
    public IntBuffer2(ByteFormatter formatter, MemoryScope scope, Rectangle2 bounds, boolean autoGrow, Integer defaultValue) {
        super(Integer.TYPE, formatter, scope, bounds, autoGrow, defaultValue);
    }

    @Override
    public int getInt(int index) {
        return spillToDisk().getInt(index);
    }

    @Override
    public void setInt(int index, int value) {
        spillToDisk().setInt(index, value);
    }

    @Override
    public int getIntLong(long index) {
        return spillToDisk().getIntLong(index);
    }

    @Override
    public void setIntLong(long index, int value) {
        spillToDisk().setIntLong(index, value);
    }

    /**
     * Returns the base inner store cast to PixelBuffer. Every element access and copyBlock depend
     * on this cast succeeding.
     */
    public PixelBuffer spillToDisk() {
        return (PixelBuffer) super.getInner();
    }

    @Override
    public final Enumerable<BufferSegment<Integer>> getRegions(Rectangle2 area, boolean useTiles) {
        Rectangle2 bounds = getBounds();
        // Empty bounds mean the buffer has no rectangular shape, so area requests are refused.
        if (bounds.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        } else if (!area.intersectsWith(bounds)) {
            return new EmptyRegionIterator<>();
        } else {
            // The intersection is taken on a clone so the caller's rectangle is left unchanged.
            Rectangle2 selectedPart = area.Clone();
            selectedPart.intersect(bounds);
            // A selection equal to the bounds returns every region without any row clipping.
            if (Rectangle2.op_Equality(selectedPart, bounds)) {
                return getRegions(true);
            }
            int stride = bounds.getWidth();
            // Gives the row-major offset of the selection's top-left pixel. For bounds (0,0) with
            // a width of 4 and a selection with left 1 and top 1, start = 4*1+1 = 5.
            int start = (stride * (selectedPart.getTop() - bounds.getTop())) + selectedPart.getLeft() - bounds.getLeft();
            // The length runs to just past the bottom-right selected pixel. With right 3, bottom 3
            // and a bounds right of 4, the end is 4*3+3-4 = 11, so 6 elements covering indices 5
            // to 10.
            Enumerable results = getRegions(start, (((long) (((stride * (selectedPart.getBottom() - bounds.getTop())) + selectedPart.getRight()) - bounds.getRight())) - ((long) start)), true, false);
            // The pixel iterator also receives the memory scope; the region iterator needs only
            // the selection, the bounds and the segments.
            if (useTiles) {
                return new IntPixelIterator(selectedPart, bounds, results.iterator(), getScope());
            }
            return new IntegerRegionIterator(selectedPart, bounds, results.iterator());
        }
    }

    /**
     * Copies length ints using long indices. A null on either side throws ArgumentNullException
     * before any unwrapping happens.
     */
    public static void copyBlock(PixelBuffer sourceBuffer, long sourceIndex, PixelBuffer destinationBuffer, long destinationIndex, long length) {
        if (sourceBuffer == null) {
            throw new ArgumentNullException("sourceBuffer");
        } else if (destinationBuffer == null) {
            throw new ArgumentNullException("destinationBuffer");
        } else {
            // IntBuffer2 wrappers on either side are swapped for their inner stores, so the checks
            // below test the real storage.
            if (ValueConverter.isInstanceOf(sourceBuffer, IntBuffer2.class)) {
                sourceBuffer = ((IntBuffer2) sourceBuffer).spillToDisk();
            }
            if (ValueConverter.isInstanceOf(destinationBuffer, IntBuffer2.class)) {
                destinationBuffer = ((IntBuffer2) destinationBuffer).spillToDisk();
            }
            if (ValueConverter.isInstanceOf(sourceBuffer, IntArray.class) && ValueConverter.isInstanceOf(destinationBuffer, IntArray.class)) {
                // The whole-array path casts the indices and the length to int for
                // SystemArray.copyRange.
                SystemArray.copyRange((Object) sourceBuffer.getArray(), (int) sourceIndex, (Object) destinationBuffer.getArray(), (int) destinationIndex, (int) length);
            } else if (ValueConverter.isInstanceOf(sourceBuffer, IntBlockBuffer.class)) {
                ((IntBlockBuffer) sourceBuffer).copyTo(sourceIndex, destinationBuffer, destinationIndex, length);
            } else if (ValueConverter.isInstanceOf(destinationBuffer, IntBlockBuffer.class)) {
                ((IntBlockBuffer) destinationBuffer).copyFrom(destinationIndex, sourceBuffer, sourceIndex, length);
            } else {
                // Both ranges are validated before any element is written.
                BufferUtils.validateRange(sourceBuffer, sourceIndex, length);
                BufferUtils.validateRange(destinationBuffer, destinationIndex, length);
                // The old length is tested and then decremented. With a length of 2 the loop
                // copies twice and exits on 0, and indices advance after each element.
                while (true) {
                    long length2 = length;
                    length = length2 - 1;
                    if (length2 > 0) {
                        long destinationIndex2 = destinationIndex;
                        destinationIndex = destinationIndex2 + 1;
                        long sourceIndex2 = sourceIndex;
                        sourceIndex = sourceIndex2 + 1;
                        destinationBuffer.setIntLong(destinationIndex2, sourceBuffer.getIntLong(sourceIndex2));
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Wraps the int array in an IntArray. A null array becomes a null source, which copyBlock
     * rejects.
     */
    public static void copyFromIntArray(int[] sourceArray, long sourceIndex, PixelBuffer destinationBuffer, long destinationIndex, long length) {
        PixelBuffer intArray;
        if (sourceArray != null) {
            intArray = new IntArray(sourceArray);
        } else {
            intArray = null;
        }
        copyBlock(intArray, sourceIndex, destinationBuffer, destinationIndex, length);
    }

    public static void copyToIntArray(PixelBuffer sourceBuffer, long sourceIndex, int[] destinationArray, long destinationIndex, long length) {
        // Wraps the destination array in an IntArray so that copyBlock can use the whole-array
        // path when the source is also an IntArray.
        copyBlock(sourceBuffer, sourceIndex, destinationArray != null ? new IntArray(destinationArray) : null, destinationIndex, length);
    }

    /**
     * Returns the same cast store as spillToDisk, narrowed from the base getInner's result.
     */
    @Override
    public ArrayAccessor getInner() {
        return spillToDisk();
    }
}
