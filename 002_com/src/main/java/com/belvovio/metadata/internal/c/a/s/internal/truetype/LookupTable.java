/*
 * Reads and writes a font table that holds one key/value pair per metric, followed by one signed
 * short for each glyph beyond the metric count. The getters call ensureLoaded first, so the data
 * is read on demand. readData either parses the pairs and trailing values from the table offset,
 * or gives a new table empty collections. writeData serializes the in-memory entries and trailing
 * values only for new tables and otherwise passes the work to the base class. Entry is a key/value
 * pair copied by value, and EntryList stores a copy of each entry added to it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.platform.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.platform.runtime.internal.types.StructBase;
import com.belvovio.metadata.internal.core.platform.runtime.ms.System.ObjectUtil;

public class LookupTable extends BaseTable {
    private EntryList entries;
    private short[] glyphIds;

    public LookupTable(TableDirectory tableDirectory, TableRecord tableRecord) {
        super(tableDirectory, tableRecord);
    }

    public LookupTable(FontContext fontContext, long checksum, long offset, long length) {
        super(fontContext, checksum, offset, length);
    }

    public final EntryList getEntries() {
        ensureLoaded();
        return this.entries;
    }

    public final short[] getGlyphIds() {
        ensureLoaded();
        return this.glyphIds;
    }

    @Override
    public void readHeader(BinaryReader binaryReader) {
        super.readHeader(binaryReader);
    }

    @Override
    public void readData(BinaryReader binaryReader) {
        super.readData(binaryReader);
        if (!isNewTable()) {
            // The mask keeps only the low 32 bits, so the offset is used as an unsigned 32-bit
            // position.
            binaryReader.seek(getOffset() & 4294967295L);
            // The mask treats the metric count as unsigned 16-bit: a stored 0xFFFF gives 65535
            // rather than -1.
            int count = getFont().getMetricsHeader().getMetricCount() & '\uffff';
            this.entries = new EntryList(count);
            for (int i = 0; i < count; i++) {
                // Each record is an unsigned 16-bit key followed by a signed 16-bit value, read in
                // that order.
                int key = binaryReader.readUInt16();
                short value = binaryReader.readInt16();
                this.entries.add(new Entry(key, value));
            }
            // one further value for each glyph beyond the entry count
            int remaining = (getFont().getProfile().getGlyphCount() & '\uffff') - (getFont().getMetricsHeader().getMetricCount() & '\uffff');
            // Example: 300 glyphs and 250 metrics give 50 trailing values. If there are fewer
            // glyphs than metrics, the difference is negative, nothing is read, and glyphIds keeps
            // its earlier value.
            if (remaining >= 0) {
                this.glyphIds = new short[remaining];
                for (int i2 = 0; i2 < remaining; i2++) {
                    this.glyphIds[i2] = binaryReader.readSignedShort();
                }
                return;
            }
            return;
        }
        // A new table starts with an empty list and a zero-length array, so writeData can iterate
        // both without reading anything.
        this.entries = new EntryList();
        this.glyphIds = new short[0];
    }

    @Override
    public void writeData(byte[][] buffers, long[] offsets, long[] lengths) {
        // Only new tables are rebuilt from memory, as pairs first and then trailing values,
        // mirroring the layout readData parses.
        if (isNewTable()) {
            MemoryStream2 memoryStream2 = new MemoryStream2();
            try {
                BinaryWriter binaryWriter = new BinaryWriter(memoryStream2, true);
                try {
                    for (int i = 0; i < this.entries.count(); i++) {
                        Entry copy = this.entries.itemAt(i).copy();
                        binaryWriter.writeUInt16(copy.getKey());
                        binaryWriter.writeInt16(copy.getValue());
                    }
                    for (short s : this.glyphIds) {
                        binaryWriter.writeSignedShort(s);
                    }
                    // writeBuffer runs before either finally block disposes the writer and stream,
                    // so the serialized bytes are still available to it.
                    writeBuffer(binaryWriter, memoryStream2, buffers, offsets, lengths);
                } finally {
                    if (binaryWriter != null) {
                        binaryWriter.dispose();
                    }
                }
            } finally {
                if (memoryStream2 != null) {
                    memoryStream2.dispose();
                }
            }
        } else {
            super.writeData(buffers, offsets, lengths);
        }
    }

    /**
     * The setters are private, so an Entry's key and value can only be set through the constructor
     * or copyTo.
     */
    public static class Entry extends StructBase {

        private int key;
        private short value;

        public Entry() {
        }

        public Entry(int key, short value) {
            setValue(value);
            setKey(key);
        }

        public final int getKey() {
            return key;
        }

        private void setKey(int value) {
            key = value;
        }

        public final short getValue() {
            return value;
        }

        private void setValue(short value) {
            this.value = value;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Provides type-safe copy functionality.
         *
         * @return Copy of this object
         */
        public Entry copy() {
            // The copy is a new Entry filled through copyTo, so both fields match the source.
            Entry result = new Entry();
            copyTo(result);
            return result;
        }

        /**
         * Copies self to specified destination object.
         *
         * @param destObject Destination object.
         */
        public void copyTo(Entry destObject) {
            destObject.setKey(getKey());
            destObject.setValue(getValue());
        }

        private boolean equalsEntry(Entry obj) {
            return (obj.getKey() == getKey())
                && (obj.getValue() == getValue());
        }

        /**
         * Two entries are equal when both their key and their value match. A null or non-Entry
         * argument gives false.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtil.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            }
            if (obj instanceof Entry == false) {
                return false;
            }
            return equalsEntry((Entry) obj);
        }
    }

    /**
     * Wraps an ItemList of entries. The capacity constructor presizes it to the count read from
     * the table.
     */
    public static class EntryList {

        private ItemList<Entry> items;

        public EntryList(int capacity) {
            this.items = new ItemList<Entry>(capacity);
        }

        public EntryList() {
            this.items = new ItemList<Entry>();
        }

        public final int count() {
            return this.items.size();
        }

        public final Entry itemAt(int index) {
            return this.items.get_Item(index);
        }

        public final void add(Entry entry) {
            // The copy is stored rather than the caller's instance.
            this.items.addItem(entry.copy());
        }
    }
}
