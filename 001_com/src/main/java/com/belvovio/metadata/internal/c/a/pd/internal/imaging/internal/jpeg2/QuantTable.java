/*
 * Holds one quantization table: an info byte with the precision in its high nibble and the id in
 * its low nibble, plus entries stored in natural order. createScaled builds a table from a base
 * table and a percentage. readTables parses all tables of one segment and writeTables emits them
 * as one segment, both mapping between file order and natural order through ZigZagOrder.indices.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.JpegCodecConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.ZigZagOrder;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class QuantTable {
    public byte tableInfo;
    public int[] values;

    public byte getPrecision() {
        return (byte) ((this.tableInfo & 0xFF) >> 4);
    }

    public void setPrecision(final byte value) {
        this.tableInfo = (byte) ((this.tableInfo & 0xFF) | (value & 0xFF) << 4);
    }

    public byte getTableId() {
        return (byte) (this.tableInfo & 0xFF & 0xF);
    }

    public void setTableId(final byte value) {
        this.tableInfo = (byte) ((this.tableInfo & 0xFF & 0xF0) | (value & 0xFF));
    }

    public QuantTable() {
        this.values = new int[JpegCodecConstants.defaultRestartInterval];
    }

    /**
     * Scales each entry by scaleFactor percent with rounding: an entry of 16 at factor 50 gives
     * (800 + 50) / 100 = 8. Results are clamped to 1 to 32767, or to 255 when forceBaseline is
     * set, and any entry above 255 switches the table to precision 1. basicTable is read in the
     * same index order as values.
     */
    public static QuantTable createScaled(final byte tableId, final byte[] basicTable, final int scaleFactor, final boolean forceBaseline) {
        final QuantTable qt = new QuantTable();
        qt.setTableId(tableId);
        qt.setPrecision((byte) 0);
        for (int i = 0; i < JpegCodecConstants.defaultRestartInterval; ++i) {
            int temp = ((basicTable[i] & 0xFF) * scaleFactor + 50) / 100;
            if (temp <= 0) {
                temp = 1;
            }
            if (temp > 32767) {
                temp = 32767;
            }
            if (forceBaseline && temp > 255) {
                temp = 255;
            }
            if (temp > 255) {
                qt.setPrecision((byte) 1);
            }
            qt.values[i] = (temp & 0xFFFF);
        }
        return qt;
    }

    /**
     * Entries are one byte at precision 0 and a big-endian word otherwise. The segment length,
     * minus its own two bytes, goes down for each byte consumed until it reaches 0 or below.
     */
    public static QuantTable[] readTables(final JpegScanReader reader) {
        final ObjectList<QuantTable> tables = new ObjectList<QuantTable>();
        int n = 0;
        final int[] j = {0};
        reader.readWord(j);
        int length = j[0];
        length -= 2;
        while (length > 0) {
            final QuantTable table = new QuantTable();
            final int[] temp = {0};
            reader.readByte(temp);
            table.tableInfo = (byte) temp[0];
            --length;
            for (int i = 0; i < JpegCodecConstants.defaultRestartInterval; ++i) {
                int entry;
                final int[] value = {0};
                if ((table.getPrecision() & 0xFF) == 0) {
                    reader.readByte(value);
                    entry = value[0];
                    --length;
                } else {
                    reader.readWord(value);
                    entry = value[0];
                    length -= 2;
                }
                // The i-th entry in the file goes to position ZigZagOrder.indices[i].
                table.values[ZigZagOrder.indices[i]] = (entry & 0xFFFF);
            }
            tables.addItem(table);
        }
        return (QuantTable[]) tables.toArray(new QuantTable[0]);
    }

    static void writeTables(final BigEndianWriter dst, final QuantTable[] tables) {
        dst.writeByte((byte) 255);
        dst.writeByte((byte) 219);
        int length = 2;
        for (final QuantTable table : tables) {
            // Each table adds 65 bytes, plus another defaultRestartInterval bytes when its
            // precision is 1, on top of the two bytes of the length itself; the sum is kept to 16
            // bits.
            length = (65 + JpegCodecConstants.defaultRestartInterval * (table.getPrecision() & 0xFF) + (length & 0xFFFF) & 0xFFFF);
        }
        dst.writeShort(length);
        for (final QuantTable table : tables) {
            dst.writeByte(table.tableInfo);
            for (int i = 0; i < JpegCodecConstants.defaultRestartInterval; ++i) {
                if ((table.getPrecision() & 0xFF) == 0) {
                    dst.writeByte((byte) (table.values[ZigZagOrder.indices[i]] & 0xFF));
                } else {
                    dst.writeShort(table.values[ZigZagOrder.indices[i]]);
                }
            }
        }
    }
}
