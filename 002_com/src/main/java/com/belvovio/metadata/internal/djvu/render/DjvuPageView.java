/*
 * Renders one page of a DjVu document as an Image2 that loads pixels only; raw data is reported
 * unavailable or throws NotSupportedException. loadPixels hands the requested rectangle to
 * ImageRenderer, which calls back a TileRenderer for each region it produces. The tile renderer
 * clips that region to the request and fills a buffer from the page's image options. It copies the
 * buffer into a page-sized tile cache when one exists, then streams its segments to the caller's
 * sink. After a request that reaches the page's bottom-right edge, a pending cache release is
 * carried out.
 */
package com.belvovio.metadata.internal.djvu.render;

import com.belvovio.metadata.internal.embedded.graphics.imaging.ByteSink;
import com.belvovio.metadata.internal.embedded.graphics.imaging.DataInfo;
import com.belvovio.metadata.internal.embedded.graphics.imaging.Image2;
import com.belvovio.metadata.internal.embedded.graphics.imaging.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.embedded.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.fileformats.djvu.DjvuPage;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.buffers.IntBufferProxy;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.pageinfo.AxisElement;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.raster.PixelBuffer;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.raster.PixelRect;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.rendering.DecodeCallback;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.embedded.graphics.imaging.system.Disposable;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class DjvuPageView implements Image2 {
    /**
     * Held weakly so the view does not keep the page alive; loadPixels does nothing once the page
     * has been collected.
     */
    private final WeakReference<DjvuPage> pageRef;
    private final int pageIndex;

    @Override public boolean isRawDataAvailable() { return false; }

    public DjvuPageView(DjvuPage djvuPage, int pageIndex) {
        this.pageRef = new WeakReference<DjvuPage>(djvuPage);
        this.pageIndex = pageIndex;
    }

    @Override public DataInfo getRawDataInfo() { throw new NotSupportedException(); }

    @Override public void loadPixels(Rectangle2 rectangle2, IntPixelSink sink) {
        final DjvuPage djvuPage0 = pageRef.get();
        final DjvuPage djvuPage = null == djvuPage0 ? null : djvuPage0;
        if (null == djvuPage) return;

        // The release check below runs only after this call returns, so it follows the tiles of
        // this request.
        ImageRenderer.render(rectangle2, new TileRenderer(djvuPage, pageIndex, rectangle2, sink), djvuPage.getRenderSettings());

        final Rectangle2 pageRect = djvuPage.getBounds();
        final ImageOptions imageOptions = djvuPage.getImageOptions();
        // A request whose right and bottom edges match the page bounds counts as the end of a
        // pass. For a 100x80 page, a request ending at right 100 and bottom 80 triggers a
        // requested release, while one ending at bottom 40 does not. The flag is then cleared so
        // the release is not repeated.
        if (pageRect.getRight() == rectangle2.getRight() && pageRect.getBottom() == rectangle2.getBottom() && imageOptions.isReleaseRequested()) {
            djvuPage.releaseCache();
            imageOptions.clearReleaseFlag();
        }
    }

    @Override public void loadRawData(Rectangle2 rectangle2, DataInfo dataInfo, ByteSink byteSink) { throw new NotSupportedException(); }

    /**
     * One instance is built for each loadPixels call and receives every region the renderer
     * decodes for that request.
     */
    private static class TileRenderer implements DecodeCallback {
        private final IntPixelSink target;
        private final DjvuPage page;
        private final int pageIndex;
        private final Rectangle2 clipRect = new Rectangle2();
        /**
         * Page-sized pixel buffer made in the constructor for this page index; when it is null the
         * copy into it is skipped and pixels go only to the sink.
         */
        private final PixelBuffer tileCache;

        @Override
        public void process(Rectangle2 rectangle2) {
            // Regions partly outside the request are cut to the overlap; a region with no overlap
            // creates no buffer and makes no sink call.
            final Rectangle2 intersectRect = Rectangle2.intersect(clipRect, rectangle2);

            if (!intersectRect.isEmpty()) {
                // render tile
                final IntBufferProxy buffer = page.getImageOptions().createBuffer(intersectRect);
                try {
                    if (null != tileCache) {
                        // The cache is filled before the sink is called, so it already holds a
                        // tile's pixels when the caller receives them.
                        final Iterator<BufferSegment> iterator2 = buffer.getSegments(false).getEnumerator();
                        try {
                            while (iterator2.hasNext()) {
                                final BufferSegment segment = iterator2.next();

                                tileCache.setPixels(segment.rect.getX(), segment.rect.getY(), segment.rect.getWidth(), segment.rect.getHeight(), segment.getPixels(), 0, segment.rect.getWidth());
                            }
                        } finally {
                            if (ObjectConverter.isInstanceOf(iterator2, Disposable.class)) {
                                ((Disposable) iterator2).dispose();
                            }
                        }
                    }

                    final Iterator<BufferSegment> iterator2 = buffer.getSegments(true).getEnumerator();
                    try {
                        while (iterator2.hasNext()) {
                            final BufferSegment segment = iterator2.next();

                            // Each segment goes out with its own rectangle copy, its pixels, its
                            // top-left corner and its right/bottom corner as a point.
                            target.process(segment.rect.copy(), segment.getPixels(), segment.rect.getLocation(), new Point2(segment.rect.getRight(), segment.rect.getBottom()));
                        }
                    } finally {
                        if (ObjectConverter.isInstanceOf(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                } finally {
                    // Closed on every path, including when the sink throws.
                    buffer.close();
                }
            }
        }

        TileRenderer(DjvuPage djvuPage, int pageIdx, Rectangle2 rect2, IntPixelSink pixelSink) {
            this.page = djvuPage;
            this.pageIndex = pageIdx;
            rect2.copyTo(this.clipRect);
            this.target = pixelSink;

            final AxisElement info = this.page.getInfo();
            // Spans the whole page, from 0,0 to the width and height reported by getInfo.
            this.tileCache = this.page.createPixelBuffer(new PixelRect(0, 0, info.getWidth(), info.getHeight()), pageIdx, null);
        }
    }
}
