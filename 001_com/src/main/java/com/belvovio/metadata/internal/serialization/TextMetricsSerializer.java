/*
 * Stores a font as a presence flag, family name, size, weight and style, and rebuilds it through
 * the shared FontFactory instance. Both sides use the same field order, and a false flag stands
 * for null with nothing after it.
 */
package com.belvovio.metadata.internal.serialization;

import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.FontFactory;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.serializers.ObjectSerializer;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.core.drawing.internal.binary.ObjectWriter;

public class TextMetricsSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, ObjectWriter objectWriter) {
        objectWriter.writeBoolean(obj != null);
        if (null == obj) {
            return;
        }

        Font2 font = (Font2) obj;
        // Four fields are written in a fixed order that read consumes one by one.
        objectWriter.writeString(font.getFamilyName());
        objectWriter.writeFloat(font.getSize());
        objectWriter.writeInt32(font.getWeight());
        objectWriter.writeInt32(font.getStyle());
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }

        String familyName = binaryReader.readString();

        // Size is a float while weight and style are 32-bit ints, matching what write emitted.
        float emSize = binaryReader.readFloat();
        int fontWeight = binaryReader.readInt32();
        int fontStyle = binaryReader.readInt32();

        // The font is recreated from just these four values, so nothing else about the original
        // object is kept.
        return FontFactory.getInstance().createFont(familyName, emSize, fontWeight, fontStyle);
    }
}
