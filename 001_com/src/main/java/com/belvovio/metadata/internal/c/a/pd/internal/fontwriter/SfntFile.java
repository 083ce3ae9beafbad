/*
 * Assembles an sfnt font file from tables stored by integer tag. Tables are added with addTable.
 * serialize first replaces the head entry with the output of the HeadTable held by this object,
 * then sorts the tags ascending, so entries and data follow tag order and not insertion order. It
 * sizes one byte array for the 12-byte header, a 16-byte directory entry per table and each
 * table's data padded to a 4-byte boundary. It then fills the array with big-endian header fields,
 * directory entries and table data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontwriter;

import com.belvovio.metadata.internal.c.a.pd.internal.buffers.TableData;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TableTags;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class SfntFile {
    /**
     * Header constants: the version word written at offset 0, the 12-byte header, the 16-byte size
     * of one directory entry and the 4-byte alignment of every table's data.
     */
    private static int sfntVersion = 0x10000;
    private static int headerSize = 12;
    private static int entrySize = 16;
    private static int alignment = 4;

    private GlyphEntryList<Integer, TableData> tables;
    private HeadTable headTable;

    /**
     * Stores the low 16 bits of value big-endian at offset; higher bits are dropped, so -1 becomes
     * 0xFF 0xFF.
     */
    private static void writeShort(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    private static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    /**
     * Smears the top set bit into all lower bits, then subtracts that value shifted right by one,
     * leaving only the top bit. For example, 12 (1100) becomes 15, and 15 - 7 = 8. Zero gives 0,
     * and a negative input gives Integer.MIN_VALUE.
     */
    public static int highestOneBit(int n) {
        n |= (n >> 1);
        n |= (n >> 2);
        n |= (n >> 4);
        n |= (n >> 8);
        n |= (n >> 16);
        return n - (n >>> 1);
    }

    /**
     * Counts leading zeros by halving the search window. For 8, the 16, 8 and 4 steps fire (count
     * 29, n now 0x80000000), the 2 step does not, and subtracting the top bit gives 28.
     */
    public static int countLeadingZeros(int n) {
        if (n == 0)
            return 32;
        int count = 1;
        if (n >>> 16 == 0) {
            count += 16;
            n <<= 16;
        }
        if (n >>> 24 == 0) {
            count += 8;
            n <<= 8;
        }
        if (n >>> 28 == 0) {
            count += 4;
            n <<= 4;
        }
        if (n >>> 30 == 0) {
            count += 2;
            n <<= 2;
        }
        return count - (n >>> 31);
    }

    private static int floorPowerOfTwo(int value) {
        return highestOneBit(value);
    }

    /**
     * A value of 0 yields -1, since countLeadingZeros returns 32.
     */
    private static int floorLog2(int value) {
        return 31 - countLeadingZeros(value);
    }

    public HeadTable getHeadTable() {
        return headTable;
    }

    public SfntFile() {
        this.tables = new Dictionary2();
        this.headTable = new HeadTable();
    }

    public void addTable(int tag, TableData table) {
        this.tables.addItem(tag, table);
    }

    public void addTable(int tag, byte[] data) {
        addTable(tag, TableData.fromBytes(data));
    }

    public byte[] serialize() {
        // The head entry is rebuilt on every call. A table added under HEAD_TABLE is overwritten,
        // and edits made through getHeadTable before this call are included.
        this.tables.set_Item(TableTags.HEAD_TABLE,
                this.headTable.build());
        IGenericList tagList = new GenericList<>();
        Iterator keyIterator = this.tables.getKeys().iterator();
        try {
            while (keyIterator.hasNext()) {
                tagList.addItem(ValueConverter.requireNotNull(keyIterator.next(), Integer.TYPE).intValue());
            }
        } finally {
            if (ValueConverter.isInstanceOf(keyIterator, Disposable.class)) {
                ((Disposable) keyIterator).dispose();
            }
        }
        ((GenericList) tagList).sort();
        int tableCount = this.tables.size();
        // Example: three tables of lengths 10, 4 and 0 give 12 + 48 = 60 bytes, plus 12 + 4 + 0
        // for the padded data, 76 bytes in all.
        int totalSize = headerSize + (entrySize * tableCount);
        Iterator entryIterator = this.tables.iterator();
        try {
            while (entryIterator.hasNext()) {
                KeyValuePair2 kv = (KeyValuePair2) entryIterator.next();
                // A null table adds no data bytes but still counts toward the directory size.
                if (kv.getValue() != null) {
                    totalSize += (((TableData) kv.getValue()).getLength() + alignment - 1) & ~(alignment - 1);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }
        }
        byte[] result = new byte[totalSize];
        // Header: version, table count, search range, entry selector, range shift
        writeInt(result, 0, sfntVersion);
        writeShort(result, 4, tableCount);
        // The search fields use the largest power of two not above tableCount. With 10 tables that
        // is 8, giving searchRange 128, entrySelector 3 and rangeShift 32. With no tables,
        // entrySelector is -1, written as 0xFFFF.
        int dynamicTableCount = floorPowerOfTwo(tableCount);
        writeShort(result, 6, dynamicTableCount * entrySize);
        writeShort(result, 8, floorLog2(dynamicTableCount));
        writeShort(result, 10, (tableCount - dynamicTableCount) * entrySize);
        int currentOffset = headerSize;
        int dataOffset = headerSize + (entrySize * tableCount);
        Iterator tagIterator = tagList.iterator();
        try {
            while (tagIterator.hasNext()) {
                int tag = ValueConverter.requireNotNull(tagIterator.next(), Integer.TYPE).intValue();
                TableData tableData = this.tables.containsKey(tag) ?
                        this.tables.get_Item(tag) : null;
                writeInt(result, currentOffset, tag);
                writeInt(result, currentOffset + 4, 0);
                if (tableData == null) {
                    // A null table still gets a directory entry, with offset 0 and length 0; the
                    // checksum field is 0 for every entry.
                    writeInt(result, currentOffset + 8, 0);
                    writeInt(result, currentOffset + 12, 0);
                } else {
                    writeInt(result, currentOffset + 8, dataOffset);
                    int length = tableData.getLength();
                    writeInt(result, currentOffset + 12, length);
                    tableData.copyTo(0, result, dataOffset, length);
                    // Advancing by the rounded length keeps each table on a 4-byte boundary. The
                    // gap bytes stay zero because the new array is zero-filled.
                    dataOffset += (length + alignment - 1) & ~(alignment - 1);
                }
                currentOffset += entrySize;
            }
        } finally {
            if (ValueConverter.isInstanceOf(tagIterator, Disposable.class)) {
                ((Disposable) tagIterator).dispose();
            }
        }
        return result;
    }
}
