/*
 * Holds one block's parsed payload. readBlock reads a 2-byte timecode and a 1-byte flags value,
 * rejects blocks whose flags fail the c.U test, reads the rest as data, and fills a new instance
 * through setters that only this class can call.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;

class MatroskaBlock {
    public final long getTrackNumber() {
        return trackNumber;
    }

    private long trackNumber;

    private void setTrackNumber(long value) {
        trackNumber = value;
    }

    public final short getTimecode() {
        return timecode;
    }

    private short timecode;

    private void setTimecode(short value) {
        timecode = value;
    }

    private byte flags;

    private void setFlags(byte value) {
        flags = value;
    }

    public final byte[] getData() {
        return data;
    }

    private byte[] data;

    private void setData(byte[] value) {
        data = value;
    }

    public static long readVarLong(EbmlReader reader) {
        return reader.readVarLong();
    }

    /**
     * Example: dataSize 10 reads the 2-byte timecode and 1-byte flags, then 7 data bytes. When the
     * flags test fails, those 3 bytes have been consumed and the remaining dataSize - 3 bytes are
     * left unread.
     */
    public static MatroskaBlock readBlock(EbmlReader reader, int dataSize, long trackNumber) {
        if (dataSize < 3) {
            // A block must hold at least the timecode (2 bytes) and the flags (1 byte)
            return null;
        }

        var timecode = reader.readInt16();
        var flags = reader.readInt8();
        if (c.U(Byte.valueOf(flags), 6) != 0) {
            // Blocks with flag bits 1 or 2 set are not supported
            return null;
        }

        // The timecode (2 bytes) and the flags (1 byte) have already been read
        var data = reader.readBytes(dataSize - 3);

        var block = new MatroskaBlock();
        block.setTrackNumber(trackNumber);
        block.setTimecode(timecode);
        block.setFlags(flags);
        block.setData(data);
        return block;
    }
}
