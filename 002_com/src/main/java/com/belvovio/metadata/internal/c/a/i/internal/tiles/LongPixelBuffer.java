/*
 * Stores pixels as 64-bit longs, 8 bytes per element, in a LongBufferProxy allocated from the
 * source.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiles;

import com.belvovio.metadata.internal.imaging.raster.core.internal.conversion.ArrayConverter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.buffer.proxy.LongBufferProxy;
import com.belvovio.metadata.internal.buffer.proxy.ResizableBufferBase;

public class LongPixelBuffer extends CachedPixelBuffer {
    private LongBufferProxy pixels;

    public LongPixelBuffer(int width, int height, ImageOptions source) {
        super(width, height, source, 8);
    }

    @Override
    protected ResizableBufferBase getDataHolder() {
        return this.pixels;
    }

    @Override
    void packPixels(Object buffer, int srcOffset, byte[] targetBuffer, int targetLength) {
        // writeTiles calls this with a byte count for the target buffer; unpackPixels does the
        // reverse for readTiles.
        ArrayConverter.DEFAULT.copy((long[]) buffer, srcOffset, targetBuffer, 0, targetLength);
    }

    @Override
    void unpackPixels(byte[] sourceBuffer, Object buffer, int dstOffset, int sourceLength) {
        ArrayConverter.DEFAULT.copy(sourceBuffer, 0, (long[]) buffer, dstOffset, sourceLength);
    }

    @Override
    protected void loadData() {
        // Allocates one long per pixel, and the long product keeps width × height from wrapping.
        this.pixels = this.getSource().allocateLongs((long) this.getWidth() * (long) this.getHeight(), true);
    }

    @Override
    protected void unloadData() {
        // Disposes and clears the proxy, so getDataHolder then returns null and a repeated call
        // does nothing.
        if (this.pixels != null) {
            this.pixels.dispose();
            this.pixels = null;
        }
    }
}
