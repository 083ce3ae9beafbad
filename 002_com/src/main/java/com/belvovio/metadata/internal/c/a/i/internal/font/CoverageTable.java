/*
 * Reads a list of tagged records: a 16-bit count, then that many pairs of a 4-character identifier
 * and a 16-bit offset, then one GlyphRange per pair placed at the table offset plus that pair's
 * offset.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.bundled.vendor.core.internal.ValueConversions.ObjectConverter;
import com.belvovio.metadata.internal.bundled.vendor.core.internal.TextUtils.StringHelper;
import com.belvovio.metadata.internal.bundled.vendor.core.system.collections.Generic.ObjectList;

class CoverageTable extends FontObject
{
    /**
     * Header entry for one record; startCoverageIndex holds the record's offset from the table
     * start, not an index.
     */
    private static class RangeRecord
    {
        public String identifier = StringHelper.empty;
        public int startCoverageIndex = 0;
    }

    private ObjectList<GlyphRange> rangeRecords = new ObjectList<GlyphRange>();

    CoverageTable(long offset)
    {
        super(offset);
    }

    @Override
    void read(BinaryReader reader)
    {
        reader.seek(ObjectConverter.objectToLong(offset, 10));
        int count = reader.readUInt16();
        ObjectList headers = new ObjectList<RangeRecord>(ObjectConverter.objectToInt(count, 8));

        // All headers are read first because they sit next to each other; the objects they point
        // to are read afterwards, since those reads jump away. With a count of 0 both loops are
        // skipped and rangeRecords stays empty.
        for (int i = 0; i < ObjectConverter.objectToUnsignedShort(count, 8); i++)
        {
            RangeRecord record = new RangeRecord();
            record.identifier = reader.readString(4);
            record.startCoverageIndex = reader.readUInt16();
            headers.addItem(record);
        }

        rangeRecords.setCapacity(ObjectConverter.objectToInt(count, 8));

        for (int i = 0; i < ObjectConverter.objectToUnsignedShort(count, 8); i++)
        {
            // For example, a table at 200 with a record offset of 14 reads a GlyphRange at 214,
            // tagged with that record's identifier.
            rangeRecords.addItem(FontObject.<GlyphRange>readObject(new GlyphRange(ObjectConverter.objectToLong(ObjectConverter.objectToUnsignedInt(Long.valueOf(offset), 10) + ObjectConverter.objectToUnsignedInt(((RangeRecord) headers.get_Item(i)).startCoverageIndex, 8), 10), ((RangeRecord) headers.get_Item(i)).identifier), reader));
        }
    }
}
