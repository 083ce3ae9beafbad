package com.belvovio.metadata.internal.common.runtime.core.internal.objectserialization;

import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.common.runtime.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.common.runtime.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.common.runtime.core.internal.typeregistry.ObjectSerializer;
import com.belvovio.metadata.internal.common.runtime.core.internal.typeregistry.SerializerRegistry;
import com.belvovio.metadata.internal.common.runtime.core.internal.typeregistry.TypeCodeFilter;
import com.belvovio.metadata.internal.common.runtime.core.internal.databinding.DataBinder;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.runtime.core.system.io.Stream2;

/**
 * Generic implementation of the {@link Serializer} interface.
 */
public abstract class AbstractObjectSerializer implements Serializer {
    private final DataBinder binder = new DataBinder();

    private final SerializerRegistry registry = new SerializerRegistry();

    /**
     * Initializes a new instance of the {@link AbstractObjectSerializer} class.
     */
    protected AbstractObjectSerializer() {
        binder.setRegistry(registry);
    }

    /**
     * Writes the specified object to stream.
     *
     * @param instance     The instance to be written.
     * @param binaryWriter The binary writer.
     */
    @Override
    public final void write(Object instance, BinaryWriter binaryWriter) {
        // A leading presence flag lets read return null without touching the rest of the stream;
        // every record starts with it.
        binaryWriter.write(instance != null);
        if (instance == null) {
            return;
        }

        Stream2 stream = binaryWriter.getBaseStream();
        long lengthPosition = stream.getPosition();
        // placeholder for the end position, patched once the object has been written
        binaryWriter.write((long) 0);
        binder.writeObject(stream, instance);
        long reserve = stream.getPosition();
        // Seeks back to patch the placeholder with the absolute end offset, then returns to that
        // end so later writes follow this record.
        stream.setPosition(lengthPosition);
        binaryWriter.write(reserve);
        stream.setPosition(reserve);
    }

    /**
     * Reads the object from stream.
     *
     * @param binaryReader The binary reader.
     * @return The object instance.
     */
    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }

        long lengthPosition = binaryReader.getPosition();
        long endPosition = binaryReader.readInt64();
        Stream2 stream = binaryReader.getBaseStream();
        try {
            return binder.readObject(stream);
        }
        finally {
            // Moves to the stored end offset, so the stream is left past the object and the next
            // record can be read directly.
            stream.setPosition(endPosition);
        }
    }

    protected final <T> void register(Class<T> type, ObjectSerializer serializer) {
        // Every registered type shares the same filter value of 255.
        registry.register(ObjectConverter.getTypeInfo(type), new TypeCodeFilter(255), serializer);
    }
}
