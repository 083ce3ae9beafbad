/*
 * Provides a typed float view over a LazyBuffer of Float that can be reached either by flat index
 * or by a rectangle of pixels. Every element accessor goes through spillToDisk, which casts the
 * store returned by the base getInner to CostArray. getRegions turns a rectangle inside the
 * buffer's bounds into one linear run of segments, then wraps it in a region or tile iterator. The
 * static copyBlock unwraps any FloatBuffer2 on either side and chooses a copy path by the concrete
 * types it finds. The int array helpers route through copyBlock by wrapping their arrays in
 * FloatArray.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmented.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.EmptyRegionIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.FloatRegionIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3.FloatTileIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.accessors.FloatArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;

public class FloatBuffer2 extends LazyBuffer<Float> implements CostArray {
    /**
     * Capacity form: passes Float.TYPE as the element type together with capacity, autoGrow and
     * defaultValue to the base.
     */
    public FloatBuffer2(ByteFormatter formatter, MemoryScope scope, long capacity, boolean autoGrow, Float defaultValue) {
        super(Float.TYPE, formatter, scope, capacity, autoGrow, defaultValue);
    }

    /**
     * Bounds form: the rectangle becomes the bounds, which getRegions(Rectangle2, boolean)
     * requires to be non-empty.
     */
    public FloatBuffer2(ByteFormatter formatter, MemoryScope scope, Rectangle2 bounds, boolean autoGrow, Float defaultValue) {
        super(Float.TYPE, formatter, scope, bounds, autoGrow, defaultValue);
    }

    @Override
    public float getFloat(int index) {
        return spillToDisk().getFloat(index);
    }

    @Override
    public void setFloat(int index, float value) {
        spillToDisk().setFloat(index, value);
    }

    @Override
    public float getFloatLong(long index) {
        return spillToDisk().getFloatLong(index);
    }

    @Override
    public void setFloatLong(long index, float value) {
        spillToDisk().setFloatLong(index, value);
    }

    /**
     * Returns the base class's inner store cast to CostArray. Every accessor and copyBlock reach
     * the data through this cast, which throws ClassCastException if the store is of another type.
     */
    public CostArray spillToDisk() {
        return (CostArray) super.getInner();
    }

    @Override
    public final Enumerable<BufferSegment<Float>> getRegions(Rectangle2 area, boolean useTiles) {
        Rectangle2 bounds = getBounds();
        // Buffers with empty bounds have no rectangular shape and cannot serve area requests.
        if (bounds.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        }
        // Works on a clone so that intersect does not change the caller's rectangle.
        Rectangle2 selectedPart = area.Clone();
        if (!selectedPart.intersectsWith(bounds)) {
            // An area wholly outside the bounds gives an empty iteration rather than an error.
            return new EmptyRegionIterator<>();
        }
        selectedPart.intersect(bounds);
        // When the clipped area covers the whole buffer, all regions are returned directly.
        if (Rectangle2.op_Equality(selectedPart, bounds)) {
            return getRegions(true);
        }
        int stride = bounds.getWidth();
        // The run starts at the selection's top-left offset in row-major order. For bounds (0,0)
        // with a width of 10 and a selection with left 2 and top 3, start = 3*10+2 = 32.
        int start = (stride * (selectedPart.getTop() - bounds.getTop())) + selectedPart.getLeft() - bounds.getLeft();
        // The run ends just past the selection's bottom-right pixel. With right 5, bottom 6 and a
        // bounds right of 10, the end is 10*6+5-10 = 55, so the length is 55-32 = 23.
        Enumerable results = getRegions(start, (((long) (((stride * (selectedPart.getBottom() - bounds.getTop())) + selectedPart.getRight()) - bounds.getRight())) - ((long) start)), true, false);
        // Both iterators take the selection and the bounds along with the linear segments. Only
        // the tile form also receives the memory scope.
        if (useTiles) {
            return new FloatTileIterator(selectedPart, bounds, results.iterator(), getScope());
        }
        return new FloatRegionIterator(selectedPart, bounds, results.iterator());
    }

    /**
     * Copies length floats from sourceBuffer to destinationBuffer. A null on either side throws
     * ArgumentNullException.
     */
    public static void copyBlock(CostArray sourceBuffer, int sourceIndex, CostArray destinationBuffer, int destinationIndex, int length) {
        if (sourceBuffer == null) {
            throw new ArgumentNullException("sourceBuffer");
        }
        if (destinationBuffer == null) {
            throw new ArgumentNullException("destinationBuffer");
        }
        // FloatBuffer2 wrappers are replaced by their inner stores, so the type checks below test
        // the real storage.
        if (ValueConverter.isInstanceOf(sourceBuffer, FloatBuffer2.class)) {
            sourceBuffer = ((FloatBuffer2) sourceBuffer).spillToDisk();
        }
        if (ValueConverter.isInstanceOf(destinationBuffer, FloatBuffer2.class)) {
            destinationBuffer = ((FloatBuffer2) destinationBuffer).spillToDisk();
        }
        // Two FloatArray stores are copied in one array range copy. Otherwise a DxfTableCollection
        // on either side does the copy itself, and the source side is checked first.
        if (ValueConverter.isInstanceOf(sourceBuffer, FloatArray.class) && ValueConverter.isInstanceOf(destinationBuffer, FloatArray.class)) {
            SystemArray.copyRange((Object) sourceBuffer.getArray(), sourceIndex, (Object) destinationBuffer.getArray(), destinationIndex, length);
        } else if (ValueConverter.isInstanceOf(sourceBuffer, DxfTableCollection.class)) {
            ((DxfTableCollection) sourceBuffer).copyTo(sourceIndex, destinationBuffer, destinationIndex, length);
        } else if (ValueConverter.isInstanceOf(destinationBuffer, DxfTableCollection.class)) {
            ((DxfTableCollection) destinationBuffer).copyFrom(destinationIndex, sourceBuffer, sourceIndex, length);
        } else {
            // The fallback path validates both ranges before anything is written, then copies
            // element by element.
            BufferUtils.validateRange(sourceBuffer, sourceIndex, length);
            BufferUtils.validateRange(destinationBuffer, destinationIndex, length);
            // The loop tests the old length and then decrements it. With a length of 3 it copies
            // three times and stops when it reads 0; a length of 0 or less copies nothing.
            while (true) {
                int length2 = length;
                length = length2 - 1;
                if (length2 > 0) {
                    int destinationIndex2 = destinationIndex;
                    destinationIndex = destinationIndex2 + 1;
                    int sourceIndex2 = sourceIndex;
                    sourceIndex = sourceIndex2 + 1;
                    destinationBuffer.setFloat(destinationIndex2, sourceBuffer.getFloat(sourceIndex2));
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Wraps the int array in a FloatArray so it can take part in copyBlock. A null array becomes a
     * null source, which copyBlock rejects.
     */
    public static void copyFromIntArray(int[] sourceArray, int sourceIndex, CostArray destinationBuffer, int destinationIndex, int length) {
        CostArray floatArray;
        if (sourceArray != null) {
            floatArray = new FloatArray(sourceArray);
        } else {
            floatArray = null;
        }
        copyBlock(floatArray, sourceIndex, destinationBuffer, destinationIndex, length);
    }

    public static void copyToIntArray(CostArray sourceBuffer, int sourceIndex, int[] destinationArray, int destinationIndex, int length) {
        // Wraps the destination array the same way. A null array is passed on as null and rejected
        // by copyBlock.
        copyBlock(sourceBuffer, sourceIndex, destinationArray != null ? new FloatArray(destinationArray) : null, destinationIndex, length);
    }

    /**
     * Returns the same cast store as spillToDisk, narrowed from the base getInner's result.
     */
    @Override
    public ArrayAccessor getInner() {
        return spillToDisk();
    }
}
