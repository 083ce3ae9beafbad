/*
 * Stores T values in a DataStream as fixed-size records of elementSize bytes at byte offsets,
 * through one reusable scratch array wrapped by byteBuffer. Writes serialize into the scratch and
 * copy it to the stream. Reads fill the scratch from the stream and deserialize into a freshly
 * created default object. Public methods lock the instance because the scratch is shared.
 * Positioning and I/O run under the lock from syncRootOf, so each setPosition and its read or
 * write stay paired. A short read yields defaultValue rather than an error.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.DefaultValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ValueReader;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;

/**
 * The serializing value buffer.
 *
 * @param <T> The value type.
 */
public class SerializingBuffer<T> extends ValueAccessor<T> {
    /**
     * Bytes per record, and the stride between consecutive elements in the stream.
     */
    private final int elementSize;
    /**
     * Single scratch record shared by every call, which is why the methods are synchronized.
     */
    private final byte[] buffer;
    private final T defaultValue;
    private final ObjectSerializer serializer;
    private final ByteBuffer byteBuffer;
    private final TypeDescriptor factory;
    private final ValueReader valueReader;

    /**
     * Initializes a new instance of the {@link SerializingBuffer} class.
     *
     * @param clazz    The element class.
     */
    public SerializingBuffer(Class<T> clazz) {
        elementSize = TypeSizes.sizeOf(clazz);
        buffer = new byte[elementSize];
        serializer = new ObjectSerializer();
        factory = TypeCast.getTypeDescriptor(clazz);
        defaultValue = DefaultValues.getDefault(clazz);
        byteBuffer = ByteBuffer.wrap(buffer);
        valueReader = new ValueReader(serializer);
    }

    @Override
    public final int elementSize() {
        return elementSize;
    }

    @Override
    public final synchronized void writeValue(T value, DataStream byteStreamContainer, long index) {
        // Rewinds so serialization always starts at the first scratch byte.
        byteBuffer.position(0);
        serializer.serialize(value, byteBuffer);
        synchronized (syncRootOf(byteStreamContainer)) {
            writeBuffer(byteStreamContainer, index);
        }
    }

    @Override
    public final synchronized T readValue(final DataStream byteStreamContainer, long index) {
        boolean wasRead;
        synchronized (syncRootOf(byteStreamContainer)) {
            wasRead = readBuffer(byteStreamContainer, index);
        }

        // A read that returns fewer than elementSize bytes, for example past the end of the
        // stream, gives defaultValue.
        if (!wasRead) {
            return defaultValue;
        }

        Object obj = TypeCast.createDefault(factory.getType());
        byteBuffer.position(0);
        serializer.deserialize(obj, byteBuffer);
        return (T) obj;
    }

    private void writeBuffer(DataStream byteStreamContainer, long index) {
        byteStreamContainer.setPosition(index);
        byteStreamContainer.write(buffer, 0, elementSize);
    }

    private boolean readBuffer(DataStream byteStreamContainer, long index) {
        byteStreamContainer.setPosition(index);
        // Only a full record counts as read.
        return byteStreamContainer.read(buffer, 0, elementSize) == elementSize;
    }

    @Override
    public synchronized void readArray(DataStream byteStreamContainer, long index, Object buffer, int pos, int length) {
        boolean wasRead = true;
        synchronized (syncRootOf(byteStreamContainer)) {
            // The stream offset advances by elementSize bytes per element while pos advances one
            // slot. Example: index 100 and elementSize 8 read offsets 100, 108 and 116.
            for (int i = 0; i < length; i++, pos++, index += elementSize) {
                // Once one record comes up short, no further reads are tried and every remaining
                // slot gets defaultValue.
                if (wasRead) {
                    wasRead = readBuffer(byteStreamContainer, index);
                }
                if (!wasRead) {
                    Array.set(buffer, pos, defaultValue);
                    continue;
                }

                Object obj = TypeCast.createDefault(factory.getType());
                // Uses the scratch field through this.buffer, because the parameter named buffer
                // shadows it.
                serializer.deserialize(obj, ByteBuffer.wrap(this.buffer));
                Array.set(buffer, pos, obj);
            }
        }
    }

    @Override
    public synchronized void writeArray(Object buffer, long pos, long length, DataStream byteStreamContainer, long index) {
        // A null source serializes defaultValue once; the loop below then writes those same bytes
        // into every record.
        if (buffer == null) {
            byteBuffer.position(0);
            serializer.serialize(defaultValue, byteBuffer);
        }
        synchronized (syncRootOf(byteStreamContainer)) {
            if (buffer == null) {
                for (long i = 0; i < length; i++, index += elementSize) {
                    writeBuffer(byteStreamContainer, index);
                }
            } else {
                for (long i = 0; i < length; i++, index += elementSize, pos++) {
                    byteBuffer.position(0);
                    // The long position is narrowed to int, since Array.get takes an int index.
                    serializer.serialize(Array.get(buffer, (int) pos), byteBuffer);
                    writeBuffer(byteStreamContainer, index);
                }
            }
        }
    }
}
