/*
 * Feeds ARGB32 pixels of a rectangle of a Page2 to a PixelProcessor and offers no raw-data path.
 * loadPartialArgb32Pixels builds a RegionRenderer clipped to the request and lets
 * DrawingUtils.drawRegion call its renderClip. Each renderClip asks the page's pixel buffer for
 * the clipped regions and fills them from a raster buffer fetched once for the whole page at the
 * given scale. It then hands every segment to the processor. When a request reaches the page's
 * right and bottom edge, a modified pixel buffer is committed after the page cache is cleared.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks3.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.RasterBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.djvu.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.util.Iterator;

public class ImageRasterSource implements DataLoader {
    private final Page2 source;
    private final int scale;

    public ImageRasterSource(Page2 source, int scale) {
        this.source = source;
        this.scale = scale;
    }

    @Override
    public boolean isRawDataAvailable() {
        // Raw data is never offered, so callers must use the ARGB path; getRawDataSettings and
        // loadRawData both throw NotImplementedException.
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pixelsProcessor) {
        // The renderer keeps its own copy of the requested rectangle as its clip, so every region
        // that drawRegion passes in is cut down to what the caller asked for.
        FillRenderer renderer = new RegionRenderer(this.source, this.scale, rectangle, pixelsProcessor);
        DrawingUtils.drawRegion(rectangle, renderer, source.getRenderOptions());
        Rectangle2 actual = source.getBounds();
        Rectangle2 expected = rectangle;

        // Only a request whose right and bottom edges equal the page bounds can commit. For
        // example, page bounds ending at (800,600) and a request ending at (800,600) qualify,
        // while a request ending at (400,600) leaves the buffer's modified state in place.
        if (actual.getRight() == expected.getRight() && actual.getBottom() == expected.getBottom())
            if (source.getPixelBuffer().isModified()) {
                source.clearCache();
                source.getPixelBuffer().commit();
            }
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, BytePixelProcessor pixelsProcessor) {
        throw new NotImplementedException();
    }

    private static class RegionRenderer implements FillRenderer {
        private final PixelProcessor target;
        private final Page2 image;
        private final int scale;
        /**
         * The clip is its own Rectangle2, filled by CloneTo in the constructor, rather than the
         * caller's reference.
         */
        private final Rectangle2 clip = new Rectangle2();
        private final RasterBuffer buffer;

        RegionRenderer(Page2 image, int scale, Rectangle2 clip, PixelProcessor target) {
            this.image = image;
            this.scale = scale;
            clip.CloneTo(this.clip);
            this.target = target;
            ImageHeader header = this.image.getHeader();
            // The raster buffer covers the full page extent at this scale and is fetched once per
            // renderer. It may be null, in which case renderClip skips the copy pass but still
            // delivers segments.
            this.buffer = this.image.getRasterBuffer(
                new BitmapInfo(0, 0, header.getWidth(), header.getHeight()), this.scale, null);
        }

        @Override
        public void renderClip(Rectangle2 rectangle) {
            // A region outside the clip produces no buffer request and no processor calls.
            Rectangle2 intersection = Rectangle2.intersect(this.clip, rectangle);
            if (intersection.isEmpty())
                return;

			IntBuffer2 renderingTarget = this.image.getPixelBuffer().getRegions(intersection);
            try {
                if (this.buffer != null) {
                    // The first pass (getSegments(false)) fills each segment from the raster at
                    // the segment's own bounds, writing from offset 0 with a stride equal to the
                    // segment width.
                    Iterator iterator = renderingTarget.getSegments(false).iterator();
                    try {
                        while (iterator.hasNext()) {
                            BufferSegment region = (BufferSegment) iterator.next();
                            this.buffer.copyRegionToArgb(
                                    region.bounds.getX(), region.bounds.getY(),
                                    region.bounds.getWidth(), region.bounds.getHeight(),
                                    region.getInts(), 0, region.bounds.getWidth());
                        }
                    } finally {
                        // the iterator may hold resources of its own
                        if (TypeCast.canCast(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }

                // The second pass (getSegments(true)) sends each segment to the target with its
                // bounds, its pixels, its top-left point and its exclusive bottom-right point.
                Iterator iterator = renderingTarget.getSegments(true).iterator();
                try {
                    while (iterator.hasNext()) {
                        BufferSegment region = (BufferSegment) iterator.next();
                        this.target.process(
                                region.bounds.Clone(),
                                region.getInts(),
                                region.bounds.getLocation(),
                                new Point2(region.bounds.getRight(), region.bounds.getBottom()));
                    }
                } finally {
                    if (TypeCast.canCast(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } finally {
                // The region buffer is disposed here even when copying or processing throws; the
                // iterators were already disposed in the inner finally blocks.
                renderingTarget.dispose();
            }
        }
    }
}
