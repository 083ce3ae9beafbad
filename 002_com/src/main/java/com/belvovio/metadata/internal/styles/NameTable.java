/*
 * Keeps a list of name entries that can be looked up by id, appended from a reader or added in
 * code, and written back with each entry's text as its key followed by the entry itself.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BinaryReader;
import com.belvovio.metadata.internal.styles.internal.ByteReader;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;

import java.util.ArrayList;

final class NameTable extends AbstractReader
{
    private ArrayList<NameEntry> entries = new ArrayList<NameEntry>();

    /**
     * Linear search that returns the first entry with a matching id, or the empty string when none
     * matches.
     */
    final String getString(int id)
    {
        for (NameEntry entry : entries)
        {
            if (entry.id == id) return entry.text;
        }
        return "";
    }

    /**
     * For example, id 3 added when two entries already exist gives 3 | (2 << 4) = 35, and that
     * combined value is returned and used by getString; id bits above the low four would mix with
     * the position.
     */
    final int addEntry(int id, String text)
    {
        NameEntry entry = new NameEntry();
        // The entry's position is stored above the low four bits of the id.
        entry.id = id | (entries.size() << 4);
        // Entries added in code always get flags of 255, unlike entries read from a reader.
        entry.flags = 255;
        entry.text = text;
        CollectionUtil.addAndGetIndex(entries, entry);
        return entry.id;
    }

    @Override
    protected final void read(String key, ByteReader reader) throws Exception
    {
        NameEntry entry = new NameEntry(key, reader);
        CollectionUtil.addAndGetIndex(entries, entry);
    }

    @Override
    protected final int entryCount()
    {
        return entries.size();
    }

    @Override
    protected final int getElementType()
    {
        return 8;
    }

    /**
     * Entries are written in list order: entries read in come first, in reading order, then the
     * ones added.
     */
    @Override
    protected final void writeEntries(BinaryReader writer) throws Exception
    {
        for (NameEntry entry : entries)
        {
            writeKey(entry.text, writer);
            entry.write(writer);
        }
    }
}
