/*
 * Writes tagged binary records, each a variable-length type number, a variable-length byte count
 * and then the bytes, with writeVarInt encoding both numbers. An instance holds a type and a
 * payload buffer; the protected helpers fill the buffer at offsets the caller picks, and writeTo
 * then emits it. The static writers build and emit a whole record in one call. The gradient and
 * simple-color helpers fill an 8-byte color block inside a caller's buffer.
 */
package com.belvovio.metadata.internal.colors;

class Record3 {
    byte[] payload;
    protected int recordType;

    protected Record3() {
    }

    Record3(int recordType) {
        this.recordType = recordType;
    }

    Record3(int recordType, int payloadCapacity) {
        this.recordType = recordType;
        this.payload = com.belvovio.metadata.internal.colors.platform.system.BitConverter.getBytes(payloadCapacity);
    }

    void writeTo(com.belvovio.metadata.internal.colors.platform.system.io.Stream stream) throws Exception {
        byte[] lengthBuffer = new byte[8];
        int position = writeVarInt(lengthBuffer, 0, this.recordType);
        if (this.payload != null) {
            position = writeVarInt(lengthBuffer, position, this.payload.length);
            stream.write(lengthBuffer, 0, position);
            stream.write(this.payload, 0, this.payload.length);
        } else {
            // type followed by a zero length byte
            stream.write(lengthBuffer, 0, position + 1);
        }
    }

    /**
     * A length of zero or less writes nothing; offset + length must stay within the payload.
     */
    void fillPayload(int offset, int length, byte value) {
        for (int i = 0; i < length; ++i) {
            this.payload[offset + i] = value;
        }
    }

    /**
     * This emits a record with no body: the type varint, then the buffer's unused zero byte as its
     * length. For type 403 the bytes are 0x93, 0x03, 0x00.
     */
    static void writeHeader(int recordType, com.belvovio.metadata.internal.colors.platform.system.io.Stream stream) throws Exception {
        byte[] buffer = new byte[5];
        int offset = writeVarInt(buffer, 0, recordType);
        stream.write(buffer, 0, offset + 1);
    }

    static void writeBytes(int recordType, byte[] data, com.belvovio.metadata.internal.colors.platform.system.io.Stream stream) throws Exception {
        byte[] header = new byte[8];
        int offset = writeVarInt(header, 0, recordType);
        offset = writeVarInt(header, offset, data.length);
        stream.write(header, 0, offset);
        stream.write(data, 0, data.length);
    }

    /**
     * The declared length is 4 bytes plus two per character, the same span RecordReader2 skips
     * after StringCodec.readString; for "ab" it is 8.
     */
    static void writeString(int recordType, String text, com.belvovio.metadata.internal.colors.platform.system.io.Stream stream) throws Exception {
        byte[] buf = new byte[12 + text.length() * 2];
        int offset = writeVarInt(buf, 0, recordType);
        offset = writeVarInt(buf, offset, 4 + text.length() * 2);
        offset = StringCodec.writeString(buf, offset, text);
        stream.write(buf, 0, offset);
    }

    /**
     * The type is followed by byteCount as a single length byte, then the first byteCount bytes of
     * BitConverter.getBytes(value).
     */
    static void writeSizedBytes(int recordType, int value, int byteCount, com.belvovio.metadata.internal.colors.platform.system.io.Stream stream) throws Exception {
        byte[] buf = new byte[7];
        int offset = writeVarInt(buf, 0, recordType);
        buf[offset++] = (byte) byteCount;
        System.arraycopy(com.belvovio.metadata.internal.colors.platform.system.BitConverter.getBytes(value), 0, buf, offset, byteCount);
        offset += byteCount;
        stream.write(buf, 0, offset);
    }

    // 7 bits per byte, low bits first; the high bit marks that more bytes follow
    static int writeVarInt(byte[] buffer, int offset, int value) {
        // Example: 300 gives 300 % 128 = 44 and 300 / 128 = 2, so the bytes are 0xAC (44 | 0x80)
        // and 0x02, and the returned offset is two past the start. Values below 128 take one byte.
        int remainder;
        while (true) {
            remainder = value % 128;
            int rest = value / 128;
            if (rest <= 0) {
                break;
            }
            buffer[offset++] = (byte) (remainder | 0x80);
            value = rest;
        }
        buffer[offset++] = (byte) remainder;
        return offset;
    }

    /**
     * The 4-byte prefix holds all 0xFF bytes for null, zero for an empty string, and otherwise the
     * character count rather than the encoded byte count. TextEncoder's bytes follow, and the
     * return value is the offset just past them.
     */
    protected int writeLengthPrefixedString(String value, int offset) {
        int pos = offset;
        if (value == null) {
            for (int i = 0; i < 4; ++i) {
                this.payload[pos++] = -1;
            }
        } else if (value.length() == 0) {
            for (int i = 0; i < 4; ++i) {
                this.payload[pos++] = 0;
            }
        } else {
            System.arraycopy(com.belvovio.metadata.internal.colors.platform.system.BitConverter.getBytes(value.length()), 0, this.payload, pos, 4);
            pos += 4;
            byte[] encoded = TextEncoder.getInstance().getBytes(value);
            System.arraycopy(encoded, 0, this.payload, pos, encoded.length);
            pos += encoded.length;
        }
        return pos;
    }

    /**
     * Fills an 8-byte block: two bytes from getYear, then month, day, hour, minute and second as
     * single bytes, then the day of week, with 0 stored as 7.
     */
    protected void writeCellFormat(CellFormat format, int offset) {
        System.arraycopy(com.belvovio.metadata.internal.colors.platform.system.BitConverter.getBytes(format.getYear()), 0, this.payload, offset, 2);
        this.payload[offset + 2] = (byte) format.getMonth();
        this.payload[offset + 3] = (byte) format.getDay();
        this.payload[offset + 4] = (byte) format.getHour();
        this.payload[offset + 5] = (byte) format.getMinute();
        this.payload[offset + 6] = (byte) format.getSecond();
        int m = format.getDayOfWeek();
        if (m == 0) {
            m = 7;
        }
        this.payload[offset + 7] = (byte) m;
    }

    /**
     * Types 0 and 1 store only the direction in the second byte and leave the rest alone. Types 2
     * to 4 set a kind byte (3 and 4 also store the brush index), then the tint, RGB and a trailing
     * 0xFF. The final OR sets bit 0, which turns 0x06 into 0x07 and leaves 0x05 and 0x03
     * unchanged.
     */
    static void writeGradientRecord(byte[] buffer, int offset, Gradient brush, int direction, ColorPalette2 palette) {
        switch (brush.getType()) {
            case 0:
            case 1:
                buffer[offset + 1] = (byte) direction;
                return;
            case 2:
                buffer[offset] = 0x05;
                break;
            case 3:
                buffer[offset] = 0x03;
                buffer[offset + 1] = (byte) brush.getIndex();
                break;
            case 4:
                buffer[offset] = 0x06;
                buffer[offset + 1] = (byte) brush.getIndex();
                break;
        }
        // tint scaled to a signed 16-bit value
        System.arraycopy(com.belvovio.metadata.internal.colors.platform.system.BitConverter.getBytes((short) (int) (brush.getTint() * 32767.0)), 0, buffer, offset + 2, 2);
        int color = brush.getColor(palette);
        buffer[offset + 4] = (byte) ((color & 0xFF0000) >> 16);
        buffer[offset + 5] = (byte) ((color & 0x00FF00) >> 8);
        buffer[offset + 6] = (byte) (color & 0x0000FF);
        buffer[offset + 7] = -1;
        buffer[offset] |= 0x01;
    }

    /**
     * Bytes 2 and 3 are never touched, bytes 4 to 6 become 0xFF only for autoColor, and byte 7 is
     * always 0xFF.
     */
    static void writeSimpleRecord(byte[] buffer, int offset, int color, boolean autoColor) {
        buffer[offset] = 0x03;
        buffer[offset + 1] = (byte) color;
        if (autoColor) {
            buffer[offset + 4] = -1;
            buffer[offset + 5] = -1;
            buffer[offset + 6] = -1;
        }
        buffer[offset + 7] = -1;
    }

    /**
     * The payload gets its own copy, so writes to one record don't reach the other; value.payload
     * must not be null.
     */
    void copyFrom(Record3 value) {
        this.recordType = value.recordType;
        this.payload = new byte[value.payload.length];
        System.arraycopy(value.payload, 0, this.payload, 0, value.payload.length);
    }
}
