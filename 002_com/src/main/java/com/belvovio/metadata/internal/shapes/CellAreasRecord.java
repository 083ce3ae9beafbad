/*
 * Serializes a list of cell areas as a type-239 record into a ByteSink. The record has a header
 * holding the object's index, its flags and the area count, then eight bytes per area. When the
 * areas do not fit one block, each full block is flushed and writing continues in type-60
 * continuation records. Each block's length field is patched just before that block is written.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.core.ByteConverter;

class CellAreasRecord extends BiffRecord {
    CellAreasRecord() {
        setType(239);
    }

    void write(SchemaElement obj, ByteSink fs) throws Exception {
        int offset = 4;
        int count = obj.areas.size();
        // 6 bytes of header plus 8 bytes per area
        int length = 6 + count * 8;
        // Above 8224 body bytes, the buffer is capped at 8224 plus the 4-byte record header and
        // reused for every block, so no single length is set here.
        if (length > 8224) {
            // big record case
            data = new byte[8228];
        } else {
            setLength((short) length);
            data = new byte[length + 4];
        }
        data[0] = (byte) getType();
        System.arraycopy(ByteConverter.toBytes(obj.index), 0, data, offset, 2);
        // Flags sit at body offset 2 and body offset 3 stays zero; the += 4 below steps over
        // index, flags and that reserved byte, so the area count lands at body offset 4 and offset
        // ends at 10.
        data[offset + 2] = obj.flags;
        // remember that we should reserve 1 byte here
        offset += 4;
        System.arraycopy(ByteConverter.toBytes(count), 0, data, offset, 2); //area list length
        offset += 2;

        int itemCount = obj.areas.size();
        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
            // Example: with the capped 8228-byte buffer, the first block holds 1027 areas (10 +
            // 1027 × 8 = 8226) and each continuation holds 1028 (4 + 1028 × 8 = 8228).
            if ((offset + 8 > data.length)) {
                // flush the full block and continue in a continuation record (type 60)
                System.arraycopy(ByteConverter.toBytes(offset - 4), 0, data, 2, 2);
                fs.write(data, offset);
                data[0] = 60;
                offset = 4;
            }
            CellArea item = (CellArea) obj.areas.get(itemIndex);
            System.arraycopy(ByteConverter.toBytes(item.startRow), 0, data, offset, 2);
            System.arraycopy(ByteConverter.toBytes(item.endRow), 0, data, offset + 2, 2);
            System.arraycopy(ByteConverter.toBytes(item.startColumn), 0, data, offset + 4, 2);
            System.arraycopy(ByteConverter.toBytes(item.endColumn), 0, data, offset + 6, 2);
            offset += 8;
        }
        // Example: for 3 areas the body is 6 + 24 = 30 bytes, offset ends at 34, and 30 goes into
        // bytes 2–3.
        System.arraycopy(ByteConverter.toBytes(offset - 4), 0, data, 2, 2); //update length field
        fs.write(data, offset);
    }
}
