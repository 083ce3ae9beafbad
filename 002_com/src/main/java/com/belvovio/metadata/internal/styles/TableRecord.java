/*
 * Keeps a list of integers stored as entries of a short, the value and another int, whose 2+4+4
 * bytes match getEntrySize. readEntry keeps only the middle int and discards the other two.
 * writeEntries writes an empty entry name, then 256, the value and -1 for each stored value, so
 * the values round-trip but the other two fields are replaced.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BinaryReader;
import com.belvovio.metadata.internal.styles.internal.BitFlagSet;
import com.belvovio.metadata.internal.styles.internal.ByteReader;

final class TableRecord extends AbstractReader {
    private BitFlagSet values = new BitFlagSet();

    final int getValueAt(int i) {
        return this.values.get(i);
    }

    final void addValue(int i) {
        this.values.add(i);
    }

    @Override
    protected final void readEntry(String index, ByteReader reader) throws Exception {
        reader.readShort();
        int value = reader.readInt();

        this.values.add(value);
        reader.readInt();
    }

    @Override
    protected final int getCount() {
        return this.values.size();
    }

    @Override
    protected final int getEntrySize() {
        return 10;
    }

    @Override
    protected final void writeEntries(BinaryReader writer) throws Exception {
        for (int i = 0; i < this.values.size(); i++) {
            writeEntryName("", writer);
            writer.writeShort((short) 256);
            writer.writeInt(this.values.get(i));
            writer.writeInt(-1);
        }
    }
}
