/*
 * Reads and writes a metafile header made of nine 16-bit words plus optional extra bytes. It keeps
 * the type, version, file size, object count and largest record size. readFrom checks the type and
 * header size, skips the member count, and keeps any bytes past the fixed 18 in extraData so that
 * writeTo can emit them again. getSize and getHeaderSize both derive their lengths from extraData.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

public final class WmfHeader {

    /**
     * A header built without reading keeps type 1 and version 0x0300.
     */
    short type = 1;
    short version = 0x0300;
    int fileSize;
    short objectCount;
    int maxRecordSize;
    short memberCount;
    byte[] extraData;

    int readFrom(byte[] buffer, int startPos) throws MetafileException {
        int pos = startPos;
        type = BinaryCodec.readShort(buffer, pos);
        pos += 2;
        // Only types 1 and 2 are accepted.
        if ((type < 1) || (type > 2)) {
            throw new MetafileException("Error reading WMFHeader.");
        }

        short headerSize = BinaryCodec.readShort(buffer, pos);
        pos += 2;
        // The header size is counted in 16-bit words, and fewer than 9 words cannot hold the fixed
        // fields.
        if (headerSize < 9) {
            throw new MetafileException("Error reading WMFHeader.");
        }
        version = BinaryCodec.readShort(buffer, pos);
        pos += 2;
        fileSize = BinaryCodec.readInt(buffer, pos);
        pos += 4;
        objectCount = BinaryCodec.readShort(buffer, pos);
        pos += 2;
        maxRecordSize = BinaryCodec.readInt(buffer, pos);
        pos += 4;
        // the member count is skipped, not read
        pos += 2;

        // Example: a header size of 12 words gives 24 bytes, of which the fixed fields use 18, so
        // 6 bytes go to extraData. The declared size is returned even when there is no extra data.
        int totalSize = 2 * headerSize;
        if ((pos - startPos) < totalSize) {
            extraData = new byte[totalSize - pos + startPos];
            System.arraycopy(buffer, pos, extraData, 0, extraData.length);
        }
        return totalSize;
    }

    int getSize() {
        return 2 * 9 + (extraData != null ? extraData.length : 0);
    }

    int writeTo(byte[] buffer, int startPos) {
        int pos = startPos;
        BinaryCodec.writeShort(buffer, pos, type);
        pos += 2;
        BinaryCodec.writeShort(buffer, pos, getHeaderSize());
        pos += 2;
        BinaryCodec.writeShort(buffer, pos, version);
        pos += 2;
        BinaryCodec.writeInt(buffer, pos, fileSize);
        pos += 4;
        BinaryCodec.writeShort(buffer, pos, objectCount);
        pos += 2;
        BinaryCodec.writeInt(buffer, pos, maxRecordSize);
        pos += 4;
        // The member count is always written as 0, whatever memberCount holds.
        BinaryCodec.writeShort(buffer, pos, (short) 0);
        pos += 2;

        if (extraData != null) {
            System.arraycopy(extraData, 0, buffer, pos, extraData.length);
            pos += extraData.length;
        }

        return pos;
    }

    public short getHeaderSize() {
        // Extra bytes are counted as words. For example, 6 extra bytes give 9 + 3 = 12.
        return (short) (9 + (extraData != null ? extraData.length / 2 : 0));
    }

    public short getVersion() {
        return version;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getEndOffset() {
        // Adds the header size in words to fileSize with no unit conversion. For example, a file
        // size of 1000 with a 9-word header gives 1009.
        return getFileSize() + getHeaderSize();
    }

    public short getType() {
        return type;
    }

    public short getObjectCount() {
        return objectCount;
    }

    public int getMaxRecordSize() {
        return maxRecordSize;
    }

    public short getMemberCount() {
        // readFrom does not set memberCount, so after a read it holds 0 unless other code assigns
        // it.
        return memberCount;
    }
}
