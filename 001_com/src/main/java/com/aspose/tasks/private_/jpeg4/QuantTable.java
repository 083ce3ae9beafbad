/*
 * Represents one JPEG quantization table and converts it to and from the bytes of a DQT segment.
 * precisionId packs the precision into its high nibble and the table id into its low nibble, and
 * the accessors split and merge those halves. fromScaled builds a table by scaling a base table by
 * a percentage. readTables parses each table of one segment into values stored at zig-zag
 * positions, and writeTables walks the same ZigZag order, so a table that is read and then written
 * keeps its entry order. Copies share the values array with their source.
 */
package com.aspose.tasks.private_.jpeg4;

public class QuantTable extends com.aspose.tasks.private_.runtime.ValueBase {
    /**
     * High nibble is the precision (0 means one byte per entry, any other value two bytes) and low
     * nibble is the table id, so 0x01 is an 8-bit table with id 1.
     */
    public byte precisionId;
    /**
     * The 64 entries, indexed by position in ZigZag.getOrder(); fromScaled and readTables mask
     * each entry into 0..65535.
     */
    public int[] values;

    public final byte getPrecision() {
        return (byte) (((precisionId & 0xFF) >> 4));
    }

    public final void setPrecision(byte value) {
        precisionId = (byte) ((precisionId & 0xFF) | (((value & 0xFF) << 4)));
    }

    public final byte getId() {
        return (byte) ((precisionId & 0xFF) & 0xF);
    }

    public final void setId(byte value) {
        // Clears the low nibble and ORs in the value, so id 3 applied to 0x12 gives 0x13.
        precisionId = (byte) ((precisionId & 0xFF) & 0xF0 | (value & 0xFF));
    }

    public static QuantTable fromScaled(byte id, byte[] baseTable, int scaleFactor, boolean is8BitPrecision) {
        QuantTable table = new QuantTable();
        table.setId(id);
        // The precision follows is8BitPrecision, so writeTables emits two bytes per entry when
        // is8BitPrecision is false.
        table.setPrecision((byte) (is8BitPrecision ? 0 : 1));

        int[] scaledValues = new int[64];
        for (int i = 0; i < 64; i++) {
            // Rounds base * scale / 100 to the nearest integer: base 16 at scale 50 gives (800 +
            // 50) / 100 = 8, and base 1 at scale 10 gives 60 / 100 = 0, which is raised to 1
            // below.
            int scaledValue = ((((baseTable[i] & 0xFF) * scaleFactor) + 50) / 100);

            // Entries are kept at least 1; a zero or negative scale factor also ends up here.
            if (scaledValue <= 0) {
                scaledValue = 1;
            }

            // Clamps to what the entry can be written as: one byte for 8-bit precision, an
            // unsigned 16-bit value otherwise.
            if (is8BitPrecision) {
                if (scaledValue > 255) {
                    scaledValue = 255;
                }
            } else {
                if (scaledValue > 65535) {
                    scaledValue = 65535;
                }
            }

            scaledValues[i] = scaledValue & 0xFFFF;
        }

        table.values = scaledValues;
        return table;
    }

    public static QuantTable[] readTables(JpegReader bsr) {
        com.aspose.tasks.private_.collections.ItemList<QuantTable> tables = new com.aspose.tasks.private_.collections.ItemList<QuantTable>();

        int segmentLength = 0;
        int[] segmentLengthRef = new int[]{0};
        bsr.readUInt16(segmentLengthRef);
        segmentLength = segmentLengthRef[0];

        // The length field counts its own two bytes, so the count starts at 2. Tables are read
        // until the count reaches the length: 67 = 2 + 65 holds one 8-bit table, and 196 = 2 + 65
        // + 129 holds one 8-bit and one 16-bit table.
        int bytesRead = 2;
        while (bytesRead < segmentLength) {
            QuantTable currentTable = new QuantTable();

            int precisionAndId = 0;
            int[] precisionAndIdRef = new int[]{0};
            bsr.readByte(precisionAndIdRef);
            precisionAndId = precisionAndIdRef[0];
            currentTable.precisionId = (byte) precisionAndId;
            bytesRead++;

            int[] zigzagValues = new int[64];

            // A precision nibble of 0 means one byte per entry; any other value means unsigned
            // 16-bit entries.
            if ((currentTable.getPrecision() & 0xFF) == 0) {
                for (int i = 0; i < 64; i++) {
                    int value = 0;
                    int[] valueRef = new int[]{0};
                    bsr.readByte(valueRef);
                    value = valueRef[0];
                    bytesRead++;
                    // The i-th value in stream order is stored at ZigZag.getOrder()[i];
                    // writeTables reads it back from the same position.
                    zigzagValues[com.aspose.tasks.private_.util.ZigZag.getOrder()[i]] = value & 0xFFFF;
                }
            } else {
                for (int i = 0; i < 64; i++) {
                    int value = 0;
                    int[] valueRef = new int[]{0};
                    bsr.readUInt16(valueRef);
                    value = valueRef[0];
                    bytesRead += 2;
                    zigzagValues[com.aspose.tasks.private_.util.ZigZag.getOrder()[i]] = value & 0xFFFF;
                }
            }

            currentTable.values = zigzagValues;
            tables.addItem(currentTable.copy());
        }

        return (QuantTable[]) tables.toArray(new QuantTable[0]);
    }

    static void writeTables(JpegWriter writer, QuantTable[] tables) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xDB);

        // Starts at 2 for the length field itself. Each table adds 65 bytes (1 header byte plus 64
        // one-byte entries), or 129 bytes at precision 1, so one table of each gives 2 + 65 + 129
        // = 196.
        int length = 2;

        for (QuantTable qt : tables) {
            int tableSize = 65 + 64 * (qt.getPrecision() & 0xFF);
            length = ((length & 0xFFFF) + tableSize) & 0xFFFF;
        }

        writer.writeUInt16(length);

        for (QuantTable qt : tables) {
            writer.writeByte(qt.precisionId);

            int[] rawValues = qt.values;

            if ((qt.getPrecision() & 0xFF) == 0) {
                for (int i = 0; i < 64; i++) {
                    // Visits values in ZigZag order, the same placement readTables used; the byte
                    // cast keeps only the low 8 bits of each entry.
                    byte value = (byte) rawValues[com.aspose.tasks.private_.util.ZigZag.getOrder()[i]];
                    writer.writeByte(value);
                }
            } else {
                for (int i = 0; i < 64; i++) {
                    int value = rawValues[com.aspose.tasks.private_.util.ZigZag.getOrder()[i]];
                    writer.writeUInt16(value);
                }
            }
        }
    }

    public void copyInto(QuantTable target) {
        QuantTable result = target == null ? new QuantTable() : target;
        result.precisionId = precisionId;
        // Assigns the array reference, so source and target share one values array.
        result.values = values;
    }

    public QuantTable copy() {
        QuantTable result = new QuantTable();
        copyInto(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(QuantTable other) {
        // Two tables are equal when precisionId matches and ObjectUtils.areEqual accepts both
        // values arrays.
        return (other.precisionId == precisionId) &&
                com.aspose.tasks.private_.convert.ObjectUtils.areEqual(other.values, values);
    }

    @Override
    public boolean equals(Object obj) {
        if (com.aspose.tasks.private_.convert.ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (com.aspose.tasks.private_.convert.ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof QuantTable)) {
            return false;
        }
        return matches((QuantTable) obj);
    }

    /**
     * A second clone entry point that also returns copy().
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
