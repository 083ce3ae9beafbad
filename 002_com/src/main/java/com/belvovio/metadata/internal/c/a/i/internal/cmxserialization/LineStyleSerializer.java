/*
 * Converts a LineStyle to and from a binary stream as a presence flag followed by a fixed sequence
 * of fields. The scalars come first: cap type, join, dash style, width, dash length and dash
 * offset. The nested objects are then handed to the serializers that SerializerFactory returns for
 * StyleRecord, int[] and ArcSpec. deserialize follows that sequence exactly and fills a fresh
 * LineStyle through its setters, so any field added or moved in one method must be matched in the
 * other.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxserialization;

import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.specs.ArcSpec;
import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.styles.LineStyle;
import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.styles.StyleRecord;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class LineStyleSerializer implements Serializer {
    @Override
    public final void serialize(Object obj, BinaryWriter binaryWriter) {
        // A leading flag tells whether a value follows.
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        LineStyle lineStyle = (LineStyle) obj;
        // The cap type is masked to the range 0..255 before it is widened to int, so a byte of -1
        // is stored as 255 rather than -1. The reader's cast back to byte turns 255 into -1 again.
        binaryWriter.writeInt(lineStyle.getCapType() & 255);
        binaryWriter.writeInt(lineStyle.getLineJoin());
        binaryWriter.writeInt(lineStyle.getDashStyle());
        binaryWriter.writeFloat(lineStyle.getLineWidth());
        binaryWriter.writeFloat(lineStyle.getDashLength());
        binaryWriter.writeDouble(lineStyle.getDashOffset());
        SerializerFactory.getSerializer(ObjectConverter.typeOf(StyleRecord.class)).serialize(lineStyle.getStyleRecord(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.typeOf(int[].class)).serialize(lineStyle.getDashPattern(), binaryWriter);
        // One ArcSpec serializer handles both caps. The start cap is written before the end cap,
        // and the reader takes them in that order.
        Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.typeOf(ArcSpec.class));
        serializer.serialize(lineStyle.getStartPointCap(), binaryWriter);
        serializer.serialize(lineStyle.getEndPointCap(), binaryWriter);
    }

    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }
        byte capType = (byte) binaryReader.readInt();
        int lineJoin = binaryReader.readInt();
        int dashStyle = binaryReader.readInt();
        float lineWidth = binaryReader.readFloat();
        float dashLength = binaryReader.readFloat();
        double dashOffset = binaryReader.readDouble();
        StyleRecord styleRecord = (StyleRecord) SerializerFactory.getSerializer(ObjectConverter.typeOf(StyleRecord.class)).deserialize(binaryReader);
        int[] dashPattern = ObjectConverter.castTo(SerializerFactory.getSerializer(ObjectConverter.typeOf(int[].class)).deserialize(binaryReader), int[].class);
        Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.typeOf(ArcSpec.class));
        ArcSpec startPointCap = (ArcSpec) serializer.deserialize(binaryReader);
        ArcSpec endPointCap = (ArcSpec) serializer.deserialize(binaryReader);
        // The LineStyle is built only after every field has been read, so a read that fails
        // part-way leaves no half-filled object behind.
        LineStyle lineStyle = new LineStyle();
        lineStyle.setCapType(capType);
        lineStyle.setLineJoin(lineJoin);
        lineStyle.setDashStyle(dashStyle);
        lineStyle.setLineWidth(lineWidth);
        lineStyle.setDashLength(dashLength);
        lineStyle.setDashOffset(dashOffset);
        lineStyle.setStyleRecord(styleRecord);
        lineStyle.setDashPattern(dashPattern);
        lineStyle.setStartPointCap(startPointCap);
        lineStyle.setEndPointCap(endPointCap);
        return lineStyle;
    }
}
