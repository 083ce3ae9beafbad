/*
 * Fills a TextStyle from tagged records and adds it to the object table rather than the output.
 * read always throws NotSupportedException2. readTag reads alignment for tag 4 and four spacing
 * values for tag 5, and ignores other ids.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.lib.drawing.imaging.fileformats.cmx.objectmodel.styles.TextStyle;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.io.RecordReader;

/**
 * Reads text style records.
 */
public class TextStyleHandler implements RecordCodec<TextStyle> {

    @Override
    public final void read(ReadContext context, TextStyle value) {
        throw new NotSupportedException2();
    }

    @Override
    public final void readTag(ReadContext context, TextStyle value, byte id, int index) {
        RecordReader reader = context.getReader();

        // Alignment is masked to 0 to 255, so a byte such as 0x80 becomes 128, not -128.
        if (id == 4)
            value.setAlignment(reader.readByte() & 0xff);
        else if (id == 5) {
            // Each spacing is an unsigned 32-bit integer scaled by 10000, read in the order
            // character, word, paragraph, line. For example, 15000 becomes 1.5 and 0 stays 0.
            value.setCharacterSpacing((reader.readUInt32() & 0xffffffffL) / 10000f);
            value.setWordSpacing((reader.readUInt32() & 0xffffffffL) / 10000f);
            value.setParagraphSpacing((reader.readUInt32() & 0xffffffffL) / 10000f);
            value.setLineSpacing((reader.readUInt32() & 0xffffffffL) / 10000f);
        }
    }

    @Override
    public final void store(ReadContext context, TextStyle value, int index) {
        context.getObjects().addTextStyle(value);
    }
}
