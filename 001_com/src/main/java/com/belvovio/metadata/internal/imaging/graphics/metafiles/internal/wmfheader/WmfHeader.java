/*
 * Reads and writes a metafile header of at least nine 16-bit words, keeping any words beyond the
 * nine as raw extraData so write can emit them again. read validates the type and word count,
 * fills the fields and returns the header size taken from the stored word count. getLength and
 * getWordCount derive the size back from extraData, and write returns the offset after its last
 * byte.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;

public final class WmfHeader {
    short type = 1;
    short unitsPerInch = 768;
    int size;
    short objectCount;
    int maxRecordSize;
    byte[] extraData;

    /**
     * @param buffer The byte buffer to read from.
     */
    public int read(byte[] buffer, int offset) throws CodecException {
        int baseOffset = offset;
        this.type = ByteCodec.readShort(buffer, offset);
        offset += 2;
        // Only types 1 and 2 pass. A word count below 9 is rejected next, so the header size is
        // never below the 18 bytes read here.
        if (this.type < 1 || this.type > 2) {
            throw new CodecException("Error reading WMFHeader.");
        }

        short headerWordCount = ByteCodec.readShort(buffer, offset);
        offset += 2;
        if (headerWordCount < 9) {
            throw new CodecException("Error reading WMFHeader.");
        }

        this.unitsPerInch = ByteCodec.readShort(buffer, offset);
        offset += 2;
        this.size = ByteCodec.readInt(buffer, offset);
        offset += 4;
        this.objectCount = ByteCodec.readShort(buffer, offset);
        offset += 2;
        this.maxRecordSize = ByteCodec.readInt(buffer, offset);
        offset += 4;

        // n parameters; ignored
        offset += 2;
        // Example: a word count of 11 gives headerSize 22; the fixed fields took 18 bytes, so 4
        // bytes are copied into extraData.
        int bytesRead = (offset - baseOffset);
        int headerSize = (headerWordCount * 2);
        if (bytesRead < headerSize) {
            this.extraData = new byte[headerSize - bytesRead];
            System.arraycopy(buffer, offset, this.extraData, 0, this.extraData.length);
        }
        // The declared header size is returned rather than the local offset, so the extra words
        // count as consumed.
        return headerSize;
    }

    public int getLength() {
        return 18 + ((extraData != null) ? extraData.length : 0);
    }

    public int write(byte[] buffer, int offset) {
        // type
        ByteCodec.writeShort(buffer, offset, this.type);
        offset += 2;
        // headerSize
        ByteCodec.writeShort(buffer, offset, this.getWordCount());
        offset += 2;
        ByteCodec.writeShort(buffer, offset, this.unitsPerInch);
        offset += 2;
        ByteCodec.writeInt(buffer, offset, this.size);
        offset += 4;
        ByteCodec.writeShort(buffer, offset, this.objectCount);
        offset += 2;
        ByteCodec.writeInt(buffer, offset, this.maxRecordSize);
        offset += 4;
        // n parameters; ignored
        ByteCodec.writeShort(buffer, offset, (short)0);
        offset += 2;

        // extra data, if any
        if (this.extraData != null) {
            System.arraycopy(this.extraData, 0, buffer, offset, this.extraData.length);
            offset += this.extraData.length;
        }
        return offset;
    }

    public short getWordCount() {
        // extraData from read is always an even number of bytes, so this count matches the one
        // that was read.
        return (short)(9 + ((extraData != null) ? (extraData.length / 2) : 0));
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public void setObjectCount(short value) {
        this.objectCount = value;
    }

    public void setMaxRecordSize(int value) {
        this.maxRecordSize = value;
    }
}
