/*
 * Keeps a fixed-length run of short values in a ShortStorage held by ArrayBase and exposes it as a
 * ComponentBuffer with short and boxed Short accessors by int or long index. All element traffic
 * passes through storage5, the inherited storage cast once in the constructor. Both copy methods
 * use one validation sequence. They then pick the storage's raw-array copy for array-backed peers,
 * ChunkedArray.copy between two ArrayBase storages, or a per-element loop through ComponentBuffer.
 * asView wraps storage5 in a ShortArrayView, and deepClone relies on copyTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p419.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ComponentBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;

public class ShortArray extends ArrayBase implements ComponentBuffer {
    /**
     * Typed reference to the inherited storage, so the short accessors avoid a cast on each call.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ShortStorage<Short> storage5;

    private static final String LENGTH_PARAM = "length";

    /**
     * Chain of constructors: the one-argument form adds a fill of 0, the two-argument form adds
     * the default context, and the int length is widened to long at the last step.
     */
    public ShortArray(int length) {
        this(length, Short.valueOf((short) 0));
    }

    public ShortArray(int length, Short value) {
        this(length, value, ArrayContext.getDefault());
    }

    public ShortArray(long length, ArrayContext context) {
        this(length, Short.valueOf((short) 0), context);
    }

    public ShortArray(long length, Short value, ArrayContext context) {
        // If context is null, the base class receives ArrayContext.getDefault(); the ShortStorage
        // is created with the requested length and fill value.
        super(context != null ? context : ArrayContext.getDefault(), new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ShortStorage<Short>(length, context, value));
        this.storage5 = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ShortStorage<Short>) this.storage;
    }

    public Short getBoxed(int index) {
        return getShort(index);
    }

    @Override
    public void setBoxed(int index, Short value) {
        // The Short is unboxed before storage is reached, so null throws NullPointerException and
        // nothing is written.
        setShort(index, value.shortValue());
    }

    public Short getBoxedAt(long index) {
        return getShortAt(index);
    }

    @Override
    public void setBoxedAt(long index, Short value) {
        setShortAt(index, value.shortValue());
    }

    @Override
    public boolean isArrayBacked() {
        // Because this returns false and getArray returns this, peer arrays copying to or from
        // this one go through the ChunkedArray branch.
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

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p411.ShortArrayView asView() {
        // Each call returns a fresh view over storage5, with two flags whose meaning is defined by
        // ShortArrayView.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p411.ShortArrayView(storage5, true, false);
    }

    @Override
    public final short getShort(int index) {
        // The int and long accessors both forward to the same storage getter, with the index
        // unchecked here.
        return storage5.getShort(index);
    }

    @Override
    public final void setShort(int index, short value) {
        storage5.setShort(index, value);
    }

    @Override
    public final short getShortAt(long index) {
        return storage5.getShort(index);
    }

    @Override
    public final void setShortAt(long index, short value) {
        storage5.setShort(index, value);
    }

    @Override
    public final void copyTo(long selfIndex, ArrayAccessor<?> destArray, long destIndex, long length) {
        // Validation runs in order: null destination, negative indices, negative length, then the
        // two ranges. For an array of 5, selfIndex 2 and length 3 give 2 + 3 = 5, which is not
        // greater than 5, so the last three elements are copied.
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

        // An array-backed destination gets the storage's bulk copy with the raw array; for others,
        // the result of getArray() decides between the element loop and the chunked copy.
        if (!destArray.isArrayBacked()) {
            if (!(destArray.getArray() instanceof ArrayBase)) {
                ComponentBuffer dest = (ComponentBuffer) destArray;
                // The post-decrement test means length 3 yields three writes, to destIndex,
                // destIndex + 1 and destIndex + 2.
                while (length-- > 0) {
                    dest.setShortAt(destIndex++, getShortAt(selfIndex++));
                }
            } else {
                // Two ArrayBase storages are copied directly, with no boxing.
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

        // Mirror of copyTo with the source and destination swapped; a non-ArrayBase source is read
        // element by element through ComponentBuffer.getShortAt.
        if (!sourceArray.isArrayBacked()) {
            if (sourceArray.getArray() instanceof ArrayBase) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ChunkedArray.copy(sourceArray.asBaseArray().storage, sourceIndex, storage, selfIndex, length);
            } else {
                ComponentBuffer source = (ComponentBuffer) sourceArray;
                // The upper bound sourceIndex + length is fixed before the loop, and selfIndex
                // advances by one for each element copied.
                for (long idx = sourceIndex; idx < sourceIndex + length; idx++) {
                    setShortAt(selfIndex++, source.getShortAt(idx));
                }
            }
        } else {
            storage.copyFrom(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The copy starts zero-filled with the same size and context and is then filled through
        // the inherited one-argument copyTo.
        ShortArray copy = new ShortArray(longSize(), context);
        copyTo(copy);
        return copy;
    }

    @Override
    public Object getObjectAt(long index) {
        // Wraps the element as a Short so that code using only the generic accessor can read it.
        return getBoxedAt(index);
    }

    @Override
    public Object getObject(int index) {
        return getBoxed(index);
    }
}
