/*
 * Writes an Element to a binary stream and reads it back as a GroupItemList, one field after
 * another in a fixed order. serialize writes the presence flag, then the shape content list, then
 * the bounding rectangle (using the serializer registered for RectangleF), then the object id, the
 * clip id and the two clip positions. deserialize reads the same items in the same order and
 * copies them onto a new GroupItemList. The format has no field tags, so both methods must change
 * together; any reordering shifts every later read.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxserialization;

import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.Element;
import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.ShapeBase;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.lists.ListSerializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.embedded.graphics.imaging.system.collections.Generic.IndexedList;
import com.belvovio.metadata.internal.cmx.objectlists.GroupItemList;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ElementSerializer implements Serializer {
    @Override
    public final void serialize(Object obj, BinaryWriter binaryWriter) {
        // A leading flag tells whether a value follows.
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        Element element = (Element) obj;
        // Content is written before the rectangle and the scalar fields, and deserialize reads the
        // list first, so this position must stay aligned on both sides.
        ListSerializer.writeList(ShapeBase.class, element.getContent(), binaryWriter, null);
        SerializerFactory.getSerializer(ObjectConverter.typeOf(RectangleF.class)).serialize(element.getBoundingRect(), binaryWriter);
        binaryWriter.writeLong(element.getObjectId());
        binaryWriter.writeInt(element.getClipId());
        binaryWriter.writeFloat(element.getClipStartPosition());
        binaryWriter.writeFloat(element.getClipEndPosition());
    }

    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }
        IndexedList content = ListSerializer.readList(ShapeBase.class, binaryReader);
        // The rectangle comes back as an Object from the factory serializer and is unboxed to
        // RectangleF before use.
        RectangleF boundingRect = ObjectConverter.unboxTo(SerializerFactory.getSerializer(ObjectConverter.typeOf(RectangleF.class)).deserialize(binaryReader), RectangleF.class);
        long objectId = binaryReader.readLong();
        int clipId = binaryReader.readInt();
        float clipStartPos = binaryReader.readFloat();
        float clipEndPos = binaryReader.readFloat();
        // The result is a GroupItemList whatever Element subclass was written. The list just read
        // becomes its content, and the scalar fields are set on it afterwards.
        GroupItemList groupItemList = new GroupItemList(content);
        groupItemList.setObjectId(objectId);
        groupItemList.setClipId(clipId);
        groupItemList.setClipStartPosition(clipStartPos);
        groupItemList.setClipEndPosition(clipEndPos);
        groupItemList.setBoundingRect(boundingRect);
        return groupItemList;
    }
}
