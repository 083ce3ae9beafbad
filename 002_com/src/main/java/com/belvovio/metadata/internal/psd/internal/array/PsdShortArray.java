/*
 * Presents a ShortStorage as a short array taking part in the ArrayBase/currentColor framework and
 * the ChannelBuffer interface. Every accessor, boxed or primitive, int- or long-indexed, reads or
 * writes the one storage instance also held by ArrayBase. copyTo and copyFrom validate every
 * argument before moving data, then choose among a raw-array copy, a storage-to-storage copy, and
 * a per-element loop through ChannelBuffer. deepClone creates a same-length array on the same
 * memory manager and fills it via the base class's copyDataTo.
 */
package com.belvovio.metadata.internal.psd.internal.array;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ChannelBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.currentColor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryManager;
import com.belvovio.metadata.internal.imaging.core.psd.internal.storage.ShortStorage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.storage.StorageCopier;

public class PsdShortArray extends ArrayBase implements ChannelBuffer {
    /**
     * Typed view of the inherited storage field, parameterised with Short so getShort/setShort are
     * reachable without casting at each call.
     */
    private final ShortStorage<Short> sData;

    public PsdShortArray(long size, MemoryManager arrayPointer) {
        // The cast to short is needed so the literal matches the Short parameter of the other
        // constructor.
        this(size, (short) 0, arrayPointer);
    }

    public PsdShortArray(long size, Short defaultValue, MemoryManager arrayPointer) {
        // A null manager becomes MemoryManager.getDefault() for the base class only; ShortStorage
        // gets the argument unchanged.
        super(arrayPointer != null ? arrayPointer : MemoryManager.getDefault(), new ShortStorage<>(size, arrayPointer, defaultValue));
        // Unchecked cast to the generic type; it holds because the storage was just built as a
        // ShortStorage of Short.
        this.sData = (ShortStorage<Short>) this.storage;
    }

    public Short getBoxed(int index) {
        return this.getShortValue(index);
    }

    @Override
    public void setBoxed(int index, Short sshort) {
        // Unboxing a null Short throws NullPointerException before any write.
        this.setShortValue(index, (short) sshort);
    }

    public Short getBoxedAt(long index) {
        return this.getShortValueAt(index);
    }

    @Override
    public void setBoxedAt(long index, Short sshort) {
        // Same unboxing rule as setBoxed, with a long index.
        this.setShortValueAt(index, (short) sshort);
    }

    @Override
    public boolean isRawArray() {
        // Always false, so copies between arrays of this kind take the storage route instead of
        // copyToArray/copyFromArray.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        // Returning the wrapper itself lets the copy methods recognise another ArrayBase and copy
        // storage directly.
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getBaseArray() {
        return this;
    }

    @Override
    public final short getShortValue(int selfIndex) {
        return this.sData.getShort(selfIndex);
    }

    @Override
    public final void setShortValue(int selfIndex, short value) {
        this.sData.setShort(selfIndex, value);
    }

    @Override
    public final short getShortValueAt(long selfIndex) {
        return this.sData.getShort(selfIndex);
    }

    @Override
    public final void setShortValueAt(long selfIndex, short value) {
        this.sData.setShort(selfIndex, value);
    }

    @Override
    public final void copyTo(long selfIndex, currentColor<?> destArray, long destIndex, long length) {
        // A null destination is rejected before any index check.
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
        // For a 10-element array, selfIndex 6 with length 4 ends at index 9 and passes, while
        // length 5 gives 11 > 10 and throws; length 0 passes and moves nothing.
        if (selfIndex + length > this.getLength()) {
            throw new InvalidValueException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (destIndex + length > destArray.getLength()) {
            throw new InvalidValueException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }
        if (!destArray.isRawArray()) {
            if (!(destArray.getArray() instanceof ArrayBase)) {
                // element-wise copy through the destination's short accessor
                ChannelBuffer destSArray = (ChannelBuffer) destArray;
                // The post-decrement gives exactly length iterations, with both indexes advancing
                // together.
                while (length-- > 0) {
                    destSArray.setShortValueAt(destIndex++, this.getShortValueAt(selfIndex++));
                }
            } else {
                // Storage-to-storage transfer; the destination's storage is taken from
                // getBaseArray().
                StorageCopier.copy(this.storage, selfIndex, destArray.getBaseArray().storage, destIndex, length);
            }
        } else {
            // Raw destination: the storage writes directly into the object getArray() returns.
            this.storage.copyToArray(selfIndex, destArray.getArray(), destIndex, length);
        }
    }

    @Override
    public final void copyFrom(long selfIndex, currentColor<?> sourceArray, long sourceIndex, long length) {
        // Applies the copyTo checks in the same order, with the source standing in for the
        // destination.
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
                // An element-wise source must implement ChannelBuffer, or this cast throws
                // ClassCastException.
                ChannelBuffer sourceChannelBuffer = (ChannelBuffer) sourceArray;
                // For sourceIndex 3 and length 2 this reads indexes 3 and 4 into selfIndex and
                // selfIndex+1.
                for (long i = sourceIndex; i < (sourceIndex + length); i++) {
                    this.setShortValueAt(selfIndex++, sourceChannelBuffer.getShortValueAt(i));
                }
            }
        } else {
            this.storage.copyFromArray(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The clone starts filled with (short) 0 in its own new storage, then copyDataTo
        // overwrites it with this array's contents.
        final PsdShortArray copy = new PsdShortArray(this.getLength(), this.memoryManager);
        this.copyDataTo(copy);
        return copy;
    }

    @Override
    public Object getElementAt(long index) {
        // Boxes the long-indexed read for callers that handle elements as Object.
        return this.getBoxedAt(index);
    }

    @Override
    public Object getElement(int index) {
        return this.getBoxed(index);
    }
}
