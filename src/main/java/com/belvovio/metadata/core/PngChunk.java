/*
 * Holds one PNG chunk's offset, data length, type and data, and derives from them the chunk's full
 * size and the position just after its header.
 */
package com.belvovio.metadata.core;

class PngChunk {
    private long offset;

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    private int dataLength;

    public final int getDataLength() {
        return dataLength;
    }

    public final void setDataLength(int value) {
        // Zero is accepted, since a chunk may carry no data; only negative lengths throw.
        if (value < 0) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("value", "Should be grater zero");
        }

        dataLength = value;
    }

    private String chunkType;

    public final String getChunkType() {
        return chunkType;
    }

    public final void setChunkType(String value) {
        chunkType = value;
    }

    private byte[] data;

    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * For a data length of 13, the total is 4 + 4 + 13 + 4 = 25 bytes.
     */
    public final long getTotalSize() {
        // chunk length (4 bytes) + chunk type (4 bytes) + data length + CRC (4 bytes)
        return 4 + 4 + getDataLength() + 4;
    }

    /**
     * Adds only the 8 length and type bytes, so the result is where the chunk data begins: offset
     * 33 gives 41.
     */
    public final long getEndOffset() {
        return getOffset() + 4 + 4;
    }
}
