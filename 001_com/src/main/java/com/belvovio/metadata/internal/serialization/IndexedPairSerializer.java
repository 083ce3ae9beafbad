/*
 * Writes and reads a hatch brush as a presence flag followed by its hatch style and its foreground
 * and background colours, with each field handed to the serializer the factory returns for its
 * type. Both sides must keep the same field order (style, then foreground, then background), and a
 * false flag means null with nothing after it.
 */
package com.belvovio.metadata.internal.serialization;

import com.belvovio.metadata.internal.c.a.cd.internal.paths.HatchStyle;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.serializers.ObjectSerializer;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.serializers.SerializerFactory;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.binary.ObjectWriter;

public class IndexedPairSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, ObjectWriter objectWriter) {
        // The flag is written even for null so that read can tell an absent brush from one whose
        // fields follow.
        objectWriter.writeBoolean(obj != null);
        if (null == obj) {
            return;
        }

        // Serializers are looked up on every call, and the hatch style goes through whatever
        // serializer is registered for the HatchStyle type.
        ObjectSerializer colorSerializer = SerializerFactory.getSerializer(TypeConverter.typeOf(Color2.class));
        ObjectSerializer intSerializer = SerializerFactory.getSerializer(TypeConverter.typeOf(HatchStyle.class));

        HatchBrush brush = (HatchBrush) obj;
        // Write order here fixes the read order below; swapping any two writes would feed a colour
        // to the style serializer on reading.
        intSerializer.write(brush.getHatchStyle(), objectWriter);
        colorSerializer.write(brush.getForegroundColor(), objectWriter);
        colorSerializer.write(brush.getBackgroundColor(), objectWriter);
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }

        ObjectSerializer colorSerializer = SerializerFactory.getSerializer(TypeConverter.typeOf(Color2.class));
        ObjectSerializer intSerializer = SerializerFactory.getSerializer(TypeConverter.typeOf(HatchStyle.class));

        // The HatchStyle serializer's result is unboxed as an Integer, so it must return an
        // Integer or this cast throws ClassCastException.
        int hatchStyle = (Integer) intSerializer.read(binaryReader);
        Color2 foregroundColor = (Color2) colorSerializer.read(binaryReader);
        Color2 backgroundColor = (Color2) colorSerializer.read(binaryReader);

        // The brush is rebuilt from exactly the three stored values, so nothing else on the
        // original object survives a round trip.
        return new HatchBrush(hatchStyle, foregroundColor, backgroundColor);
    }
}
