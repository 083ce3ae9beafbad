/*
 * Builds prefilled LookupTable instances, one holding only a byte array and one only a short
 * array, with size recording where the identity run starts.
 */
package com.belvovio.metadata.internal.jpeg.progressive;

import com.belvovio.metadata.internal.core.imaging.lib.ms.System.SystemArray;

public class LookupTables {
    public static LookupTable createByteTable() {
        LookupTable table = new LookupTable();
        // Layout of the 1408 bytes: 0..255 stay zero, 256..511 hold 0..255, 512..895 hold 0xFF,
        // 896..1279 are cleared, and 1280..1407 hold 0..127.
        byte[] values = new byte[1408];
        int offset = 256;
        table.setSize(offset);

        int i;
        for (i = 0; i <= 255; ++i) {
            values[offset + i] = (byte) i;
        }

        offset += 128;

        for (i = 128; i < 512; ++i) {
            values[offset + i] = -1;
        }

        SystemArray.clearBytes(values, offset + 512, 384);

        for (i = 0; i < 128; ++i) {
            values[offset + 896 + i] = (byte) i;
        }
        table.setByteTable(values);
        table.setShortTable(null);
        return table;
    }

    public static LookupTable createShortTable() {
        LookupTable table = new LookupTable();
        table.setSize(4096);
        // Layout of the 22528 shorts: 4096..8191 hold 0..4095, 8192..14335 hold 4095, and
        // 14336..20479 are cleared. Entries 0..4095 and 20480..22527 keep Java's default zero.
        short[] values = new short[22528];
        int offset = 4096;

        int i;
        for (i = 0; i <= 4095; ++i) {
            values[offset + i] = (short) i;
        }

        offset += 2048;

        for (i = 2048; i < 8192; ++i) {
            values[offset + i] = 4095;
        }

        SystemArray.clearShorts(values, offset + 8192, 6144);
        table.setByteTable(null);
        table.setShortTable(values);
        return table;
    }
}
