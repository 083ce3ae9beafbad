/*
 * Holds a fixed-length sequence of doubles in a DoubleStorage, with int and long indexed access,
 * boxed accessors and bulk copies against other buffers. Each element access goes straight to the
 * typed storage. copyToCore and copyFromCore validate the ranges and then copy through the wrapper
 * path, the storage-to-storage path or one element at a time through DoubleArrayHolder. deepClone
 * builds a same-sized array and fills it through copyTo.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.arrays;

import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.buffers.Buffer;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.memory.MemoryPool;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.storage.ArrayStorage;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.storage.DoubleStorage;
import com.belvovio.metadata.internal.libs.graphics.cd.internal.streamarrays.DoubleArrayHolder;

public class DoubleArray extends PrimitiveArray implements DoubleArrayHolder {
    /**
     * An alias of the inherited storage under its concrete type, fixed in the constructor.
     */
    private final DoubleStorage doubleStorage;

    public DoubleArray(long length) {
        // A missing initial value becomes 0.0.
        this(length, 0.0);
    }

    public DoubleArray(long length, Double initialValue) {
        this(length, initialValue, MemoryPool.getDefault());
    }

    public DoubleArray(long length, MemoryPool pool) {
        this(length, 0.0, pool);
    }

    public DoubleArray(long length, Double initialValue, MemoryPool pool) {
        // A null pool is replaced by the default for the superclass; the DoubleStorage is
        // constructed first and becomes this.storage.
        super(pool != null ? pool : MemoryPool.getDefault(), new DoubleStorage(length, pool, initialValue));
        // Safe cast: the storage given to super above is a DoubleStorage.
        this.doubleStorage = (DoubleStorage)this.storage;
    }

    public Double getBoxedItem(int index) {
        return this.getDouble(index);
    }

    @Override
    public void setItem(int index, Double item) {
        this.setDouble(index, item);
    }

    public Double getBoxedItemAt(long index) {
        return this.getDoubleAt(index);
    }

    @Override
    public void setItem(long index, Double value) {
        this.setDoubleAt(index, value);
    }

    @Override
    public boolean isWrapper() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType asArrayView() {
        // Because the view is this array itself, instanceof PrimitiveArray checks made by copy
        // partners succeed.
        return (ArrayType)this;
    }

    @Override
    public PrimitiveArray getBase() {
        return this;
    }

    @Override
    public final double getDouble(int index) {
        return this.doubleStorage.get(index);
    }

    @Override
    public final void setDouble(int index, double value) {
        this.doubleStorage.set(index, value);
    }

    @Override
    public final double getDoubleAt(long index) {
        return this.doubleStorage.get(index);
    }

    @Override
    public final void setDoubleAt(long index, double value) {
        this.doubleStorage.set(index, value);
    }

    @Override
    public final void copyToCore(long selfIndex, Buffer<?> destArray, long destIndex, long length) {
        // Validation happens in full before copying, so a failed check throws without modifying
        // either array.
        if (destArray == null) {
            throw new ArgumentNullException("destArray", "destination array is null.");
        } else if (selfIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        } else if (destIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex", "destination index is less than the lower bound of destination array.");
        } else if (length < 0L) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        } else if (selfIndex + length > this.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        } else if (destIndex + length > destArray.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        } else {
            long currentIndex;
            // Wrappers take the storage's copyToArray. PrimitiveArray destinations share a direct
            // storage copy. Other buffers are written element by element and must implement
            // DoubleArrayHolder.
            if (!destArray.isWrapper()) {
                if (!(destArray.asArrayView() instanceof PrimitiveArray)) {
                    DoubleArrayHolder holder = (DoubleArrayHolder)destArray;

                    while(true) {
                        // The post-decrement tests the old value, so exactly length elements are
                        // copied; a length of 0 copies nothing.
                        if (length-- <= 0L) {
                            break;
                        }

                        currentIndex = destIndex++;
                        long selfStartIndex = selfIndex++;
                        holder.setDoubleAt(currentIndex, this.getDoubleAt(selfStartIndex));
                    }
                } else {
                    // Reaches the destination's storage through getBase() and copies the whole
                    // range in one call.
                    ArrayStorage.copy(this.storage, selfIndex, ((PrimitiveArray)destArray.getBase()).storage, destIndex, length);
                }
            } else {
                this.storage.copyToArray(selfIndex, destArray.asArrayView(), destIndex, length);
            }

        }
    }

    @Override
    public final void copyFromCore(long selfIndex, Buffer<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        } else if (selfIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        } else if (sourceIndex < 0L) {
            throw new ArgumentOutOfRangeException("selfIndex", "source index is less than the lower bound of source array.");
        } else if (length < 0L) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        } else if (selfIndex + length > this.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        } else if (sourceIndex + length > sourceArray.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        } else {
            // Same three-way choice as copyToCore, with this array as the target.
            if (!sourceArray.isWrapper()) {
                if (sourceArray.asArrayView() instanceof PrimitiveArray) {
                    ArrayStorage.copy(((PrimitiveArray)sourceArray.getBase()).storage, sourceIndex, this.storage, selfIndex, length);
                } else {
                    DoubleArrayHolder holder = (DoubleArrayHolder)sourceArray;
                    // Walks the source from sourceIndex up to, but not including, sourceIndex +
                    // length. Example: sourceIndex 2 and length 3 read source elements 2, 3 and 4
                    // into selfIndex, selfIndex+1 and selfIndex+2.
                    long sourcePosition = sourceIndex;

                    while(sourcePosition < sourceIndex + length) {
                        long selfStartIndex = selfIndex++;
                        long current = sourcePosition;
                        this.setDoubleAt(selfStartIndex, holder.getDoubleAt(current));
                        ++sourcePosition;
                    }
                }
            } else {
                this.storage.copyFromArray(selfIndex, sourceArray.asArrayView(), sourceIndex, length);
            }

        }
    }

    @Override
    public final Object deepClone() {
        // A new array in the same pool, initialised to 0.0. It receives all elements through
        // copyTo, which starts at index 0 on both sides.
        DoubleArray copy = new DoubleArray(this.getLongLength(), this.memoryPool);
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object getItem(long index) {
        // Both untyped getters box through getBoxedItemAt and getBoxedItem.
        return this.getBoxedItemAt(index);
    }

    @Override
    public Object getItem(int index) {
        return this.getBoxedItem(index);
    }
}
