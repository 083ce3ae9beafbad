/*
 * Serves pixels from a FrameWriter's tile store by walking the regions the store returns for a
 * requested rectangle. Each region's Integer[] data is turned into Colors, into an int[] or into
 * four bytes per pixel, then written to the target with that region's own bounds, so one request
 * can lead to several writes. Each walk disposes its iterator in a finally block when the iterator
 * is Disposable, so this cleanup runs even if a sink throws. Palette access throws, and
 * transparency is reported as false.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webp;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.graphics.engine.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.graphics.engine.core.internal.boxing.ArrayConverter;
import com.belvovio.metadata.internal.graphics.engine.core.internal.codec2.ColorConverter;
import com.belvovio.metadata.internal.graphics.engine.core.internal.codec2.ColorDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shared.imaging.core.internal.frames.FrameWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;

import java.util.Iterator;

public class TiledPixelSource extends DisposableObject implements ImageDataSource {
    private final FrameWriter frameWriter;

    public TiledPixelSource(FrameWriter tiles) {
        this.frameWriter = tiles;
        this.initialize();
    }

    private void initialize() {
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final ImagePalette getPalette() {
        throw new NotSupportedException();
    }

    /**
     * Matches the four bytes per pixel that loadRawData writes.
     */
    public final int getBitsPerPixel() {
        return 32;
    }

    /**
     * Reports the writer's state; the load methods do not check it themselves.
     */
    public final boolean isReady() {
        return this.frameWriter.isReady();
    }

    public final void readColorTiles(Rectangle bounds, ColorDataSink target) {
        // Iterates the regions that the tile store returns for bounds, passing the true flag
        // through unchanged.
        Iterator iterator = this.frameWriter.getTiles().getRegions(bounds.Clone(), true).iterator();

        try {
            while (iterator.hasNext()) {
                Object next = iterator.next();
                ArrayRegion region = (ArrayRegion) next;
                // The region data must be boxed Integers; otherwise this cast throws
                // ClassCastException.
                Integer[] pixels = (Integer[]) region.getData();
                Color[] colors = ColorConverter.toColors(pixels);
                // Each write covers only this region, from its location to its right and bottom
                // edges, not the whole request.
                target.write(region.bounds.Clone(), colors, region.bounds.getLocation().Clone(), new Point(region.bounds.getRight(), region.bounds.getBottom()));
            }
        } finally {
            // Runs even if a write throws, so the iterator is disposed on every exit path.
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    @Override
    public final void loadPixels(Rectangle bounds, ImageDataSink sink) {
        Iterator iterator = this.frameWriter.getTiles().getRegions(bounds.Clone(), true).iterator();

        try {
            while (iterator.hasNext()) {
                Object next = iterator.next();
                ArrayRegion region = (ArrayRegion) next;
                Integer[] pixels = (Integer[]) region.getData();
                // Unboxes the values into a primitive int[] because the sink takes ints.
                int[] values = ArrayConverter.toIntArray(pixels);
                sink.write(region.bounds.Clone(), values, region.bounds.getLocation().Clone(), new Point(region.bounds.getRight(), region.bounds.getBottom()));
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    @Override
    public final void loadRawData(Rectangle bounds, ImagePalette palette, ImageDecodeOptions output) {
        Iterator iterator = this.frameWriter.getTiles().getRegions(bounds.Clone(), true).iterator();

        try {
            while (iterator.hasNext()) {
                Object next = iterator.next();
                ArrayRegion region = (ArrayRegion) next;
                // Four bytes per pixel; the size is computed with long arithmetic and then
                // narrowed to int.
                byte[] data = new byte[(int) (region.length * 4L)];
                int index = 0;
                Integer[] pixels = (Integer[]) region.getData();

                // Each pixel is split highest byte first, so 0x80FF0000 becomes 80 FF 00 00; index
                // moves by 4 per pixel and ends at data.length.
                for (int i = 0; i < region.length; ++i) {
                    int pixel = pixels[i];
                    data[index++] = (byte) (pixel >> 24);
                    data[index++] = (byte) (pixel >> 16);
                    data[index++] = (byte) (pixel >> 8);
                    data[index++] = (byte) pixel;
                }

                // The options object receives the bytes here and serves as the output for each
                // region.
                output.write(region.bounds.Clone(), data, region.bounds.getLocation().Clone(), new Point(region.bounds.getRight(), region.bounds.getBottom()));
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }
}
