/*
 * Fixed-capacity byte writer. writeByte throws ArrayIndexOutOfBoundsException once the capacity is
 * full, and getBytes returns the whole backing array, so callers copy only getPosition() bytes.
 */
package com.belvovio.metadata.internal.font.woff;

class ByteStream {

    public ByteStream(int size) {
        this.buffer = new byte[size];
    }

    public void writeByte(byte b) {
        this.buffer[this.position++] = b;
    }

    public byte[] getBytes() {
        return this.buffer;
    }

    public int getPosition() {
        return this.position;
    }

    private byte[] buffer;
    private int position;
}
