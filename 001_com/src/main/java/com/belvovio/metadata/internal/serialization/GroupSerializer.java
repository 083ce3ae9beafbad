/*
 * Writes a Group to an ObjectWriter and rebuilds one from a BinaryReader, as a presence flag
 * followed by a fixed sequence of fields. Both methods fetch one serializer per field type from
 * SerializerFactory and then walk the fields in the same order: transform, wrap mode,
 * interpolation colors, offsets, blend factors, path, color, colors, start point and end point. No
 * field names or tags are written here, so the two methods must stay in step. Reordering, adding
 * or dropping a field on one side only would shift every later read.
 */
package com.belvovio.metadata.internal.serialization;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Group;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.InterpolationColor;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.io.ObjectWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.IntType;
import com.belvovio.metadata.internal.c.a.cd.internal.serializers.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serializers.SerializerFactory;

public class GroupSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, ObjectWriter objectWriter) {
        boolean flag = false;
        // A leading flag tells the reader whether a value follows
        objectWriter.writeValue((obj != null) ? true : false);
        // flag is true only when a Group was passed in. A null Group therefore leaves just the
        // false marker in the stream.
        if (obj != null) {
            flag = true;
        }
        if (!flag)
            return;

        // read fetches the same eight serializers, so each field is decoded by the serializer
        // registered for the type it was encoded with.
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Matrix2.class));
        ObjectSerializer serializer2 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(IntType.class));
        ObjectSerializer serializer3 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(InterpolationColor[].class));
        ObjectSerializer serializer4 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(float[].class));
        ObjectSerializer serializer5 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(FloatPoint.class));
        ObjectSerializer serializer6 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color2.class));
        ObjectSerializer serializer7 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color2[].class));
        ObjectSerializer serializer8 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(VectorPath.class));
        Group group = (Group) obj;
        serializer.write(group.getTransform(), objectWriter);
        serializer2.write(group.getWrapMode(), objectWriter);
        serializer3.write(group.getInterpolationColors(), objectWriter);
        // Offsets and blend factors share the float[] serializer and are told apart only by
        // position: offsets come first, then blend factors.
        serializer4.write(group.getOffsets(), objectWriter);
        serializer4.write(group.getBlendFactors(), objectWriter);
        // The path is written after the gradient arrays and before the colors. read must take it
        // from this same position to pass it to the Group constructor.
        serializer8.write(group.getPath(), objectWriter);
        serializer6.write(group.getColor(), objectWriter);
        serializer7.write(group.getColors(), objectWriter);
        // The start and end points close the record, start before end. read assigns the two
        // FloatPoint values in that order.
        serializer5.write(group.getStartPoint().deepClone(), objectWriter);
        serializer5.write(group.getEndPoint().deepClone(), objectWriter);
    }


    @Override
    public final Object read(BinaryReader binaryReader) {
        // A false marker means write was given null, so null is returned without consuming any
        // further input for this value.
        if (!binaryReader.readBoolean())
            return null;

        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Matrix2.class));
        ObjectSerializer serializer2 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(IntType.class));
        ObjectSerializer serializer3 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(InterpolationColor[].class));
        ObjectSerializer serializer4 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(float[].class));
        ObjectSerializer serializer5 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(FloatPoint.class));
        ObjectSerializer serializer6 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color2.class));
        ObjectSerializer serializer7 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color2[].class));
        ObjectSerializer serializer8 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(VectorPath.class));
        // Fields are read in exactly the order write emits them and held in locals. The Group
        // constructor needs the path and start point, and those appear late in the stream.
        Matrix2 matrix = (Matrix2) serializer.read(binaryReader);
        int wrapMode = (Integer) serializer2.read(binaryReader);
        InterpolationColor[] interpolationColorArray = TypeConverter.checkedCast(serializer3.read(binaryReader), InterpolationColor[].class);
        // The first float[] read is the offsets and the second is the blend factors, mirroring the
        // two serializer4 writes.
        float[] offsets = TypeConverter.checkedCast(serializer4.read(binaryReader), float[].class);
        float[] blendFactors = TypeConverter.checkedCast(serializer4.read(binaryReader), float[].class);
        VectorPath vectorPath = (VectorPath) serializer8.read(binaryReader);
        Color2 color = (Color2) serializer6.read(binaryReader);
        Color2[] color2Array = TypeConverter.checkedCast(serializer7.read(binaryReader), Color2[].class);
        // The points are taken through requireValue, while the other fields use casts or
        // checkedCast. Start is read before end to match write.
        FloatPoint startFloatPoint = TypeConverter.requireValue(serializer5.read(binaryReader), FloatPoint.class);
        FloatPoint endFloatPoint = TypeConverter.requireValue(serializer5.read(binaryReader), FloatPoint.class);
        // The Group is built from the path and start point, and the remaining fields are applied
        // through setters. The setter order is independent of the stream order.
        Group group = new Group(vectorPath, startFloatPoint);
        group.setColor(color);
        group.setColors(color2Array);
        group.setEndPoint(endFloatPoint);
        group.setInterpolationColors(interpolationColorArray);
        group.setOffsets(offsets);
        group.setBlendFactors(blendFactors);
        group.setTransform(matrix);
        group.setWrapMode(wrapMode);
        return group;
    }
}
