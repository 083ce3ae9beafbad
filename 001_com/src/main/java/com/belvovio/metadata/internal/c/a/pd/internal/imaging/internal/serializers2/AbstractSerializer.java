/*
 * Base for serializers that pass a value's body to an ObjectCodec and frame it with a presence
 * flag and an int64 end offset. The constructor wires the codec to this instance's registry, and
 * subclasses add type-specific handlers with register. On write, the end offset is patched in
 * after the body is written; on read, it is used to leave the stream at the value's end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry.ByteBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry.SerializerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry.CustomSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.ObjectCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;

public abstract class AbstractSerializer implements Serializer {
    /**
     * Each instance owns its own codec and registry. register adds to the same registry object the
     * codec was given, so handlers added after construction are still seen by the codec.
     */
    private final ObjectCodec serializer = new ObjectCodec();
    private final SerializerRegistry registry = new SerializerRegistry();

    protected AbstractSerializer() {
        serializer.setRegistry(registry);
    }

    @Override
    public final void write(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);

        if (value == null) {
            return;
        }

        DataStream stream = writer.getStream();
        long position = stream.getPosition();
        // placeholder, patched with the end position once the value is written
        writer.writeInt64(0);

        serializer.write(stream, value);

        long new_position = stream.getPosition();

        // Example: if the flag is at byte 100, the placeholder takes bytes 101 to 108, and the
        // body ends at 150, then 150 is written over the placeholder at 101 and the stream returns
        // to 150 so the next value follows this one.
        stream.setPosition(position);
        writer.writeInt64(new_position);
        stream.setPosition(new_position);
    }

    @Override
    public final Object read(BinaryReader reader){
        if (!reader.readBoolean()) {
            return null;
        }

        // This reads the end offset written after the flag, before the body is read.
        long position = reader.readInt64();

        DataStream stream = reader.getStream();

        try
        {
            // The codec reads directly from the underlying stream, not through the BinaryReader.
            return serializer.read(stream);
        }
        finally
        {
            // The stream position is moved to the end of this value, even when decoding
            // throws.
            stream.setPosition(position);
        }
    }

    protected final <T> void register(Class<T> ignoredType, CustomSerializer customSerializer) {
        // The class argument only selects the type descriptor, and each registration gets a new
        // ByteBuilder(255).
        registry.add(TypeCast.getTypeDescriptor(ignoredType), new ByteBuilder(255), customSerializer);
    }
}
