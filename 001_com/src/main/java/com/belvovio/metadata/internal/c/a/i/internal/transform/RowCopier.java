/*
 * Pulls pixels for a requested rectangle from a PixelLoader into a private PixelRowBuffer and
 * copies them into the caller's array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform;

import com.belvovio.metadata.internal.core.imaging.engine.Int32PixelSink;
import com.belvovio.metadata.internal.core.imaging.engine.PixelLoader;
import com.belvovio.metadata.internal.core.imaging.engine.Point2;
import com.belvovio.metadata.internal.core.imaging.engine.Rectangle2;

public class RowCopier implements Int32PixelSink {
    private PixelLoader renderer;
    private PixelRowBuffer buffer;
     
    public RowCopier(PixelLoader renderer) {
        this.renderer = renderer;
        buffer = new PixelRowBuffer();
    }

    @Override
    public final void render(Rectangle2 rect, int[] bits, Point2 offsetMin, Point2 offsetMax) {
        renderer.loadPixels(rect.copy(), buffer);
        // Copies exactly bits.length ints, so the loader must have delivered at least that many
        // through the buffer's render, or arraycopy throws.
        System.arraycopy(buffer.getValues(), 0, bits, 0, bits.length);
    }
}
