/*
 * Wraps a FloatStorage as an indexable float array that plugs into the ArrayBase/currentColor copy
 * framework. Every element read and write, boxed or primitive, int- or long-indexed, forwards to
 * the one storage object the base class also holds. copyTo and copyFrom validate indexes and
 * lengths first, then pick one of three routes: a raw array on the other side, another ArrayBase,
 * or some other wrapper handled one element at a time. deepClone builds a new array of equal
 * length on the same memory manager and fills it through the base class's copyDataTo.
 */
package com.belvovio.metadata.internal.psd.internal.array;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.CoefficientArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.Watch;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.currentColor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryManager;
import com.belvovio.metadata.internal.imaging.core.psd.internal.storage.FloatStorage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.storage.StorageCopier;

public class PsdFloatArray extends ArrayBase implements CoefficientArray {
    /**
     * Same object as the inherited storage field, kept under its concrete type so the float
     * accessors need no cast on each call.
     */
    private final FloatStorage fData;

    /**
     * Elements start at 0f.
     */
    public PsdFloatArray(long size, MemoryManager arrayPointer) {
        this(size, 0f, arrayPointer);
    }

    public PsdFloatArray(long size, Float defaultValue, MemoryManager arrayPointer) {
        // A null manager is replaced by MemoryManager.getDefault() for the base class, while the
        // storage constructor receives the argument exactly as passed.
        super(arrayPointer != null ? arrayPointer : MemoryManager.getDefault(), new FloatStorage(size, arrayPointer, defaultValue));
        // The cast holds because the storage was created as a FloatStorage in the super call just
        // above.
        this.fData = (FloatStorage) this.storage;
    }

    public Float getBoxed(int index) {
        return this.getFloatValue(index);
    }

    @Override
    public void setBoxed(int index, Float value) {
        // Unboxing a null value throws NullPointerException before the storage is touched.
        this.setFloatValue(index, (float) value);
    }

    public Float getFloatAt(long index) {
        return this.getFloatValueAt(index);
    }

    @Override
    public void setBoxedAt(long index, Float value) {
        this.setFloatAt(index, value);
    }

    @Override
    public boolean isRawArray() {
        // Returning false keeps copies that involve this array off the copyToArray/copyFromArray
        // route.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        // Returns the wrapper itself, so the instanceof ArrayBase test in copyTo and copyFrom
        // succeeds for another PsdFloatArray and the storage-to-storage route is taken.
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getBaseArray() {
        return this;
    }

    @Override
    public final float getFloatValue(int selfIndex) {
        return this.fData.getFloat(selfIndex);
    }

    @Override
    public final void setFloatValue(int selfIndex, float value) {
        this.fData.setFloat(selfIndex, value);
    }

    @Override
    public final float getFloatValueAt(long selfIndex) {
        return this.fData.getFloat(selfIndex);
    }

    public final void setFloatAt(long selfIndex, float value) {
        this.fData.setFloat(selfIndex, value);
    }

    @Override
    public final void copyTo(long selfIndex, currentColor<?> destArray, long destIndex, long length) {
        // Checks run in this order, so a null destination is reported before any index or length
        // problem.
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
        // For a 10-element array, selfIndex 7 with length 3 ends at index 9 and passes, while
        // length 4 gives 11 > 10 and throws; length 0 passes and copies nothing.
        if (selfIndex + length > this.getLength()) {
            throw new InvalidValueException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (destIndex + length > destArray.getLength()) {
            throw new InvalidValueException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }
        if (!destArray.isRawArray()) {
            if (!(destArray.getArray() instanceof ArrayBase)) {
                // element-wise copy through the destination's float accessor
                Watch destWatch;
                // The destination is cast to Watch, so a non-raw destination that is neither
                // ArrayBase nor Watch fails with ClassCastException; post-decrementing length runs
                // exactly length iterations while both indexes advance together.
                for (destWatch = (Watch) destArray; length-- > 0; ) {
                    destWatch.writeFloat(destIndex++, this.getFloatValueAt(selfIndex++));
                }
                return;
            }

            // Bulk transfer between the two storages; the destination's storage is reached through
            // getBaseArray(), not getArray().
            StorageCopier.copy(this.storage, selfIndex, destArray.getBaseArray().storage, destIndex, length);
        } else {
            // Raw destination: the storage writes straight into the object returned by getArray().
            this.storage.copyToArray(selfIndex, destArray.getArray(), destIndex, length);
        }
    }

    @Override
    public final void copyFrom(long selfIndex, currentColor<?> sourceArray, long sourceIndex, long length) {
        // Same validation order and bounds rules as copyTo, with the source in the destination's
        // place.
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
                // A source that is not CoefficientArray fails here with ClassCastException; for
                // sourceIndex 2 and length 3 the loop reads indexes 2, 3 and 4 into selfIndex,
                // selfIndex+1 and selfIndex+2.
                final CoefficientArray cArray = (CoefficientArray) sourceArray;
                for (long i = sourceIndex; i < (sourceIndex + length); i++) {
                    this.setFloatAt(selfIndex++, cArray.getFloatValueAt(i));
                }
            }
        } else {
            this.storage.copyFromArray(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The two-argument constructor fills with 0f and copyDataTo then overwrites with this
        // array's contents, giving the clone its own storage of the same length.
        final PsdFloatArray copy = new PsdFloatArray(this.getLength(), this.memoryManager);
        this.copyDataTo(copy);
        return copy;
    }

    @Override
    public Object getElementAt(long index) {
        // Boxes the long-indexed read for callers that treat elements as Object.
        return this.getFloatAt(index);
    }

    @Override
    public Object getElement(int index) {
        return this.getBoxed(index);
    }
}
