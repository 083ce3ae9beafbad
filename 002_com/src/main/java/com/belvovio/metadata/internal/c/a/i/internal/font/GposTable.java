/*
 * Reads the GPOS layout table. LayoutTableBase handles the common header, and readBody loads the
 * lookup list, building each lookup's subtables through LookupSubtableReader.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.bundled.vendor.core.internal.ValueConversions.ObjectConverter;

class GposTable extends LayoutTableBase
{
    private LookupList<LookupSubtableReader> lookupList;

    GposTable(FontSource source, long offset, long length, long maxLength)
    {
        super(source, offset, length, maxLength);
    }

    public static String tag()
    {
        return "GPOS";
    }

    @Override
    void readBody(int offset, BinaryReader reader)
    {
        // The offset argument is the lookup-list offset from the header, relative to the table
        // start.
        lookupList = FontObject.readObject(new LookupList(ObjectConverter.objectToLong(ObjectConverter.objectToUnsignedInt(Long.valueOf(getOffset()), 10) + ObjectConverter.objectToUnsignedInt(offset, 8), 10)), reader, new LookupSubtableReader());
    }
}
