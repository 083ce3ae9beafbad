/*
 * Builds a class value for every glyph of a font program, plus a reverse array from each class
 * value back to a glyph index. The descriptor's format value chooses the source. Values 0 to 2
 * copy one of the SectionList.STANDARD tables, and larger values are an offset into the data read
 * through the ByteReader. Both arrays replace any earlier ones on the DecodeResult passed in.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;

class ClassDefReader {
    private ByteReader dataReader;
    private FontProgram2 table;

    public ClassDefReader(FontProgram2 table, ByteReader dataReader) {
        this.dataReader = dataReader;
        this.table = table;
    }

    public final void buildClassTable(DecodeResult fontData) {
        int count = table.getGlyphs().getHeader().getCount();
        // The array is sized by the glyph count and starts all zero, so glyph 0 keeps class 0 in
        // the data-driven formats, which begin writing at index 1.
        fontData.setClasses(new int[count]);

        // Values above 2 point to a table in the data; 0 to 2 select a predefined table
        if (table.getHeader().getDescriptor().format > 2) {
            dataReader.seek(table.getHeader().getDescriptor().format);
            byte format = dataReader.readByte();
            switch (format) {
                case 0:

                    for (int i = 1; i < count; i++) {
                        fontData.getClasses()[i] = dataReader.readUnsignedShort();
                    }

                    break;
                case 1:
                case 2:

                    // Each range gives a start code and a length that counts the glyphs after the
                    // first, so start 10 with length 2 writes 10, 11 and 12 to the next three
                    // glyphs. The length is one byte when the format is 1 and two bytes otherwise,
                    // and a range running past the glyph count is cut short.
                    int glyphIndex = 1;
                    while (glyphIndex < count) {
                        int startGlyph = dataReader.readUInt16();
                        int endGlyph;
                        if (TypeConverter.toInt32(format, 6) == 1) {
                            endGlyph = TypeConverter.toInt32(dataReader.readByte(), 6);
                        } else {
                            endGlyph = TypeConverter.toInt32(dataReader.readUInt16(), 8);
                        }

                        for (int i = 0, glyphCode = startGlyph; (glyphIndex < count) && (i <= endGlyph); i++, glyphIndex++, glyphCode++) {
                            fontData.getClasses()[glyphIndex] = glyphCode;
                        }
                    }
                    break;
            }
        } else {

            switch ((int) table.getHeader().getDescriptor().format) {
                case 0:

                    for (int i = 0; i < count; i++) {
                        fontData.getClasses()[i] = SectionList.STANDARD.getFormat0().getValue((byte) i);
                    }
                    break;
                case 1:

                    for (int i = 0; i < count; i++) {
                        fontData.getClasses()[i] = SectionList.STANDARD.getFormat1().getValue((byte) i);
                    }
                    break;
                case 2:

                    for (int i = 0; i < count; i++) {
                        fontData.getClasses()[i] = SectionList.STANDARD.getFormat2().getValue((byte) i);
                    }

                    break;
            }
        }

        // Negative values are rejected because every class value is later used as an index into
        // the reverse array.
        int maxClass = 0;
        for (int i = 0; i < count; i++) {
            int classValue = fontData.getClasses()[i];
            if (classValue < 0) {
                throw new FontFormatException("Incorrect glyph class value");
            }
            if (classValue > maxClass) {
                maxClass = classValue;
            }
        }

        maxClass++;
        // Holds one slot per class from 0 to the largest, so classes {0, 5, 5} give six slots.
        fontData.setClassIndices(new int[maxClass]);

        for (int i = 0; i < maxClass; i++) {
            fontData.getClassIndices()[i] = 0;
        }
        // When several glyphs share a class the last one wins: with classes {0, 5, 5}, slot 5 ends
        // up as 2 and the unused slots stay 0.
        for (int i = 0; i < count; i++) {
            fontData.getClassIndices()[fontData.getClasses()[i]] = TypeConverter.toUInt16(i, 9);
        }
    }
}
