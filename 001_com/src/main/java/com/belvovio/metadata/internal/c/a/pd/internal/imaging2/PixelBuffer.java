/*
 * Copies decoded pixel rows out of DecodeOptions into its own byte array. It exposes them with the
 * width, height and stride from the same object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;

public class PixelBuffer {
    private final byte[] pixels;
    private final int height;
    private final int bytesPerRow;
    private final int width;

    public PixelBuffer(DecodeOptions data) {
        this.width = data.getWidth();
        this.height = data.getHeight();
        this.bytesPerRow = data.getStride();
        // Stride times height bytes are copied. If the source bytes are fewer, arraycopy throws
        // IndexOutOfBoundsException.
        int size = data.getStride() * data.getHeight();
        this.pixels = new byte[size];
        System.arraycopy(Int64Value.fromValue(data.getData()).getBytes(), 0, this.pixels, 0, size);
    }

    /**
     * Returns the internal array itself, so writes through it change this buffer.
     */
    public byte[] getPixels() {
        return this.pixels;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getStride() {
        return this.bytesPerRow;
    }
}
