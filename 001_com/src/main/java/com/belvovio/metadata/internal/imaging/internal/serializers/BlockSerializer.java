/*
 * Converts an Annotation2 to and from a binary stream. write emits a presence flag, then the
 * bitmap array and bounded group through serializers looked up from SerializerFactory, then the
 * size, fill and flag fields. read consumes the same sequence and rebuilds the object through
 * setters. The two methods share no state, only the field order, so a field added to one must be
 * added at the same position in the other.
 */
package com.belvovio.metadata.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BoundedGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Annotation2;

/**
 * Holds no fields, so one instance can be registered and reused; SerializerSetup registers it for
 * Annotation2.
 */
public class BlockSerializer implements Serializer {
    @Override
    public final void write(Object obj, BinaryWriter writer) {
        // A leading flag tells the reader whether an object follows.
        boolean exists = (obj != null);
        writer.writeBoolean(exists);
        if (obj == null) {
            return;
        }
        Annotation2 annotation = (Annotation2)obj;
        // Nested values are looked up in the factory on every call, so serializers for
        // BitmapInfo[] and BoundedGroup must be registered before the first write. For
        // BoundedGroup that is the shared PolymorphicSerializer from SerializerSetup.
        SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(BitmapInfo[].class)).write(annotation.getBitmaps(), writer);
        SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(BoundedGroup.class)).write(annotation.getBoundedGroup(), writer);
        writer.write(annotation.getWidth());
        writer.write(annotation.getHeight());
        writer.write(annotation.getXdpi());
        // fill is written with writeByte and read back with readByte, unlike the float fields
        // around it.
        writer.writeByte(annotation.getFill());
        writer.write(annotation.getLineWidth());
        writer.write(annotation.getRadius());
        writer.writeBoolean(annotation.isClosePath());
        writer.writeBoolean(annotation.isEm());
    }


    @Override
    public final Object read(BinaryReader reader) {
        boolean exists = reader.readBoolean();
        if (exists == false) {
            return null;
        }

        // Reads must mirror write step for step. Swapping two float reads would still succeed but
        // would exchange the width, height or xdpi values.
        BitmapInfo[] bitmaps = TypeCast.toTypedObject(SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(BitmapInfo[].class)).read(reader), BitmapInfo[].class);
        BoundedGroup boundedGroup = (BoundedGroup)SerializerFactory.getSerializer(TypeCast.getTypeDescriptor(BoundedGroup.class)).read(reader);
        float width = reader.readFloat();

        float height = reader.readFloat();

        float xdpi = reader.readFloat();
        int fill = reader.readByte();
        float lineWidth = reader.readFloat();
        float radius = reader.readFloat();
        boolean closePath = reader.readBoolean();
        boolean em = reader.readBoolean();
        Annotation2 result = new Annotation2();
        result.setBitmaps(bitmaps);
        result.setBoundedGroup(boundedGroup);
        result.setWidth(width);
        result.setHeight(height);
        result.setXdpi(xdpi);
        result.setFill(fill);
        result.setLineWidth(lineWidth);
        result.setRadius(radius);
        result.setClosePath(closePath);
        result.setEm(em);
        return result;
    }
}
