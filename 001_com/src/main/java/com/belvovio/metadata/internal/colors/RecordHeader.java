/*
 * Holds a header block whose size byte decides which trailing fields exist. read parses it from
 * offsets 12, 16, 20 and 21, and toBytes rebuilds the same offsets behind a 4-byte prefix.
 */
package com.belvovio.metadata.internal.colors;

class RecordHeader {
    int headerSize;
    int flags;
    byte minorVersion = 30;
    byte revision;

    RecordHeader() {
        this.headerSize = 21;
    }

    void read(byte[] data) {
        this.headerSize = data[12] & 0xFF;
        this.flags = com.belvovio.metadata.internal.colors.platform.system.BitConverter.toInt32(data, 16);
        if (this.headerSize > 20) {
            this.minorVersion = data[20];
        }
        if (this.headerSize > 21) {
            this.revision = data[21];
        }
    }

    byte[] toBytes() {
        // With the default size of 21 the array is 25 bytes: a prefix of 0x63, 0x08 and the size,
        // then the body from offset 4. minorVersion lands at index 24, and revision is omitted
        // because 21 is not greater than 21.
        byte[] result = new byte[this.headerSize + 4];
        result[0] = 0x63;
        result[1] = 0x08;
        result[2] = (byte) this.headerSize;
        int offset = 4;
        result[offset + 0] = 0x63;
        result[offset + 1] = 0x08;
        result[offset + 12] = (byte) this.headerSize;
        System.arraycopy(com.belvovio.metadata.internal.colors.platform.system.BitConverter.getBytes(this.flags), 0, result, offset + 16, 4);
        if (this.headerSize > 20) {
            result[offset + 20] = this.minorVersion;
        }
        if (this.headerSize > 21) {
            result[offset + 21] = this.revision;
        }
        return result;
    }

    boolean isFlag2() {
        return (this.flags & 0x02) != 0;
    }

    void setFlag2(boolean value) {
        if (value) {
            this.flags |= 0x02;
        } else {
            this.flags &= ~0x02;
        }
    }

    boolean isFlag4() {
        return (this.flags & 0x04) != 0;
    }

    void setFlag4(boolean value) {
        if (value) {
            this.flags |= 0x04;
        } else {
            this.flags &= ~0x04;
        }
    }
}
