/*
 * Reads a list of lookups whose entries are offsets relative to the list's own position. Each
 * entry is built from the prototype lookup it is given and read at its offset, and the entries are
 * kept in file order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

class LookupList<LookupPart extends CmapFormatBase> extends LangSysReader {
    private GenericList<LookupPart> items = new GenericList<LookupPart>();

    LookupList(long offset) {
        super(offset);
    }

    public int size() {
        return items.size();
    }

    public LookupPart getLookup(int index) {
        return items.get_Item(index);
    }

    public GenericList<LookupPart> getItems() {
        return items;
    }

    @Override
    void readSubtables(BigEndianReader2 reader, CmapFormatBase lookupHeader) {
        reader.seek(ValueConverter.toLong(offset, 10));
        GenericList<Integer> offsets = readOffsets(reader);
        for (int i = 0; i < offsets.size(); i++) {
            CmapFormatBase cmapFormatBase = lookupHeader.create();
            // Each offset is added to the list's position as unsigned values. Example: a list at
            // 1000 with an entry of 26 reads a lookup at 1026.
            long offset = ValueConverter.toLong(ValueConverter.toUnsignedLong(this.offset, 10) + ValueConverter.toUnsignedLong(offsets.get_Item(i), 8), 10);
            cmapFormatBase.read(offset, reader);
            items.addItem((LookupPart) cmapFormatBase);
        }
    }

    @Override
    void readEmpty(BigEndianReader2 reader) {
        // An empty list is not read here; this call always raises NotSupportedException3.
        throw new NotSupportedException3();
    }
}
