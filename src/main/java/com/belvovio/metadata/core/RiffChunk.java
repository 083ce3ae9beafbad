package com.belvovio.metadata.core;

/**
 * Encapsulates information about RIFF chunk
 */
public class RiffChunk {
    private String chunkId;
    private long length;
    private byte[] data;
    private long offset;

    public RiffChunk(long offset, String chunkId, long length, byte[] data) {
        // The data array must be non-null; the other arguments are stored unchecked, so chunkId
        // may be null.
        Throw.ifNull(data, "data");

        this.setOffset(offset);
        this.setChunkId(chunkId);
        this.setLength(length);
        this.setData(data);
    }

    /**
     * Gets the chunk id
     */
    public final String getChunkId() {
        return this.chunkId;
    }

    /**
     * Sets the chunk id
     */
    protected final void setChunkId(String chunkId) {
        this.chunkId = chunkId;
    }

    /**
     * Gets the length of chunk data
     */
    @SuppressWarnings("UnusedDeclaration")
    public final long getLength() {
        return this.length;
    }

    private void setLength(long value) {
        this.length = value;
    }

    /**
     * Gets the length of chunk data padded to an even number of bytes
     */
    public final long getPaddedLength() {
        // A RIFF chunk body is padded to an even size, so an odd length rounds up by one byte: 7
        // gives 8, while 8 stays 8.
        return (isEven(this.getLength()) ?
                this.getLength() : (this.getLength() + 1L));
    }

    /**
     * Gets length of chunk header
     */
    public long getHeaderLength() {
        // Four bytes of chunk id followed by a four-byte length; chunk data starts at offset plus
        // this value.
        return 8; // RIFF chunk headers are 8 bytes long
    }

    /**
     * Gets the chunk data bytes
     */
    @SuppressWarnings("UnusedDeclaration")
    public final byte[] getData() {
        return this.data;
    }

    private void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Gets the chunk offset relative to the beginning of file
     */
    @SuppressWarnings("UnusedDeclaration")
    public final long getOffset() {
        return this.offset;
    }

    private void setOffset(long value) {
        this.offset = value;
    }

    static boolean isEven(long value) {
        return value % 2 == 0;
    }

    @Override
    public String toString() {
        // Formats as "chunk: id, offset: n, length: n", using the stored length rather than the
        // padded one.
        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "chunk: {0}, offset: {1}, length: {2}", this.getChunkId(), Long.valueOf(this.getOffset()), Long.valueOf(this.getLength()));
    }
}
