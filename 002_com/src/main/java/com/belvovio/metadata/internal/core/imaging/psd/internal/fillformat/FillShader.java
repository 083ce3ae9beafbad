/*
 * Produces pixels for a shape-fill layer on request. readPixels fills a buffer the size of the
 * owner's image using the owner's shader. If the owner carries a vector path resource, it then
 * masks that buffer with the rasterized path over the requested bounds. Finally it copies those
 * bounds out. The nested cache keeps the last rasterized path until the path bytes or the
 * container size change, and raw byte access is not offered.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.fillformat;

import com.belvovio.metadata.internal.core.imaging.psd.IntPixelSink;
import com.belvovio.metadata.internal.core.imaging.psd.ByteSink;
import com.belvovio.metadata.internal.core.imaging.psd.Item;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.imaging.psd.DataInfo;
import com.belvovio.metadata.internal.core.imaging.psd.DoubleIntPair;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.core.vectorpaths.PathRecord;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.buffers.Pair;
import com.belvovio.metadata.internal.core.imaging.psd.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.core.imaging.psd.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rasterization.PathRasterizer;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.CompositeSource;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.SurfaceSource;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.MathUtil2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.DecodeCallback;
import com.belvovio.metadata.internal.c.a.i.internal.animation.VectorPathBlock;
import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayer.PixelRemapper;

public class FillShader implements Item {
    /**
     * The cache lives as long as this shader, so repeated reads of an unchanged path skip
     * rasterizing.
     */
    private final PathCache pathCache = new PathCache();
    private final ShapeFill owner;

    public FillShader(ShapeFill owner) {
        this.owner = owner;
    }

    /**
     * Only pixel reads work: raw data is reported unavailable, its settings are null and
     * readRawData always throws.
     */
    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final DataInfo getRawDataSettings() {
        return null;
    }

    @Override
    public final void readRawData(DoubleIntPair bounds, DataInfo dataInfo, ByteSink output) {
        throw new NotSupportedException();
    }

    @Override
    public final void readPixels(DoubleIntPair bounds, IntPixelSink output) {
        // The buffer spans the owner's whole image bounds, and the next calls fill all of it; only
        // the requested part is copied out at the end.
        PixelBuffer target = new PixelBuffer(this.owner.getImageBounds());

        DecodeCallback shader = this.owner.createShader(target, bounds);

        ImageRenderer.render(target.getImageBounds(), shader);

        // Runs after the fill is rendered, because the path mask reads the filled buffer back
        // through SurfaceSource and composites over it.
        renderPath(target, bounds);

        target.readPixels(bounds, output);
    }

    private void renderPath(PixelBuffer target, DoubleIntPair layerBounds) {
        // Without a vector path resource the fill is left unmasked.
        VectorPathBlock resource = (VectorPathBlock) this.owner.findResource(ObjectConverter.getTypeInfo(VectorPathBlock.class));
        if (resource == null) {
            return;
        }

        // The container's width and height are part of the cache key, so resizing the container
        // forces a new rasterization even when the path bytes are identical.
        Pair<DoubleIntPair, byte[]> renderedPath = this.pathCache.getOrRender(resource,
                this.owner.getContainer().getWidth(), this.owner.getContainer().getHeight());


        // Two sources feed the mask: the rasterized path bytes, placed at the origin with the
        // rasterized size, and the current buffer contents.
        IntPixelSink[] pathMask = new IntPixelSink[]{
                new PixelRemapper(renderedPath.getSecond(), new DoubleIntPair(Point2.getEmpty(), renderedPath.getFirst().getSize())),
                new SurfaceSource(target)
        };
        MathUtil2 mask = new MathUtil2(pathMask);

        // Compositing runs only over the requested bounds, with the same buffer as destination.
        ImageRenderer.render(layerBounds, new CompositeSource(target, mask));
    }

    /**
     * Keeps the last rasterized path and reuses it while the path bytes and size stay the same.
     */
    private static class PathCache {
        private final DoubleIntPair bounds = new DoubleIntPair();
        private byte[][] pathBytes;
        private byte[] renderedData;
        private int cachedWidth;
        private int cachedHeight;

        /**
         * The first call always rasterizes, since no paths are stored yet. Later calls rasterize
         * again only when the path count, a path's bytes, the width or the height differ from the
         * last call.
         */
        public final Pair<DoubleIntPair, byte[]> getOrRender(VectorPathBlock block, int width, int height) {
            // The path bytes, width and height decide whether to rasterize again.
            boolean hasChanges = !samePaths(block.getPaths()) || width != cachedWidth || height != cachedHeight;

            if (hasChanges) {
                storePaths(block.getPaths());
                cachedWidth = width;
                cachedHeight = height;

                PathRasterizer converter = new PathRasterizer(block,
                        width, height);


                // Bytes and bounds are replaced together, so the cached pair always comes from the
                // same rasterization.
                renderedData = converter.rasterize(true);
                converter.getBounds().copyTo(bounds);
            }

            // Callers get a fresh copy of the bounds, so they cannot alter the cached rectangle,
            // but the byte array itself is shared.
            return new Pair<DoubleIntPair, byte[]>(bounds.copy(), renderedData);
        }

        private boolean samePaths(PathRecord[] newPaths) {
            // Having no stored paths, or a different path count, counts as a change; two empty
            // path lists compare as equal.
            if (pathBytes == null || pathBytes.length != newPaths.length) {
                return false;
            }

            for (int iPath = 0; iPath < newPaths.length; iPath++) {
                byte[] newPathBytes = newPaths[iPath].getData();
                byte[] oldPathBytes = pathBytes[iPath];

                if (newPathBytes.length != oldPathBytes.length) {
                    return false;
                }

                for (int i = 0; i < newPathBytes.length; i++) {
                    if ((newPathBytes[i] & 0xFF) != (oldPathBytes[i] & 0xFF)) {
                        return false;
                    }
                }
            }

            return true;
        }

        private void storePaths(PathRecord[] newPaths) {
            // Stores the arrays that getData returned, one per path, for the next comparison.
            pathBytes = new byte[newPaths.length][];

            for (int iPath = 0; iPath < newPaths.length; iPath++) {
                PathRecord p = newPaths[iPath];
                byte[] bytes = p.getData();
                pathBytes[iPath] = bytes;
            }
        }
    }
}
