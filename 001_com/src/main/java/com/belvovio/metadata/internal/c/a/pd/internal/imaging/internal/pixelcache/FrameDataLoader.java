package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.core.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ImageDataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

/**
 * Image decorator that copies the source pixels into a cache on first access and then uses the cached pixels.
 */
public class FrameDataLoader extends DisposableBase implements RasterImage2 {

    /**
     * Creates the cache image once a source image is set.
     */
    private final CachedRasterImage cacheLoader;
    private final Rectangle2 cachedArea = new Rectangle2();
    /**
     * Guards the one-time copy from source to cache.
     */
    private final Object lock = new Object();
    /**
     * Non-null until the first pixel access. flushToCache then clears it, which switches
     * getActiveSource to the cache.
     */
    private DataLoader sourceLoader;
    /**
     * Assigned only by setSourceImage, which must run before any pixel or palette call.
     */
    private RasterImage2 cachedImage;

    /**
     * Initializes a new instance of the FrameDataLoader class.
     * 
     * @param cacheLoader
     *            The cache loader.
     * @param sourceLoader
     *            The source loader.
     * @param desiredArea
     *            The desired area.
     */
    public FrameDataLoader(CachedRasterImage cacheLoader, DataLoader sourceLoader, Rectangle2 desiredArea) {
        if (cacheLoader == null) {
            throw new ArgumentNullException("cacheDataLoader");
        }
        if (sourceLoader == null) {
            throw new ArgumentNullException("sourcePixelLoader");
        }
        // desiredArea is the region copied into the cache on first access.
        if (desiredArea.getWidth() <= 0 || desiredArea.getHeight() <= 0) {
            throw new ArgumentException("Desired area cannot be empty", "desiredArea");
        }
        this.cacheLoader = cacheLoader;
        this.sourceLoader = sourceLoader;
        desiredArea.CloneTo(cachedArea);
    }

    /**
     * Gets a value indicating whether a source image provides access to unmodified, non-indexed data.
     */
    @Override public final boolean isRawDataAvailable() {
        // No flush here, so before the first pixel access this reports on the source loader.
        return getActiveSource().isRawDataAvailable();
    }

    /**
     * Gets the raw data settings describing the ImageSource original data layout.
     */
    @Override public final RawDataSettings2 getRawDataSettings() {
        return getActiveSource().getRawDataSettings();
    }

    /**
     * Gets or sets the palette.
     */
    @Override public final Palette getPalette() {
        return cachedImage.getPalette();
    }

    @Override public final void setPalette(Palette value) {
        cachedImage.setPalette(value);
    }

    private ImageDataSource getActiveSource() {
        return sourceLoader != null ? sourceLoader : cachedImage;
    }

    /**
     * Sets the source image.
     * 
     * @param image
     *            The image.
     */
    public final void setSourceImage(ImageSource image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        cachedImage = cacheLoader.createCache(image);
    }

    /**
     * Saves ARGB-32 pixels.
     * 
     * @param area
     *            The area.
     * @param pixels
     *            The pixels.
     */
    @Override
    public final void saveArgb32Pixels(Rectangle2 area, int[] pixels)
    {
        // Flushing first keeps a later source copy from overwriting the saved pixels.
        flushToCache();
        cachedImage.saveArgb32Pixels(area, pixels);
    }


    /**
     * Loads the raw data using specified pixel layout.
     * 
     * @param area
     *            The area.
     * @param settings
     *            The settings.
     * @param pixelLoader
     *            The pixel loader.
     */
    @Override public final void loadRawData(Rectangle2 area, RawDataSettings2 settings, BytePixelProcessor pixelLoader) {
        flushToCache();
        // After the flush the active source is always the cache.
        getActiveSource().loadRawData(area, settings, pixelLoader);
    }

    /**
     * Loads the partial argb32 pixels.
     * 
     * @param area
     *            The area.
     * @param pixelLoader
     *            The pixel loader.
     */
    @Override public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor pixelLoader) {
        flushToCache();
        cachedImage.loadPartialArgb32Pixels(area, pixelLoader);
    }
    @Override
    protected void releaseManagedResources()
    {
        // After a flush, sourceLoader is already disposed and set to null, so it is not disposed a
        // second time here.
        Disposable disposableLoader = ValueConverter.tryCast(this.sourceLoader, Disposable.class);
        if (disposableLoader != null)
        {
            disposableLoader.dispose();
        }
        Disposable disposableCache = ValueConverter.tryCast(this.cachedImage, Disposable.class);
        if (disposableCache != null)
        {
            disposableCache.dispose();
        }
        super.releaseManagedResources();
    }

    // Copies the source pixels into the cache once, then drops the source loader.
    private void flushToCache() {
        // The unlocked check skips locking once the copy is done. The second check under the lock
        // lets only one thread render and dispose the source.
        if (sourceLoader != null) {
            synchronized (lock) {
                if (sourceLoader != null) {
                    PixelPipeline pipeline = new PixelPipeline(sourceLoader, new PixelSource(cachedImage));
                    DrawingUtils.render(cachedArea, pipeline);
                    if (sourceLoader instanceof Disposable) {
                        ((Disposable) sourceLoader).dispose();
                    }
                    // Cleared after the copy so every later call goes to the cache.
                    sourceLoader = null;
                }
            }
        }
    }
}
