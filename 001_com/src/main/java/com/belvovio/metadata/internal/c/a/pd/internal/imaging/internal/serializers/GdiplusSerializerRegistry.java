/*
 * Registers a custom serializer that stores each DoubleRecord as a single byte array under the key
 * "StringFormatData". Saving runs the DoubleRecord serializer from SerializerFactory into an
 * in-memory stream and puts the resulting bytes into the ObjectStore. Loading fetches those bytes,
 * wraps them in a stream and runs the same serializer to rebuild the object. Because both
 * directions use the same factory serializer, the stored bytes always follow that serializer's
 * layout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.custom.ByteBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.custom.CustomSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.custom.ObjectStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.custom.SerializationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers2.AbstractSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DoubleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class GdiplusSerializerRegistry extends AbstractSerializer {
    public GdiplusSerializerRegistry() {
        // Maps DoubleRecord to the nested serializer, so the registry hands DoubleRecord values to
        // it.
        register(DoubleRecord.class, new StringFormatDataSerializer());
    }

    private static class StringFormatDataSerializer implements CustomSerializer {
        @Override
        public final void save(Object o, ObjectStore store, ByteBuilder options) {
            DoubleRecord obj = ValueConverter.tryCast(o, DoubleRecord.class);
            // A value that is not a DoubleRecord leaves the store untouched and no key is written.
            if (obj == null) {
                return;
            }

            MemoryStream2 memoryStream = new MemoryStream2();
            try {
                Serializer serializer = SerializerFactory.forType(
						ValueConverter.getTypeDescriptor(DoubleRecord.class));
                serializer.write(obj, new BinaryWriter(memoryStream));
                store.put("StringFormatData", memoryStream.toArray());
            } finally {
                // Disposing in the finally block releases the memory stream even when serializing
                // or storing throws.
                memoryStream.dispose();
            }
        }

        @Override
        public final Object load(Object o, ObjectStore store, ByteBuilder options, SerializationContext context) {
            byte[] bytes = ValueConverter.tryCast(
					store.get("StringFormatData", ValueConverter.getTypeDescriptor(byte[].class)), byte[].class);
            // A missing entry, or one that is not a byte array, yields null instead of an error.
            if (bytes == null) {
                return null;
            }

            DataStream stream = new MemoryStream2(bytes);
            try {
                Serializer serializer = SerializerFactory.forType(
						ValueConverter.getTypeDescriptor(DoubleRecord.class));
                // The reader starts at the beginning of the array and consumes the bytes in the
                // order the save path wrote them.
                return serializer.read(new BinaryReader(stream));
            } finally {
                stream.dispose();
            }
        }
    }
}
