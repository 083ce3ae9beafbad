/*
 * Writes a hyperlink as a presence flag, its bounds as a RectangleF2, the URL string, the link
 * type, page number, page index and an anchor flag, in that fixed order. Reading consumes all of
 * these fields before choosing how to rebuild the link, so the stream ends past the whole record
 * in every branch. The link type and page index pick one of three Hyperlink constructors: a URL
 * link, a link by page number, or a link by page index.
 */
package com.belvovio.metadata.internal.serialization;

import com.belvovio.metadata.internal.c.a.cd.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.binary.ObjectWriter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Hyperlink;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.persistence.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.persistence.SerializerFactory;

public class HyperlinkSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, ObjectWriter binaryWriter) {
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        ObjectSerializer rectangleSerializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF2.class));
        ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(String.class));
        Hyperlink hyperlink = (Hyperlink) obj;
        // Bounds are converted to RectangleF2 for the rectangle serializer; read converts them
        // back with toBounds.
        rectangleSerializer.write(hyperlink.getBounds().toRectangleF2(), binaryWriter);
        stringSerializer.write(hyperlink.getUrl(), binaryWriter);
        binaryWriter.writeInt32(hyperlink.getType());
        binaryWriter.writeInt32(hyperlink.getPageNumber());
        binaryWriter.writeInt32(hyperlink.getPageIndex());
        binaryWriter.writeBoolean(hyperlink.isAnchor());
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }
        ObjectSerializer rectangleSerializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF2.class));
        ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(String.class));
        RectangleF2 rectangleF2 = TypeConverter.castAs(rectangleSerializer.read(binaryReader), RectangleF2.class);
        String str = (String) stringSerializer.read(binaryReader);
        int linkType = binaryReader.readInt32();
        int pageNumber = binaryReader.readInt32();
        int pageIndex = binaryReader.readInt32();
        boolean anchor = binaryReader.readBoolean();
        // Type 0 rebuilds a URL link; when the anchor flag is set a leading '#' is prepended, so
        // "top" becomes "#top".
        if (linkType == 0) {
            if (anchor) {
                str = StringHelper.concat(new String[]{"#", str});
            }
            return new Hyperlink(rectangleF2.toBounds(), str);
        } else if (pageIndex == -1) {
            return new Hyperlink(rectangleF2.toBounds(), pageNumber);
        } else {
            return new Hyperlink(rectangleF2.toBounds(), pageIndex);
        }
    }
}
