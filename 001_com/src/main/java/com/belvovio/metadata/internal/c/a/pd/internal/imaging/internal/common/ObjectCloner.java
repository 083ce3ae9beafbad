/*
 * Deep-copies an object by serializing it into an in-memory stream and deserializing a new object
 * from that stream, so the argument must be something ObjectSerializer can write and read back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public final class ObjectCloner {
    // uses serialization
    public static Object deepClone(Object cloningObject) {
        Guard.notNull(cloningObject, "cloningObject");

        ObjectSerializer serializer = new ObjectSerializer();

        MemoryStream2 stream = new MemoryStream2();
        try {
            serializer.serialize(stream, cloningObject);
            // Seek back to offset 0 so that deserialization reads what was just written.
            stream.seek(0L, 0);

            return serializer.deserialize(stream);
        } finally {
            // The stream is disposed in finally, so it is released even when serialization or
            // deserialization throws.
            stream.dispose();
        }
    }

    private ObjectCloner() {
    }
}
