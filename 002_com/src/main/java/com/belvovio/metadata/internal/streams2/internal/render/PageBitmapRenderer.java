/*
 * Turns a raster page's pixels into a scene page holding one bitmap node. renderToBitmap first
 * chooses the node size from the mode and the requested page size. It then streams the page's
 * pixels through PixelWriter into a ClippedBitmapRenderer bound to that node, and finally places
 * the node in a page of the chosen size. PixelWriter adapts each written region's corner points
 * into the rectangle the renderer expects.
 */
package com.belvovio.metadata.internal.streams2.internal.render;

import com.belvovio.metadata.internal.codec.imaging.engine.ChartTypeChecker;
import com.belvovio.metadata.internal.codec.imaging.engine.DoubleIntPair;
import com.belvovio.metadata.internal.codec.imaging.engine.FormatSettings;
import com.belvovio.metadata.internal.codec.imaging.engine.LoadSettings;
import com.belvovio.metadata.internal.codec.imaging.engine.PixelSink;
import com.belvovio.metadata.internal.codec.imaging.engine.Point2;
import com.belvovio.metadata.internal.codec.imaging.engine.SizeF;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.bitmaps.ClippedBitmapRenderer;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.conversion.SizeConverter;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.drawing.Dimension;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.drawing.PointF2;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.math.Precision;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.scene.BitmapNode;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.scene.Drawing;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.scene.PageNode;

public final class PageBitmapRenderer {

    public static PageNode renderToBitmap(FormatSettings page, LoadSettings settings, int mode, SizeF pageSize) {
        SizeF size = ChartTypeChecker.getSize(page.getRawSize());
        // In mode 0, the size is replaced by pageSize only when pageSize is not empty. In mode 1 the
        // raw size is rounded to whole numbers, for example 100.4 x 50.6 becomes 100 x 51.
        if (!SizeF.equal(pageSize, SizeF.empty()) && mode == 0) {
            size = pageSize;
        } else if (mode == 1) {
            // Any other mode, or mode 0 with an empty pageSize, keeps the raw size unchanged.
            size = new SizeF((float) Precision.round(size.getWidth()),
                    (float) Precision.round(size.getHeight()));
        }

        // The node spans the chosen scene size, while the renderer below is given the page's pixel
        // dimensions, so the pixel grid and the node size can differ.
        BitmapNode image = new BitmapNode(PointF2.empty, SizeConverter.toPointF(size));
        ClippedBitmapRenderer graphics = new ClippedBitmapRenderer(
                new Dimension(page.getWidth(), page.getHeight()), image);
        // The renderer is disposed in a finally block, so it is released even when writePixels
        // throws.
        try {
            PixelWriter writer = new PixelWriter(graphics);
            page.writePixels(page.getPixelBuffer(), writer);
        } finally {
            graphics.dispose();
        }

        PageNode pageNode = new PageNode(size.getWidth(), size.getHeight());
        // Mode 1 adds an extra Drawing level around the bitmap; any other mode attaches the bitmap
        // straight to the page.
        if (mode == 1) {
            Drawing wrapper = new Drawing();
            wrapper.addChild(image);
            pageNode.addChild(wrapper);
        } else {
            pageNode.addChild(image);
        }
        return pageNode;
    }

    /**
     * Receives pixel regions from the page and forwards each one to the renderer it was built
     * with.
     */
    private static class PixelWriter implements PixelSink {

        private final ClippedBitmapRenderer graphics;

        public PixelWriter(ClippedBitmapRenderer g) {
            this.graphics = g;
        }

        @Override
        public final void writeRegion(DoubleIntPair rect, int[] pixels, Point2 location, Point2 bottomRight) {
            // Width and height are the corner differences, for example location (10, 20) and
            // bottomRight (110, 70) give a rectangle at 10, 20 of size 100 x 50.
            Rectangle2 rectangle2 = new Rectangle2(location.getX(), location.getY(),
                    bottomRight.getX() - location.getX(),
                    bottomRight.getY() - location.getY());
            graphics.renderRegion(pixels, rectangle2);
        }
    }
}
