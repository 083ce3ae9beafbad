/*
 * Models one JPEG quantization table: an info byte holding precision in the high nibble and table
 * id in the low nibble, plus 64 values. createScaled derives a table from a base table and a
 * quality percentage. readTables parses every table in a DQT segment body, and writeTables emits a
 * full DQT segment (marker 0xFFDB) for an array of tables. Reading and writing both map entries
 * through ZigZagOrder.order. Precision 0 means one byte per entry; any other precision means two
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.ZigZagOrder;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Defines a JPEG quantization table.
 */
public class QuantizationTable extends CloneableBase {
    /**
     * Packed byte, matching the DQT Pq/Tq layout: the high nibble is precision and the low nibble
     * is the id.
     */
    private byte tableInfo;
    private int[] values;

    public byte getInfo() {
        return tableInfo;
    }

    /**
     * Returns values of the quantization table.
     */
    public int[] getValues() {
        return values;
    }

    public static QuantizationTable createScaled(byte id, byte[] tableForCompliance, int quality, boolean inverse) {
        QuantizationTable newTable = new QuantizationTable();
        newTable.setId(id);
        // Starts at 8-bit precision; the loop below may raise it.
        newTable.setPrecision((byte) 0);
        int[] resultValues = new int[64];

        for (int i = 0; i < resultValues.length; i++) {
            // Scales by the quality percentage with rounding, e.g. base 16 at quality 50 gives
            // (800 + 50) / 100 = 8. Results below 1 become 1, so no entry is zero.
            int calcRes = (((tableForCompliance[i] & 0xff) * quality + 50) / 100);
            if (calcRes <= 0) {
                calcRes = 1;
            }

            // With inverse, the table stays 8-bit by capping entries at 255. Otherwise entries up
            // to 65535 are allowed, and any entry above 255 switches the whole table to 16-bit
            // precision.
            if (inverse) {
                if (calcRes > 255) {
                    calcRes = 255;
                }
            } else {
                if (calcRes > 65535) {
                    calcRes = 65535;
                }
                if (calcRes > 255) {
                    newTable.setPrecision((byte) 1);
                }
            }

            resultValues[i] = calcRes & 0xffff;
        }

        newTable.values = resultValues;

        return newTable;
    }

    public static QuantizationTable[] readTables(JpegInputStream reader) {
        ObjectList<QuantizationTable> result = new ObjectList<>();
        int quantizationTableSize = 0;

        {
            int[] quantizationTableSize_r = {quantizationTableSize};
            reader.readUInt16(quantizationTableSize_r);
            quantizationTableSize = quantizationTableSize_r[0];
        }

        // The length counts its own two bytes, so i starts at 2 and tracks the bytes consumed.
        // Tables are read until i reaches the length, so one segment may hold several tables.
        for (int i = 2; i < quantizationTableSize; ) {
            QuantizationTable table = new QuantizationTable();
            byte tableInfo = 0;

            {
                int[] tableInfo_r = {tableInfo};
                reader.readByte(tableInfo_r);
                tableInfo = (byte) tableInfo_r[0];
            }

            table.tableInfo = tableInfo;
            i++;

            int[] values = new int[64];
            // Precision comes from the high nibble of the info byte just read: 0 means 64 one-byte
            // entries, anything else 64 two-byte entries.
            if ((table.getPrecision() & 0xff) == 0) {
                for (int j = 0; j < 64; j++) {
                    int value = 0;

                    {
                        int[] value_r = {value};
                        reader.readByte(value_r);
                        value = value_r[0];
                    }

                    i++;
                    // Entry j of the stream is stored at position ZigZagOrder.order[j];
                    // writeTables reads back through the same mapping.
                    values[ZigZagOrder.order[j]] = (value & 0xffff);
                }
            } else {
                for (int j = 0; j < 64; j++) {
                    int value = 0;

                    {
                        int[] value_r = {value};
                        reader.readUInt16(value_r);
                        value = value_r[0];
                    }

                    i += 2;
                    values[ZigZagOrder.order[j]] = (value & 0xffff);
                }
            }

            table.values = values;

            result.addItem(table);
        }

        return result.toArray(new QuantizationTable[0]);
    }

    public static void writeTables(JpegOutputStream stream, QuantizationTable[] qTable) {
        stream.writeByte((byte) 0xff);
        stream.writeByte((byte) 0xdb);

        int tableSize = 2;
        for (QuantizationTable table : qTable) {
            // Each table takes 1 info byte plus 64 entries of 1 or 2 bytes. One 8-bit table gives
            // 2 + 65 = 67, and one 16-bit table gives 2 + 129 = 131.
            tableSize += (1 + 64 * ((table.getPrecision() & 0xff) + 1));
        }

        stream.writeUInt16(tableSize);
        for (QuantizationTable table : qTable) {
            stream.writeByte(table.tableInfo);

            int[] values = table.values;
            if ((table.getPrecision() & 0xff) == 0) {
                for (int i = 0; i < 64; i++) {
                    // Only the low 8 bits of each entry are written here; an entry above 255 keeps
                    // its value only with a non-zero precision.
                    stream.writeByte((byte) values[ZigZagOrder.order[i]]);
                }
            } else {
                for (int i = 0; i < 64; i++) {
                    stream.writeUInt16(values[ZigZagOrder.order[i]]);
                }
            }
        }
    }

    public byte getPrecision() {
        return (byte) ((tableInfo & 0xff) >> 4);
    }

    public void setPrecision(byte value) {
        // ORs the value into the high nibble without clearing it, so this can set precision bits
        // but cannot clear bits already set.
        tableInfo = (byte) (tableInfo & 0xff | ((value & 0xff) << 4));
    }

    public byte getId() {
        return (byte) (tableInfo & 0xff & 0xf);
    }

    private void setId(byte value) {
        tableInfo = (byte) (tableInfo & 0xff & 0x168 | (value & 0xff));
    }

    public void copyTo(QuantizationTable target) {
        // Copies the info byte and the reference to the values array, so the source and the target
        // share the same 64 entries.
        target.tableInfo = tableInfo;
        target.values = values;
    }

    public QuantizationTable copy() {
        QuantizationTable result = new QuantizationTable();
        copyTo(result);

        return result;
    }

    private boolean equalsTable(QuantizationTable other) {
        return other.tableInfo == tableInfo && ObjectUtils.equals(other.values, values);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof QuantizationTable)) {
            return false;
        } else {
            return equalsTable((QuantizationTable) obj);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((QuantizationTable) target);
    }
}
