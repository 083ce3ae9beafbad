/*
 * Encodes an Image2 as a presence flag, transform, wrap mode, image bytes, opacity, colors and
 * bounds, and decodes the same sequence into a new Image2. Both methods fetch their field
 * serializers from SerializerFactory and must handle fields in identical order, because the stream
 * carries no field names. Opacity is the only field written directly as a single-precision float
 * rather than through a nested serializer.
 */
package com.belvovio.metadata.internal.serialization;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.io.ObjectWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.IntType;
import com.belvovio.metadata.internal.c.a.cd.internal.serializers.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serializers.SerializerFactory;

public class ImageSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, ObjectWriter objectWriter) {
        boolean flag = false;

        // A leading flag tells the reader whether a value follows
        objectWriter.writeValue((obj != null) ? true : false);
        if (obj != null) {
            flag = true;
        }
        // A null image leaves only the false marker in the stream.
        if (!flag)
            return;

        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Matrix2.class));
        ObjectSerializer serializer2 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(IntType.class));
        ObjectSerializer serializer3 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(byte[].class));
        ObjectSerializer serializer4 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF2.class));
        ObjectSerializer serializer5 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color2[].class));

        Image2 image = (Image2) obj;
        serializer.write(image.getTransform(), objectWriter);
        serializer2.write(image.getWrapMode(), objectWriter);
        // The image bytes go third, after the wrap mode and before opacity. read takes them from
        // this position to construct the Image2.
        serializer3.write(image.getImageBytes(), objectWriter);
        // Opacity bypasses the serializer lookup and is written as a bare float with no presence
        // flag of its own. read must call readSingle at this exact point.
        objectWriter.writeSingle(image.getOpacity());
        serializer5.write(image.getColors(), objectWriter);
        // Bounds are written last, after colors, even though their serializer is numbered
        // serializer4. The variable numbering does not follow stream order.
        serializer4.write(image.getBounds(), objectWriter);
    }


    @Override
    public final Object read(BinaryReader binaryReader) {
        // A false marker ends this value with nothing more consumed.
        if (!binaryReader.readBoolean())
            return null;

        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Matrix2.class));
        ObjectSerializer serializer2 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(IntType.class));
        ObjectSerializer serializer3 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(byte[].class));
        ObjectSerializer serializer4 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF2.class));
        ObjectSerializer serializer5 = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color2[].class));
        Matrix2 matrix = (Matrix2) serializer.read(binaryReader);
        int wrapMode = (Integer) serializer2.read(binaryReader);
        byte[] imageBytes = TypeConverter.checkedCast(serializer3.read(binaryReader), byte[].class);
        // Opacity is read between the image bytes and the colors, matching the writeSingle call in
        // write.
        float opacity = binaryReader.readSingle();
        Color2[] color2Array = TypeConverter.checkedCast(serializer5.read(binaryReader), Color2[].class);
        RectangleF2 rectangleF2 = TypeConverter.requireValue(serializer4.read(binaryReader), RectangleF2.class);
        // Image2 is constructed from the bytes alone. Every other decoded field, including
        // opacity, is applied by setter afterwards.
        Image2 image = new Image2(imageBytes);

        image.setOpacity(opacity);
        image.setColors(color2Array);
        image.setBounds(rectangleF2);
        image.setTransform(matrix);
        image.setWrapMode(wrapMode);
        return image;
    }
}
