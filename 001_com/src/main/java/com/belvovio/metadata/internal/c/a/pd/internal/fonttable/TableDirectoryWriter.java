/*
 * Assembles tables keyed by integer tag into a single big-endian byte array: a 12-byte directory
 * header, one 16-byte entry per tag in ascending order, and the table bodies padded to 4-byte
 * boundaries. addTable keeps the first table registered for a tag, and toBytes adds HEAD_TAG built
 * from extraData before laying anything out, so that tag is always present.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable;

import com.belvovio.metadata.internal.c.a.pd.internal.buffers.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.LineLinker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class TableDirectoryWriter {
    private static int sfntVersion = 65536;
    private static int directoryHeaderSize = 12;
    private static int directoryEntrySize = 16;
    private static int alignment = 4;
    /**
     * Keyed by tag; a null value produces a directory entry with zero offset and zero length and
     * no body.
     */
    private Map<Integer, commands> tables = new HashMap<Integer, commands>();
    private mathQuoteMap extraData = new mathQuoteMap();

    public mathQuoteMap getExtraData() {
        return this.extraData;
    }

    public void addTable(int i, commands table) {
        // Duplicates are ignored, so the first table for a tag wins; for the same reason, the
        // HEAD_TAG added in toBytes does not replace one added earlier.
        if (!this.tables.containsKey(i)) {
            this.tables.put(i, table);
        }
    }

    public void addTable(int i, byte[] bytes) {
        addTable(i, commands.fromBytes(bytes));
    }

    /**
     * Big-endian: the high byte is written first.
     */
    private static void writeUInt16(byte[] bytes, int i, int i2) {
        bytes[i] = (byte) (i2 >> 8);
        bytes[i + 1] = (byte) i2;
    }

    private static void writeUInt32(byte[] bytes, int i, int i2) {
        bytes[i] = (byte) (i2 >> 24);
        bytes[i + 1] = (byte) (i2 >> 16);
        bytes[i + 2] = (byte) (i2 >> 8);
        bytes[i + 3] = (byte) i2;
    }

    public byte[] toBytes() {
        addTable(LineLinker.HEAD_TAG, this.extraData.build());
        LinkedList linkedList = new LinkedList();
        for (Integer num : this.tables.keySet()) {
            linkedList.add(Integer.valueOf(num.intValue()));
        }
        Collections.sort(linkedList);
        int size = this.tables.size();
        int i = directoryHeaderSize + (directoryEntrySize * size);
        for (Map.Entry<Integer, commands> entry : this.tables.entrySet()) {
            if (entry.getValue() != null) {
                // Rounds each length up to a multiple of 4, so 10 gives (4 + 10 - 1) & -4 = 12.
                i += ((alignment + entry.getValue().getLength()) - 1) & (-alignment);
            }
        }
        byte[] bytes = new byte[i];
        writeUInt32(bytes, 0, sfntVersion);
        writeUInt16(bytes, 4, size);
        // With 5 tables, searchRange is 4, so the header holds 4 * 16 = 64, entrySelector 2 and (5
        // - 4) * 16 = 16; size is at least 1 here because HEAD_TAG was just ensured.
        int searchRange = searchRange(size);
        writeUInt16(bytes, 6, searchRange * directoryEntrySize);
        writeUInt16(bytes, 8, entrySelector(searchRange));
        writeUInt16(bytes, 10, (size - searchRange) * directoryEntrySize);
        int i2 = directoryHeaderSize;
        int i3 = directoryHeaderSize + (directoryEntrySize * size);
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            int intValue = ((Integer) it.next()).intValue();
            commands table = this.tables.get(intValue);
            writeUInt32(bytes, i2, intValue);
            // The checksum field is always written as 0.
            writeUInt32(bytes, i2 + 4, 0);
            if (table == null) {
                writeUInt32(bytes, i2 + 8, 0);
                writeUInt32(bytes, i2 + 12, 0);
            } else {
                writeUInt32(bytes, i2 + 8, i3);
                int length = table.getLength();
                writeUInt32(bytes, i2 + 12, length);
                table.copyTo(0, bytes, i3, length);
                i3 += ((alignment + length) - 1) & (-alignment);
            }
            i2 += directoryEntrySize;
        }
        return bytes;
    }

    /**
     * Smears the top set bit into every lower bit, then subtracts the value shifted right unsigned
     * to leave only that bit: 5 becomes 7, and 7 - 3 = 4; 0 returns 0.
     */
    public static int highestOneBit(int i) {
        int i2 = i | (i >> 1);
        int i3 = i2 | (i2 >> 2);
        int i4 = i3 | (i3 >> 4);
        int i5 = i4 | (i4 >> 8);
        int i6 = i5 | (i5 >> 16);
        return i6 - ((int) ((((long) (i6 & -1)) & 4294967295L) >> 1));
    }

    /**
     * Binary search on the high bits, where each mask-and-shift expression equals the unsigned
     * shift i >>> n; for 4 it returns 29.
     */
    public static int numberOfLeadingZeros(int i) {
        if (i == 0) {
            return 32;
        }
        int i2 = 1;
        if (((int) ((((long) (i & -1)) & 4294967295L) >> 16)) == 0) {
            i2 = 1 + 16;
            i <<= 16;
        }
        if (((int) ((((long) (i & -1)) & 4294967295L) >> 24)) == 0) {
            i2 += 8;
            i <<= 8;
        }
        if (((int) ((((long) (i & -1)) & 4294967295L) >> 28)) == 0) {
            i2 += 4;
            i <<= 4;
        }
        if (((int) ((((long) (i & -1)) & 4294967295L) >> 30)) == 0) {
            i2 += 2;
            i <<= 2;
        }
        return i2 - ((int) ((((long) (i & -1)) & 4294967295L) >> 31));
    }

    static int searchRange(int i) {
        return highestOneBit(i);
    }

    /**
     * Receives the power of two from searchRange, so 4 gives 31 - 29 = 2.
     */
    static int entrySelector(int i) {
        return 31 - numberOfLeadingZeros(i);
    }
}
