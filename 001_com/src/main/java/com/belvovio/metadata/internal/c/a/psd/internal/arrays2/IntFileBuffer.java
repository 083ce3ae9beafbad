/*
 * Stores ints in a paged IntArray, which the base class holds as storage, and offers boxed and
 * primitive get/set for int and long indexes that all forward to that array. copyTo and copyFrom
 * check null, sign and range first, then choose a strategy from the other buffer. A plain array
 * goes through the storage's bulk copy, another ArrayBase goes through BlockArray.copy between the
 * two storages, and anything else is cast to IIntBuffer and copied one element at a time.
 * deepClone builds an equal-length buffer and copies the contents into it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.arrays2;

import com.belvovio.metadata.internal.c.a.psd.internal.buffers.IBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.options.BufferOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.typedbuffers.IIntBuffer;
import com.belvovio.metadata.internal.cache.psd.internal.paged.BlockArray;
import com.belvovio.metadata.internal.cache.psd.internal.paged.IntArray;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidParameterException;

public class IntFileBuffer extends ArrayBase implements IIntBuffer {
    /**
     * The same object as the inherited storage, kept with its concrete type so every accessor
     * calls getInt/setInt on it directly.
     */
    private final IntArray intArray;

    public IntFileBuffer(long length, BufferOptions options) {
        // Every element starts at 0.
        this(length, 0, options);
    }

    public IntFileBuffer(long length, int initialValue, BufferOptions options) {
        // A null options is replaced by BufferOptions.getDefault() for the base class; the new
        // IntArray becomes the inherited storage that the next line casts back.
        super(options != null ? options : BufferOptions.getDefault(), new IntArray(length, options, initialValue));
        this.intArray = (IntArray) this.storage;
    }

    public Integer get(int index) {
        return getInt(index);
    }

    @Override
    public void set(int index, Integer value) {
        // A null value throws NullPointerException on unboxing, before storage is touched.
        setInt(index, value.intValue());
    }

    public Integer get(long index) {
        return getInt(index);
    }

    @Override
    public void set(long index, Integer value) {
        setInt(index, value.intValue());
    }

    @Override
    public int getInt(int index) {
        return intArray.getInt(index);
    }

    @Override
    public void setInt(int index, int value) {
        intArray.setInt(index, value);
    }

    @Override
    public int getInt(long index) {
        return intArray.getInt(index);
    }

    @Override
    public void setInt(long index, int value) {
        intArray.setInt(index, value);
    }

    @Override
    public boolean isPlainArray() {
        // With getUnderlying returning this, this sends a peer's copy code to its ArrayBase branch
        // and BlockArray.copy rather than a raw-array copy.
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
    public final void copyTo(long index, IBuffer<?> destArray, long destIndex, long length) {
        // Checks run null, then negative indexes and length, then range; a zero length passes even
        // with index equal to getLength().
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

        // Example: with 10 elements, index 8 and length 3 give 11 > 10 and throw; index 8 and
        // length 2 pass.
        if (index + length > getLength()) {
            throw new InvalidParameterException("length", "length is greater than the number of elements from self index to the end of current array.");
        }

        if (destIndex + length > destArray.getLength()) {
            throw new InvalidParameterException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }

        if (!destArray.isPlainArray()) {
            if (!(destArray.getUnderlying() instanceof ArrayBase)) {
                IIntBuffer otherBuffer = (IIntBuffer) destArray;
                // Post-decrement runs the body exactly length times; length 3 copies
                // index..index+2 to destIndex..destIndex+2 through the destination's IIntBuffer
                // setter.
                while (length-- > 0L) {
                    otherBuffer.setInt(destIndex++, getInt(index++));
                }
            } else {
                // Both sides have paged storage, so BlockArray.copy moves the data storage to
                // storage.
                BlockArray.copy(this.storage, index, destArray.asArrayBase().storage, destIndex, length);
            }
        } else {
            // The plain destination's raw array, taken from getUnderlying, goes to the storage's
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

        if (sourceArray.isPlainArray()) {
            storage.copyTo(index, sourceArray.getUnderlying(), sourceIndex, length);
        } else if (sourceArray.getUnderlying() instanceof ArrayBase) {
            BlockArray.copy(sourceArray.asArrayBase().storage, sourceIndex, storage, index, length);
        } else {
            IIntBuffer otherBuffer = (IIntBuffer) sourceArray;
            // i walks the source and index walks this buffer in step; sourceIndex 2 and length 3
            // read 2, 3 and 4 into index, index+1 and index+2.
            for (long i = sourceIndex; i < sourceIndex + length; i++, index++) {
                setInt(index, otherBuffer.getInt(i));
            }
        }
    }

    @Override
    public final Object deepClone() {
        // The clone gets the same length, the already defaulted options and a 0 fill, then
        // copyContentsTo fills it from this buffer.
        IntFileBuffer clone = new IntFileBuffer(this.getLength(), this.options);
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
