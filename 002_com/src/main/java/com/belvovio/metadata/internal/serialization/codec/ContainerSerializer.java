/*
 * Converts a BitmapSource to and from a binary stream. write emits a presence boolean and then six
 * fields: the matrix, level, pixel data, scale, colours and bounds. Each field goes through a
 * serializer looked up from SerializerFactory by its type, except the scale, which is a raw float.
 * read returns null when no value is present; otherwise it reads the same six fields in the same
 * order and builds a new BitmapSource from them, so changing the field order in one method but not
 * the other would misalign every field after the change.
 */
package com.belvovio.metadata.internal.serialization.codec;

import com.belvovio.metadata.internal.core.common.imaging.internal.drawing.BitmapSource;
import com.belvovio.metadata.internal.core.common.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.core.common.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.common.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.common.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Int32Value;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;

public class ContainerSerializer implements Serializer {
    // A presence flag is written first; the fields follow in a fixed order that read() mirrors.
    @Override
    public final void write(Object value, BinaryWriter writer) {
        // The flag is written even when the value is null, so a null value takes up only this one
        // boolean in the stream.
        writer.writeBoolean(value != null);
        if (value != null) {
            Serializer matrixSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix.class));
            Serializer levelSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Int32Value.class));
            Serializer dataSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(byte[].class));
            Serializer boundsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
            Serializer colorsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2[].class));
            // Any non-null value that is not a BitmapSource fails this cast after the flag has
            // already been written.
            BitmapSource source = (BitmapSource) value;
            matrixSerializer.write(source.getMatrix(), writer);
            levelSerializer.write(source.getLevel(), writer);
            dataSerializer.write(source.getData(), writer);
            // Unlike the other fields, the scale bypasses the serializer lookup, so read() must
            // call readFloat at exactly this position.
            writer.writeFloat(source.getScale());
            // Colours are written before bounds even though the bounds serializer was looked up
            // first; only the order of these write calls defines the layout.
            colorsSerializer.write(source.getColors(), writer);
            boundsSerializer.write(source.getBounds(), writer);
        }
    }

    @Override
    public final Object read(BinaryReader reader) {
        // An absent value returns before any serializer lookup or field read.
        if (!reader.isPresent()) {
            return null;
        }
        Serializer matrixSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix.class));
        Serializer levelSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Int32Value.class));
        Serializer dataSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(byte[].class));
        Serializer boundsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        Serializer colorsSerializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2[].class));
        Matrix container = (Matrix) matrixSerializer.read(reader);
        // The value from the Int32Value serializer is cast to Integer and unboxed to an int.
        int level = (Integer) levelSerializer.read(reader);
        byte[] data = ObjectConverter.coerceTo(dataSerializer.read(reader), byte[].class);
        float scale = reader.readFloat();
        Color2[] colors = ObjectConverter.coerceTo(colorsSerializer.read(reader), Color2[].class);
        RectangleF bound = ObjectConverter.requireNotNull(boundsSerializer.read(reader), RectangleF.class);
        // Only the pixel data goes to the constructor; the other five fields are applied
        // afterwards through setters.
        BitmapSource source = new BitmapSource(data);
        source.setScale(scale);
        source.setColors(colors);
        source.setBounds(bound);
        source.setMatrix(container);
        source.setLevel(level);
        return source;
    }
}
