/*
 * Serializes one AxisInfo into the body of a record of type 425. The body holds the axis id, the
 * GUID, four scale values, a format id, two flag words built from the axis's boolean and position
 * getters, a number format id and finally the encoded name. The body is sized from the name's byte
 * length. Each call to write allocates a new body, replacing the one from any earlier call.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.ByteConverter;

class CellFormatRecord extends BiffRecord {
    CellFormatRecord() {
        setRecordType(425);
    }

    /**
     * Write Custom Axis Format Record
     */
    void write(AxisInfo axis) {
        // The name is encoded once here so its length can size the body and the same bytes can be
        // handed to StringDecoder.writeBytes at the end.
        byte[] bufName = StringDecoder.getBytes(axis.name);
        final short length = (short) (53 + bufName.length);
        setDataLength(length);
        body = new byte[getDataLength()];
        // The first four body bytes are left zero. The id goes at offset 4 and, after a two-byte
        // gap, the GUID at 8. Traced through, the name starts at offset 50, which leaves 3 plus
        // the name length bytes for it.
        int offset = 4;

        System.arraycopy(ByteConverter.getBytes(axis.id), 0, body, offset, 2);
        offset += 4;
        System.arraycopy(axis.guid.toBytes(), 0, body, offset, 16);
        offset += 16;
        System.arraycopy(ByteConverter.getBytes(axis.minValue), 0, body, offset, 4);
        System.arraycopy(ByteConverter.getBytes(axis.maxValue), 0, body, offset + 4, 4);
        System.arraycopy(ByteConverter.getBytes(axis.majorUnit), 0, body, offset + 8, 4);
        System.arraycopy(ByteConverter.getBytes(axis.minorUnit), 0, body, offset + 12, 4);
        offset += 16;
        System.arraycopy(ByteConverter.getBytes(axis.formatId), 0, body, offset, 2);
        offset += 2;
        int flags = 0;
        flags |= axis.isReversed() ? (short) 0x0001 : 0;
        flags |= axis.isLogScale() ? (short) 0x0002 : 0;
        // Label position 0 sets 0x0008 and 1 sets 0x0004; 2, and any value not listed, sets
        // neither bit.
        switch (axis.getLabelPosition()) {
            case 0:
                flags |= (short) 0x0008;
                break;
            case 1:
                flags |= (short) 0x0004;
                break;
            case 2:
                break;
        }
        flags |= axis.isVisible() ? (short) 0x0010 : 0;
        flags |= axis.hasMajorGridlines() ? (short) 0x0020 : 0;
        flags |= axis.hasMinorGridlines() ? (short) 0x0040 : 0;
        flags |= axis.isDeleted() ? (short) 0x0080 : 0;
        // Axis position 1 sets 0x0200 and 2 sets 0x0100; 0 or any other value leaves both clear.
        switch (axis.getAxisPosition()) {
            case 1:
                flags |= (short) 0x0200;
                break;
            case 2:
                flags |= (short) 0x0100;
                break;
            case 0:
                break;
        }
        flags |= axis.isBetweenCategories() ? (short) 0x0400 : 0;
        flags |= axis.isAutoMin() ? (short) 0x0800 : 0;
        flags |= axis.isAutoMax() ? (short) 0x1000 : 0;
        flags |= axis.isAutoMajor() ? (short) 0x2000 : 0;
        flags |= axis.isAutoMinor() ? (short) 0x4000 : 0;
        flags |= axis.isLabelVisible() ? 0x8000 : 0;
        // The first flag word takes two bytes at offset 42, then two more are skipped so the
        // second word lands at 46.
        System.arraycopy(ByteConverter.getBytes(flags), 0, body, offset, 2);
        offset += 4;

        flags = 0;
        flags |= axis.isHidden() ? (short) 0x0001 : 0;
        flags |= axis.isLocked() ? (short) 0x0002 : 0;
        System.arraycopy(ByteConverter.getBytes(flags), 0, body, offset, 2);
        offset += 2;
        System.arraycopy(ByteConverter.getBytes(axis.numberFormatId), 0, body, offset, 2);
        offset += 2;
        StringDecoder.writeBytes(this.body, offset, bufName, axis.name);
    }
}
