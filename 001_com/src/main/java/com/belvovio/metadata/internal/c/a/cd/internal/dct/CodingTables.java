/*
 * Builds clamping lookup tables: one with byte entries for 8-bit samples and one with short
 * entries for 12-bit samples. In each table, size holds the offset of an identity run, so entry
 * size+v equals v across the sample range. Entries above that run hold the maximum sample, and the
 * rest stay zero. Example for the byte table: entry 0x100+200 is 200, entry 0x100+300 is 255, and
 * entries 0 to 0xFF are 0.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dct;

import java.util.Arrays;

/**
 * JPEG encoding tables.
 */
public final class CodingTables {
    /**
     * Initializes a new instance of the {@link CodingTables} class.
     * Static class
     */
    private CodingTables() {
    }

    /**
     * Creates the byte coding table.
     *
     * @return The Table.
     */
    public static CodingTable createByteTable() {
        CodingTable table = new CodingTable();
        byte[] codingTable = new byte[0x580];
        // The identity run starts at 0x100 and is stored as size, so callers index with size+v.
        int offset = 0x100;
        table.setSize(offset);
        for (int i = 0; i <= 0xFF; i++) {
            codingTable[offset + i] = (byte) i;
        }
        // Once offset is 0x180, the loop's i starts at 0x80, so entries 0x200 to 0x37F become
        // 0xFF. Values 256 to 639 above size therefore map to 255.
        offset += 0x80;
        int length = 0x200;
        for (int i = 0x80; i < length; i++) {
            codingTable[offset + i] = (byte) 0xff;
        }
        int start = offset + length;
        // This fills entries 0x380 to 0x4FF with zeros. A new Java array already holds zeros, so
        // the table contents are the same either way.
        Arrays.fill(codingTable, start, start + length - 0x80, (byte) 0);
        table.setData(codingTable);
        table.setValues(null);
        return table;
    }

    /**
     * Creates the short coding table.
     *
     * @return The Table.
     */
    public static CodingTable createShortTable() {
        CodingTable table = new CodingTable();
        // The short table has the same layout scaled by 16. Identity entries run from 0x1000 to
        // 0x1FFF, 0x0FFF fills 0x2000 to 0x37FF, and everything else stays zero.
        table.setSize(0x1000);
        short[] codingTable = new short[0x5800];
        int offset = 0x1000;
        for (int i = 0; i <= 0xFFF; i++) {
            codingTable[offset + i] = (short) i;
        }
        offset += 0x800;
        for (int i = 0x800; i < 0x2000; i++) {
            codingTable[offset + i] = (short) 0x0FFF;
        }
        int start = offset + 0x2000;
        Arrays.fill(codingTable, start, start + 0x2000 - 0x800, (short) 0);
        table.setData(null);
        table.setValues(codingTable);
        return table;
    }
}
