/*
 * Serializes a LinearGradientBrush field by field and rebuilds it on read. After a presence flag,
 * write emits transform, wrap mode, interpolation colors, offsets, blend factors, bounds, start
 * and end colors, gamma correction, angle, and the start and end points, and read consumes them in
 * that same order into locals. Most fields go through serializers fetched from SerializerFactory
 * by type, while gamma correction and angle are written as bare primitives. The brush constructor
 * needs both points and both colors, which arrive near the end of the stream, so the object is
 * created only once every field has been read.
 */
package com.belvovio.metadata.internal.serialization;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.InterpolationColor;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.io.ObjectWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.IntType;
import com.belvovio.metadata.internal.c.a.cd.internal.serializers.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serializers.SerializerFactory;

public class PathSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, ObjectWriter objectWriter) {
        boolean flag = false;
        // A leading flag tells the reader whether a value follows
        objectWriter.writeValue((obj != null) ? true : false);
        if (obj != null) {
            flag = true;
        }
        // With a null brush the stream holds just the false marker.
        if (!flag)
            return;

        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Matrix2.class));
        ObjectSerializer serializer2 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(IntType.class));
        ObjectSerializer serializer3 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(InterpolationColor[].class));
        ObjectSerializer serializer4 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(float[].class));
        ObjectSerializer serializer5 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF2.class));
        ObjectSerializer serializer6 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(FloatPoint.class));
        ObjectSerializer serializer7 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color2.class));
        // The cast means a non-null argument that is not a LinearGradientBrush fails here with a
        // ClassCastException, after the true marker has already been written.
        LinearGradientBrush brush = (LinearGradientBrush) obj;
        serializer.write(brush.getTransform(), objectWriter);
        serializer2.write(brush.getWrapMode(), objectWriter);
        serializer3.write(brush.getInterpolationColors(), objectWriter);
        // Offsets and blend factors reuse the float[] serializer, and only their order separates
        // them.
        serializer4.write(brush.getOffsets(), objectWriter);
        serializer4.write(brush.getBlendFactors(), objectWriter);
        // Bounds follow the blend factors and precede the colors. read expects a RectangleF2 at
        // this position and takes it through requireValue.
        serializer5.write(brush.getBounds().deepClone(), objectWriter);
        // The start color is written before the end color, and read passes them to the constructor
        // in that order.
        serializer7.write(brush.getStartColor(), objectWriter);
        serializer7.write(brush.getEndColor(), objectWriter);
        // Gamma correction and angle are raw primitives with no presence flag. read gets them back
        // with readBoolean and readDouble at the matching position.
        objectWriter.writeValue(brush.isGammaCorrection());
        objectWriter.writeDouble(brush.getAngle());
        // The two points end the record, start before end, and become the first two constructor
        // arguments on read.
        serializer6.write(brush.getStartPoint().deepClone(), objectWriter);
        serializer6.write(brush.getEndPoint().deepClone(), objectWriter);
    }


    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean())
            return null;

        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Matrix2.class));
        ObjectSerializer serializer2 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(IntType.class));
        ObjectSerializer serializer3 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(InterpolationColor[].class));
        ObjectSerializer serializer4 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(float[].class));
        ObjectSerializer serializer5 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF2.class));
        ObjectSerializer serializer6 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(FloatPoint.class));
        ObjectSerializer serializer7 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color2.class));
        // Each read here mirrors one write above, in the same sequence. The locals decouple stream
        // order from the constructor and setter calls below.
        Matrix2 matrix = (Matrix2) serializer.read(binaryReader);
        int wrapMode = (Integer) serializer2.read(binaryReader);
        InterpolationColor[] interpolationColor = TypeConverter.checkedCast(serializer3.read(binaryReader), InterpolationColor[].class);
        float[] offsets = TypeConverter.checkedCast(serializer4.read(binaryReader), float[].class);
        float[] blendFactors = TypeConverter.checkedCast(serializer4.read(binaryReader), float[].class);
        RectangleF2 rectangleF2 = TypeConverter.requireValue(serializer5.read(binaryReader), RectangleF2.class);
        Color2 startColor = (Color2) serializer7.read(binaryReader);
        Color2 endColor = (Color2) serializer7.read(binaryReader);
        // These two primitives sit between the end color and the start point. Reading them
        // anywhere else would misalign the point data that follows.
        boolean gammaCorrection = binaryReader.readBoolean();
        double angle = binaryReader.readDouble();
        FloatPoint startFloatPoint = TypeConverter.requireValue(serializer6.read(binaryReader), FloatPoint.class);
        FloatPoint endFloatPoint = TypeConverter.requireValue(serializer6.read(binaryReader), FloatPoint.class);
        // The constructor takes the points and colors, and angle, gamma correction, bounds and the
        // gradient arrays are applied by setters. The setter order has no effect on the stream.
        LinearGradientBrush brush = new LinearGradientBrush(startFloatPoint, endFloatPoint, startColor, endColor);
        brush.setAngle(angle);
        brush.setGammaCorrection(gammaCorrection);
        brush.setBounds(rectangleF2);
        brush.setInterpolationColors(interpolationColor);
        brush.setOffsets(offsets);
        brush.setBlendFactors(blendFactors);
        brush.setTransform(matrix);
        brush.setWrapMode(wrapMode);
        return brush;
    }
}
