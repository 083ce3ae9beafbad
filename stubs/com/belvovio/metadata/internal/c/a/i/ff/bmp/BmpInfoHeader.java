/*
 * Stand-in for the imaging engine's BMP info header (the engine stands nowhere in the tree): the
 * fields of the header that follows the 14-byte file header, little-endian.
 */
package com.belvovio.metadata.internal.c.a.i.ff.bmp;

public class BmpInfoHeader {
    private final byte[] data;

    public BmpInfoHeader(byte[] file) {
        this.data = file;
    }

    public int getHeaderSize() {
        return readInt(14, 4);
    }

    /**
     * The 12-byte OS/2 header has 16-bit sizes, so its planes and bit count stand 4 bytes earlier.
     */
    public int getPlanes() {
        return readInt(getHeaderSize() == 12 ? 22 : 26, 2);
    }

    public int getBitsPerPixel() {
        return readInt(getHeaderSize() == 12 ? 24 : 28, 2);
    }

    /**
     * Fields past the 12-byte OS/2 header read as 0 there.
     */
    public int getImageSize() {
        return getHeaderSize() >= 40 ? readInt(34, 4) : 0;
    }

    public int getColorsImportant() {
        return getHeaderSize() >= 40 ? readInt(50, 4) : 0;
    }

    private int readInt(int offset, int size) {
        int value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }
}
