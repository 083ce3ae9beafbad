/*
 * Encodes a RenderKey as a presence flag followed by its origin rectangle, label, command, point
 * count, start index and relative flag, and rebuilds a key from that same sequence. Both write and
 * read fetch the RectangleF and String serializers from the factory and pass them to private
 * helpers. These helpers fix the field order, so they must stay in step. On reading, the command
 * and start index decide which constructor arguments are used.
 */
package com.belvovio.metadata.internal.serialization.codec;

import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.common.runtime.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.common.runtime.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.paths.RenderKey;

public class TaggedValueSerializer implements Serializer {
    // Read/write methods

    @Override
    public final void write(Object instance, BinaryWriter binaryWriter) {
        // A presence flag comes first; read returns null right after a false flag.
        binaryWriter.write(instance != null);
        if (instance == null) {
            return;
        }

        Serializer RectangleF_serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        Serializer String_serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(String.class));

        RenderKey renderKey = (RenderKey)instance;
        RenderKey_write(String_serializer, RectangleF_serializer, renderKey, binaryWriter);
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }

        Serializer RectangleF_serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        Serializer String_serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(String.class));

        return RenderKey_read(String_serializer, RectangleF_serializer, binaryReader);
    }

    // Utils methods

    private static void RenderKey_write(Serializer String_serializer, Serializer RectangleF_serializer, RenderKey instance, BinaryWriter binaryWriter) {
        // write origin
        RectangleF_serializer.write(instance.getOrigin(), binaryWriter);

        // write properties
        String_serializer.write(instance.getLabel(), binaryWriter);
        // Read decodes command, point count and start index as ints, then relative as a boolean,
        // in exactly this order.
        binaryWriter.write(instance.getCommand());
        binaryWriter.write(instance.getPointCount());
        binaryWriter.write(instance.getStartIndex());
        binaryWriter.write(instance.isRelative());
    }

    private static RenderKey RenderKey_read(Serializer String_serializer, Serializer RectangleF_serializer, BinaryReader binaryReader) {
        // Fields are read in the order RenderKey_write wrote them: origin, label, command,
        // pointCount, startIndex, relative.
        RectangleF origin = ObjectConverter.requireNotNull(RectangleF_serializer.read(binaryReader), RectangleF.class);
        String label = (String)String_serializer.read(binaryReader);
        int command = binaryReader.readInt();
        int pointCount = binaryReader.readInt();
        int startIndex = binaryReader.readInt();
        boolean relative = binaryReader.readBoolean();
        // Command 0 rebuilds a label key at the origin's location. For example, a relative key
        // with label "a" gives "#a", and a non-relative one keeps "a".
        if (command == 0) {
            if (relative) {
                label = StringHelper.concatAll(new String[]{"#", label});
            }
            return new RenderKey(origin.getLocation(), label);
        }

        // For any other command, a start index of -1 makes the point count the argument; for
        // example, startIndex -1 and pointCount 4 passes 4.
        if (startIndex == -1) {
            return new RenderKey(origin.getLocation(), pointCount);
        }

        // Otherwise the start index is passed: startIndex 2 passes 2, and the point count that was
        // read goes unused.
        return new RenderKey(origin.getLocation(), startIndex);
    }
}
