/*
 * Writes a column's stream and name information as a record of type 293. A 25-byte fixed part
 * holds the stream id, converted hash, offset, length, a format-dependent value and attributes.
 * The optional name follows.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter;

class StreamRecord extends RecordBase2 {

    StreamRecord(ColumnInfo column) throws Exception {
        this.recordType = 293;

        // Bytes 22 and 23 are never written and stay zero; byte 24 is set to 1 only when a name
        // follows from offset 25.
        int size = 25;
        int flags = 0;

        byte[] ext = new byte[]{-1, -1, -1, -1};

        NameInfo info = column.nameInfo;

        String name = info.name;
        if (name != null) {
            size += name.length() * 2 + 4;
        }

        this.data = new byte[size];

        System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes(column.stream.id), 0, this.data, 0, 4);

        System.arraycopy(ByteConverter.toBytes(IntConverter.convertSigned(info.hash)), 0, this.data, 4, 4);

        System.arraycopy(ByteConverter.toBytes(info.offset), 0, this.data, 8, 4);

        System.arraycopy(ByteConverter.toBytes(info.length), 0, this.data, 12, 4);

        // Format kinds 0 and 1 write the fixed values 1048828 and 1048829 at offset 16; any other
        // kind writes the info's reserved value.
        if (column.getFormat().getKind() == 0) {
            System.arraycopy(ByteConverter.toBytes(1048828), 0, this.data, 16, 4);
        } else if (column.getFormat().getKind() == 1) {
            System.arraycopy(ByteConverter.toBytes(1048829), 0, this.data, 16, 4);
        } else {
            System.arraycopy(ByteConverter.toBytes(info.reserved), 0, this.data, 16, 4);
        }

        System.arraycopy(ByteConverter.toBytes(info.attributes), 0, this.data, 20, 2);

        int start = 25;

        if (info.name != null) {
            this.data[24] = (byte) (flags | 1);

            RecordUtil.writeString(this.data, start, info.name);
        }

    }
}
