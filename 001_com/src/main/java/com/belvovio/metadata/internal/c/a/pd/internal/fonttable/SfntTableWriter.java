/*
 * Packs every table of an ItemDictionary into one buffer laid out as a 44-byte header, a directory
 * of 20-byte entries and the table bodies, each body starting on a 4-byte boundary. collectEntries
 * visits the tags in ascending order through a TreeMap, copies each table's bytes and lets
 * compressTable choose between stored and deflated data. build then sizes the buffer from those
 * entries before writing anything. writeEntries and writeData compute body offsets with the same
 * align4 steps, and getDataSize repeats them, so the directory offsets, the written bodies and the
 * allocated size agree.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable;

import com.belvovio.metadata.internal.c.a.pd.internal.zlib.ZlibCompressionStream;
import com.belvovio.metadata.internal.c.a.pd.internal.tables.textQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FontTable;
import com.belvovio.metadata.internal.c.a.pd.internal.buffers.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class SfntTableWriter {
    /**
     * Defaults to false and nothing in this class sets it; while it is false, every table goes
     * through deflate.
     */
    protected boolean compress = false;
    private static final long signature = 2001684038L;
    private static final int headerSize = 44;

    private static class TableEntry {
        public static final int ENTRY_SIZE = 20;
        private long tag;
        /**
         * Holds the uncompressed table length, not a position: collectEntries stores
         * table.getLength() here, writeDirectoryEntry writes it as the fourth field, and
         * getTotalLength sums it.
         */
        private long offset;
        private long checksum;
        private byte[] data;

        public void setTag(int i) {
            this.tag = i;
        }

        public void setOffset(int i) {
            this.offset = i;
        }

        public void setChecksum(long j) {
            this.checksum = j;
        }

        public void setData(byte[] bytes) {
            this.data = bytes;
        }

        public int getLength() {
            return this.data.length;
        }

        public long getOffset() {
            return this.offset;
        }

        /**
         * Writes five big-endian 32-bit values at i2 (tag, body offset i, stored data length,
         * uncompressed length, checksum) and always reports 20 bytes.
         */
        public int writeDirectoryEntry(DictionaryEntry2 dictionaryEntry2, int i, int i2) {
            int i3 = i2;
            int writeUInt32BE = i3 + dictionaryEntry2.writeUInt32BE(i3, this.tag);
            int writeUInt32BE2 = writeUInt32BE + dictionaryEntry2.writeUInt32BE(writeUInt32BE, (long) i);
            int writeUInt32BE3 = writeUInt32BE2 + dictionaryEntry2.writeUInt32BE(writeUInt32BE2, (long) this.data.length);
            int writeUInt32BE4 = writeUInt32BE3 + dictionaryEntry2.writeUInt32BE(writeUInt32BE3, this.offset);
            int writeUInt32BE5 = writeUInt32BE4 + dictionaryEntry2.writeUInt32BE(writeUInt32BE4, this.checksum);
            return ENTRY_SIZE;
        }

        public int writeBody(DictionaryEntry2 dictionaryEntry2, int i) {
            int length = this.data.length;
            if (length == 0) {
                return 0;
            }
            dictionaryEntry2.writeBytes(i, this.data, 0, length);
            return getLength();
        }
    }

    private static int getVersionMajor(ItemDictionary itemDictionary) {
        // Takes the high 16 bits of the head revision; for 0x00010002 this gives 1, and
        // getVersionMinor below gives 2.
        return ((textQuoteTrie) itemDictionary.getTable(LineLinker.HEAD_TAG)).getRevision() >> 16 & 0xffff;
    }

    private static int getVersionMinor(ItemDictionary itemDictionary) {
        return ((textQuoteTrie) itemDictionary.getTable(LineLinker.HEAD_TAG)).getRevision() & 0xffff;
    }

    private static int align4(int i) {
        // Rounds up to a multiple of 4: 5 becomes 8, and 8 stays 8.
        return i + 3 & ~3;
    }

    private static int getDirectorySize(List<TableEntry> list) {
        return TableEntry.ENTRY_SIZE * list.size();
    }

    private static int getDataSize(List<TableEntry> list) {
        int i = 0;
        for (TableEntry tableEntry : list) {
            // Aligns after every table, including the last, which matches how writeData advances.
            i = align4(i + tableEntry.getLength());
        }
        return i;
    }

    private static int writeHeader(DictionaryEntry2 dictionaryEntry2, int i, List<TableEntry> list, int i2, int i3, int i4, int i5) {
        int i6 = i;
        int writeUInt32BE = i6 + dictionaryEntry2.writeUInt32BE(i6, signature);
        int writeUInt32BE2 = writeUInt32BE + dictionaryEntry2.writeUInt32BE(writeUInt32BE, (long) i2);
        int writeUInt32BE3 = writeUInt32BE2 + dictionaryEntry2.writeUInt32BE(writeUInt32BE2, (long) i3);
        int writeUInt16BE = writeUInt32BE3 + dictionaryEntry2.writeUInt16BE(writeUInt32BE3, list.size());
        int writeUInt16BE2 = writeUInt16BE + dictionaryEntry2.writeUInt16BE(writeUInt16BE, 0);
        // Holds the size the tables would fill uncompressed: two tables of 5 and 8 bytes give
        // getTotalLength steps 8 then 16, plus getLookupSize 12 + 16 * 2 = 44, for 60.
        int writeUInt32BE4 = writeUInt16BE2 + dictionaryEntry2.writeUInt32BE(writeUInt16BE2, (long) (getTotalLength(list) + getLookupSize(list)));
        // Both 16-bit fields here are written as the constant 1; five zero 32-bit words then
        // complete the 44 bytes (4 + 4 + 4 + 2 + 2 + 4 + 2 + 2 + 20).
        int writeUInt16BE3 = writeUInt32BE4 + dictionaryEntry2.writeUInt16BE(writeUInt32BE4, 1);
        int writeUInt16BE4 = writeUInt16BE3 + dictionaryEntry2.writeUInt16BE(writeUInt16BE3, 1);
        int writeUInt32BE5 = writeUInt16BE4 + dictionaryEntry2.writeUInt32BE(writeUInt16BE4, 0L);
        int writeUInt32BE6 = writeUInt32BE5 + dictionaryEntry2.writeUInt32BE(writeUInt32BE5, 0L);
        int writeUInt32BE7 = writeUInt32BE6 + dictionaryEntry2.writeUInt32BE(writeUInt32BE6, 0L);
        int writeUInt32BE8 = writeUInt32BE7 + dictionaryEntry2.writeUInt32BE(writeUInt32BE7, 0L);
        int writeUInt32BE9 = writeUInt32BE8 + dictionaryEntry2.writeUInt32BE(writeUInt32BE8, 0L);
        return headerSize;
    }

    private static int getLookupSize(List<TableEntry> list) {
        return 12 + (16 * list.size());
    }

    private static int getTotalLength(List<TableEntry> list) {
        int i = 0;
        for (TableEntry tableEntry : list) {
            i = align4(i + ((int) tableEntry.getOffset()));
        }
        return i;
    }

    private static int writeEntries(DictionaryEntry2 dictionaryEntry2, int i, List<TableEntry> list) {
        int i2 = i;
        // Body offsets begin right after the directory; since the 44-byte header and the 20-byte
        // entries are multiples of 4, this align4 changes nothing for the offset build passes.
        int align4 = align4(i + getDirectorySize(list));
        for (TableEntry tableEntry : list) {
            i2 += tableEntry.writeDirectoryEntry(dictionaryEntry2, align4, i2);
            align4 = align4(align4 + tableEntry.getLength());
        }
        return getDirectorySize(list);
    }

    private static int writeData(DictionaryEntry2 dictionaryEntry2, int i, List<TableEntry> list) {
        int align4 = align4(i);
        for (TableEntry tableEntry : list) {
            align4 = align4(align4 + tableEntry.writeBody(dictionaryEntry2, align4));
        }
        return align4 - i;
    }

    private List<TableEntry> collectEntries(ItemDictionary itemDictionary) {
        LinkedList linkedList = new LinkedList();
        // Copying the map into a TreeMap orders the entries by ascending tag, which fixes both the
        // directory order and the body order.
        Iterator<Integer> it = new TreeMap(itemDictionary.getTableMap()).keySet().iterator();
        while (it.hasNext()) {
            int intValue = it.next().intValue();
            FontTable table = itemDictionary.getTable(intValue);
            TableEntry tableEntry = new TableEntry();
            tableEntry.setTag(intValue);
            tableEntry.setOffset(table.getLength());
            tableEntry.setChecksum(table.getChecksum());
            compressTable(tableEntry, table);
            linkedList.add(tableEntry);
        }
        return linkedList;
    }

    // With compress set, small tables and RAW_TAG tables are stored as they are;
    // otherwise the deflated data is kept only when it is smaller
    private void compressTable(TableEntry tableEntry, FontTable table) {
        int length = table.getLength();
        byte[] bytes = new byte[length];
        table.getData().copyTo(0, bytes, 0, length);
        if (this.compress && (length < 100 || table.getTag() == LineLinker.RAW_TAG)) {
            tableEntry.setData(bytes);
        } else {
            MemoryStream2 memoryStream2 = new MemoryStream2();
            byte[] compressed;
            try {
                ZlibCompressionStream zlibStream = new ZlibCompressionStream(memoryStream2, 0, 9);
                try {
                    zlibStream.write(bytes, 0, bytes.length);
                } finally {
                    if (zlibStream != null) {
                        zlibStream.dispose();
                    }
                }
                // The compressed array is taken after the zlib stream is disposed and before the
                // memory stream is disposed.
                compressed = memoryStream2.toArray();
            } finally {
                if (memoryStream2 != null) {
                    memoryStream2.dispose();
                }
            }
            // Equal size counts as no gain, so output as long as the input keeps the raw bytes.
            tableEntry.setData(compressed.length >= length ? bytes : compressed);
        }
    }

    public DictionaryEntry2 build(ItemDictionary itemDictionary) {
        List<TableEntry> collectEntries = collectEntries(itemDictionary);
        // Example: three tables stored as 5, 8 and 3 bytes give data steps 8, 16 and 20, so the
        // buffer is 44 + 60 + 20 = 124 bytes.
        int i = headerSize + getDirectorySize(collectEntries) + getDataSize(collectEntries);
        DictionaryEntry2 createStream = DictionaryEntry2.allocate(i);
        int i2 = 0;
        // The sfnt version goes into the second header word and the computed total size i into the
        // third.
        int writeHeader = i2 + writeHeader(createStream, i2, collectEntries, itemDictionary.getSfntVersion(), i, getVersionMajor(itemDictionary), getVersionMinor(itemDictionary));
        int writeEntries = writeHeader + writeEntries(createStream, writeHeader, collectEntries);
        int writeData = writeEntries + writeData(createStream, writeEntries, collectEntries);
        return createStream;
    }
}
