/*
 * Adapts a ColorTarget to ImageDataSource, so callers can get either Color objects or ARGB ints
 * for a rectangle. Each read asks the source for the whole rectangle at once and passes the result
 * to the sink in one write, along with the top-left and bottom-right corners. Palette and raw-data
 * access are not supported and throw NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webp;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.graphics.engine.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.graphics.engine.core.internal.codec2.ColorDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;

public class RasterSource implements ImageDataSource {
    /**
     * May be null; in that case both pixel reads write nothing.
     */
    private final ColorTarget source;

    public RasterSource(ColorTarget source) {
        this.source = source;
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final ImagePalette getPalette() {
        throw new NotSupportedException();
    }

    public final void readColorRegion(Rectangle bounds, ColorDataSink target) {
        Point topLeft = new Point(bounds.getLeft(), bounds.getTop());
        Point bottomRight = new Point(bounds.getRight(), bounds.getBottom());
        // With no source, the sink is not called at all rather than given empty data.
        if (this.source != null) {
            Color[] colors = this.source.getColors(bounds.Clone());
            target.write(bounds.Clone(), colors, topLeft.Clone(), bottomRight.Clone());
        }
    }

    @Override
    public final void loadRawData(Rectangle bounds, ImagePalette palette, ImageDecodeOptions unused) {
        throw new NotSupportedException();
    }

    @Override
    public final void loadPixels(Rectangle bounds, ImageDataSink sink) {
        // The far corner is taken from getRight and getBottom as they are and passed to the sink
        // together with the bounds.
        Point topLeft = new Point(bounds.getLeft(), bounds.getTop());
        Point bottomRight = new Point(bounds.getRight(), bounds.getBottom());
        if (this.source != null) {
            // The ARGB ints for the whole rectangle come from the source in one call.
            int[] pixels = this.source.getArgbPixels(bounds.Clone());
            sink.write(bounds.Clone(), pixels, topLeft.Clone(), bottomRight.Clone());
        }
    }
}
