/*
 * Supplies a fill layer's pixels on demand. readData paints the owner's fill onto a canvas built
 * from the owner's image data, masks it with a rasterized path when the owner has path data, and
 * copies only the requested rectangle to the sink. Raw reads throw and no palette is offered. A
 * nested cache keeps the last rasterized path mask, keyed by the path records' bytes and the
 * container size, so repeated reads of an unchanged path skip rasterizing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fill;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.codec2.CompositingSink;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.codec2.CanvasSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.shapeGeometry.PathRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psd.PathDataResource;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.layers.MaskSink;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.layers.SinkChain;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.raster2.RasterImage2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.rasterizer.PathRasterizer;

public class FillRenderer implements ImageDataSource {
    private final SourceCache cache = new SourceCache();
    /**
     * The owner is read at each readData call, so the current fill settings and image data are
     * used rather than those at construction.
     */
    private final PaintFill owner;

    public FillRenderer(PaintFill owner) {
        this.owner = owner;
    }

    @Override
    public final boolean hasPalette() {
        return false;
    }

    @Override
    public final ImagePalette getPalette() {
        return null;
    }

    @Override
    public final void readRawData(Rectangle rectangle, ImagePalette imagePalette, ImageDecodeOptions imageDecodeOptions) {
        throw new NotImplementedException();
    }

    @Override
    public final void readData(Rectangle rectangle, ImageDataSink imageDataSink) {
        RasterImage2 canvas = new RasterImage2(this.owner.getImageData());
        RegionSource fillRenderer = this.owner.createRenderer(canvas, rectangle.Clone());
        // The fill renderer is driven over the whole canvas bounds, not just the requested
        // rectangle, so the entire canvas is painted before masking.
        CommandDispatcher.dispatch(canvas.getBounds().Clone(), fillRenderer);
        // Masking runs after the fill so it acts on pixels already painted. Nothing happens here
        // when the owner has no path data resource.
        this.renderBitmapFill(canvas, rectangle.Clone());
        canvas.copyTo(rectangle.Clone(), imageDataSink);
    }

    private void renderBitmapFill(RasterImage2 canvas, Rectangle rectangle) {
        PathDataResource bitmapFill = (PathDataResource)this.owner.findResourceByType(TypeConverter.getTypeInfo(PathDataResource.class));
        if (bitmapFill != null) {
            // Rasterization size follows the container's width and height, so resizing the
            // container invalidates the cached mask even when the path is unchanged.
            Pair<Rectangle, byte[]> result = this.cache.getOrRender(bitmapFill, this.owner.getContainer().getWidth(), this.owner.getContainer().getHeight());
            // The mask rectangle starts at the origin with the size of the rasterized bounds. The
            // mask sink sits ahead of the canvas sink in the chain.
            ImageDataSink[] renderer = new ImageDataSink[]{new MaskSink((byte[])result.getSecond(), new Rectangle(Point.getEmpty(), ((Rectangle)result.getFirst()).getSize())), new CanvasSink(canvas)};
            SinkChain commandSink = new SinkChain(renderer);
            CompositingSink transformSink = new CompositingSink(canvas, commandSink);
            CommandDispatcher.dispatch(rectangle.Clone(), transformSink);
        }

    }

    private static class SourceCache {
        /**
         * Holds the byte form of each path record from the last rasterization. It stays null until
         * the first render, and that null is what forces the first render.
         */
        private byte[][] sourceRows;
        private byte[] pixels;
        private Rectangle bounds;
        /**
         * Both start at zero. A first call with zero width and height still renders, because
         * sourceRows is null.
         */
        private int cachedWidth;
        private int cachedHeight;

        private SourceCache() {
            this.bounds = new Rectangle();
        }

        /**
         * Rasterizes again when the path records differ from the cached bytes or the width or
         * height changes.
         */
        public final Pair<Rectangle, byte[]> getOrRender(PathDataResource bitmapFill, int width, int height) {
            if (!this.matchesSource(bitmapFill.getRecords()) || width != this.cachedWidth || height != this.cachedHeight) {
                this.storeSource(bitmapFill.getRecords());
                this.cachedWidth = width;
                this.cachedHeight = height;
                PathRasterizer renderer = new PathRasterizer(bitmapFill, width, height);
                this.pixels = renderer.rasterize(true);
                renderer.getBounds().CloneTo(this.bounds);
            }

            // Callers get a copy of the bounds, but the pixels array is the cached one itself.
            // Every caller shares it until the next render replaces it.
            return new Pair(this.bounds.Clone(), this.pixels);
        }

        private boolean matchesSource(PathRecord[] source) {
            // Records are compared by their serialized bytes, and a different count, byte length
            // or any byte means a mismatch. For example, 3 cached records against 2 new ones fail
            // at the count check, while an empty source against an empty cache matches.
            if (this.sourceRows != null && this.sourceRows.length == source.length) {
                for(int i = 0; i < source.length; ++i) {
                    PathRecord constLine = source[i];
                    byte[] sourceBytes = constLine.toBytes();
                    byte[] cachedBytes = this.sourceRows[i];
                    if (sourceBytes.length != cachedBytes.length) {
                        return false;
                    }

                    for(int j = 0; j < sourceBytes.length; ++j) {
                        if ((sourceBytes[j] & 255) != (cachedBytes[j] & 255)) {
                            return false;
                        }
                    }
                }

                return true;
            } else {
                return false;
            }
        }

        private void storeSource(PathRecord[] source) {
            // A fresh outer array replaces the old one, so stored rows never mix two sources.
            this.sourceRows = new byte[source.length][];

            for(int i = 0; i < source.length; ++i) {
                PathRecord constLine = source[i];
                this.sourceRows[i] = constLine.toBytes();
            }

        }
    }
}
