/*
 * Exposes a CachedRaster, a width-by-height pixel store held in memory or in a swap stream, as a
 * render source and brush. Pixels passed to writePixels land in the raster through a
 * PixelBlockWriter. renderRegion combines the cached pixels with the color source recorded by
 * createView, through a LayerCompositor and a region reader. createView must run before
 * renderRegion, because renderRegion reads the color source that createView stores. Once a
 * CachedRasterView has been created, that view owns the raster, so the raster is disposed in one
 * place only.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.rastercache;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.PixelRenderer;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.Brush;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.LayerCompositor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.PaletteRegionReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.PlainRegionReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.TileChecks;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;

public final class CachedImageSource extends DisposableBase implements RenderSource, Brush {
    private final CachedRaster cachedRaster;
    private Element2 colorSource;
    private boolean delegated;
    /**
     * Compared against CacheMode.modeNone in CachedRaster.allocateBuffer to decide whether an
     * in-memory buffer is attempted.
     */
    private static int instanceCount = 0;

    public static int getInstanceCount() {
        return instanceCount;
    }

    public CachedImageSource(int width, int height, ColorPalette palette, MemoryScope tileSource) {
        this.delegated = false;
        this.cachedRaster = new CachedRaster(width, height, tileSource);
        this.cachedRaster.setPalette(palette);
        // The palette is set before allocation, and allocateBuffer picks either an in-memory
        // buffer or a swap stream, so the raster is usable as soon as the constructor returns.
        this.cachedRaster.allocateBuffer();
    }

    @Override
    public void setPalette(ColorPalette value) {
        this.cachedRaster.setPalette(value);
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
    public RenderSource createView(Element2 source) {
        // A direct source becomes this object's color source and the same instance is returned.
        // Any other source gets a CachedRasterView over the shared raster, and the delegated flag
        // hands disposal of the raster to that view.
        if (TileChecks.isDirect(source)) {
            colorSource = source;
            return this;
        } else {
            delegated = true;
            return new CachedRasterView(cachedRaster, source);
        }
    }

    @Override
    public void renderRegion(Rectangle2 region, ChangeListener listener) {
        PixelBlockWriter writer = new PixelBlockWriter(false, cachedRaster);
        // When the listener is a PixelRenderer it goes to a PaletteRegionReader; any other
        // listener goes to a PlainRegionReader.
        PixelRenderer renderer = TypeUtils.as(listener, PixelRenderer.class);
        ChangeListener readerCallback;
        if (renderer == null) {
            readerCallback = new PlainRegionReader(colorSource, listener);
        } else {
            readerCallback = new PaletteRegionReader(colorSource, renderer);
        }

        // The reader is disposed in finally even when rendering throws. The writer is built with
        // throwOnError false, so a failed cache read stops the block loop and is thrown afterwards
        // by the writer's callback.
        try {
            RegionRenderer.render(region, new LayerCompositor(writer.createCallback(), readerCallback), colorSource);
        } finally {
            ((Disposable) readerCallback).dispose();
        }

    }

    @Override
    public void writePixels(Rectangle2 region, int[] colorData) {
        PixelBlockWriter writer = new PixelBlockWriter(false, cachedRaster);
        writer.writePixels(region, colorData);
    }

    @Override
    protected void releaseManagedResources() {
        // Skipped once createView has handed the raster to a CachedRasterView, whose own disposal
        // frees it, so the raster has a single owner.
        if (!delegated) {
            cachedRaster.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * modeNone is the value the instance count must equal before CachedRaster.allocateBuffer tries
     * an in-memory buffer.
     */
    public static final class CacheMode {
        public static int modeNone = 0;
        public static int modeCached = 2;
    }
}
