/*
 * Writes a column's path information as a record of type 289. Its 13 fixed bytes hold the column
 * id, path code, path flags and a presence byte. The optional path name and link name follow.
 */
package com.belvovio.metadata.internal.shapes;

class PathRecord extends RecordBase2 {

    PathRecord(ColumnInfo column) throws Exception {
        this.recordType = 289;

        int size = 13;

        byte flags = 0;

        byte[] ext = new byte[]{-1, -1, -1, -1};

        PathInfo info = column.path;

        String name = info.pathName;
        if (name != null) {
            // Bits 1 and 2 of byte 12 record which of the two strings are appended from offset 13.
            size += name.length() * 2 + 4;
            flags = (byte) (flags | 1);
        }

        String link = info.linkName;
        if (link != null) {
            size += link.length() * 2 + 4;
            flags = (byte) (flags | 2);
        }

        this.data = new byte[size];

        System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes(column.id), 0, this.data, 0, 4);

        // Code 32765 is stored as the fixed bytes -2, 0, 16, 0 instead of its own 4-byte form.
        // Other codes are widened to long, and only the first 4 bytes of that form are kept.
        if (column.path.code == 32765) {
            this.data[4] = -2;
            this.data[5] = 0;
            this.data[6] = 16;
            this.data[7] = 0;
        } else {
            System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes((long) column.path.code), 0, this.data, 4, 4);
        }

        System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes(column.path.flags), 0, this.data, 8, 4);

        this.data[12] = flags;

        int start = 13;

        if (info.pathName != null) {
            start = RecordUtil.writeString(this.data, start, info.pathName);
        }

        if (info.linkName != null) {
            RecordUtil.writeString(this.data, start, info.linkName);
        }
    }
}
