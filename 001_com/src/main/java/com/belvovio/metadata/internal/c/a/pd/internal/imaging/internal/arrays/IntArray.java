/*
 * Keeps a fixed-length run of int values in an IntStorage held by ArrayBase and presents it as a
 * PixelBuffer with int and boxed Integer accessors by int or long index. Every read and write goes
 * through storage4, the inherited storage cast once in the constructor. copyTo and copyFrom
 * validate bounds, then copy in one of three ways. When the other side is array backed, the
 * storage's bulk copy is used; when it is another ArrayBase, their storages are copied with
 * ChunkedArray.copy; otherwise elements are moved one at a time through PixelBuffer. asView and
 * deepClone build on the same storage and copy logic.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p419.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;

/**
 * Integer access array
 */
public class IntArray extends ArrayBase implements PixelBuffer {

    /**
     * Inherited storage cast once to IntStorage so the int accessors can call it directly.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.IntStorage storage4;

    private static final String LENGTH_PARAM = "length";

    /**
     * The int length is widened to long on delegation, and the array is filled with 0 using the
     * default context.
     */
    public IntArray(int length) {
        this(length, 0);
    }

    public IntArray(long length, int value) {
        this(length, value, ArrayContext.getDefault());
    }

    public IntArray(long length, ArrayContext context) {
        this(length, 0, context);
    }

    public IntArray(long length, int value, ArrayContext context) {
        // A null context is replaced by ArrayContext.getDefault() for the base class, while
        // IntStorage receives the requested length and fill value.
        super(context != null ? context : ArrayContext.getDefault(), new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.IntStorage(length, context, value));
        this.storage4 = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.IntStorage) this.storage;
    }

    public Integer getBoxed(int index) {
        return getInt(index);
    }

    @Override
    public void setBoxed(int index, Integer value) {
        // intValue() runs first, so a null Integer throws NullPointerException and nothing is
        // stored.
        setInt(index, value.intValue());
    }

    public Integer getBoxedAt(long index) {
        return getIntAt(index);
    }

    @Override
    public void setBoxedAt(long index, Integer value) {
        setIntAt(index, value.intValue());
    }

    @Override
    public int getInt(int index) {
        // The int-indexed and long-indexed forms share one storage getter, and no index check is
        // done at this level.
        return storage4.getInt(index);
    }

    @Override
    public void setInt(int index, int value) {
        storage4.setInt(index, value);
    }

    @Override
    public int getIntAt(long index) {
        return storage4.getInt(index);
    }

    @Override
    public void setIntAt(long index, int value) {
        storage4.setInt(index, value);
    }

    @Override
    public boolean isArrayBacked() {
        // Together with getArray returning this, the false result sends peer IntArray copies down
        // the chunked storage branch.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        return (ArrayType) this;
    }

    @Override
    public ArrayBase asBaseArray() {
        return this;
    }

    @Override
    public final void copyTo(long selfIndex, ArrayAccessor<?> destArray, long destIndex, long length) {
        // The checks fire in this order: null, negative selfIndex, negative destIndex, negative
        // length, then the two range checks. With a source of 4 elements, a destination of 6,
        // destIndex 3 and length 4, 3 + 4 = 7 exceeds 6, so an ArgumentException is thrown.
        if (destArray == null)
            throw new ArgumentNullException("destArray", "destination array is null.");

        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");

        if (destIndex < 0)
            throw new ArgumentOutOfRangeException("selfIndex", "destination index is less than the lower bound of destination array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");

        if (selfIndex + length > longSize())
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");

        if (destIndex + length > destArray.longSize())
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");

        // An array-backed destination receives the storage's bulk copyTo with the raw array; any
        // other destination is examined through getArray() to choose the chunked or the
        // per-element path.
        if (!destArray.isArrayBacked()) {
            if (!(destArray.getArray() instanceof ArrayBase)) {
                PixelBuffer dest = (PixelBuffer) destArray;
                // The post-decrement gives exactly length iterations; when length is 0 the loop
                // body never runs.
                while (length-- > 0) {
                    dest.setIntAt(destIndex++, getIntAt(selfIndex++));
                }
            } else {
                // When both sides are ArrayBase, the copy runs between their storages directly.
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ChunkedArray.copy(storage, selfIndex, destArray.asBaseArray().storage, destIndex, length);
            }
        } else {
            storage.copyTo(selfIndex, destArray.getArray(), destIndex, length);
        }
    }

    @Override
    public final void copyFrom(long selfIndex, ArrayAccessor<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray", "source array is null.");

        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");

        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException("selfIndex", "source index is less than the lower bound of source array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");

        if (selfIndex + length > longSize())
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");

        if (sourceIndex + length > sourceArray.longSize())
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");

        // This mirrors copyTo; ArrayBase sources take the chunked copy first, and other sources
        // are read through PixelBuffer.getIntAt.
        if (!sourceArray.isArrayBacked()) {
            if (sourceArray.getArray() instanceof ArrayBase) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ChunkedArray.copy(sourceArray.asBaseArray().storage, sourceIndex, storage, selfIndex, length);
            } else {
                PixelBuffer source = (PixelBuffer) sourceArray;
                // Covers sourceIndex up to sourceIndex + length - 1, while selfIndex moves forward
                // with each write.
                for (long idx = sourceIndex; idx < sourceIndex + length; idx++) {
                    setIntAt(selfIndex++, source.getIntAt(idx));
                }
            }
        } else {
            storage.copyFrom(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p411.IntArrayView asView() {
        // Unlike the other accessors, the view is built on the inherited storage field rather than
        // storage4, and a new view is created on each call.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p411.IntArrayView(storage, 0L, true, false);
    }

    @Override
    public final Object deepClone() {
        // Allocates a zero-filled IntArray of the same size and context, then fills it through the
        // inherited one-argument copyTo.
        IntArray copy = new IntArray(longSize(), context);
        copyTo(copy);
        return copy;
    }

    @Override
    public Object getObjectAt(long index) {
        // Boxes the element as an Integer for generic callers.
        return getBoxedAt(index);
    }

    @Override
    public Object getObject(int index) {
        return getBoxed(index);
    }
}
