/*
 * Holds one paragraph format run: a 32-bit value kept in timestamp, a 16-bit level and a
 * ParagraphFormat. read and write handle them in that order, which gives a 6-byte prefix before
 * the format. getSerializedSize adds that prefix to the format's own size.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.io.StreamByteWriter;
import com.belvovio.metadata.internal.c.a.s.internal.support.CssValues;

public class TextPfRun {
    private long timestamp;
    private int level = 0;
    private ParagraphFormat paragraphFormat = new ParagraphFormat();

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        level = value;
        // Only the low 16 bits are tested. 7 becomes 4 and 0x10005 becomes 4, but 0x10002 passes
        // the test and is stored unchanged.
        if (((int) (level & 0xFFFF)) > 4) /*Value is greater than 4*/ {
            level = 4;
        }
    }

    public ParagraphFormat getParagraphFormat() {
        return paragraphFormat;
    }

    void read(StreamByteReader streamByteReader) {
        timestamp = streamByteReader.readUInt32();
        // Unlike setLevel, this does not clamp, so a stored 9 stays 9.
        level = streamByteReader.readUInt16();
        paragraphFormat = new ParagraphFormat();
        paragraphFormat.read(streamByteReader);
    }

    void write(StreamByteWriter streamByteWriter) {
        // The check runs before any byte is written, so a rejected run writes nothing.
        if (paragraphFormat.hasRestrictedFields()) {
            throw new DuplicateElementException("Wrong serialized data!!!\nTextPFException within TextPFRun can't have LeftMargin, Indent, DefaultTabSize or TabStops!!!");
        }
        streamByteWriter.writeTimestamp(timestamp);
        streamByteWriter.writeLevel(CssValues.normalize(level));
        paragraphFormat.writeTo(streamByteWriter);
    }

    int getSerializedSize() {
        // 4 bytes for the timestamp value plus 2 for the level.
        return 6 + paragraphFormat.getSerializedSize();
    }

    boolean isSameAs(TextPfRun textPfRun) {
        // timestamp is left out of the comparison. Only level and paragraph format count.
        return TypeConverter.toUInt16(level, 8) == TypeConverter.toUInt16(textPfRun.level, 8) && paragraphFormat.isSameAs(textPfRun.paragraphFormat);
    }
}
