package com.belvovio.metadata.internal.imaging.psd.internal.jpeg;

/**
 * Represents a chunk data instance.
 */
public class ChunkData {
    /**
     * The length is stored independently and is never checked against data.length.
     */
    private int length;
    private byte[] data;

    /**
     * Gets the length of the chunk data.
     * @return the length of the chunk data.
     */
    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    /**
     * Gets the chunk data.
     * @return the chunk data.
     */
    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }
}
