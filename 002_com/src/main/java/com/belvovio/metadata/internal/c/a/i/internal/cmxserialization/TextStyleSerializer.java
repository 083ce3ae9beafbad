/*
 * Writes a TextStyle as a presence flag, four float spacings and an int alignment, and reads them
 * back in the same order into a new TextStyle. The two methods share no state and agree only
 * through the field order, so the sequence of writes and reads must stay identical.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxserialization;

import com.belvovio.metadata.internal.embedded.graphics.imaging.fileformats.cmx.objectmodel.styles.TextStyle;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.io.BinaryWriter;

public class TextStyleSerializer implements Serializer {
    @Override
    public final void serialize(Object obj, BinaryWriter binaryWriter) {
        // A leading flag tells whether a value follows.
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        TextStyle textStyle = (TextStyle) obj;
        binaryWriter.writeFloat(textStyle.getCharacterSpacing());
        binaryWriter.writeFloat(textStyle.getWordSpacing());
        binaryWriter.writeFloat(textStyle.getParagraphSpacing());
        // The value written here comes from getLineSpacingValue, and the reader stores it with
        // setLineSpacing. The round trip holds only if these two accessors refer to the same
        // quantity.
        binaryWriter.writeFloat(textStyle.getLineSpacingValue());
        binaryWriter.writeInt(textStyle.getAlignment());
    }

    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }
        float characterSpacing = binaryReader.readFloat();
        float wordSpacing = binaryReader.readFloat();
        float paragraphSpacing = binaryReader.readFloat();
        float lineSpacing = binaryReader.readFloat();
        int alignment = binaryReader.readInt();
        TextStyle textStyle = new TextStyle();
        textStyle.setCharacterSpacing(characterSpacing);
        textStyle.setWordSpacing(wordSpacing);
        textStyle.setParagraphSpacing(paragraphSpacing);
        textStyle.setLineSpacing(lineSpacing);
        textStyle.setAlignment(alignment);
        return textStyle;
    }
}
