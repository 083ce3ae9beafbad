/*
 * Base for raster operations that draw a layer into an image area. It keeps the layer and a region
 * size, and subclasses do the work in process with the target bounds, the pixel source, and the
 * layer and image offsets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operations;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public abstract class RasterOperation {

    private final PsdLayer surface;
    private final Size2 region;

    protected RasterOperation(PsdLayer surface, Size2 region) {
        this.region = region.Clone();
        this.surface = surface;
    }

    protected PsdLayer getSurface() {
        return surface;
    }

    protected final Size2 getRegion() {
        return region.Clone();
    }

    public abstract void process(Rectangle2 bounds, ImageSource readPixels, Point2 layerOffset, Point2 imageOffset);
}
