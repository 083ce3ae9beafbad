/*
 * Presents a CachedPixelRaster as a raster image whose pixels are written and read through
 * TiledPixelLoader. Reads are handed to a caller's processor through a pipeline built on the
 * loader's adapter. wrapSource must run before loadPartialArgb32Pixels, because that is where the
 * source used by the processors and the drawing call is recorded. Raw data is not offered: those
 * members report false or throw NotImplementedException. The cache is disposed together with this
 * image unless it was handed to a CachedImageWrapper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.IndexedPixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DxfEmbeddedObjects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.GraphicsDrawHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Int32PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Int64PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.lang.ref.WeakReference;

/**
 * Represents raster image with cache function.
 */
public final class CachedRasterImage extends DisposableBase implements DxfEmbeddedObjects, RasterImage {
    private final CachedPixelRaster pixelCache;
    /**
     * This is set only by wrapSource when the source can be referenced, and it is null until then,
     * so loading pixels before that throws NullPointerException. It is held weakly and does not
     * keep the source alive.
     */
    private WeakReference<ImageSource> sourceRef;
    /**
     * This becomes true once the cache has been given to a wrapper, and from then on this image no
     * longer disposes the cache.
     */
    private boolean cacheShared = false;

    /**
     * Initializes a new instance of the CachedRasterImage class.
     *
     * @param width  The width.
     * @param height The height.
     */
    public CachedRasterImage(int width, int height, Palette palette, MemoryScope memoryScope) {
        pixelCache = new CachedPixelRaster(width, height, memoryScope);
        pixelCache.setPalette(palette);
        // Storage is created right away, so the image can be written to as soon as it is
        // constructed.
        pixelCache.allocateBuffer();
    }

    @Override
    public Palette getPalette() {
        return pixelCache.getPalette();
    }

    /**
     * Sets the palette of the cached pixels.
     *
     * @param loadOptions The palette.
     */
    @Override
    public void setPalette(Palette loadOptions) {
        pixelCache.setPalette(loadOptions);
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 dataSettings, BytePixelProcessor pixelProcessor) {
        throw new NotImplementedException();
    }

    /**
     * Returns this image for a source that can be referenced; otherwise a wrapper
     * that shares the pixel cache.
     */
    @Override
    public DxfEmbeddedObjects wrapSource(ImageSource source) {
        if (GraphicsDrawHelper.canReference(source)) {
            sourceRef = new WeakReference<>(source);
            return this;
        }

        // The wrapper uses the same CachedPixelRaster, so releaseManagedResources must leave it
        // undisposed from now on.
        cacheShared = true;
        return new CachedImageWrapper(pixelCache, source);
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor processor) {
        TiledPixelLoader pixelLoader = new TiledPixelLoader(false, pixelCache);
        // Indexed processors are wrapped in Int64PixelProcessor and all others in
        // Int32PixelProcessor; both wrappers are given the recorded source.
        IndexedPixelProcessor indexedProcessor = ValueConverter.tryCast(processor, IndexedPixelProcessor.class);
        PixelProcessor wrappedProcessor;
        if (indexedProcessor == null) {
            wrappedProcessor = new Int32PixelProcessor(sourceRef.get(), processor);
        }
        else {
            wrappedProcessor = new Int64PixelProcessor(sourceRef.get(), indexedProcessor);
        }

        try {
            // The rectangle is drawn through a PixelPipeline that joins the loader's adapter to
            // the wrapped processor. The finally block disposes the wrapped processor even if
            // drawing throws, which requires both wrapper types to be Disposable.
            DrawingUtils.draw(rectangle, new PixelPipeline(pixelLoader.createAdapter(), wrappedProcessor), sourceRef.get());
        } finally {
            ((Disposable) wrappedProcessor).dispose();
        }
    }

    /**
     * Writes rectangle pixels in four bytes RGBA format (each component is one byte).
     *
     * @param rectangle Rectangle to change.
     * @param colors    New colors array.
     */
    @Override
    public void saveArgb32Pixels(Rectangle2 rectangle, int[] colors) {
        // Each call builds a fresh TiledPixelLoader over the same cache and passes the same false
        // flag that loading uses.
        new TiledPixelLoader(false, pixelCache).savePixels(rectangle, colors);
    }

    @Override
    protected void releaseManagedResources() {
        // A shared cache is still in use by a wrapper, so only an unshared cache is disposed here.
        if (!cacheShared) {
            pixelCache.dispose();
        }

        super.releaseManagedResources();
    }
}
