/*
 * Draws a processed region by writing the bitmap's pixels into the output array over a
 * width-by-height rectangle at the origin, then rendering the region with this drawer and its
 * raster.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.imaging.engine.core.RasterSource;
import com.belvovio.metadata.internal.imaging.engine.core.Rectangle;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.RasterImage;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imageio.PixelWriter;

public class RasterDrawer extends RasterDrawerBase {
    public RasterDrawer(RasterSource image) {
        super(image);
    }

    @Override
    public void drawRegion(Rectangle rect, RasterImage img, int[] outPixels) {
        beginRegion(rect);
        bindPixels(outPixels);
        // The target starts at (0, 0) because the array holds only this region.
        PixelWriter.write(img, outPixels, new Rectangle(0, 0, rect.getWidth(), rect.getHeight()));
        ImageRenderer.render(rect, this, this.raster);
    }
}
