/*
 * Encodes a SolidBrush as a presence flag followed by its single color, and on read builds a new
 * SolidBrush from that decoded color.
 */
package com.belvovio.metadata.internal.serialization;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.io.ObjectWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.serializers.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serializers.SerializerFactory;

public class WrapperSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, ObjectWriter objectWriter) {
        boolean flag = false;
        // A leading flag tells the reader whether a value follows
        objectWriter.writeValue((obj != null) ? true : false);
        if (obj != null) {
            flag = true;
        }
        if (!flag)
            return;

        // Only the color is stored. The Color2 serializer writes its own encoding after the outer
        // presence flag.
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color2.class)).write(((SolidBrush) obj).getColor(), objectWriter);
    }


    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean())
            return null;

        // The same Color2 serializer decodes the color, which is then handed straight to the
        // SolidBrush constructor.
        Color2 color = (Color2) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color2.class)).read(binaryReader);

        return new SolidBrush(color);
    }
}
