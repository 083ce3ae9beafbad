/*
 * Writes a Pen as a presence flag followed by its properties in a fixed order: alignment, width,
 * miter limit, line join, start and end caps, the brush through ObjectSerializer, dash offset,
 * dash scale, dash style, dash pattern and compound array through the float[] serializer, and pen
 * type. read consumes the same fields in the same order, builds a Pen from the brush and width,
 * and applies the rest through setters. A field added to one method must be added at the same
 * place in the other, or every later field is read from the wrong bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;

public class PenSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);

        if (value == null) {
            return;
        }

        // One float[] serializer handles both the dash pattern and the compound array.
        Serializer serializer = SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(float[].class));

        Pen pen = ((Pen)value);

        writer.writeInt32(pen.getAlignment());
        writer.writeFloat(pen.getWidth());
        writer.writeFloat(pen.getMiterLimit());
        writer.writeInt32(pen.getLineJoin());
        writer.writeInt32(pen.getStartCap());
        writer.writeInt32(pen.getEndCap());

        // The brush is written through ObjectSerializer with the Brush descriptor, so its length
        // varies and the fields after it have no fixed offset.
        ObjectSerializer.serialize(pen.getBrush(), TypeCast.getTypeDescriptor(Brush.class), writer);

        writer.writeFloat(pen.getDashOffset());
        writer.writeFloat(pen.getDashScale());
        writer.writeInt32(pen.getDashStyle());

        serializer.write(pen.getDashPattern(), writer);
        serializer.write(pen.getCompoundArray(), writer);

        writer.writeInt32(pen.getPenType());
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        Serializer serializer = SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(float[].class));

        int alignment = reader.readInt32();
        float width = reader.readFloat();
        float miterLimit = reader.readFloat();
        int lineJoin = reader.readInt32();
        int startCap = reader.readInt32();
        int endCap = reader.readInt32();
        Brush brush = (Brush)ObjectSerializer.deserialize(TypeCast.getTypeDescriptor(Brush.class), reader);

        float dashOffset = reader.readFloat();
        float dashScale = reader.readFloat();
        int dashStyle = reader.readInt32();
        // Both arrays come back through the same float[] serializer and are converted with
        // TypeCast.toTypedObject.
        float[] dashPattern = TypeCast.toTypedObject(serializer.read(reader), float[].class);
        float[] compoundArray = TypeCast.toTypedObject(serializer.read(reader), float[].class);
        int penType = reader.readInt32();

        // Every field has been read before the Pen is built, so the setter order below does not
        // have to follow the stream order.
        Pen pen = new Pen(brush, width);
        pen.setAlignment(alignment);
        pen.setMiterLimit(miterLimit);
        pen.setLineJoin(lineJoin);
        pen.setStartCap(startCap);
        pen.setEndCap(endCap);
        pen.setDashOffset(dashOffset);
        pen.setDashScale(dashScale);
        pen.setDashPattern(dashPattern);
        pen.setDashStyle(dashStyle);
        pen.setCompoundArray(compoundArray);
        pen.setPenType(penType);

        return pen;
    }
}
