package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.office.colors.framework.system.Atan2Function;

/**
 * The class keeps information about the String Record.
 */
class StringRecord extends Record {

    StringRecord() {
        // 442 is the record type code written for this record.
        setType(442);
    }

    void setText(String value) {
        byte[] bs = StringEncoder.encode(value);

        // layout: 2 bytes character count, 1 byte flag (set when the encoded length differs), then the text bytes
        setDataLength((short) ((bs == null ? 0 : bs.length) + 3));
        this.data = new byte[getDataSize()];

        if (bs != null) {
            // The count written here is value.length(), the character count, not the number of
            // encoded bytes.
            System.arraycopy(Atan2Function.getBytes(value.length()), 0, this.data, 0, 2);
            if (bs.length != value.length())
                this.data[2] = 0x1;
            System.arraycopy(bs, 0, this.data, 3, getDataSize() - 3);
        }
    }

}
