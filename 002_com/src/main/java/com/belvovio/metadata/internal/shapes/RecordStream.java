/*
 * Holds a list of raw byte records. The first byte of each record is a group, and the second byte
 * is a type within the group, with 0xff as an end marker. writeObjectRecords and writeNameRecords
 * each append three records: a header, a value or settings record, and an end marker. getSettings
 * and setSettings find the group 0x00, type 0x02 record. If none exists, getSettings returns a
 * default, and setSettings inserts one before the group 0x00 end marker. isHidden and setHidden
 * read and write bit 0x100 of that value.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.ByteConverter;
import com.belvovio.metadata.internal.shapes.system.collections.ListUtil;

class RecordStream extends ChartShape {
    void appendRecord(byte[] record) {
        ListUtil.add(this.elements, record);
    }

    public byte[] getRecord(int index) {
        return (byte[]) this.elements.get(index);
    }

    void writeObjectRecords(ObjectEntry ref) {
        byte[] valueRecord = new byte[24];

        byte[] header = new byte[]{0x03, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00};
        // Bytes 2 to 5 of the header carry the entry's position.
        System.arraycopy(ByteConverter.toBytes(ref.position), 0, header, 2, 4);
        ListUtil.add(this.elements, header);

        valueRecord[0] = 0x03;
        valueRecord[1] = 0x02;
        valueRecord[11] = (byte) 0xff;
        valueRecord[10] = (byte) 0xff;
        valueRecord[9] = (byte) 0xff;
        valueRecord[8] = (byte) 0xff;
        valueRecord[12] = 0x02;
        // Bytes 14 to 21 hold the numeric value as an 8-byte serial, converted with the false
        // date-system flag. Bytes 8 to 11 are filled with 0xff.
        System.arraycopy(ByteConverter.toBytes(CellAddressFormatter.toSerial(ref.numericValue, false)), 0, valueRecord, 14, 8);
        ListUtil.add(this.elements, valueRecord);

        byte[] endRecord = new byte[]{0x03, (byte) 0xff, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        ListUtil.add(this.elements, endRecord);
    }

    void writeNameRecords(ChartData ref) {
        String name = ref.getName();

        // The header is 10 bytes plus the encoded name. Bytes 2-3 and 8-9 both store the name's
        // character count, not its byte count.
        byte[] header = new byte[10 + StringDecoder.getByteCount(name)];
        System.arraycopy(ByteConverter.toBytes((short) ((short) name.length())), 0, header, 2, 2);
        System.arraycopy(ByteConverter.toBytes((short) ((short) name.length())), 0, header, 8, 2);
        StringDecoder.writeChars(header, 10, name);
        ListUtil.add(this.elements, header);

        byte[] settingsRecord = new byte[]{0x00, 0x02, 0x01, 0x41, 0x00, 0x00, 0x00, 0x00};
        ListUtil.add(this.elements, settingsRecord);

        byte[] endRecord = new byte[]{0x00, (byte) 0xff, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        ListUtil.add(this.elements, endRecord);
    }

    long getSettings() {
        for (byte[] record : this.elements) {
            // Returns the first settings record's value read from offset 2. Without such a record
            // the default 16641 is used.
            if (record[0] == 0x00 && record[1] == 0x02) {
                return ByteConverter.readLong(record, 2);
            }
        }
        return 16641;
    }

    // The settings live in the 0x00/0x02 record; a missing one is inserted before the 0x00/0xff end marker.
    void setSettings(long value) {
        byte[] endRecord = null;
        byte[] settingsRecord = null;
        int insertIndex = -1;

        for (int i = 0; i < this.elements.size(); i++) {
            byte[] record = (byte[]) this.elements.get(i);
            // Only group 0x00 records are inspected. insertIndex ends on the last group 0x00 end
            // marker.
            if (record[0] == 0x00) {
                if (record[1] == 0x02) {
                    // An existing settings record is updated in place, with 4 bytes written at
                    // offset 2.
                    System.arraycopy(ByteConverter.toBytes(value), 0, record, 2, 4);
                    return;
                }
                if ((record[1] & 0xff) == 0xff) {
                    insertIndex = i;
                }
            }
        }

        settingsRecord = new byte[]{0x00, 0x02, 0x01, 0x41, 0x00, 0x00, 0x00, 0x00};
        System.arraycopy(ByteConverter.toBytes(value), 0, settingsRecord, 2, 4);
        if (insertIndex != -1) {
            this.elements.add(insertIndex, settingsRecord);
        } else {
            // Without any end marker, the new settings record is appended, followed by a fresh end
            // marker, so the group stays terminated.
            ListUtil.add(this.elements, settingsRecord);
            endRecord = new byte[]{0x00, (byte) 0xff, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            ListUtil.add(this.elements, endRecord);
        }
    }

    boolean isHidden() {
        return (getSettings() & 0x100L) != 0;
    }

    void setHidden(boolean hidden) {
        if (hidden) {
            // Each change reads the current value, so other bits are kept. For example, 0x0005
            // becomes 0x0105 when hidden and returns to 0x0005 when shown.
            setSettings(getSettings() | 0x100);
        } else {
            setSettings(getSettings() & 0xfffffeffL);
        }
    }

    @Override
    public Object get(int index) {
        return this.getRecord(index);
    }
}
