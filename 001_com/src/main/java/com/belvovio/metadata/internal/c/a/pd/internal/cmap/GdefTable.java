/*
 * Parses the GDEF table. readTable seeks to the table offset and reads a fixed version and four
 * 16-bit offsets. It then reads each class definition, the ligature caret list and the attach list
 * whose offset is not zero, placed relative to the table offset. parsed becomes true only after
 * all of that and the base class read succeed. A TableParseException, UnsupportedFormatException
 * or FontTableException ends the read early, leaving parsed false and keeping any fields already
 * read. toGlyphClass and GlyphClass cover the glyph class numbers 0 to 4.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;

public class GdefTable extends FontTable2 implements Parseable {
    static final String TAG = "GDEF";
    static final String TAG_LOWER_CASE = "gdef";
    protected boolean parsed = false;
    private float version;
    private ClassDefTable glyphClassDef = null;
    private ClassDefTable markAttachClassDef = null;
    private LigCaretListTable ligCaretList = null;
    private AttachListTable attachList = null;

    GdefTable(FontReader2 tableDirectory, TrueTypeFontProgram font) {
        super(tableDirectory, font);
    }

    GdefTable(FontFile stream, long offset, long size, long checkSum) {
        super(stream, offset, size, checkSum);
    }

    public static String getTag() {
        return TAG;
    }

    public float getVersion() {
        return version;
    }

    public ClassDefTable getGlyphClassDef() {
        return glyphClassDef;
    }

    public ClassDefTable getMarkAttachClassDef() {
        return markAttachClassDef;
    }

    public LigCaretListTable getLigCaretList() {
        return ligCaretList;
    }

    @Override
    public boolean isParsed() {
        return parsed;
    }

    /**
     * Accepts only 0 through 4 and returns the same number as a byte; for example, 3 gives 3,
     * while 5 or -1 throws ArgumentException2.
     */
    public static byte toGlyphClass(int classValue) {
        if (classValue >= 0 && classValue <= 4) {
            return (byte) classValue;
        } else {
            throw new ArgumentException2(StringExtensions.format("Incorrect class number = {0} passed to calculate GDEF class type",
                    new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(classValue))}));
        }
    }

    @Override
    void readTable(BigEndianReader2 reader) {
        try {
            reader.setPosition(ValueConverter.toLong(getOffset(), 10));
            version = reader.readFixed();

            // The four offsets are read in header order: glyph class, attach list, ligature caret
            // list, mark attach class. This differs from the order in which their tables are
            // parsed below.
            int glyphClassDefOffset = reader.readUInt16();
            int attachListOffset = reader.readUInt16();
            int ligCaretListOffset = reader.readUInt16();
            int markAttachClassDefOffset = reader.readUInt16();

            // the extra offset is present only in version 1.2 headers; it is read and discarded
            if (version == ValueConverter.toFloat(1.2, 14)) {
                reader.readUInt16();
            }

            reader.getPosition();
            // A zero offset means the sub-table is absent and its field stays null; a nonzero
            // offset is relative to the start of this table.
            if (ValueConverter.toInt(glyphClassDefOffset, 8) != 0) {
                glyphClassDef = RecordReader.read(new ClassDefTable(ValueConverter.toLong(getOffset(), 10), ValueConverter.toLong(glyphClassDefOffset, 8)), reader);
            }

            if (ValueConverter.toInt(markAttachClassDefOffset, 8) != 0) {
                markAttachClassDef = RecordReader.read(new ClassDefTable(ValueConverter.toLong(getOffset(), 10), ValueConverter.toLong(markAttachClassDefOffset, 8)), reader);
            }

            if (ValueConverter.toInt(ligCaretListOffset, 8) != 0) {
                ligCaretList = RecordReader.read(new LigCaretListTable(ValueConverter.toLong(getOffset(), 10), ValueConverter.toLong(ligCaretListOffset, 8)), reader);
            }

            if (ValueConverter.toInt(attachListOffset, 8) != 0) {
                attachList = RecordReader.read(new AttachListTable(ValueConverter.toLong(getOffset(), 10), ValueConverter.toLong(attachListOffset, 8)), reader);
            }

            // The base class read runs after the sub-tables, and parsed is set only when it also
            // succeeds.
            super.readTable(reader);
            parsed = true;
        } catch (TableParseException | UnsupportedFormatException | FontTableException ex) {
            return;
        }
    }

    static final class GlyphClass extends EnumBase {
        public static final byte BASE_GLYPH = 1;
        public static final byte LIGATURE_GLYPH = 2;
        public static final byte MARK_GLYPH = 3;
        public static final byte COMPONENT_GLYPH = 4;
        public static final byte UNASSIGNED = 0;

        static {
            EnumBase.register(new EnumBase.ValueMap(GlyphClass.class, Byte.class) {
                {
                    addValue("BaseGlyph", (long) BASE_GLYPH);
                    addValue("LigatureGlyph", (long) LIGATURE_GLYPH);
                    addValue("MarkGlyph", (long) MARK_GLYPH);
                    addValue("ComponentGlyph", (long) COMPONENT_GLYPH);
                }
            });
        }

        private GlyphClass() {
        }
    }
}
