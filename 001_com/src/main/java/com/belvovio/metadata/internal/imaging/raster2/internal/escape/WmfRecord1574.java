/*
 * Holds an escape record as a 16-bit code followed by a counted byte block, read from and written
 * back to a byte buffer; the code and the block are exposed unchanged to callers that interpret
 * them.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.escape;

import com.belvovio.metadata.internal.imaging.raster2.internal.codec.ByteCodec;
import com.belvovio.metadata.internal.imaging.raster2.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.raster2.internal.recordbase.BaseRecord;

import java.io.IOException;

public final class WmfRecord1574 extends BaseRecord // meta escape
{
    short code;
    byte[] data;

    @Override
    public void read(byte[] bytes, int offset, int length) throws CodecException, IOException {
        this.code = ByteCodec.readShort(bytes, offset);
        offset += 2;
        int cbSizeData = ByteCodec.readUShort(bytes, offset);
        offset += 2;
        // Rejects a count larger than the bytes left after the 4-byte prefix: for a 10-byte buffer
        // read from offset 0, a count of 8 exceeds the 6 remaining bytes and throws.
        if (offset < 0 || offset > bytes.length || cbSizeData > bytes.length - offset)
            throw new CodecException("META_ESCAPE record data exceeds the available bytes.");
        // read rest of the data
        data = new byte[cbSizeData];
        for (int i = 0; i < data.length; i++, offset++)
            data[i] = bytes[offset];
    }

    @Override public int getType() { return 1574; }
    /**
     * The 4-byte prefix (code plus count) and the block, passed through ByteCodec.alignToWord so
     * it agrees with the offset that write returns.
     */
    @Override public int getSize() { return ByteCodec.alignToWord(4 + data.length); }

    @Override
    public int write(byte[] bytes, int offset) {
        ByteCodec.writeShort(bytes, offset, code); offset += 2;
        ByteCodec.writeShort(bytes, offset, (short)data.length); offset += 2;
        System.arraycopy(data, 0, bytes, offset, data.length);
        return ByteCodec.alignToWord(offset + data.length);
    }

    public short getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }
}
