package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.shared.imaging.engine.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.lists.IndexedList;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.streams.OwnedStream;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.typed.AngleRange;
import com.belvovio.metadata.internal.shared.imaging.engine.system.Disposable;
import com.belvovio.metadata.internal.shared.imaging.engine.system.io.Stream2;

/**
 * Represents a wrapper for stream elements. Accepts arbitrary elements, supports random access by index
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StreamElementArray<T> implements IndexedList<T>, Disposable {
    protected final Stream2 stream;
    private final ElementAccessor<T> accessor;
    private final long offset;
    private long count;

    /**
     * Initializes a new instance of the StreamElementArray class
     *
     * @param elementType  Type of elements to store in array
     * @param count        Desired array length
     * @param fillWith     What to fill array with. fills array only if initialize == true
     * @param stream       Stream to use for rw
     * @param offset       Offset in stream
     * @param initialize   Whether to fill array with values or not
     */
    @SuppressWarnings("all")
    public StreamElementArray(Class<T> elementType, long count, T fillWith, Stream2 stream, long offset, boolean initialize) {
        // The delegated constructor resolves the accessor before count is checked, so an
        // unsupported element type fails ahead of a negative count.
        this(elementType, fillWith, stream, offset);

        if (count < 0) {
            throw new ArgumentException2("count", "count value must be positive");
        }

        this.count = count;

        // initialize everything
        if (initialize) {
            // Filling writes all count elements from the start of the region at offset; without
            // initialize, the stream contents are read as found.
            accessor.fill(null, 0, count, stream, offset);
        }
    }

    // all initialization goes here
    @SuppressWarnings("all")
    private StreamElementArray(Class<T> elementType, T defaultValue, Stream2 stream, long offset) {
        this.stream = stream;

        // get accessor
        ElementAccessor<T> preAccessor = StreamAccessorFactory.getAccessor(elementType);
        // A null or numeric zero fill value keeps the accessor's own default; any other value
        // replaces it through withDefaultValue.
        if (defaultValue != null && !(defaultValue instanceof Number && ((Number) defaultValue).doubleValue() == 0)) {
            preAccessor = preAccessor.withDefaultValue(defaultValue);
        }
        this.accessor = preAccessor;


        this.offset = offset;
    }

    /**
     * Gets actual number of elements in array
     *
     * @return The count.
     */
    @Override
    public final int getCount() {
        // Counts above Integer.MAX_VALUE wrap when narrowed; getLongCount returns the full value.
        return (int) count;
    }

    /**
     * Is always false
     *
     * @return Is read only (always false)
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Gets the real array instance, if it's a wrapper
     *
     * @param <ArrayType> Type of the array
     * @return The array.
     */
    @Override
    public <ArrayType> ArrayType asArray() {
        // Returns this wrapper cast to the requested type, not a backing Java array; a mismatched
        // type fails at the caller's cast.
        return (ArrayType) this;
    }

    /**
     * Not implemented
     */
    @Override
    public AngleRange getSyncRoot() {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads element from array
     *
     * @param index Index of element
     * @return Element at specified index
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public final T getItem(int index) {
        checkIndex(index);
        // The index is widened before multiplying so the byte position cannot overflow int; for
        // example index 1000 with 4-byte elements at offset 16 reads position 4016.
        return accessor.readElement(stream, offset + (long) index * accessor.getElementSize());
    }

    /**
     * Writes element to array
     *
     * @param index Index of element
     * @param value New value of element
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public final void setItem(int index, T value) {
        checkIndex(index);
        // Same position formula as getItem: offset + index * element size, computed in long.
        accessor.writeElement(value, stream, offset + index * (long) accessor.getElementSize());
    }

    /**
     * Gets element from array
     *
     * @param index Index of element
     * @return Element at specified index
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public final T getItemLong(long index) {
        checkIndex(index);
        return accessor.readElement(stream, offset + index * accessor.getElementSize());
    }

    /**
     * Sets element from array
     *
     * @param index Index of element
     * @param value New value of element
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public final void setItemLong(long index, T value) {
        checkIndex(index);
        accessor.writeElement(value, stream, offset + index * accessor.getElementSize());
    }

    /**
     * Gets the count.
     *
     * @return The count.
     */
    @Override
    public final long getLongCount() {
        return count;
    }

    /**
     * Disposes the underlying stream if it is an owned stream
     */
    @Override
    public void dispose() {
        // Only an OwnedStream is closed here; any other stream stays open and remains the caller's
        // to dispose.
        if (stream instanceof OwnedStream) {
            stream.dispose();
        }
    }

    // check the bounds of array
    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentException2("index", "specified index is less than the lower bound of this collection." );
        }

        // The upper bound is exclusive: valid indexes run from 0 to count - 1, and an array with
        // count 0 rejects every index.
        if (index >= count) {
            throw new ArgumentException2("index", "specified index is greater than the higher bound of this collection." );
        }
    }
}
