/*
 * Writes and reads objects as a presence flag, a 64-bit end offset and a payload produced by a
 * BlobFunction, whose type registry subclasses fill through registerType. On write, a zero
 * placeholder goes out first, the payload is serialized straight onto the base stream, and the
 * writer seeks back to overwrite the placeholder with the position after the payload before
 * returning there. On read, the offset is taken first, and the stream is moved to it after
 * deserializing, even when deserializing throws, so the next field starts after the payload.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.serialization;

import com.belvovio.metadata.internal.c.a.cd.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.binary.ObjectWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.blob.BlobFunction;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.persistence.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.registry.SerializationContext;
import com.belvovio.metadata.internal.c.a.cd.internal.registry.SerializerRegistry;
import com.belvovio.metadata.internal.c.a.cd.internal.registry.TypeSerializer;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public abstract class AbstractSerializer implements ObjectSerializer {
    private final BlobFunction serializer = new BlobFunction();
    private final SerializerRegistry typeRegistry = new SerializerRegistry();

    protected final <T> void registerType(Class<T> cls, TypeSerializer typeSerializer) {
        this.typeRegistry.addSerializer(TypeConverter.getTypeInfo(cls), new SerializationContext(255), typeSerializer);
    }

    protected AbstractSerializer() {
        // Field initializers and this constructor run before any subclass constructor body, so
        // types a subclass registers in its own constructor land in a registry the blob function
        // already uses.
        this.serializer.setRegistry(this.typeRegistry);
    }

    @Override
    public final void write(Object obj, ObjectWriter binaryWriter) {
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        Stream widthHack = binaryWriter.getBaseStream();
        long position = widthHack.getPosition();
        // reserve room for the end offset, then patch it in after the payload is written
        binaryWriter.writeInt64(0L);
        this.serializer.serialize(widthHack, obj);
        // Example: if the placeholder starts at 100, the payload begins at 108; a 40-byte payload
        // ends at 148, so 148 is written at 100 and the stream is left at 148.
        long position2 = widthHack.getPosition();
        widthHack.setPosition(position);
        binaryWriter.writeInt64(position2);
        widthHack.setPosition(position2);
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }
        // The end offset sits before the payload, so it must be read before deserializing.
        long position = binaryReader.readInt64();
        Stream widthHack = binaryReader.getBaseStream();
        try {
            return this.serializer.deserialize(widthHack);
        } finally {
            // continue after the recorded end offset
            widthHack.setPosition(position);
        }
    }
}
