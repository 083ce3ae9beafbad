/*
 * Reads a script table. It takes the offset of the default language-system table and a list of
 * tagged language-system records, resolves each against the script table's own start, and reads it
 * into a LangSysTable kept by tag.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.shared.lib.internal.strings.StringConcat;
import com.belvovio.metadata.internal.core.shared.lib.internal.util.ColorMath;
import com.belvovio.metadata.internal.core.shared.lib.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.shared.lib.system.collections.Generic.MapEntry;

class ScriptTable extends NamedRecord {
    private LangSysTable defaultLangSys = null;
    private ItemMap<String, LangSysTable> langSysTables = new ItemMap<String, LangSysTable>();

    ScriptTable(long offset, String tag) {
        super(offset, tag);
    }

    @Override
    void read(BigEndianReader reader) {
        // Position reader to table data
        reader.seek(ColorMath.toOffset((offset), 10));

        // Read Offset16 to defaultLangSys table (may contain 0)
        long defaultLangSysOffset = ColorMath.toOffset((int) (reader.readUInt16()), 8);

        // Read a count of LangSysRecord
        int langSysCount = reader.readUInt16();

        //Incorrect format for default script table
        if (StringConcat.matches(getTag(), "DFLT")
                && (defaultLangSysOffset == 0 || ColorMath.asCount(langSysCount, 8) != 0)) {
            // A DFLT script must point to a default LangSys and declare no other records; a zero
            // offset or a nonzero count fails here, before any record is read.
            throw new FormatException2("Incorrect format for default script table");
        }

        // Read LangSysRecord recs
        Iterable<MapEntry<String, Long>> recs = readLangSysRecords(ColorMath.asIndex(langSysCount, 8), reader);

        // Read the default language system table
        if (defaultLangSysOffset != 0) {
            // Offsets read from the table are relative to the script table's start, so each is
            // added to ColorMath.toOffset(offset, 10); a zero offset means there is no default,
            // and defaultLangSys stays null.
            defaultLangSys = read(new LangSysTable(ColorMath.toOffset(offset, 10) + defaultLangSysOffset, "Default"), reader);
        }

        for (MapEntry<String, Long> record : recs) {
            LangSysTable langSysTable = read(new LangSysTable(ColorMath.toOffset(offset, 10) + record.getValue(),
                    record.getKey()), reader);

            langSysTables.addItem(record.getKey(), langSysTable);
        }

        // The map must end up holding exactly the declared number of entries, otherwise
        // InvalidTableException is thrown.
        if (langSysTables.size() != ColorMath.asCount(langSysCount, 8)) {
            throw new InvalidTableException("incorrect count of language system tables");
        }
    }
}
