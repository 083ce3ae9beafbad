/*
 * Holds one serialized value at a recorded stream position and reads it on demand. The value type
 * must be set through setTypeAndPosition before reads return anything and before writes work. Each
 * write appends a new copy at the stream's end and does not overwrite the old bytes. The write
 * moves the recorded position there and passes it to the optional callback. Reads and writes
 * restore the caller's stream position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;

/**
 * Value stored in a stream; writing appends the value at the end of the stream.
 */
public class StreamValueSlot {
    private final BinaryReader stream;
    private long valuePosition;
    private TypeDescriptor valueType;
    private ElementConsumer<Long> positionCallback;

    public StreamValueSlot(BinaryReader stream) {
        this.stream = stream;
    }

    public final Object getValue() {
        return readValue();
    }

    public final void setValue(Object t) {
        writeValue(t);
    }

    /**
     * A null type keeps the previously set type, so this can move the position alone.
     */
    public final void setTypeAndPosition(long position, TypeDescriptor type) {
        this.valuePosition = position;
        if (type != null) {
            this.valueType = type;
        }
    }

    public final void setPositionCallback(ElementConsumer<Long> consumer) {
        this.positionCallback = consumer;
    }

    private Object readValue() {
        // Returns null while no type has been set, without touching the stream.
        if (this.valueType == null) {
            return null;
        }
        Stream baseStream = this.stream.getStream();
        long pos = baseStream.getPosition();
        baseStream.setPosition(this.valuePosition);
        Object value = Serializer.deserialize(this.valueType, this.stream);
        baseStream.setPosition(pos);
        return value;
    }

    /**
     * Throws when no type is set. The callback runs only after the caller's stream position is
     * restored, and it receives the address where the new copy starts.
     */
    private void writeValue(Object value) {
        if (this.valueType == null) {
            throw new NullReferenceException("Declared value type is not defined.");
        }
        Stream baseStream = this.stream.getStream();
        long streamPos = baseStream.getPosition();
        baseStream.setPosition(baseStream.getLength());
        this.valuePosition = baseStream.getPosition();
        Serializer.serialize(value, this.valueType, new BinaryWriter(baseStream));
        baseStream.setPosition(streamPos);
        ElementConsumer<Long> callback = this.positionCallback;
        if (callback != null) {
            callback.accept(Long.valueOf(this.valuePosition));
        }
    }
}
