/*
 * Builds the two default CodecTable forms, one backed by bytes and one by shorts, each laid out in
 * four parts: a zero prefix as long as size, an identity run, a run of the largest value, and a
 * cleared run.
 */
package com.belvovio.metadata.internal.compression;

import com.belvovio.metadata.internal.core.common.shared.ms.System.ArrayUtil;

public class TableFactory {
    /// <summary>
    /// Creates Byte Table
    /// </summary>
    public static CodecTable createByteTable() {
        CodecTable table = new CodecTable();

        final int size = 256;
        // Layout: an identity run at offsets 256..511, 0xFF at 512..895, cleared up to 1279, then
        // 0..127 again up to the end at 1407.
        byte[] values = new byte[1408];
        table.setSize(size);

        for (int i = 0; i <= 255; i++) {
            // Values above 127 wrap when cast to byte, so 200 is stored as -56 and 0xFF as -1.
            values[size + i] = (byte) i;
        }

        final int m = size + 128;
        for (int i = 128; i < 512; i++) {
            values[m + i] = (byte) 0xFF;
        }

        ArrayUtil.clear(values, m + 512, 384);

        for (int i = 0; i < 128; i++) {
            values[m + 896 + i] = (byte) i;
        }
        table.setBytes(values);
        table.setShorts(null);

        return table;
    }

    /// <summary>
    /// Creates Short Table
    /// </summary>
    public static CodecTable createShortTable() {
        CodecTable table = new CodecTable();

        final int size = 1 << 12;
        table.setSize(size);
        short[] values = new short[22528];

        for (int i = 0; i <= 0xfff; i++) {
            values[size + i] = (short) i;
        }

        final int m = size + (1 << 11);
        // With m at 6144, i running from 2048 to 8191 fills offsets 8192 through 14335 with 4095.
        for (int i = 1 << 11; i < 1 << 13; i++) {
            values[m + i] = (short) 0xfff;
        }

        // This clears offsets 14336 through 20479, and the last 2048 slots keep Java's default
        // zero.
        ArrayUtil.clear(values, m + (1 << 13), 6144);

        table.setBytes(null);
        table.setShorts(values);

        return table;
    }
}
