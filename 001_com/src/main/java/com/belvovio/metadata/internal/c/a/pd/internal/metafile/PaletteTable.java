/*
 * Holds a handle and palette entries read from a RecordReader: a 32-bit handle, a skipped word, an
 * unsigned entry count, then that many 32-bit entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

public class PaletteTable implements MetafileRecord {

    private int handle;
    private PaletteEntry[] entries;

    PaletteTable() {
    }

    @Override
    public void read(RecordReader reader) {
        handle = reader.readInt32();
        reader.readInt16(); // unused
        int count = reader.readInt16() & 0xffff;
        entries = new PaletteEntry[count];

        for (int i = 0; i < count; i++) {
            entries[i] = new PaletteEntry(reader.readInt32());
        }
    }

    @Override
    public int getRecordSize() {
        // Fixed at 10, whatever number of entries was read.
        return 5 * 2;
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int value) {
        handle = value;
    }

    PaletteEntry[] getEntries() {
        return entries;
    }

}
