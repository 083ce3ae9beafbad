/*
 * Reads and writes a record made of a signed 2-byte type, an unsigned 2-byte length and that many
 * data bytes. parse fills type and data, and bodyLength and write then depend on data being set.
 * The offset that write returns is passed through alignTo2.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.escape;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.core.BaseBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;

import java.io.IOException;

/**
 * Record holding a typed block of raw bytes.
 */
public final class PsdBinaryRecord extends BaseBlock {

    short type;
    byte[] data;

    @Override
    public void parse(byte[] buf, int offset, int bodyLength)
            throws PsdException, IOException {

        this.type = BigEndianCodec.readShort(buf, offset);
        offset += 2;
        int length = BigEndianCodec.readUnsignedShort(buf, offset);
        offset += 2;
        // Rejects a length that runs past the buffer. For example, with a 10-byte buffer and
        // offset 4 after the header, a length of 7 exceeds the 6 bytes left and throws.
        if (offset < 0 || offset > buf.length || length > buf.length - offset)
            throw new PsdException("Binary record data length exceeds the available data.");
        this.data = new byte[length];
        for (int i = 0; i < this.data.length; i++)
            this.data[i] = buf[offset++];
    }

    @Override
    public int size() {
        return 1574;
    }

    @Override
    public int bodyLength() {
        // The 4 header bytes plus the data, passed through alignTo2. For example, 5 data bytes
        // give 9 before alignment.
        return BigEndianCodec.alignTo2(this.data.length + 4);
    }

    @Override
    public int write(byte[] buf, int offset) {

        BigEndianCodec.writeShort(buf, offset, this.type);
        offset += 2;
        // parse reads this field as unsigned, so lengths up to 65535 round-trip through the short
        // cast.
        BigEndianCodec.writeShort(buf, offset, (short)this.data.length);
        offset += 2;
        System.arraycopy(this.data, 0, buf, offset, this.data.length);
        offset += this.data.length;
        // Returns the aligned offset and writes no bytes into any gap that the alignment adds.
        return BigEndianCodec.alignTo2(offset);
    }

    /**
     * Data type.
     */
    public short getType() {
        return type;
    }

    /**
     * Data.
     */
    public byte[] getData() {
        return data;
    }
}
