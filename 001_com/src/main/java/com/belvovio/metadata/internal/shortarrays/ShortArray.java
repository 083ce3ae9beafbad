/*
 * Presents a chunked buffer of shorts as a ShortArrayView, with int-indexed and long-indexed
 * accessors that all go to the same typed store. copyTo and copyFrom check both ranges, then take
 * one of three paths. The paths are a bulk range copy for views over plain Java arrays, a
 * piece-by-piece copy between two chunked buffers, and an element loop through ShortArrayView for
 * any other view.
 */
package com.belvovio.metadata.internal.shortarrays;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.raster2.internal.arrays.ArrayView;
import com.belvovio.metadata.internal.blocks.BaseBuffer;
import com.belvovio.metadata.internal.imaging.raster2.internal.blocks.ShortBuffer2;
import com.belvovio.metadata.internal.imaging.raster2.internal.memory.MemoryAllocator;
import com.belvovio.metadata.internal.imaging.raster2.internal.views.ShortArrayView;

/**
 * Chunked array of 16-bit values.
 */
public class ShortArray extends ChunkedArray implements ShortArrayView {
    /**
     * The same object as the inherited buffer, kept under its typed class so reads and writes need
     * no cast.
     */
    private final ShortBuffer2<Short> store;

    /**
     * Uses 0 as the default value.
     */
    public ShortArray(long arraySize, MemoryAllocator memoryAllocator) {
        this(arraySize, Short.valueOf((short) 0), memoryAllocator);
    }

    public ShortArray(long arraySize, Short defaultValue, MemoryAllocator memoryAllocator) {
        // A null allocator becomes the default one for the base class; the buffer itself receives
        // the argument unchanged.
        super(memoryAllocator != null ? memoryAllocator : MemoryAllocator.getDefault(), new ShortBuffer2<>(arraySize, memoryAllocator, defaultValue));
        this.store = (ShortBuffer2<Short>) this.buffer;
    }

    public Short getShort(int index) {
        return Short.valueOf(readShort(index));
    }

    @Override
    public void setShort(int index, Short value) {
        // Unboxing a null value throws NullPointerException before anything is stored.
        writeShort(index, value.shortValue());
    }

    public Short getShortAt(long index) {
        return Short.valueOf(readShortAt(index));
    }

    @Override
    public void setShortAt(long index, Short value) {
        writeShortAt(index, value.shortValue());
    }

    /**
     * Reporting false keeps a ShortArray out of the plain-array branch when it is the other side
     * of copyTo or copyFrom.
     */
    @Override
    public boolean isPlainArray() {
        return false;
    }

    /**
     * Returns this array itself, so the instanceof ChunkedArray test in copyTo and copyFrom
     * matches another ShortArray.
     */
    @Override
    public <ArrayType> ArrayType unwrap() {
        return (ArrayType) this;
    }

    @Override
    public ChunkedArray asChunkedArray() {
        return this;
    }

    /**
     * The int and long accessors both call the store's getShort, so both index forms reach the
     * same items.
     */
    @Override
    public final short readShort(int index) {
        return this.store.getShort(index);
    }

    @Override
    public final void writeShort(int index, short value) {
        this.store.setShort(index, value);
    }

    @Override
    public final short readShortAt(long index) {
        return this.store.getShort(index);
    }

    @Override
    public final void writeShortAt(long index, short value) {
        this.store.setShort(index, value);
    }

    /**
     * Every check runs before any item is copied, so a rejected call leaves the destination
     * untouched. For an array of 10, selfIndex 8 with length 3 fails because 8 + 3 > 10.
     */
    @Override
    public final void copyTo(long selfIndex, ArrayView<?> destArray, long destIndex, long length) {
        if (destArray == null) {
            throw new ArgumentNullException("destArray", "destination array is null.");
        }
        if (selfIndex < 0) {
            throw new ArgumentException2("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (destIndex < 0) {
            throw new ArgumentException2("selfIndex", "destination index is less than the lower bound of destination array.");
        }
        if (length < 0) {
            throw new ArgumentException2("length", "length is less than zero.");
        }
        if (selfIndex + length > getLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (destIndex + length > destArray.getLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }

        // writeRange copies from this buffer into the unwrapped array, starting at destIndex.
        if (destArray.isPlainArray()) {
            // destination wraps a plain Java array
            this.buffer.writeRange(selfIndex, destArray.unwrap(), destIndex, length);
        } else if (destArray.unwrap() instanceof ChunkedArray) {
            // Both sides are chunked, so the copy walks source and destination chunks in matched
            // pieces, locking each pair of chunks while it copies.
            BaseBuffer.copyBetween(this.buffer, selfIndex, destArray.asChunkedArray().buffer, destIndex, length);
        } else {
            // any other view is filled element by element
            ShortArrayView destination = (ShortArrayView) destArray;
            // The cast above throws ClassCastException for a view that is not a ShortArrayView;
            // each pass copies one item and advances both indexes, for length items in all.
            while (length-- > 0) {
                destination.writeShortAt(destIndex++, readShortAt(selfIndex++));
            }
        }
    }

    /**
     * Mirrors copyTo with this array as the destination, running the same checks against the
     * source's bounds before any item moves.
     */
    @Override
    public final void copyFrom(long selfIndex, ArrayView<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        }
        if (selfIndex < 0) {
            throw new ArgumentException2("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentException2("selfIndex", "source index is less than the lower bound of source array.");
        }
        if (length < 0) {
            throw new ArgumentException2("length", "length is less than zero.");
        }
        if (selfIndex + length > getLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (sourceIndex + length > sourceArray.getLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        }

        // readRange copies from the unwrapped source array into this buffer, starting at
        // selfIndex.
        if (sourceArray.isPlainArray()) {
            // source wraps a plain Java array
            this.buffer.readRange(selfIndex, sourceArray.unwrap(), sourceIndex, length);
        } else if (sourceArray.unwrap() instanceof ChunkedArray) {
            // The other buffer is the copy source and this one the destination, so this side's
            // chunks are loaded for writing.
            BaseBuffer.copyBetween(sourceArray.asChunkedArray().buffer, sourceIndex, this.buffer, selfIndex, length);
        } else {
            // any other view is read element by element
            ShortArrayView source = (ShortArrayView) sourceArray;
            // Reads source items from sourceIndex upward and writes them from selfIndex upward;
            // the cast above fails the same way as in copyTo.
            for (long i = sourceIndex; i < sourceIndex + length; i++) {
                writeShortAt(selfIndex++, source.readShortAt(i));
            }
        }
    }

    /**
     * The clone has the same length and allocator but is built with default value 0, whatever this
     * array's default is; copyDataTo is then given the clone.
     */
    @Override
    public final Object deepClone() {
        ShortArray clone = new ShortArray(getLength(), this.allocator);
        copyDataTo(clone);
        return clone;
    }

    @Override
    public Object getItemAt(long j) {
        return getShortAt(j);
    }

    @Override
    public Object getItem(int j) {
        return getShort(j);
    }
}
