/*
 * Base for converters that turn packed ARGB ints into a PNG sample layout: transform calls the
 * subclass's convertPixels and forwards the resulting bytes to the next sink.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png.convert;

import com.belvovio.metadata.internal.core.support.DataBlock;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.support.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.IPixelTransform;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.PixelSink;

public abstract class PixelConverter implements IPixelTransform {

    private final PixelSink next;

    public PixelConverter(PixelSink next) {
        this.next = next;
    }

    @Override
    public void transform(Rectangle2 area, int[] buffer, DataBlock bufferPosition, DataBlock bufferSize) {
        this.next.write(area.copy(), this.convertPixels(buffer), bufferPosition.copy(), bufferSize.copy());
    }

    /**
     * Returns the bytes for buffer in the same pixel order, with as many bytes per pixel as the
     * subclass's format needs.
     */
    protected abstract byte[] convertPixels(int[] buffer);
}
