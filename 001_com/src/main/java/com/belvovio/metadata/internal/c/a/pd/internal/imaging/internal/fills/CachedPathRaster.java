/*
 * Produces ARGB pixels for a requested rectangle of a fill, with the fill's vector paths applied
 * as a mask. Each load renders the whole fill into a fresh raster sized to the fill's bounds,
 * combines the path mask with that raster across the requested rectangle, and then passes that
 * rectangle to the caller's processor. The mask comes from a per-instance PathCache, which renders
 * it again only when the serialized paths or the container's width and height differ from the
 * previous call. Without a path resource the fill is returned unmasked.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.AlphaMaskedSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PathInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CompositeSource;
import com.belvovio.metadata.internal.imaging.internal.raster.ArgbRasterImage;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorpath.VectorPathMaskRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PathData;

/**
 * Loads ARGB pixels of a fill and applies the vector path mask to them.
 */
public class CachedPathRaster implements DataLoader {
    /**
     * Always false, and getRawDataSettings always returns null; pixels from this loader come
     * through loadPartialArgb32Pixels.
     */
    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return null;
    }

    @Override
    public final void loadRawData(Rectangle2 bounds, RawDataSettings2 settings, BytePixelProcessor dataProcessor) {
        throw new NotImplementedException();
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor pixelProcessor) {
        // The raster is sized to the whole fill bounds, not just the requested rectangle, and the
        // requested rectangle is then addressed inside it.
        ArgbRasterImage image = new ArgbRasterImage(source.getBounds().Clone());
        FillRenderer renderer = this.source.createRenderer(image, bounds.Clone());
        // The renderer is made for the requested bounds, but rendering runs over the whole image
        // bounds; the fill must be in the raster before drawPaths reads it back as one input of
        // the mask composite.
        DrawingUtils.render(image.getBounds().Clone(), renderer);
        drawPaths(image, bounds.Clone());
        // Reads only the requested rectangle out of the masked raster and hands it to the caller's
        // processor.
        image.loadPartialArgb32Pixels(bounds.Clone(), pixelProcessor);
    }

    private void drawPaths(ArgbRasterImage image, Rectangle2 bounds) {
        // The mask comes from a path resource on the fill; with none, the method returns and the
        // rendered fill is left as it is.
        PathInfoResource pathInfo = (PathInfoResource) this.source.getResource(TypeCast.typeOf(PathInfoResource.class));
        if (pathInfo == null)
            return;

        // Sized by the container, not by the fill bounds; for example an 800 by 600 container keys
        // the cache on 800 and 600, so a later load with the same paths and container reuses the
        // mask.
        PixelResult<Rectangle2, byte[]> pxr = cache.getOrRender(
                pathInfo,
                this.source.getContainer().getWidth(),
                this.source.getContainer().getHeight());
        PixelProcessor[] processors = new PixelProcessor[2];
        // The mask's rectangle is rebuilt at the origin with the mask's own size, so a mask whose
        // bounds are 120 by 40 is addressed as (0,0) to (120,40) whatever offset the renderer
        // reported.
        processors[0] = new AlphaMaskedSource(pxr.getPixels(), new Rectangle2(Point2.getEmpty().Clone(), pxr.getBounds().getSize().Clone()));
        processors[1] = new PixelSource(image);
        // The composite takes the mask first and the current raster second; the pipeline then
        // writes its result back into the same image, but only across the requested bounds.
        CompositeSource source = new CompositeSource(processors);
        PixelPipeline pipeline = new PixelPipeline(image, source);
        DrawingUtils.render(bounds.Clone(), pipeline);
    }

    /**
     * One cache per instance, so repeated loads of different bounds reuse a single rendered mask
     * while the paths and size stay the same.
     */
    private final PathCache cache = new PathCache();
    /**
     * Supplies the bounds, renderer, path resource and container size for every load.
     */
    private final FillFormat source;

    public CachedPathRaster(FillFormat source) {
        this.source = source;
    }

    /**
     * Keeps the last rendered path mask and renders it again only when the paths change.
     */
    private static class PathCache {
        /**
         * Mask bytes from the last render; stays null until the first call to getOrRender.
         */
        private byte[] pixels;
        private Rectangle2 bounds = new Rectangle2();
        /**
         * Serialized copy of each path from the last render, one array per path; null means
         * nothing has been rendered yet, which forces the first call to render.
         */
        private byte[][] pathData;
        /**
         * Container size used for the last render; both start at zero.
         */
        private int cachedWidth;
        private int cachedHeight;

        /**
         * The mask is rendered again when the serialized paths differ from the stored copy or the
         * width or height changes.
         */
        public final PixelResult<Rectangle2, byte[]> getOrRender(PathInfoResource pathInfo, int width, int height) {
            // Any one change is enough: the same paths with a new height still render again.
            if (!pathsMatch(pathInfo.getPaths()) || width != cachedWidth || height != cachedHeight) {
                // The stored copies and size are updated before rendering, so the next call
                // compares against the paths and size now in use.
                storePaths(pathInfo.getPaths());
                cachedWidth = width;
                cachedHeight = height;

                VectorPathMaskRenderer renderer = new VectorPathMaskRenderer(pathInfo, width, height);
                // The mask bytes and the renderer's bounds are kept together, so later hits return
                // the pair from the same render.
                this.pixels = renderer.renderMask(true);
                renderer.getBounds().CloneTo(this.bounds);
            }

            return new PixelResult<Rectangle2, byte[]>(bounds.Clone(), this.pixels);
        }

        private boolean pathsMatch(PathData[] pathData) {
            // No stored copy yet means there is nothing to match.
            if (this.pathData == null) {
                return false;
            }

            // A different number of paths is a mismatch without serializing any of them, for
            // example two stored paths against three new ones.
            if (this.pathData.length != pathData.length) {
                return false;
            }

            for (int i = 0; i < pathData.length; i++) {
                PathData path = pathData[i];
                // Each path is serialized again on every call and compared byte for byte with its
                // stored copy; the first differing length or byte ends the check.
                byte[] p = path.toBytes();
                byte[] last = this.pathData[i];
                if (p.length != last.length) {
                    return false;
                }

                for (int index = 0; index < p.length; index++) {
                    if ((p[index] & 0xff) != (last[index] & 0xff)) {
                        return false;
                    }
                }
            }

            return true;
        }

        private void storePaths(PathData[] pathData) {
            // Replaces the stored arrays outright, one fresh array per path, sized by the new path
            // count.
            this.pathData = new byte[pathData.length][];
            for (int i = 0; i < pathData.length; i++) {
                PathData path = pathData[i];
                this.pathData[i] = path.toBytes();
            }
        }
    }
}
