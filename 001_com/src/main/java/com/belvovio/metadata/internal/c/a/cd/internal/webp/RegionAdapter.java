/*
 * Exposes an ImageFrame as an ImageDataSource by forwarding raw-data and ARGB pixel requests for a
 * rectangle to that frame. Transparency is set to false in the constructor, and nothing else in
 * the class changes it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webp;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.imaging.internal.webp.blocks.ImageFrame;

public class RegionAdapter implements ImageDataSource {
    private final ImageFrame frame;
    private ImagePalette palette;

    public RegionAdapter(ImageFrame region) {
        this.setTransparent(false);
        this.frame = region;
    }

    private boolean transparent;

    @Override
    public final boolean isTransparent() {
        return this.transparent;
    }

    private void setTransparent(boolean value) {
        this.transparent = value;
    }

    @Override
    public final ImagePalette getPalette() {
        return this.palette;
    }

    private void setSurface(ImagePalette value) {
        this.palette = value;
    }

    @Override
    public final void loadRawData(Rectangle bounds, ImagePalette palette, ImageDecodeOptions options) {
        // Delegates entirely to the frame, passing a clone of the bounds together with the
        // caller's palette and options.
        this.frame.loadRawData(bounds.Clone(), palette, options);
    }

    @Override
    public final void loadPixels(Rectangle bounds, ImageDataSink sink) {
        // Gets the frame's ARGB pixels for the rectangle and writes them in one call. The
        // rectangle's location is the top-left corner and its right and bottom edges give the far
        // corner.
        sink.write(bounds.Clone(), this.frame.getArgbPixels(bounds.Clone()), bounds.getLocation().Clone(), new Point(bounds.getRight(), bounds.getBottom()));
    }
}
