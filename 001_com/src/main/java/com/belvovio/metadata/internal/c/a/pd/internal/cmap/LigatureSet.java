/*
 * Reads one ligature set: a list of offsets followed by the ligature records they point to, kept
 * in file order. LigatureSubstitutor tries the records in that order, so the first matching record
 * wins.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class LigatureSet extends Table {
    private GenericList<LigatureRecord> ligatures = new GenericList<>();

    LigatureSet(long offset, long baseOffset) {
        super(offset, baseOffset);
    }

    public int getLigatureCount() {
        return this.ligatures.size();
    }

    public LigatureRecord getLigature(int i) {
        return this.ligatures.get_Item(i);
    }

    /**
     * Converts the list to an array on each call; LigatureSubstitutor iterates the result in
     * order.
     */
    public LigatureRecord[] getLigatures() {
        return this.ligatures.toArray(new LigatureRecord[0]);
    }

    @Override
    void read(BigEndianReader2 reader) {
        reader.seek(ValueConverter.toLong(offset, 10));
        // All offsets are read before any record is loaded, because loading a record moves the
        // reader.
        GenericList<Integer> ligatureOffsets = readUnsignedShorts(reader);

        for (int i = 0; i < ligatureOffsets.size(); i++) {
            ligatures.addItem(Table.load(new LigatureRecord(ValueConverter.toLong(offset, 10), ValueConverter.toLong(ligatureOffsets.get_Item(i), 8)), reader));
        }
    }
}
