/*
 * Serializes a gradient colour stop as a presence flag, then its colour through the factory's
 * Color2 serializer, then its position as a float. read follows the same order and builds a new
 * InterpolationColor from the two values.
 */
package com.belvovio.metadata.internal.serialization;

import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.InterpolationColor;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.serializers.ObjectSerializer;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.serializers.SerializerFactory;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.binary.ObjectWriter;

public class ScaledRefSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, ObjectWriter objectWriter) {
        // A false flag means null, and no colour or position bytes follow it.
        objectWriter.writeBoolean(obj != null);
        if (null == obj) {
            return;
        }

        ObjectSerializer colorSerializer = SerializerFactory.getSerializer(TypeConverter.typeOf(Color2.class));

        InterpolationColor colorStop = (InterpolationColor) obj;
        colorSerializer.write(colorStop.getColor(), objectWriter);
        // The position is written after the colour, and read must take them in that order, or the
        // float would be read from the colour's bytes.
        objectWriter.writeFloat(colorStop.getPosition());
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }

        ObjectSerializer colorSerializer = SerializerFactory.getSerializer(TypeConverter.typeOf(Color2.class));

        Color2 color = (Color2) colorSerializer.read(binaryReader);
        // The position is read as a raw float immediately after the colour serializer has consumed
        // its own bytes.
        float position = binaryReader.readFloat();

        // Only the colour and position are stored, so the rebuilt stop carries just those two
        // values.
        return new InterpolationColor(color, position);
    }
}
