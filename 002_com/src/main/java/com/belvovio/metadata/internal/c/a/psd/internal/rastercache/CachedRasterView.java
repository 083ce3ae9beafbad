/*
 * Render source returned by CachedImageSource.createView for sources that are not direct. It reads
 * and writes the shared CachedRaster through a PixelBlockWriter and combines the cached pixels
 * with its own ImageSource. Its writers are built with throwOnError true, so a failed cache read
 * or an oversized block throws as soon as it is detected. The view owns the raster and disposes it
 * with itself, which is why CachedImageSource stops disposing the raster once a view exists.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.rastercache;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.LayerCompositor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sources.ImageSource;

public final class CachedRasterView extends DisposableBase implements RenderSource {
    private final ImageSource source;
    private CachedRaster raster;

    CachedRasterView(CachedRaster raster, ImageSource source) {
        this.raster = raster;
        this.source = source;
    }

    @Override
    public void setPalette(ColorPalette value) {
        // Sets the palette on the shared raster, so the change also affects the CachedImageSource
        // that created this view.
        this.raster.setPalette(value);
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public DitheringFilter createEmptyInfo() {
        DitheringFilter result = new DitheringFilter();
        result.setFormat(PixelFormat.getDefault());
        return result;
    }

    @Override
    public void rejectRender(Rectangle2 region, DitheringFilter info, ClipMode clip) {
        throw new UnsupportedFeatureException();
    }

    @Override
    public void renderRegion(Rectangle2 region, ChangeListener target) {
        PixelBlockWriter writer = new PixelBlockWriter(true, this.raster);
        // The writer's callback supplies cached pixels to the LayerCompositor alongside target. A
        // fresh writer is made on each call, so no state is kept between calls.
        RegionRenderer.render(region, new LayerCompositor(writer.createCallback(), target), this.source);
    }

    @Override
    public void writePixels(Rectangle2 region, int[] colorData) {
        PixelBlockWriter writer = new PixelBlockWriter(true, this.raster);
        writer.writePixels(region, colorData);
    }

    @Override
    protected void releaseManagedResources() {
        this.raster.dispose();
        super.releaseManagedResources();
    }
}
