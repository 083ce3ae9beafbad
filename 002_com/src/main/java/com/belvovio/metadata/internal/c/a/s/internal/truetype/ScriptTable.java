/*
 * Parses a script table: a header with the default language-system offset and a record count,
 * followed by tagged language-system records whose offsets are relative to the script's base. Each
 * referenced LangSysTable is read through OffsetRecord.read and kept by tag. The default table is
 * held separately.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

public class ScriptTable extends TableRecord {
    private LangSysTable defaultLangSys = null;
    private Dictionary<String, LangSysTable> langSysTables = new Dictionary<>();

    public ScriptTable(long baseOffset, String tag) {
        super(baseOffset, tag);
    }

    public final LangSysTable getDefaultLangSys() {
        return defaultLangSys;
    }

    @Override
    public void parse(BinaryReader reader) {
        reader.seek(baseOffset & 0xffffffffL);

        // Masked so the offset stays a non-negative 16-bit value.
        long defaultLangSysOffset = reader.readUInt16() & 0xffff;
        int count = reader.readUInt16();
        // The default script must have a default language system and no others
        if (StringHelper.stringEquals(getTag(), "DFLT")) {
            if ((defaultLangSysOffset == 0) || ((count & 0x0000FFFF) != 0)) {
                throw new FontFormatException("Incorrect format for default script table");
            }
        }

        // Runs before any OffsetRecord.read call, while the reader still sits just after the count
        // field.
        Dictionary<String, Long> tables = readLangSysTables(count & 0x0000FFFF, reader);

        if (defaultLangSysOffset != 0) {
            // A zero offset means there is no default; with base 100 and offset 8, the default is
            // read at 108.
            defaultLangSys = OffsetRecord.read(new LangSysTable((baseOffset & 0xffffffffL) + defaultLangSysOffset, "Default"), reader);
        }

        Iterator tablesEnum = tables.entryIterator();
        try {
            while (tablesEnum.hasNext()) {
                KeyValuePair2<String, Long> item = (KeyValuePair2<String, Long>) tablesEnum.next();
                langSysTables.addItem(item.getKey(), (LangSysTable) OffsetRecord.read(new LangSysTable((baseOffset & 0xffffffffL) + item.getValue(), (String) item.getKey()), reader));
            }
        } finally {
            if (TypeConverter.isIterator(tablesEnum, Disposable.class)) {
                ((Disposable) tablesEnum).dispose();
            }
        }

        // Any declared record that did not end up as its own entry makes the table invalid.
        if (langSysTables.size() != (count & 0x0000FFFF)) {
            throw new FontFormatException("incorrect count of language system tables");
        }
    }
}
