/*
 * Wraps a font table whose glyph byte source is read in readData and returned by getOffset, which
 * calls load() before handing back the stored field.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontFile;
import com.belvovio.metadata.internal.c.a.cd.internal.glyphdata.GlyphBytesSource;
import com.belvovio.metadata.internal.c.a.cd.internal.io.FontReader;

public class CffTable extends TableBase {
    final static String CFF_TAG = "cff";
    public static final String FORMAT_CFF = "cff";
    private GlyphBytesSource table;

    public CffTable(FontFile fontFile, long offset, long length, long checkSum) {
        super(fontFile, offset, length, checkSum);
    }

    public final GlyphBytesSource getOffset() {
        load();
        return table;
    }

    @Override
    public void read(FontReader reader) {
        super.read(reader);
    }

    @Override
    void readData(FontReader reader) {
        super.readData(reader);

        // getLength() is masked to its low 32 bits so the length is handled as an unsigned 32-bit
        // value; the same value is passed to setOffset on the table read next.
        reader.writeUInt32(getLength() & 0xffffffffL);
        // The value read is cast to GlyphBytesSource, so any other type throws ClassCastException
        // here.
        table = (GlyphBytesSource) getReader().readTable().readBytes();
        table.setOffset(getLength() & 0xffffffffL);
    }
}
