/*
 * Limits the output of another PaintContext to the pixels that lie inside a GraphicsPath.
 * getRaster samples the delegate one pixel at a time, only for pixels the shape contains, and
 * writes them into a raster that is kept between calls; pixels outside the shape stay blank.
 * dispose passes disposal on to the delegate and drops the cached rasters and pixel buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class ShapeMaskPaintContext implements PaintContext {
    private final GraphicsPath clipShape;
    private final PaintContext delegate;

    /**
     * Pixel buffer passed back into getDataElements so each sampled pixel reuses one array instead
     * of allocating a new one.
     */
    private Object dataBuffer;

    private WritableRaster paintRaster;
    /**
     * Created blank and never drawn on; it exists only to wipe paintRaster back to empty pixels
     * when that raster is reused.
     */
    private WritableRaster maskRaster;

    ShapeMaskPaintContext(GraphicsPath clipShape, PaintContext delegate) {
        this.clipShape = clipShape;
        this.delegate = delegate;
    }

    @Override
    public void dispose() {
        delegate.dispose();
        dataBuffer = null;
        paintRaster = null;
        maskRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return delegate.getColorModel();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {

        // Reuse the raster when it is large enough, clearing it with the blank one
        if (paintRaster != null && (paintRaster.getWidth() >= w && paintRaster.getHeight() >= h)) {
            // Without this wipe, pixels from the previous request that fall outside the shape this
            // time would show through.
            paintRaster.setRect(maskRaster);
        } else {
            paintRaster = getColorModel().createCompatibleWritableRaster(w, h);
            maskRaster = getColorModel().createCompatibleWritableRaster(w, h);
        }

        // Copy only the pixels inside the clip shape from the delegate
        for (int ty = y; ty < y + h; ty++) {
            for (int tx = x; tx < x + w; tx++) {
                if (clipShape.contains(tx, ty)) {
                    // Source coordinates are in device space, while paintRaster starts at (0,0),
                    // so the target below is offset by (x, y); for example, tx=105 with x=100
                    // lands in column 5.
                    dataBuffer = delegate.getRaster(tx, ty, 1, 1).getDataElements(0, 0, 1, 1, dataBuffer);
                    paintRaster.setDataElements(tx - x, ty - y, 1, 1, dataBuffer);
                }
            }
        }

        return paintRaster;
    }

}
