/*
 * Serializes several Element2 kinds through one entry point. It writes a presence flag and a type
 * name, then a layout specific to BlockShape, Layer, BoundedItem or BoundedGroup. Deserialize
 * reads the name back, turns it into a TypeDescriptor and dispatches to the matching read method,
 * which rebuilds the object as a new BlockShape, LayerImpl, BoundedItemImpl or BoundedGroupImpl.
 * Layers and both bounded kinds carry child elements, which writeElements and readElementList pass
 * to StreamList with Element2 as the element type. Each write method and its read counterpart must
 * keep the same field order.
 */
package com.belvovio.metadata.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.impl.BoundedGroupImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.impl.BoundedItemImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.impl.LayerImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.ContainerMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.StreamList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.metadata.MetadataObject;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.BlockShape;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.BoundedGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.BoundedItem;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.Container2;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.Layer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BlendMode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public class PolymorphicSerializer implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        // The type name is written first so deserialize can pick the matching reader;
        // container markers are recorded by their element type
        TypeDescriptor type = ValueConverter.isInstanceOf(value, ContainerMarker.class)
                ? ObjectUtils.typeOf(value).getElementType()
                : ObjectUtils.typeOf(value);
        writer.writeString(type.getName());

        // Callers must pass an Element2 or null, because this cast runs before the type checks
        // below.
        Element2 item = (Element2) value;
        // The checks run in this order and the first match wins. An object that satisfies more
        // than one of these types is written with the earliest matching layout.
        if (ValueConverter.isInstanceOf(item, BlockShape.class)) {
            writeBlock((BlockShape) item, writer);
        } else if (ValueConverter.isInstanceOf(item, Layer.class)) {
            writeNamedItem((Layer) item, writer);
        } else if (ValueConverter.isInstanceOf(item, BoundedItem.class)) {
            writeBoundedItem((BoundedItem) item, writer);
        } else if (ValueConverter.isInstanceOf(item, BoundedGroup.class)) {
            writeBoundedGroup((BoundedGroup) item, writer);
        } else {
            // Any other Element2 subtype reaches this throw after its flag and type name have
            // already been written. The NotSupportedException names this class and the value's
            // type.
            throw new NotSupportedException(
                StringHelper.format(
                    "The {0} does not supported serialize operation for objects with type {1}.",
                    new Object[]{ObjectUtils.typeOf(this).getFullName(),
                    type.getFullName()}));
        }
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (reader.readBoolean() == false) {
            return null;
        }
        // Descriptors are compared with ==, so a branch matches only when fromName returns the
        // same descriptor instance that getTypeDescriptor gives for that class.
        TypeDescriptor type = TypeDescriptor.fromName(reader.readString());
        if (type == ValueConverter.getTypeDescriptor(BlockShape.class)) {
            return readBlock(reader);
        }
        if (type == ValueConverter.getTypeDescriptor(Layer.class)) {
            return readNamedItem(reader);
        }
        if (type == ValueConverter.getTypeDescriptor(BoundedItem.class)) {
            return readBoundedItem(reader);
        }
        if (type == ValueConverter.getTypeDescriptor(BoundedGroup.class)) {
            return readBoundedGroup(reader);
        }
        // A name that matches none of the four types throws NotSupportedException, and the rest of
        // this value's bytes stay unread.
        throw new NotSupportedException(
                StringHelper.format("The {0} does not supported deserialize operation for objects with type {1}.",
                        new Object[]{ObjectUtils.typeOf(this).getFullName(),
                        type.getFullName()})
        );
    }

    /**
     * BlockShape layout: the BrushStyle through its factory serializer, then the BlendMode, then
     * the metadata through ObjectSerializer with MetadataObject as the declared type. readBlock
     * reads the same three values in the same order.
     */
    private static void writeBlock(BlockShape value, BinaryWriter writer) {
        Serializer brushstyleSrz = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(BrushStyle.class));
        Serializer enumSrz = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(BlendMode.class));
        brushstyleSrz.serialize(value.getBrushStyle(), writer);
        enumSrz.serialize(value.getBlendMode(), writer);
        ObjectSerializer.serialize(value.getMetadata(), ValueConverter.getTypeDescriptor(MetadataObject.class), writer);
    }

    private static BlockShape readBlock(BinaryReader reader) {
        Serializer brushstyleSrz = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(BrushStyle.class));
        Serializer enumSrz = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(BlendMode.class));
        BrushStyle brushStyle = (BrushStyle) brushstyleSrz.deserialize(reader);
        BlendMode blendMode = (BlendMode) enumSrz.deserialize(reader);

        // The MetadataObject descriptor passed here matches the one writeBlock uses. The two must
        // agree for the metadata to be read back.
        MetadataObject metadata = (MetadataObject) ObjectSerializer.deserialize(ValueConverter.getTypeDescriptor(MetadataObject.class), reader);
        BlockShape block = new BlockShape();
        block.setBrushStyle(brushStyle);
        block.setBlendMode(blendMode);
        block.setMetadata(metadata);
        return block;
    }

    /**
     * Layer layout: int64 flags, the name through the String serializer, an int32 number, the
     * visibility boolean, then the child element list.
     */
    private static void writeNamedItem(Layer value, BinaryWriter writer) {
        Serializer sr = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(String.class));
        writer.writeInt64(value.getFlags());
        sr.serialize(value.getName(), writer);
        writer.writeInt32(value.getNumber());
        writer.writeBoolean(value.isVisible());
        writeElements(value, writer);
    }

    private static Layer readNamedItem(BinaryReader reader) {
        Serializer sr = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(String.class));
        long flags = reader.readInt64();

        String name = (String) sr.deserialize(reader);
        int num = reader.readInt32();
        boolean vis = reader.readBoolean();
        ElementList<Element2> el = readElementList(reader);
        // LayerImpl receives the child list in its constructor; flags, name, number and visibility
        // are set afterwards.
        LayerImpl layer = new LayerImpl(el);
        layer.setFlags(flags);
        layer.setName(name);
        layer.setNumber(num);
        layer.setVisible(vis);
        return layer;
    }

    /**
     * BoundedItem and BoundedGroup share one layout, a rectangle followed by the child list. On
     * reading, only the type name written in serialize tells them apart.
     */
    private static void writeBoundedItem(BoundedItem value, BinaryWriter writer) {
        Serializer sr = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(RectangleF2.class));
        sr.serialize(value.getBoundBox(), writer);
        writeElements(value, writer);
    }

    private static BoundedItem readBoundedItem(BinaryReader reader) {
        RectangleF2 boundBox;
        // requireNotNull checks that a rectangle was present, so a bounded item read here is
        // expected to carry one.
        boundBox = ValueConverter.requireNotNull(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(RectangleF2.class)).deserialize(reader), RectangleF2.class);
        ElementList<Element2> el = readElementList(reader);
        BoundedItemImpl bi = new BoundedItemImpl(el);
        bi.setBoundBox(boundBox);
        return bi;
    }

    private static void writeBoundedGroup(BoundedGroup value, BinaryWriter writer) {
        Serializer sr = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(RectangleF2.class));
        sr.serialize(value.getBoundBox(), writer);
        writeElements(value, writer);
    }

    private static BoundedGroup readBoundedGroup(BinaryReader reader) {
        RectangleF2 boundBox;
        // The same rectangle check as for BoundedItem applies here. Only the implementation class
        // built from the child list differs.
        boundBox = ValueConverter.requireNotNull(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(RectangleF2.class)).deserialize(reader), RectangleF2.class);
        ElementList<Element2> el = readElementList(reader);
        BoundedGroupImpl bi = new BoundedGroupImpl(el);
        bi.setBoundBox(boundBox);
        return bi;
    }

    /**
     * Children of any Container2 are written through StreamList with Element2 as the element type.
     * readElementList opens them with the same type.
     */
    private static void writeElements(Container2 value, BinaryWriter writer) {
        StreamList.create(Element2.class, value.getElements(), writer);
    }

    /**
     * Returns the list StreamList.open builds from the stream. Each read method hands it directly
     * to its implementation's constructor.
     */
    private static ElementList<Element2> readElementList(BinaryReader reader) {
        return StreamList.open(Element2.class, reader);
    }
}
