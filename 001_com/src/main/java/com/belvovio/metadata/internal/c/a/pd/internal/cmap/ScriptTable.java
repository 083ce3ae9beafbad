/*
 * Reads one script table from a font's layout data: a default language-system offset, a count, and
 * the tagged language-system offsets that follow. readFrom seeks to the table's own offset. It
 * then reads the default entry, if any, and each tagged entry through LangSysReader. Results go
 * into defaultLangSys and langSysMap, which the getters expose. Each language-system offset is
 * relative to the start of this script table, so the table's offset is added before each nested
 * read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;

class ScriptTable extends TaggedTableRecord {
    private FeatureIndexTable defaultLangSys = null;
    private Dictionary<String, FeatureIndexTable> langSysMap = new Dictionary<String, FeatureIndexTable>();

    ScriptTable(long offset, String tag) {
        super(offset, tag);
    }

    public FeatureIndexTable getDefaultLangSys() {
        return defaultLangSys;
    }

    /**
     * Returns null for an unknown tag rather than failing, so callers must check the result.
     */
    public FeatureIndexTable getLangSys(String langSysTag) {
        if (!langSysMap.containsKey(langSysTag))
            return null;

        return langSysMap.get_Item(langSysTag);
    }

    public Dictionary<String, FeatureIndexTable> getLangSysMap() {
        return langSysMap;
    }

    @Override
    void readFrom(BigEndianReader2 reader) {
        reader.seek(ValueConverter.toLong(offset, 10));
        long defaultLangSysOffset = ValueConverter.toLong(reader.readUInt16(), 8);
        int langSysCount = reader.readUInt16();

        // A script tagged "DFLT" must have a default language system and no tagged ones; any other
        // script may have either, both or neither.
        if (StringHelper.isEqualOrdinal(this.getTag(), "DFLT") &&
                (defaultLangSysOffset == 0 || ValueConverter.toInt(langSysCount, 8) != 0))
            throw new FontFormatException2("Incorrect format for default script table");

        Iterable<KeyValuePair<String, Long>> langSysOffsets =
                readRecords(ValueConverter.toIntClamped(langSysCount, 8), reader);

        // A zero offset means no default language system, so defaultLangSys stays null.
        if (defaultLangSysOffset != 0) {
            FeatureIndexTable langSysTable =
                    new FeatureIndexTable(ValueConverter.toLong(offset, 10) + defaultLangSysOffset, "Default");
            defaultLangSys = LangSysReader.read(langSysTable, reader);
        }

        for (KeyValuePair<String, Long> langSysEntity : langSysOffsets) {
            FeatureIndexTable langSysTable =
                    new FeatureIndexTable(ValueConverter.toLong(offset, 10) + langSysEntity.getValue(), langSysEntity.getKey());
            langSysMap.addItem(langSysEntity.getKey(), LangSysReader.read(langSysTable, reader));
        }

        // The map ends up with a different size than the declared count when records yield
        // repeated keys or fewer entries than declared.
        if (langSysMap.size() != ValueConverter.toInt(langSysCount, 8))
            throw new TableCountException("incorrect count of language system tables");
    }
}
