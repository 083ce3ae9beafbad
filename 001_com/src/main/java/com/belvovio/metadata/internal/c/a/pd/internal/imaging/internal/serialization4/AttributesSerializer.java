/*
 * Writes a name/value collection as a presence flag, an int32 entry count, and then each entry's
 * key and value through the String serializer, and reads that layout back into a new
 * NameValueCollection. A null collection is written as the flag false alone and is read back as
 * null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NameValueCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class AttributesSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);

        if (value == null) {
            return;
        }

        Serializer serializer = SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(String.class));

        NameValueCollection collection = ((NameValueCollection)value);

        // The count comes before the entries so that read knows how many pairs follow. It is taken
        // from size(), so the iterator must yield exactly that many attributes.
        writer.writeInt32(collection.size());
        Iterator iterator = collection.iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 attribute = (Attribute2)iterator.next();
                serializer.write(attribute.getKey(), writer);
                serializer.write(attribute.getValue(), writer);
            }
        } finally {
            // The iterator is disposed even when a write throws, but only if it implements
            // Disposable.
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        Serializer serializer = SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(String.class));
        NameValueCollection collection = new NameValueCollection(null);

        int count = reader.readInt32();

        // The post-decrement runs the body count times, and a count of zero or a negative count
        // yields an empty collection.
        while (count-- > 0) {
            // Java evaluates arguments left to right, so the key is read before the value, which
            // matches the write order.
            collection.set(
                (String) serializer.read(reader), 
                (String) serializer.read(reader)
            );
        }

        return collection;
    }
}
