/*
 * Keeps a fixed-length run of double values in a DoubleStorage held by ArrayBase and exposes it
 * through DoubleArrayView as primitive and boxed getters and setters, addressed by int or long
 * index. Every element access goes through storage2, which is the inherited storage cast once at
 * construction. copyTo and copyFrom first validate their ranges. They then choose one of three
 * paths: a bulk copy by the storage when the other side is array backed, a storage-to-storage
 * ChunkedArray.copy when it is another ArrayBase, or an element-by-element loop through the typed
 * view. deepClone is built on the copy logic.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p419.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.DoubleArrayView;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;

public class DoubleArray extends ArrayBase implements DoubleArrayView {
    /**
     * Typed alias of the inherited storage, assigned once in the constructor so the accessors need
     * no cast on each call.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.DoubleStorage storage2;

    private static final String LENGTH_PARAM = "length";

    /**
     * The convenience constructors all funnel into the four-argument one, filling with 0.0 and
     * using the default context when none is given.
     */
    public DoubleArray(long length) {
        this(length, Double.valueOf(0.0));
    }

    public DoubleArray(long length, Double value) {
        this(length, value, ArrayContext.getDefault());
    }

    public DoubleArray(long length, ArrayContext context) {
        this(length, Double.valueOf(0.0), context);
    }

    public DoubleArray(long length, Double value, ArrayContext context) {
        // A null context falls back to ArrayContext.getDefault() for the base class; the storage
        // is created here with the requested length and fill value.
        super(context != null ? context : ArrayContext.getDefault(), new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.DoubleStorage(length, context, value));
        this.storage2 = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.DoubleStorage) this.storage;
    }

    public Double getBoxed(int index) {
        return getDouble(index);
    }

    @Override
    public void setBoxed(int index, Double value) {
        // Unboxing happens before storage is reached, so a null value throws NullPointerException
        // and leaves the array unchanged.
        setDouble(index, value.doubleValue());
    }

    public Double getBoxedAt(long index) {
        return getDoubleAt(index);
    }

    @Override
    public void setBoxedAt(long index, Double value) {
        setDoubleAt(index, value.doubleValue());
    }

    @Override
    public boolean isArrayBacked() {
        // Returning false, together with getArray returning this, makes a peer array's copyTo or
        // copyFrom see this object as an ArrayBase and take the chunked storage path.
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
    public final double getDouble(int index) {
        // The int and long accessors forward to the same storage getter, and the index is passed
        // through without a check at this level.
        return storage2.getDouble(index);
    }

    @Override
    public final void setDouble(int index, double value) {
        storage2.setDouble(index, value);
    }

    @Override
    public final double getDoubleAt(long index) {
        return storage2.getDouble(index);
    }

    @Override
    public final void setDoubleAt(long index, double value) {
        storage2.setDouble(index, value);
    }

    @Override
    public final void copyTo(long selfIndex, ArrayAccessor<?> destArray, long destIndex, long length) {
        // The checks run in a fixed order: null destination, negative indices, negative length,
        // then each range against its array's size. For example, with longSize() 10, selfIndex 8
        // and length 3, 8 + 3 = 11 exceeds 10, so an ArgumentException is thrown before any
        // element moves.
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

        // An array-backed destination gets the storage's bulk copyTo with the raw array from
        // getArray(); otherwise the object returned by getArray() decides between the chunked copy
        // and the per-element loop.
        if (!destArray.isArrayBacked()) {
            if (!(destArray.getArray() instanceof ArrayBase)) {
                DoubleArrayView dest = (DoubleArrayView) destArray;
                // The post-decrement runs the body exactly length times. For length 3 the test
                // sees 3, 2 and 1 and stops at 0; for length 0 the body never runs.
                while (length-- > 0) {
                    dest.setDoubleAt(destIndex++, getDoubleAt(selfIndex++));
                }
            } else {
                // Both sides are ArrayBase here, so their storages are copied directly with no
                // boxing and no per-element calls.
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

        // Same three-way choice as copyTo with the roles swapped; here the ArrayBase test is not
        // negated, so the chunked branch comes first.
        if (!sourceArray.isArrayBacked()) {
            if (sourceArray.getArray() instanceof ArrayBase) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ChunkedArray.copy(sourceArray.asBaseArray().storage, sourceIndex, storage, selfIndex, length);
            } else {
                DoubleArrayView source = (DoubleArrayView) sourceArray;
                // Reads source positions sourceIndex through sourceIndex + length - 1 and advances
                // selfIndex in step.
                for (long idx = sourceIndex; idx < sourceIndex + length; idx++) {
                    setDoubleAt(selfIndex++, source.getDoubleAt(idx));
                }
            }
        } else {
            storage.copyFrom(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The clone starts zero-filled at the same size and context, then receives this array's
        // values through the inherited one-argument copyTo.
        DoubleArray copy = new DoubleArray(longSize(), context);
        copyTo(copy);
        return copy;
    }

    @Override
    public Object getObjectAt(long index) {
        // Autoboxes the element, so a caller holding only the generic accessor gets a Double.
        return getBoxedAt(index);
    }

    @Override
    public Object getObject(int index) {
        return getBoxed(index);
    }
}
