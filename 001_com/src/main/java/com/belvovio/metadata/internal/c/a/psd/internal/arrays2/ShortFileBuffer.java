/*
 * Keeps shorts in a paged ShortArray that the base class holds as storage, with boxed Short and
 * primitive accessors for int and long indexes all forwarding to it. copyTo and copyFrom validate
 * null, negative and out-of-range arguments, then copy one of three ways. A plain array uses the
 * storage's bulk copy, another ArrayBase uses BlockArray.copy between storages, and any other
 * buffer is treated as an IShortBuffer and copied element by element. deepClone makes an
 * equal-length buffer and copies into it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.arrays2;

import com.belvovio.metadata.internal.c.a.psd.internal.buffers.IBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.options.BufferOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.typedbuffers.IShortBuffer;
import com.belvovio.metadata.internal.cache.psd.internal.paged.BlockArray;
import com.belvovio.metadata.internal.cache.psd.internal.paged.ShortArray;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidParameterException;

public class ShortFileBuffer extends ArrayBase implements IShortBuffer {
    /**
     * Points at the same object as the inherited storage, typed so the accessors reach
     * getShort/setShort without casting each time.
     */
    private final ShortArray<Short> shortArray;

    public ShortFileBuffer(long length, BufferOptions options) {
        // The short 0 is autoboxed to a Short initial value for every element.
        this(length, (short) 0, options);
    }

    public ShortFileBuffer(long length, Short initialValue, BufferOptions options) {
        // Null options fall back to BufferOptions.getDefault() for the base class; the ShortArray
        // built here becomes storage and is cast back on the next line.
        super(options != null ? options : BufferOptions.getDefault(), new ShortArray<>(length, options, initialValue));
        this.shortArray = (ShortArray) this.storage;
    }

    public Short get(int index) {
        return getShort(index);
    }

    @Override
    public void set(int index, Short value) {
        // Unboxing a null value throws NullPointerException before storage changes.
        setShort(index, value.shortValue());
    }

    public Short get(long index) {
        return getShort(index);
    }

    @Override
    public void set(long index, Short value) {
        setShort(index, value.shortValue());
    }

    @Override
    public boolean isPlainArray() {
        // Together with getUnderlying returning this, this makes peer copy code see an ArrayBase
        // and use BlockArray.copy instead of a raw-array path.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getUnderlying() {
        return (ArrayType) this;
    }

    @Override
    public ArrayBase asArrayBase() {
        return this;
    }

    @Override
    public final short getShort(int index) {
        return shortArray.getShort(index);
    }

    @Override
    public final void setShort(int index, short value) {
        shortArray.setShort(index, value);
    }

    @Override
    public final short getShort(long index) {
        return shortArray.getShort(index);
    }

    @Override
    public final void setShort(long index, short value) {
        shortArray.setShort(index, value);
    }

    @Override
    public final void copyTo(long index, IBuffer<?> destArray, long destIndex, long length) {
        // Validation order: null destination, negative indexes or length, then both ranges; zero
        // length at index getLength() is accepted.
        if (destArray == null) {
            throw new ArgumentNullException("destArray", "destination array is null.");
        }

        if (index < 0L) {
            throw new ArgumentException("selfIndex", "self index is less than the lower bound of current array.");
        }

        if (destIndex < 0L) {
            throw new ArgumentException("selfIndex", "destination index is less than the lower bound of destination array.");
        }

        if (length < 0L) {
            throw new ArgumentException("length", "length is less than zero.");
        }

        // Example: 8 elements, index 6, length 3 gives 9 > 8 and throws; length 2 gives 8 and
        // passes.
        if (index + length > getLength()) {
            throw new InvalidParameterException("length", "length is greater than the number of elements from self index to the end of current array.");
        }

        if (destIndex + length > destArray.getLength()) {
            throw new InvalidParameterException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }

        if (!destArray.isPlainArray()) {
            if (!(destArray.getUnderlying() instanceof ArrayBase)) {
                IShortBuffer otherBuffer = (IShortBuffer) destArray;
                // length-- > 0 runs the body length times, copying shorts pairwise from index
                // upward into destIndex upward through the destination's setShort.
                while (length-- > 0L) {
                    otherBuffer.setShort(destIndex++, getShort(index++));
                }
            } else {
                // Both buffers have paged storage, so BlockArray.copy transfers between the
                // storages directly.
                BlockArray.copy(this.storage, index, destArray.asArrayBase().storage, destIndex, length);
            }
        } else {
            // A plain destination supplies its raw array through getUnderlying to the storage's
            // bulk copy.
            this.storage.copyFrom(index, destArray.getUnderlying(), destIndex, length);
        }
    }

    @Override
    public final void copyFrom(long index, IBuffer<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        }

        if (index < 0L) {
            throw new ArgumentException("selfIndex", "self index is less than the lower bound of current array.");
        }

        if (sourceIndex < 0L) {
            throw new ArgumentException("selfIndex", "source index is less than the lower bound of source array.");
        }

        if (length < 0L) {
            throw new ArgumentException("length", "length is less than zero.");
        }

        if (index + length > getLength()) {
            throw new InvalidParameterException("length", "length is greater than the number of elements from self index to the end of current array.");
        }

        if (sourceIndex + length > sourceArray.getLength()) {
            throw new InvalidParameterException("length", "length is greater than the number of elements from source index to the end of source array.");
        }

        if (!sourceArray.isPlainArray()) {
            if (sourceArray.getUnderlying() instanceof ArrayBase) {
                // A paged source is copied storage to storage by BlockArray.copy.
                BlockArray.copy(sourceArray.asArrayBase().storage, sourceIndex, storage, index, length);
            } else {
                IShortBuffer otherBuffer = (IShortBuffer) sourceArray;
                // i and index advance together; sourceIndex 5 and length 2 read source 5 and 6
                // into index and index+1.
                for (long i = sourceIndex; i < sourceIndex + length; i++, index++) {
                    setShort(index, otherBuffer.getShort(i));
                }
            }
        } else {
            // The source's raw array from getUnderlying is handed to the storage's bulk copy.
            storage.copyTo(index, sourceArray.getUnderlying(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // Same length and already defaulted options with a zero fill; copyContentsTo then copies
        // this buffer's elements in.
        ShortFileBuffer clone = new ShortFileBuffer(this.getLength(), this.options);
        this.copyContentsTo(clone);
        return clone;
    }

    @Override
    public Object getObject(long index) {
        return get(index);
    }

    @Override
    public Object getObject(int index) {
        return get(index);
    }
}
