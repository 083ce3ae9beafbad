/*
 * Turns an image source into a page holding one raster image. It chooses the page size, streams
 * the source's ARGB pixels block by block into a raster surface backed by that image, and frees
 * the surface. Mode 1 wraps the image in a canvas; other modes set the image directly as page
 * content.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.RasterSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.units.UnitConverter;

public final class Rasterizer {
    private Rasterizer() {
    }

    public static ApsPage rasterize(ImageSource source, ExportOptions options, int mode, Scale2 deviceSize) {
        Scale2 size = Size2.to_SizeF(source.getSize());

        // A non-empty device size applies only in mode 0. Mode 1 converts the pixel size with the
        // default conversion, and any other case keeps the pixel size.
        if (Scale2.op_Inequality(deviceSize, Scale2.getEmpty()) && mode == 0) {
            size = deviceSize;
        } else if (mode == 1) {
            size = new Scale2((float) UnitConverter.pixelsToPointsDefault(size.getWidth()), (float) UnitConverter.pixelsToPointsDefault(size.getHeight()));
        }

        RasterImage2 image = new RasterImage2(FloatPoint.Zero, GeometryConverter.toSizeF(size));

        // The surface is sized in source pixels, while the image element is sized to the page.
        RasterSurface surface = new RasterSurface(new SizeI(source.getWidth(), source.getHeight()), image);
        try {
            PixelBlockWriter writer = new PixelBlockWriter(surface);
            source.loadPartialArgb32Pixels(source.getBounds(), writer);
        } finally {
            // The surface is disposed even if loading throws; the image element it wrote into is
            // kept for the page.
            surface.dispose();
        }

        ApsPage page = new ApsPage(size.getWidth(), size.getHeight());
        if (mode == 1) {
            final CanvasElement drawing = new CanvasElement();
            drawing.addChild(image);
            page.setContent(drawing);
        } else {
            page.setContent(image);
        }

        return page;
    }

    private static class PixelBlockWriter implements PixelProcessor {
        private final RasterSurface target;

        public PixelBlockWriter(RasterSurface target) {
            this.target = target;
        }

        @Override
        public final void process(Rectangle2 bounds, final int[] data, Point2 first, Point2 last) {
            // Width and height are the differences of the block corners; first (0,10) and last
            // (640,11) give the rectangle 0, 10, 640, 1.
            target.writeRow(data, new RectangleI(first.getX(), first.getY(), last.getX() - first.getX(), last.getY() - first.getY()));
        }
    }

}
