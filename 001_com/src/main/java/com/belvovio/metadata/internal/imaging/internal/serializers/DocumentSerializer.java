/*
 * Converts a BrushStyle to and from a binary stream. After a presence flag it writes an int32
 * kind, then five nested values, each through the serializer SerializerFactory returns for that
 * value's declared type. Reading follows the write order exactly, then fills a fresh BrushStyle
 * through its setters. The layout has no field tags, so both methods must always change together.
 */
package com.belvovio.metadata.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Annotation2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ByteSink;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Frame;

public class DocumentSerializer implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        BrushStyle document = (BrushStyle) value;

        // One ByteSink serializer is looked up once and reused for both start and end. The two
        // values are told apart only by their position in the stream.
        Serializer rsSrz = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(ByteSink.class));
        writer.writeInt32(document.getKind());
        rsSrz.serialize(document.getStart(), writer);
        rsSrz.serialize(document.getEnd(), writer);
        // Frame, Annotation2 and BoundsRecord follow in this fixed order. How each is encoded,
        // including how it records null, is up to the serializer the factory returns for it.
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Frame.class)).serialize(document.getFrame(), writer);
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Annotation2.class)).serialize(document.getAnnotation(), writer);
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(BoundsRecord.class)).serialize(document.getBounds(),
                writer);
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (reader.readBoolean() == false) {
            return null;
        }
        Serializer rsSrz = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(ByteSink.class));
        final int kind = reader.readInt32();
        final ByteSink start = (ByteSink) rsSrz.deserialize(reader);
        final ByteSink end = (ByteSink) rsSrz.deserialize(reader);
        final Frame frame = (Frame) SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Frame.class)).deserialize(reader);
        final Annotation2 annotation = (Annotation2) SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Annotation2.class)).deserialize(reader);
        final BoundsRecord bounds = (BoundsRecord) SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(BoundsRecord.class)).deserialize(reader);
        // The object is created only after every nested value has been read, so the order of the
        // setter calls below does not affect the stream.
        BrushStyle document = new BrushStyle();
        document.setKind(kind);
        document.setStart(start);
        document.setEnd(end);
        document.setFrame(frame);
        document.setAnnotation(annotation);
        document.setBounds(bounds);
        return document;
    }
}
