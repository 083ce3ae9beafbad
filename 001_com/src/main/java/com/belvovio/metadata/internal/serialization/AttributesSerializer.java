/*
 * Writes an attribute collection as a presence flag, a 32-bit entry count, then each entry's name
 * and value through the string serializer taken from SerializerFactory. Reading consumes the same
 * layout in the same order and adds each name and value pair to a new AttributeCollection. A null
 * collection is stored as a false flag alone and read back as null.
 */
package com.belvovio.metadata.internal.serialization;

import com.belvovio.metadata.internal.c.a.cd.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.binary.ObjectWriter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.AttributeCollection;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.AttributeEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.persistence.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.persistence.SerializerFactory;

import java.util.Iterator;

public class AttributesSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, ObjectWriter binaryWriter) {
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(String.class));
        AttributeCollection attributes = (AttributeCollection) obj;
        // The count comes from getCount before iterating, and the reader reads exactly that many
        // pairs, so it must equal the number of entries the iterator yields.
        binaryWriter.writeInt32(attributes.getCount());
        Iterator it = attributes.iterator();
        try {
            while (it.hasNext()) {
                AttributeEntry next = (AttributeEntry) it.next();
                stringSerializer.write(next.getName(), binaryWriter);
                stringSerializer.write(next.getValue(), binaryWriter);
            }
        } finally {
            if (TypeConverter.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }
        ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(String.class));
        AttributeCollection attributeCollection = new AttributeCollection(null);
        int remaining = binaryReader.readInt32();
        while (true) {
            // next is computed before the check. For a count of 2, remaining goes 2 (add), 1
            // (add), 0 (return). A zero or negative count returns an empty collection.
            int next = remaining - 1;
            if (remaining > 0) {
                // Java evaluates arguments left to right, so the name is read before the value,
                // matching the write order.
                attributeCollection.add((String) stringSerializer.read(binaryReader), (String) stringSerializer.read(binaryReader));
                remaining = next;
            } else {
                return attributeCollection;
            }
        }
    }
}
