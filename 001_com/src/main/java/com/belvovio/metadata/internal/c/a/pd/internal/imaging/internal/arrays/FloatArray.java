/*
 * Keeps a fixed-length run of float values in a FloatStorage owned by ArrayBase and exposes it
 * through CostArray with primitive and boxed accessors by int or long index. Every accessor goes
 * through storage3, the inherited storage cast once in the constructor. Both copy methods use the
 * same validation sequence. They then choose between the storage's raw-array copy, a ChunkedArray
 * copy between two ArrayBase storages, and a per-element loop. In copyTo that loop writes doubles
 * to the destination; in copyFrom it reads floats from the source. asView wraps the same storage
 * in a FloatArrayView, and deepClone reuses copyTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p419.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.CostArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.DoubleArrayView;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;

public class FloatArray extends ArrayBase implements CostArray {
    /**
     * Typed handle on the inherited storage, cast once so the float accessors avoid a cast on each
     * call.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.FloatStorage storage3;

    private static final String LENGTH_PARAM = "length";

    /**
     * Each shorter constructor ends in the four-argument one, with a fill of 0.0F and the default
     * context when none is supplied.
     */
    public FloatArray(long length) {
        this(length, Float.valueOf(0.0F));
    }

    public FloatArray(long length, Float value) {
        this(length, value, ArrayContext.getDefault());
    }

    public FloatArray(long length, ArrayContext context) {
        this(length, Float.valueOf(0.0F), context);
    }

    public FloatArray(long length, Float value, ArrayContext context) {
        // The base class gets the default context if the argument is null; the FloatStorage is
        // allocated here with the requested length and fill value.
        super(context != null ? context : ArrayContext.getDefault(), new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.FloatStorage(length, context, value));
        this.storage3 = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.FloatStorage) this.storage;
    }

    public Float getBoxed(int index) {
        return getFloat(index);
    }

    @Override
    public void setBoxed(int index, Float value) {
        // floatValue() is called before storage is reached, so a null argument throws
        // NullPointerException and writes nothing.
        setFloat(index, value.floatValue());
    }

    public Float getBoxedAt(long index) {
        return getFloatAt(index);
    }

    @Override
    public void setBoxedAt(long index, Float value) {
        setFloatAt(index, value.floatValue());
    }

    @Override
    public boolean isArrayBacked() {
        // Because this returns false and getArray returns this, a peer array copying into or out
        // of this object uses the chunked storage path rather than a raw-array copy.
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

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p411.FloatArrayView asView() {
        // Each call creates a new view object over storage3, passing two flags whose meaning
        // belongs to FloatArrayView.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p411.FloatArrayView(storage3, true, false);
    }

    @Override
    public final float getFloat(int index) {
        // The int and long forms both forward to the same storage getter, with no index check at
        // this level.
        return storage3.getFloat(index);
    }

    @Override
    public final void setFloat(int index, float value) {
        storage3.setFloat(index, value);
    }

    @Override
    public final float getFloatAt(long index) {
        return storage3.getFloat(index);
    }

    @Override
    public final void setFloatAt(long index, float value) {
        storage3.setFloat(index, value);
    }

    @Override
    public final void copyTo(long selfIndex, ArrayAccessor<?> destArray, long destIndex, long length) {
        // The validation order is: null destination, negative indices, negative length, then the
        // range on each side. With longSize() 10, selfIndex 10 and length 0, the test 10 + 0 > 10
        // is false, so the call passes and copies nothing.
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

        // An array-backed destination is handed to the storage's bulk copyTo; otherwise the object
        // returned by getArray() selects the per-element or the chunked branch.
        if (!destArray.isArrayBacked()) {
            if (!(destArray.getArray() instanceof ArrayBase)) {
                // The destination is written through the double view; values are widened to double
                DoubleArrayView dest = (DoubleArrayView) destArray;
                // The post-decrement test runs the body length times: 2 gives two writes, at
                // destIndex and destIndex + 1.
                while (length-- > 0) {
                    dest.setDoubleAt(destIndex++, getFloatAt(selfIndex++));
                }
            } else {
                // Storage-to-storage copy between two ArrayBase instances, with no per-element
                // calls.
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

        // Same decision tree as copyTo, mirrored; the fallback loop reads through
        // CostArray.getFloatAt, so no narrowing from double occurs on this side.
        if (!sourceArray.isArrayBacked()) {
            if (sourceArray.getArray() instanceof ArrayBase) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ChunkedArray.copy(sourceArray.asBaseArray().storage, sourceIndex, storage, selfIndex, length);
            } else {
                CostArray source = (CostArray) sourceArray;
                // The loop bound is fixed at sourceIndex + length, while selfIndex advances by one
                // per element read.
                for (long idx = sourceIndex; idx < sourceIndex + length; idx++) {
                    setFloatAt(selfIndex++, source.getFloatAt(idx));
                }
            }
        } else {
            storage.copyFrom(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The clone is a zero-filled FloatArray of the same size and context, then filled by the
        // inherited one-argument copyTo.
        FloatArray copy = new FloatArray(longSize(), context);
        copyTo(copy);
        return copy;
    }

    @Override
    public Object getObjectAt(long index) {
        // Returns the element boxed as a Float for callers that use only the generic accessor.
        return getBoxedAt(index);
    }

    @Override
    public Object getObject(int index) {
        return getBoxed(index);
    }
}
