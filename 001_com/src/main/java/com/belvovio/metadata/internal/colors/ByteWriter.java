/*
 * Builds a byte array in a buffer that grows on demand. Each write calls ensureCapacity, stores at
 * position and advances it, while writeAt patches bytes already reserved and leaves position
 * alone. A caller can skip a gap, write what follows, then fill the gap with writeAt. toArray
 * trims the result to the bytes written.
 */
package com.belvovio.metadata.internal.colors;

class ByteWriter {
    byte[] buffer;
    private int position;

    /**
     * Sizes below 16 are doubled, so ByteWriter(10) starts with 20 bytes, and size 0 gives an
     * empty array that the first write grows.
     */
    ByteWriter(int i) {
        if (i < 16) {
            i *= 2;
        }
        this.buffer = new byte[i];
        this.position = 0;
    }

    void writeByte(byte value) {
        ensureCapacity(1);
        byte[] target = this.buffer;
        int offset = this.position;
        this.position = offset + 1;
        target[offset] = value;
    }

    // Little-endian.
    void writeShort(short s) {
        // 0x1234 is stored as 0x34 then 0x12, and -1 as two 0xFF bytes.
        ensureCapacity(2);
        byte[] lowTarget = this.buffer;
        int lowOffset = this.position;
        this.position = lowOffset + 1;
        lowTarget[lowOffset] = (byte) (s & 255);
        byte[] highTarget = this.buffer;
        int highOffset = this.position;
        this.position = highOffset + 1;
        highTarget[highOffset] = (byte) ((s >> 8) & 255);
    }

    void write(byte[] source, int offset, int length) {
        ensureCapacity(length);
        System.arraycopy(source, offset, this.buffer, this.position, length);
        this.position += length;
    }

    /**
     * Does not grow the buffer, so index plus length must already fit inside it, for example a gap
     * reserved earlier with skip.
     */
    void writeAt(int index, byte[] source, int offset, int length) {
        System.arraycopy(source, offset, this.buffer, index, length);
    }

    void skip(int count) {
        ensureCapacity(count);
        this.position += count;
    }

    byte[] toArray() {
        if (this.position == this.buffer.length) {
            // A buffer filled exactly is returned itself, without a copy.
            return this.buffer;
        }
        byte[] result = new byte[this.position];
        System.arraycopy(this.buffer, 0, result, 0, this.position);
        return result;
    }

    private void ensureCapacity(int needed) {
        if (this.position + needed > this.buffer.length) {
            // With 32 bytes at position 30, needing 5 grows to 64, but needing 100 grows to 260,
            // twice the required size. Only the first position bytes are copied.
            int length = this.buffer.length << 1;
            if (this.position + needed > length) {
                length = (this.position + needed) << 1;
            }
            byte[] grown = new byte[length];
            System.arraycopy(this.buffer, 0, grown, 0, this.position);
            this.buffer = grown;
        }
    }

    int getPosition() {
        return this.position;
    }

    // Writes the character count (one byte, or two when wideLength is set), an encoding flag and the encoded text.
    int writeString(String str, boolean wideLength) {
        int headerSize = wideLength ? 3 : 2;
        if (com.belvovio.metadata.internal.colors.common.text.StringUtil.isNullOrEmpty(str)) {
            ensureCapacity(headerSize);
            this.buffer[this.position] = 0;
            this.buffer[this.position + 1] = 0;
            if (wideLength) {
                this.buffer[this.position + 2] = 0;
            }
            this.position += headerSize;
            return headerSize;
        }
        byte[] encoded = TextEncoding.encode(str);
        // Header and text are reserved in one call, so the writes below index the buffer directly.
        ensureCapacity(headerSize + encoded.length);
        if (wideLength) {
            byte[] lowTarget = this.buffer;
            int lowOffset = this.position;
            this.position = lowOffset + 1;
            lowTarget[lowOffset] = (byte) (str.length() & 255);
            byte[] highTarget = this.buffer;
            int highOffset = this.position;
            this.position = highOffset + 1;
            highTarget[highOffset] = (byte) ((str.length() >> 8) & 255);
        } else {
            byte[] lengthTarget = this.buffer;
            int lengthOffset = this.position;
            this.position = lengthOffset + 1;
            // The cast keeps only the low 8 bits of the character count.
            lengthTarget[lengthOffset] = (byte) str.length();
        }
        byte[] flagTarget = this.buffer;
        int flagOffset = this.position;
        this.position = flagOffset + 1;
        // Flag 0 means the encoding produced one byte per character, and any other byte count
        // gives 1.
        flagTarget[flagOffset] = encoded.length == str.length() ? (byte) 0 : 1;
        System.arraycopy(encoded, 0, this.buffer, this.position, encoded.length);
        this.position += encoded.length;
        return headerSize + encoded.length;
    }
}
