/*
 * Exposes a fixed-size list of T whose elements are stored back to back in a Stream from
 * baseOffset. ElementIo, chosen per element class, reads and writes one element at a time and
 * supplies the stride. Indexed access checks bounds against count and then computes baseOffset + i
 * * size. Search, containment and copyTo all go through a ListEnumerator or getElement, so every
 * value is decoded from the stream on each access. Operations that would change the size always
 * throw.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.PrimitiveArray;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.enumeration.EnumeratorErrors;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.buffers.Buffer;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.io.Stream;

import java.util.Iterator;

public class StreamBackedList<T> implements Buffer<T> {
    private final Stream stream;
    /**
     * Reads and writes single elements of T at a given stream position and supplies the fixed
     * per-element size used as the stride.
     */
    private final ElementIo<T> elementIo;
    private final long baseOffset;
    private long count;

    /**
     * Fills count slots starting at baseOffset with initialValue; a null initialValue passes null as
     * the source to writeRange, so what ends up in the stream is whatever the element writer
     * produces for a null source.
     */
    public StreamBackedList(Class<T> tClass, long count, T initialValue, Stream stream, long baseOffset) {
        this(tClass, stream, baseOffset);

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        }

        this.count = count;

        if (initialValue == null) {
            this.elementIo.writeRange(null, 0, count, stream, baseOffset);
        } else {
            // A non-null value is written into each slot separately, advancing by the element size
            // per slot.
            long pos = baseOffset;
            for (long i = 0; i < count; i++) {
                elementIo.writeElement(initialValue, stream, pos);
                pos += elementIo.getSize();
            }
        }
    }

    public StreamBackedList(Class<T> tClass, Buffer<T> collection, int offset, int length, Stream stream, long baseOffset) {
        this(tClass, stream, baseOffset);

        if (collection == null) {
            throw new ArgumentNullException("collection", "source collection is null.");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        this.count = length;

        long pos = baseOffset;
        // An allocated source passes its backing array to writeRange in one call, starting at
        // source index offset. Otherwise each element is fetched with getElement and written one
        // by one.
        if (collection.isAllocated()) {
            elementIo.writeRange(collection.toArray(), offset, length, stream, pos);
        } else {
            while (length-- > 0) {
                elementIo.writeElement(collection.getElement(offset++), stream, pos);
                pos += elementIo.getSize();
            }
        }
    }

    private StreamBackedList(Class<T> tClass, Stream stream, long baseOffset) {
        this.stream = stream;
        // ElementIoFactory picks the element reader and writer for tClass. Its size fixes the
        // layout for the list's lifetime.
        this.elementIo = ElementIoFactory.create(tClass);
        this.baseOffset = baseOffset;
    }

    public final boolean isReadOnly() {
        // Read-only exactly when the underlying stream reports that it cannot be written.
        return !stream.canWrite();
    }

    @Override
    public final int getCount() {
        return (int) count;
    }

    @Override
    public final long getLongCount() {
        return count;
    }

    @Override
    public boolean isAllocated() {
        return false;
    }

    /**
     * Returns the list itself, cast to the caller's requested type, rather than an array of the
     * values.
     */
    @Override
    public <ArrayType> ArrayType toArray() {
        return (ArrayType) this;
    }

    @Override
    public PrimitiveArray getMemoryBlock() {
        // There is no memory block behind this list, so the call always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final T getElement(int i) {
        checkIndex(i);
        // Element i starts at baseOffset + i * size; the int index is widened before multiplying.
        return elementIo.readElement(stream, baseOffset + (long) i * elementIo.getSize());
    }

    @Override
    public final void setElement(int i, T value) {
        checkIndex(i);
        elementIo.writeElement(value, stream, baseOffset + (long) i * elementIo.getSize());
    }

    @Override
    public final T getElement(long i) {
        checkIndex(i);
        return elementIo.readElement(stream, baseOffset + i * elementIo.getSize());
    }

    @Override
    public final void setElement(long i, T value) {
        checkIndex(i);
        elementIo.writeElement(value, stream, baseOffset + i * elementIo.getSize());
    }

    public final IGenericEnumerator<T> newEnumerator() {
        return new ListEnumerator<T>(this);
    }

    public final int indexOfValue(T value) {
        // Linear scan from index 0 using ObjectEquality.areEqual; it returns the first matching
        // index, or -1 if none matches. For elements 5, 7, 7 and value 7 it returns 1.
        int index = 0;
        Iterator<T> iterator = newEnumerator();
        try {
            for (; iterator.hasNext(); ) {
                if (ObjectEquality.areEqual(value, iterator.next())) {
                    return index;
                }

                index += 1;
            }
        } finally {
            // The enumerator is disposed in the finally block, whether the scan returned early or
            // not.
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return -1;
    }

    public final boolean containsValue(T value) {
        return indexOfValue(value) >= 0;
    }

    /**
     * Each of these reject methods always throws, because the list size is fixed at construction.
     */
    public final void rejectAdd(T item) {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final void rejectInsert(int i, T item) {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final void rejectRemoveAt(int i) {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final boolean rejectRemove(T item) {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final void rejectClear() {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final void copyTo(T[] array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array", "destination array is null.");
        }

        if (index < 0) {
            throw new ArgumentOutOfRangeException("arrayIndex", "array index is less than the lower bound of destination array.");
        }

        // There must be count free slots from index on. With count 3 and array length 5, index 2
        // fills slots 2 to 4, while index 3 fails because 3 + 3 > 5.
        if (index + count > array.length) {
            throw new ArgumentException("length",
                    "length is greater than the number of elements from destination index to the end of destination array.");
        }

        for (int i = 0; i < count; i++) {
            array[index++] = getElement(i);
        }
    }

    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
        }

        if (index >= count) {
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
        }
    }

    /**
     * hasNext advances to the next element and loads it, and next only returns the loaded element.
     * Each hasNext that returns true therefore precedes one next call, and a next before any
     * hasNext reports an invalid-current error through EnumeratorErrors.
     */
    private static class ListEnumerator<T> implements IGenericEnumerator<T> {
        private final Buffer<T> source;
        private final int length;

        private T current;
        private int index;

        ListEnumerator(Buffer<T> buffer) {
            this.source = buffer;
            // The length is captured once, so the enumeration covers the count the list had at
            // creation time.
            this.length = buffer.getCount();
            index = -1;
        }

        @Override
        public final T next() {
            if (index < 0 || index >= length)
                return EnumeratorErrors.<T>invalidCurrent(source.getClass());

            return current;
        }

        @Override
        public final boolean hasNext() {
            // Stops at the last index: with length 3 it returns true while moving to indices 0, 1
            // and 2, and false after that.
            if (index >= (length - 1))
                return false;

            index++;
            current = source.getElement(index);
            return true;
        }

        @Override
        public final void reset() {
            // Returns to the before-first state. current keeps its last value, but next reports
            // invalid until hasNext is called again.
            index = -1;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
