/*
 * Encodes a string attribute collection as a presence flag, a pair count, and then each key and
 * value through the shared String serializer. It decodes that same layout back into a new
 * collection. The write and read orders must match exactly, because nothing in the stream marks
 * where one pair ends and the next begins.
 */
package com.belvovio.metadata.internal.serialization.codec;

import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.common.runtime.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.common.runtime.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.paths.AttributeCollection;
import com.belvovio.metadata.internal.c.a.i.internal.paths.StringPair;
import com.belvovio.metadata.internal.common.runtime.core.system.Disposable;

import java.util.Iterator;

public class StringMapSerializer implements Serializer {
    // Read/write methods

    @Override
    public final void write(Object instance, BinaryWriter binaryWriter) {
        // A leading boolean marks presence, so a null instance costs a single flag and read stops
        // right after it.
        binaryWriter.write(instance != null);
        if (instance == null) {
            return;
        }

        // The String serializer is looked up from the factory on each call, by String type info;
        // read obtains it the same way so both sides encode text alike.
        Serializer String_serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(String.class));

        AttributeCollection attributes = (AttributeCollection) instance;
        // The count goes before the pairs so read knows how many to consume; it must equal the
        // number of pairs the enumerator yields, or read falls out of step.
        binaryWriter.write(attributes.getCount());
        Iterator<StringPair> attrs_enumerator = attributes.getEnumerator();
        try {
            while (attrs_enumerator.hasNext()) {
                StringPair p = attrs_enumerator.next();
                String_serializer.write(p.getKey(), binaryWriter);
                String_serializer.write(p.getValue(), binaryWriter);
            }
        } finally {
            // The enumerator is disposed in finally, and only when it is Disposable, so it is
            // released even if a write throws.
            if(ObjectConverter.isIteratorOf(attrs_enumerator, Disposable.class)) {
                ((Disposable)attrs_enumerator).dispose();
            }
        }
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }

        Serializer String_serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(String.class));

        AttributeCollection attributes = new AttributeCollection(null);
        // Reads the count that write stored; for example, 2 reads two key/value pairs, while 0 or
        // less skips the loop and yields an empty collection.
        int count = binaryReader.readInt();
        while (count-- > 0) {
            String key = (String)String_serializer.read(binaryReader);
            String value = (String)String_serializer.read(binaryReader);
            // The key is read before the value, the same order write used.
            attributes.setAttribute(key, value);
        }
        return attributes;
    }
}
