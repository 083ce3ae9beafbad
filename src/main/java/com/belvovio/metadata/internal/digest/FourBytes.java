/*
 * Keeps its own copy of source[index] to source[index + 3]. arraycopy throws if fewer than four
 * bytes remain.
 */
package com.belvovio.metadata.internal.digest;

class FourBytes {
    private byte[] data;

    public FourBytes(byte[] source, int index) {
        this.data = new byte[4];
        System.arraycopy(source, index, this.data, 0, 4);
    }

    public byte[] getData() {
        return this.data;
    }
}
