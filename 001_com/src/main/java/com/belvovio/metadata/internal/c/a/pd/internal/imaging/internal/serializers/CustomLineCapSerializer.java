/*
 * Writes and reads a keepSpacing line cap as a presence flag followed by its fill path, stroke
 * path, stroke join, base cap, base inset and width scale. Both paths go through the serializer
 * that SerializerFactory returns for GraphicsPath, so their byte layout is set there. read must
 * consume the fields in exactly the order write emits them, or every later value is misread.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.keepSpacing;

public class CustomLineCapSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter writer) {
        // A false flag on its own stands for null, and read returns null on seeing it without
        // consuming anything further.
        boolean isNull = value == null;
        writer.write(!isNull);
        if (isNull) {
            return;
        }

        keepSpacing capObject = (keepSpacing) value;
        Serializer pathSerializer = SerializerFactory.forType(
				ValueConverter.getTypeDescriptor(GraphicsPath.class));
        pathSerializer.write(capObject.getFillPath(), writer);
        pathSerializer.write(capObject.getStrokePath(), writer);
        // Stroke join and base cap are read back as ints, and base inset and width scale as
        // floats, so these writer calls must keep those types.
        writer.write(capObject.getStrokeJoin());
        writer.write(capObject.getBaseCap());
        writer.write(capObject.getBaseInset());
        writer.write(capObject.getWidthScale());
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        Serializer pathSerializer = SerializerFactory.forType(
				ValueConverter.getTypeDescriptor(GraphicsPath.class));
        GraphicsPath fillPath = (GraphicsPath) pathSerializer.read(reader);
        GraphicsPath strokePath = (GraphicsPath) pathSerializer.read(reader);
        int strokeJoin = reader.readInt();
        int baseCap = reader.readInt();
        float baseInset = reader.readFloat();
        float widthScale = reader.readFloat();
        // Base cap and inset are passed to the constructor, while stroke join and width scale are
        // applied through setters once the object exists.
        keepSpacing customLineCap = new keepSpacing(fillPath, strokePath,
				baseCap, baseInset);
        customLineCap.setStrokeJoin(strokeJoin);
        customLineCap.setWidthScale(widthScale);
        return customLineCap;
    }
}
