/*
 * Snapshots a bitmap's raw pixel rows into a managed byte array, along with the layout values
 * needed to walk it. The buffer holds stride times height bytes copied from the source's scan0, so
 * row r starts at offset r times stride.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal.MemoryMarshal;

class PixelBuffer {
    private final byte[] pixels;
    private final int height;
    private final int stride;
    private final int bitsPerPixel;

    public PixelBuffer(ColorPalette2 source) {
        this.bitsPerPixel = source.getBitsPerPixel();
        this.height = source.getHeight();
        this.stride = source.getStride();
        int size = source.getStride() * source.getHeight();
        this.pixels = new byte[size];
        // The copy is taken once, in the constructor. Later changes to the source are not
        // reflected here.
        MemoryMarshal.copyBufferToBytes(source.getScan0(), this.pixels, 0, size);
    }

    public byte[] getPixels() {
        // Returns the internal array itself, so writes by a caller change this buffer.
        return this.pixels;
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public int getHeight() {
        return this.height;
    }

    public int getStride() {
        return this.stride;
    }
}
