/*
 * Writes a ColorWrapper as a presence flag followed by a fixed run of mode values, float
 * coordinates and scales, a brush, two float arrays and a trailing value, and reads the same run
 * back into a new ColorWrapper. The brush goes through PolymorphicSerializer against the Brush
 * base type rather than a fixed concrete class. Everything else is either a bare primitive written
 * directly or a float[] handled by one shared serializer, so the order of writes and reads must
 * match exactly.
 */
package com.belvovio.metadata.internal.serialization;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.io.ObjectWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.polymorphic.PolymorphicSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serializers.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serializers.SerializerFactory;

public class StyleSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, ObjectWriter objectWriter) {
        boolean flag = false;
        // A leading flag tells the reader whether a value follows
        objectWriter.writeValue((obj != null) ? true : false);
        if (obj != null) {
            flag = true;
        }
        // A null wrapper leaves only the false marker.
        if (!flag)
            return;

        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(float[].class));
        ColorWrapper colorWrapper = (ColorWrapper) obj;
        // read decodes this and the other mode values written with writeValue by calling readInt
        // at the same positions.
        objectWriter.writeValue(colorWrapper.getMode());
        objectWriter.writeSingle(colorWrapper.getX());
        objectWriter.writeSingle(colorWrapper.getY());
        objectWriter.writeValue(colorWrapper.getScaleMode());
        objectWriter.writeValue(colorWrapper.getFillMode());
        objectWriter.writeValue(colorWrapper.getStrokeMode());
        // The brush sits mid-record, after the stroke mode and before the scale values. Everything
        // after it is reached only once the brush has been read fully.
        PolymorphicSerializer.write(colorWrapper.getBrush(), TypeConverter.getTypeInfo(Brush.class), objectWriter);
        objectWriter.writeSingle(colorWrapper.getScaleX());
        objectWriter.writeSingle(colorWrapper.getScaleY());
        objectWriter.writeValue(colorWrapper.getRotationMode());
        // Values and offsets share the float[] serializer and differ only by position: values
        // first, then offsets.
        serializer.write(colorWrapper.getValues(), objectWriter);
        serializer.write(colorWrapper.getOffsets(), objectWriter);
        objectWriter.writeValue(colorWrapper.getExtra());
    }


    @Override
    public final Object read(BinaryReader binaryReader) {

        if (!binaryReader.readBoolean())
            return null;

        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(float[].class));
        // The reads follow write one for one: mode, x, y, scale, fill and stroke modes, brush,
        // scaleX, scaleY, rotation mode, the two arrays, then the trailing int.
        int mode = binaryReader.readInt();
        float x = binaryReader.readSingle();
        float y = binaryReader.readSingle();
        int scaleMode = binaryReader.readInt();
        int fillMode = binaryReader.readInt();
        int strokeMode = binaryReader.readInt();
        // The brush is read with the same Brush type info used when writing, so both sides resolve
        // the polymorphic entry against one base type.
        Brush brush = (Brush) PolymorphicSerializer.read(TypeConverter.getTypeInfo(Brush.class), binaryReader);

        float scaleX = binaryReader.readSingle();
        float scaleY = binaryReader.readSingle();
        int rotationMode = binaryReader.readInt();
        float[] values = TypeConverter.checkedCast(serializer.read(binaryReader), float[].class);
        float[] offsets = TypeConverter.checkedCast(serializer.read(binaryReader), float[].class);
        int extra = binaryReader.readInt();
        // The constructor takes the brush and x, and y and the remaining fields are set
        // afterwards. Their setter order does not depend on stream order.
        ColorWrapper wrapper = new ColorWrapper(brush, x);
        wrapper.setMode(mode);
        wrapper.setY(y);
        wrapper.setScaleMode(scaleMode);
        wrapper.setFillMode(fillMode);
        wrapper.setStrokeMode(strokeMode);
        wrapper.setScaleX(scaleX);
        wrapper.setScaleY(scaleY);
        wrapper.setValues(values);
        wrapper.setRotationMode(rotationMode);
        wrapper.setOffsets(offsets);
        wrapper.setExtra(extra);
        return wrapper;
    }
}
