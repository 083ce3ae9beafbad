package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.shared.imaging.engine.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.streams.OwnedStream;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.threading.SynchronizedStream;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.typed.AngleRange;
import com.belvovio.metadata.internal.shared.imaging.engine.system.Disposable;
import com.belvovio.metadata.internal.shared.imaging.engine.system.io.Stream2;

/**
 * Represents a float array. Uses stream to be stored in
 */
public class FloatStreamArray implements FloatArray, Disposable {

    // underlying stream
    private final Stream2 stream;

    // codec for float stream rw
    private final FloatStreamArray.FloatCodec codec;

    // offset in stream
    private final long offset;

    // number of elements allocated
    private long count;

    /**
     * Initializes a new instance of the FloatStreamArray class
     *
     * @param count      Desired array length
     * @param stream     Stream to use for rw
     * @param offset     Offset in stream
     */
    public FloatStreamArray(long count, Stream2 stream, long offset) {
        this(stream, offset);

        if (count < 0) {
            throw new ArgumentException2("count", "count value must be positive");
        }

        // The delegated constructor has already built the codec; count is validated and stored
        // only afterwards.
        this.count = count;
    }

    // all initialization goes here
    @SuppressWarnings("all")
    private FloatStreamArray(Stream2 stream, long offset) {
        this.stream = stream;

        // get codec
        codec = new FloatStreamArray.FloatCodec();

        this.offset = offset;
    }

    /**
     * Disposes the underlying stream if it is an owned stream
     */
    @Override
    public void dispose() {
        if (stream instanceof OwnedStream) {
            stream.dispose();
        }
    }

    /**
     * Gets actual number of elements in array
     *
     * @return The count.
     */
    @Override
    public final int getCount() {
        return (int) count;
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
     * Reads boxed element from array
     *
     * @param index Index of element to read
     * @return Boxed element
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    public Float getFloatBoxed(int index) {
        return getFloat(index);
    }

    /**
     * Writes boxed element into array
     *
     * @param index Index of element to write
     * @param value New value of element
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public void setItem(int index, Float value) {
        setFloat(index, value.floatValue());
    }

    /**
     * Reads boxed element from array
     *
     * @param index Index of element to read
     * @return Boxed element
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    public Float getFloatBoxedLong(long index) {
        return getFloatLong(index);
    }

    /**
     * Writes boxed element into array
     *
     * @param index Index of element to write
     * @param value New value of element
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public void setItemLong(long index, Float value) {
        setFloatLong(index, value.floatValue());
    }

    /**
     * Returns a value indicating whether this array is read only or not. Always false
     *
     * @return <c>true</c> if this instance is read only; and if not, <c>false</c>.
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Not implemented
     *
     * @return Always null.
     */
    @Override
    public <ArrayType> ArrayType asArray() {
        return null;
    }

    @Override
    public AngleRange getSyncRoot() {
        return null;
    }

    /**
     * Gets element from array
     *
     * @param index Index of element
     * @return Element at specified index
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public final float getFloat(int index) {
        checkIndex(index);
        // Elements are four bytes each; for example index 3 at offset 100 reads from position 112.
        return codec.readFloat(stream, offset + index * (long) codec.getElementSize());
    }

    /**
     * Sets element to array
     *
     * @param index Index of element
     * @param value New value
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public final void setFloat(int index, float value) {
        checkIndex(index);
        codec.writeFloat(value, stream, offset + index * (long) codec.getElementSize());
    }

    /**
     * Gets element from array
     *
     * @return Element at specified index
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    @Override
    public final float getFloatLong(long index) {
        checkIndex(index);
        return codec.readFloat(stream, offset + index * codec.getElementSize());
    }

    /**
     * Sets element from array
     *
     * @param index Index of element
     * @param value New value
     * @throws ArgumentException2 index is less than zero or index is greater than the total number of elements in the array
     */
    public final void setFloatLong(long index, float value) {
        checkIndex(index);
        codec.writeFloat(value, stream, offset + index * codec.getElementSize());
    }

    // check the bounds of array
    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentException2("index", "specified index is less than the lower bound of this collection." );
        }

        if (index >= count) {
            throw new ArgumentException2("index", "specified index is greater than the higher bound of this collection." );
        }
    }

    @Override
    public Object getItemLong(long index) {
        return getFloatBoxedLong(index);
    }

    @Override
    public Object getItem(int index) {
        return getFloatBoxed(index);
    }

    private static class FloatCodec {
        private final int elementSize;
        private final byte[] buffer;
        private final float defaultValue;


        public FloatCodec() {
            // Float.SIZE is in bits, so dividing by 8 gives four bytes per element.
            this.elementSize = Float.SIZE / 8;
            buffer = new byte[elementSize];
            this.defaultValue = (float) 0.0;
        }

        public final int getElementSize() {
            return elementSize;
        }


        public final void writeFloat(float value, Stream2 stream, long offset) {
            // The single shared buffer is locked for the whole encode and write, so concurrent
            // callers cannot corrupt each other's bytes.
            synchronized (buffer) {
                BitConverter.writeFloat(value, buffer, 0);
                if (ObjectConverter.isInstanceOf(stream, SynchronizedStream.class)) {
                    // For a synchronized stream the sync root is locked as well, so the seek and
                    // the write stay together.
                    synchronized (((SynchronizedStream) stream).getSyncRoot()) {
                        writeBuffer(stream, offset);
                    }
                } else {
                    writeBuffer(stream, offset);
                }
            }
        }


        public final float readFloat(Stream2 stream, final long offset) {
            synchronized (buffer) {
                boolean result;
                // lock only if stream is synced
                if (ObjectConverter.isInstanceOf(stream, SynchronizedStream.class)) {
                    synchronized (((SynchronizedStream) stream).getSyncRoot()) {
                        result = readBuffer(stream, offset);
                    }
                } else {
                    result = readBuffer(stream, offset);
                }

                // A short read, such as at or near the end of the stream, gives 0.0 instead of
                // decoding a partial value.
                if (!result) {
                    return defaultValue;
                }
                // Decoded while the buffer lock is still held, so another caller cannot overwrite
                // the bytes first.
                return BitConverter.readFloat(buffer, 0);
            }
        }

        // writes buffer into stream
        private void writeBuffer(Stream2 stream, long offset) {
            // seek
            if (stream.getPosition() != offset) {
                stream.setPosition(offset);
            }

            // write
            stream.write(buffer, 0, elementSize);
        }

        // reads buffer from stream
        private boolean readBuffer(Stream2 stream, long offset) {
            // seek
            if (stream.getPosition() != offset) {
                stream.setPosition(offset);
            }

            // Success means all four bytes were returned by one read call; fewer counts as
            // failure.
            return stream.read(buffer, 0, elementSize) == elementSize;
        }
    }
}
