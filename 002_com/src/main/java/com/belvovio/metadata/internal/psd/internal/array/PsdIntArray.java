/*
 * Exposes an IntStorage as an int array usable wherever the framework expects a currentColor or
 * CoefficientBuffer. Boxed and primitive accessors, with int or long indexes, all resolve to the
 * single storage object shared with ArrayBase. The two copy methods share one shape: reject null
 * and negative arguments, reject ranges running past either end, then transfer through raw-array
 * copying, a storage-to-storage copy, or an element loop over CoefficientBuffer. deepClone yields
 * an independent array of the same length on the same memory manager.
 */
package com.belvovio.metadata.internal.psd.internal.array;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.CoefficientBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.currentColor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryManager;
import com.belvovio.metadata.internal.imaging.core.psd.internal.storage.IntStorage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.storage.StorageCopier;

public class PsdIntArray extends ArrayBase implements CoefficientBuffer {
    /**
     * Typed alias of the inherited storage field, so getInt/setInt are called without casting.
     */
    private final IntStorage iData;

    public PsdIntArray(long size, MemoryManager arrayPointer) {
        // Delegates with 0 as the fill value.
        this(size, 0, arrayPointer);
    }

    public PsdIntArray(long size, int defaultValue, MemoryManager arrayPointer) {
        // When no manager is given, the base class gets MemoryManager.getDefault(); IntStorage
        // still receives the original argument.
        super(arrayPointer != null ? arrayPointer : MemoryManager.getDefault(), new IntStorage(size, arrayPointer, defaultValue));
        // Safe cast: the storage passed to super two lines up is an IntStorage.
        this.iData = (IntStorage) this.storage;
    }

    public Integer getBoxed(int index) {
        return this.getIntValue(index);
    }

    @Override
    public void setBoxed(int index, Integer integer) {
        // A null Integer throws NullPointerException on unboxing, leaving the storage unchanged.
        this.setIntValue(index, (int) integer);
    }

    public Integer getBoxedAt(long index) {
        return this.getIntValueAt(index);
    }

    @Override
    public void setBoxedAt(long index, Integer integer) {
        // Same unboxing rule as setBoxed, with a long index.
        this.setIntValueAt(index, (int) integer);
    }

    @Override
    public int getIntValue(int selfIndex) {
        return this.iData.getInt(selfIndex);
    }

    @Override
    public void setIntValue(int selfIndex, int value) {
        this.iData.setInt(selfIndex, value);
    }

    @Override
    public int getIntValueAt(long selfIndex) {
        return this.iData.getInt(selfIndex);
    }

    @Override
    public void setIntValueAt(long selfIndex, int value) {
        this.iData.setInt(selfIndex, value);
    }

    @Override
    public boolean isRawArray() {
        // Never raw, so another PsdIntArray used as source or destination goes through
        // StorageCopier rather than copyToArray/copyFromArray.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        // Returns this, which is what makes the instanceof ArrayBase checks in the copy methods
        // succeed for wrappers of this family.
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getBaseArray() {
        return this;
    }

    @Override
    public final void copyTo(long selfIndex, currentColor<?> destArray, long destIndex, long length) {
        // Null is checked before any index, so a null destination is reported first.
        if (destArray == null) {
            throw new ArgumentNullException("destArray", "destination array is null.");
        }
        if (selfIndex < 0) {
            throw new ArgumentException("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (destIndex < 0) {
            throw new ArgumentException("selfIndex", "destination index is less than the lower bound of destination array.");
        }
        if (length < 0) {
            throw new ArgumentException("length", "length is less than zero.");
        }
        // For length 10, selfIndex 8 and length 2 end at index 9 and pass; selfIndex 8 and length
        // 3 give 11 > 10 and throw; a zero length is accepted and copies nothing.
        if (selfIndex + length > this.getLength()) {
            throw new InvalidValueException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (destIndex + length > destArray.getLength()) {
            throw new InvalidValueException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }
        if (!destArray.isRawArray()) {
            if (!(destArray.getArray() instanceof ArrayBase)) {
                // element-wise copy through the destination's int accessor
                CoefficientBuffer dstBuffer = (CoefficientBuffer) destArray;
                // Counts length down to zero, so exactly length elements move while both indexes
                // advance in step.
                while (length-- > 0) {
                    dstBuffer.setIntValueAt(destIndex++, this.getIntValueAt(selfIndex++));
                }
            } else {
                // Both sides are storage-backed; the destination's storage is reached through
                // getBaseArray().
                StorageCopier.copy(this.storage, selfIndex, destArray.getBaseArray().storage, destIndex, length);
            }
        } else {
            // Raw destination: the storage copies directly into the object returned by getArray().
            this.storage.copyToArray(selfIndex, destArray.getArray(), destIndex, length);
        }
    }

    @Override
    public final void copyFrom(long selfIndex, currentColor<?> sourceArray, long sourceIndex, long length) {
        // Mirrors copyTo's checks in the same order, with the source in the destination's place.
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        }
        if (selfIndex < 0) {
            throw new ArgumentException("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentException("selfIndex", "source index is less than the lower bound of source array.");
        }
        if (length < 0) {
            throw new ArgumentException("length", "length is less than zero.");
        }
        if (selfIndex + length > this.getLength()) {
            throw new InvalidValueException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (sourceIndex + length > sourceArray.getLength()) {
            throw new InvalidValueException("length", "length is greater than the number of elements from source index to the end of source array.");
        }
        if (!sourceArray.isRawArray()) {
            if (sourceArray.getArray() instanceof ArrayBase) {
                StorageCopier.copy(sourceArray.getBaseArray().storage, sourceIndex, this.storage, selfIndex, length);
            } else {
                // An element-wise source must implement CoefficientBuffer; otherwise the cast
                // throws ClassCastException.
                CoefficientBuffer intSourceArray = (CoefficientBuffer) sourceArray;
                // Reads source indexes sourceIndex through sourceIndex+length-1; for sourceIndex 5
                // and length 2 it reads 5 and 6 into selfIndex and selfIndex+1.
                for (long i = sourceIndex; i < (sourceIndex + length); i++) {
                    this.setIntValueAt(selfIndex++, intSourceArray.getIntValueAt(i));
                }
            }
        } else {
            this.storage.copyFromArray(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The new array starts filled with 0 and gets its own IntStorage; copyDataTo then
        // overwrites it with this array's values.
        PsdIntArray copy = new PsdIntArray(this.getLength(), this.memoryManager);
        this.copyDataTo(copy);
        return copy;
    }

    @Override
    public Object getElementAt(long index) {
        // Returns the boxed long-indexed read for callers that work with Object elements.
        return this.getBoxedAt(index);
    }

    @Override
    public Object getElement(int index) {
        return this.getBoxed(index);
    }
}
