/*
 * Registers a property handler that stores each string format in a property bag as a single byte
 * array. Write runs the binary serializer registered for StringFormat into a memory stream and
 * puts the bytes under the StringFormatData key. Read takes those bytes and runs the same
 * serializer's read over them. Both sides dispose their memory stream in a finally block, so it is
 * released even when serialization throws.
 */
package com.belvovio.metadata.internal.drawing.serializers;

import com.belvovio.metadata.internal.core.drawing.imaging.StringFormat;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.persistence.Context;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.persistence.PropertyHandler;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.persistence.ReadOptions;
import com.belvovio.metadata.internal.core.drawing.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.core.drawing.imaging.system.io.Stream2;

public class StringFormatProvider
        extends com.belvovio.metadata.internal.core.drawing.imaging.internal.providers.HandlerRegistry {

        private static class StringFormatHandler
                implements PropertyHandler {

        @Override
        public final void write(Object instance, com.belvovio.metadata.internal.core.drawing.imaging.internal.persistence.PropertyBag packTo, Context context) {
            StringFormat format = com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.cast(instance, StringFormat.class);
            // Anything that does not cast to a string format leaves the bag untouched.
            if (format == null) {
                return;
            }

            // The format is stored as its binary serialized form
            MemoryStream written = new MemoryStream();
            try {
                com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(StringFormat.class)).write(format, new com.belvovio.metadata.internal.core.drawing.imaging.internal.binary.LittleEndianWriter(written));
                // The bytes are copied out before the finally block disposes the stream.
                packTo.put("StringFormatData", written.toArray());
            } finally {
                written.dispose();
            }
        }

        @Override
        public final Object read(Object instance, com.belvovio.metadata.internal.core.drawing.imaging.internal.persistence.PropertyBag unpackFrom, Context context,
        ReadOptions readOptions) {
            byte[] data = com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.cast(unpackFrom.get("StringFormatData", com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(byte[].class)), byte[].class);
            // A bag with no StringFormatData entry reads back as null, not as a default format.
            if (data == null) {
                return null;
            }

            Stream2 read = new MemoryStream(data);
            try {
                return com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(StringFormat.class)).read(new com.belvovio.metadata.internal.core.drawing.imaging.internal.binary.LittleEndianReader(read));
            } finally {
                read.dispose();
            }
        }
    }

    /**
     * Each instance registers the StringFormat handler as it is constructed.
     */
    public StringFormatProvider() {
        register(StringFormat.class, new StringFormatHandler());
    }
}
