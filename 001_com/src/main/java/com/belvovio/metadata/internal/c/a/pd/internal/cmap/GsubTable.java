/*
 * Represents a font's GSUB table and reads its lookup list, typed to GsubLookupReader, through
 * LangSysReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class GsubTable extends LookupTable {
    static final String TAG = "GSUB";
    static final String TAG_LOWER = "gsub";

    public static String getTag() {
        return TAG;
    }

    private LookupList<GsubLookupReader> lookupList;

    public LookupList<GsubLookupReader> getLookupList() {
        return lookupList;
    }

    GsubTable(FontReader2 reader, TrueTypeFontProgram font) {
        super(reader, font);
    }

    GsubTable(FontFile file, long offset, long length, long checksum) {
        super(file, offset, length, checksum);
    }

    @Override
    void readLookups(int offset, BigEndianReader2 reader) {
        // The lookup list offset is relative to the table start, so it is added to the table's own
        // offset as unsigned values. Example: a table at 5000 with offset 10 places the list at
        // 5010.
        this.lookupList = LangSysReader.read(new LookupList<GsubLookupReader>(ValueConverter.toLong(ValueConverter.toUnsignedLong(getOffset(), 10) + ValueConverter.toUnsignedLong(offset, 8), 10)), reader, new GsubLookupReader());
    }
}
