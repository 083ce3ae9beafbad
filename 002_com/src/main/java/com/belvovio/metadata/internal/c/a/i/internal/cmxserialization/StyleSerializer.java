/*
 * Writes a StyleRecord to a binary stream and rebuilds it, as a presence flag followed by the
 * style value and then the style type. deserialize must read the fields in the same order
 * serialize writes them, or value and type would be misaligned.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxserialization;

import com.belvovio.metadata.internal.lib.graphics.imaging.fileformats.cmx.objectmodel.styles.StyleRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;

public class StyleSerializer implements Serializer {
    @Override
    public final void serialize(Object info, BinaryWriter writer) {
        // A null record is encoded as the single false flag, so deserialize returns null after
        // reading just one boolean.
        writer.writeBoolean(info != null);
        if (info == null) {
            return;
        }

        StyleRecord styleRecord = (StyleRecord) info;

        writer.writeUInt32(styleRecord.getStyleValue());
        writer.writeInt32(styleRecord.getStyleType());
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        long styleDword = reader.readUInt32();
        int styleType = reader.readInt32();

        StyleRecord styleRecord = new StyleRecord();
        styleRecord.setStyleValue(styleDword);
        styleRecord.setStyleType(styleType);

        return styleRecord;
    }
}
