/*
 * Writes a raw payload as a type-77 record; a payload too large for one record is split, and the
 * rest goes into type-60 continuation records written straight after it.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.base.util.ByteConverter;

class ChunkedRecord extends Record {
    ChunkedRecord() {
        setRecordType(77);
    }

    void setPayload(byte[] data) {
        this.data = data;
    }

    // Payloads over 8224 bytes are split into continuation records (type 60).
    @Override
    void write(ChunkWriter writer) throws Exception {
        // A record holds at most 8224 bytes after its 4-byte header, and the first record spends 2
        // of them on the zero bytes at buf[4..5]. That leaves 8222 payload bytes in the first
        // record, so the continuations start at offset 8222.
        int offset = 8222;
        byte[] buf = new byte[6];
        buf[0] = 77;
        if (this.data.length + 2 > 8224) {
            System.arraycopy(ByteConverter.getBytes((short) 8224), 0, buf, 2, 2);
            writer.write(buf);
            writer.write(this.data, 8222);
            byte[] buf2 = new byte[4];
            buf2[0] = 60;
            // For a 20000-byte payload the records carry 8222 bytes, then 8224, then the last
            // 3554, and that last continuation returns.
            while (offset < this.data.length) {
                int chunkLen = this.data.length - offset;
                if (chunkLen > 8224) {
                    System.arraycopy(ByteConverter.getBytes((short) 8224), 0, buf2, 2, 2);
                    writer.write(buf2);
                    writer.write(this.data, offset, 8224);
                    offset += 8224;
                } else {
                    System.arraycopy(ByteConverter.getBytes(chunkLen), 0, buf2, 2, 2);
                    writer.write(buf2);
                    writer.write(this.data, offset, chunkLen);
                    offset += chunkLen;
                    return;
                }
            }
            return;
        }
        // At 8222 bytes or fewer, a single record is written, and its length counts the two extra
        // header bytes.
        System.arraycopy(ByteConverter.getBytes(this.data.length + 2), 0, buf, 2, 2);
        writer.write(buf);
        writer.write(this.data);
    }
}
