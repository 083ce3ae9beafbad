/*
 * Applies an adjustment layer to a rectangle of an image. The surface must be a
 * BaseAdjustmentLayer, or the cast throws ClassCastException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operations;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.BaseAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PixelHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class FilteredRasterOperation extends RasterOperation {

    protected FilteredRasterOperation(PsdLayer surface, Size2 region) {
        super(surface, region);
    }

    @Override
    public void process(Rectangle2 bounds, ImageSource readPixels, Point2 layerOffset, Point2 imageOffset) {
        BaseAdjustmentLayer target = (BaseAdjustmentLayer) getSurface();
        PixelHolder source = new PixelHolder();
        // Pixels are loaded for the source's whole bounds, but the adjusted result returned by
        // invoke is saved only into bounds, with the layer and image offsets passed through
        // unchanged.
        readPixels.loadPartialArgb32Pixels(readPixels.getBounds(), source);
        readPixels.saveArgb32Pixels(bounds,
                (int[]) target.applyAdjustment(bounds, source.getPixels(), layerOffset, imageOffset).invoke());
    }
}
