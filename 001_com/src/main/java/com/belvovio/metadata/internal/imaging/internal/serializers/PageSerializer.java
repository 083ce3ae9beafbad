/*
 * Encodes a Page as a presence flag, its layer list, its bounding rectangle, int64 flags, an int32
 * page number, and float width and height, then decodes that sequence into a PageImpl. Layers go
 * through StreamList and the rectangle through the RectangleF2 serializer from SerializerFactory,
 * so a page's nested content is written before its scalar fields.
 */
package com.belvovio.metadata.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.impl.PageImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.StreamList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.Layer;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public class PageSerializer implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        Page page = (Page) value;
        // The layer list comes first, so deserialize must open it before reading any other field.
        // StreamList.open is called there with the same Layer element type.
        StreamList.create(Layer.class, page.getLayers(), writer);
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(RectangleF2.class)).serialize(page.getBoundBox(),
                writer);
        writer.writeInt64(page.getFlags());
        writer.writeInt32(page.getPageNumber());
        writer.writeSingle(page.getWidth());
        writer.writeSingle(page.getHeight());
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (reader.readBoolean() == false) {
            return null;
        }
        ElementList<Layer> layers = StreamList.open(Layer.class, reader);

        RectangleF2 boundBox;

        // requireNotNull with RectangleF2.class checks that the rectangle serializer returned a
        // value, so a page read here is expected to carry a bound box.
        boundBox = ValueConverter.requireNotNull(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(RectangleF2.class)).deserialize(reader), RectangleF2.class);
        final long flags = reader.readInt64();
        final int number = reader.readInt32();
        final float width = reader.readSingle();
        final float height = reader.readSingle();
        // PageImpl takes the layers in its constructor. The other fields are set afterwards, in an
        // order that does not depend on the stream.
        PageImpl layer = new PageImpl(layers);
        layer.setFlags(flags);
        layer.setPageNumber(number);
        layer.setWidth(width);
        layer.setHeight(height);
        layer.setBoundBox(boundBox);
        return layer;
    }
}
