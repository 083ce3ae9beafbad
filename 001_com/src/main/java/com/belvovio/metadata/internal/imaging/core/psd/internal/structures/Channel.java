/*
 * Mutable holder for one channel's offset, length, scale and pixel buffer; the setters store
 * values as given, with no checks.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.structures;

import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.OutputBuffer;

public class Channel {
    private long offset;
    private long length;
    private double scale;
    /**
     * Null until setPixels is called; getPixels returns the same instance the caller stored.
     */
    private OutputBuffer pixels;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public OutputBuffer getPixels() {
        return pixels;
    }

    public void setPixels(OutputBuffer pixels) {
        this.pixels = pixels;
    }
}
