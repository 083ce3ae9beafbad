/*
 * Holds an image's pixels in an in-memory ARGB32 store and runs the editing operations (resize,
 * rotate-flip, free rotation, crop, dithering, grayscale, binarization, brightness, contrast,
 * gamma) against it. Most operations lock syncRoot, bracket their work with beginOperation(true)
 * and endOperation(true), stream pixels through ImageProcessor.process into a filter, transform or
 * store, and then call notifyCacheChanged(true). Operations that change the pixel grid build a
 * fresh store with CacheCreator, fill it, and hand it to loadPixels, which installs it as the
 * pixel loader and reports the new size through setCachedSize. An optional CacheOperationHandler
 * is told about the same geometric operations. Nested helpers write pixel chunks into stores,
 * shift them for cropping, buffer them until a flush, or project a transform's output into a
 * target store.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.caching.CacheCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.caching.PaletteEntriesNormalizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Argb32PixelStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.CacheOperationHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.DitherSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PaletteListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PixelBufferSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PixelStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.RegionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ResizeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TransformLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.BradleyBinarizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.BrightnessAdjuster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.ContrastAdjuster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.FixedBinarizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.GammaAdjuster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.OtsuBinarizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dithering.DitheringProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.PixelRegionEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.PixelRegionList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.PaletteExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.OperationTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.FlipXTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.FlipYTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.ImageTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.Rotate180Transform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.Rotate270FlipTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.Rotate270Transform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.Rotate90FlipTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.Rotate90Transform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.RotationFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbByteDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;

import java.util.Iterator;

/**
 * Base image that contains pixels as an array (cached as an array).
 */
public abstract class RasterCachedImage extends RasterImage {
    /**
     * Optional handler that receives resize, rotate and crop alongside the pixel work here; when
     * it is non-null, rotateFlip hands the whole operation to it and transforms no pixels locally.
     */
    private CacheOperationHandler cache;

    /**
     * Initializes a new instance of the {@link RasterCachedImage} class.
     */
    protected RasterCachedImage() {
    }

    /**
     * Initializes a new instance of the {@link RasterCachedImage} class.
     *
     * @param palette Color Palette.
     */
    protected RasterCachedImage(IColorPalette palette) {
        super(palette);
    }

    /**
     * Gets the cache.
     *
     * @return The cache.
     */
    public final CacheOperationHandler getCache() {
        return cache;
    }

    /**
     * Sets the cache.
     *
     * @param value The cache.
     */
    public final void setCache(CacheOperationHandler value) {
        this.cache = value;
    }

    /**
     * Gets a value indicating whether this {@link RasterCachedImage} is cached.
     * Call {@link RasterCachedImage#cacheData()} to cache the image pixels.
     *
     * @return {@code true} if cached; otherwise, {@code false}.
     */
    @Override
    public final boolean isCached() {
        // The same test decides in saveArgb32PixelsInternal whether writes go straight to the
        // store or first build a temporary full copy, so this flag and that routing always agree.
        return getPixelStore() instanceof Argb32PixelStore;
    }

    /**
     * Caches the data.
     */
    @Override
    public final void cacheData() {
        // Holding the lock keeps other operations from swapping the pixel store while cachePixels
        // streams the whole image through the loader.
        synchronized (syncRoot) {
            try {
                beginOperation(true);
                cachePixels();
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Resizes to the specified width and height using resample method.
     *
     * @param width The width.
     * @param height The height.
     * @param mode The resample mode.
     */
    @Override
    public void resize(int width, int height, int mode) {
        try {
            synchronized (syncRoot) {
                try {
                    beginOperation(true);
                    // The handler is told first, so it sees the requested size before ResizeHelper
                    // changes this image's dimensions.
                    if (cache != null) {
                        cache.resize(width, height, mode);
                    }

                    ResizeHelper.resize(this, width, height, mode);
                    notifyCacheChanged(true);
                } finally {
                    notifyCacheChanged(true);
                }
            }
        } finally {
            // endOperation runs in the outer finally, after the lock is released, so it also runs
            // when the resize or a handler call throws.
            endOperation(true);
        }
    }

    /**
     * Resize image in this instance using specified settings.
     *
     * @param width Width of an image.
     * @param height Height of an image.
     * @param settings Resizing settings object.
     */
    @Override
    public void resize(int width, int height, ImageResizeSettings settings) {
        try {
            synchronized (syncRoot) {
                try {
                    beginOperation(true);
                    // Unlike the overload that takes a resample mode, this one does not forward
                    // the resize to the cache handler.
                    ResizeHelper.resize(this, width, height, settings);
                    notifyCacheChanged(true);
                } finally {
                    notifyCacheChanged(true);
                }
            }
        } finally {
            endOperation(true);
        }
    }

    /**
     * Rotates, flips, or rotates and flips the image.
     *
     * @param rotateFlipType The rotate flip.
     */
    @Override
    public final void rotateFlip(int rotateFlipType) {
        // With a handler attached, the pixels here are not transformed; only the handler is
        // called, and listeners are still notified in the finally even if it throws.
        if (cache != null) {
            synchronized (syncRoot) {
                try {
                    cache.rotateFlip(rotateFlipType);
                } finally {
                    notifyCacheChanged(true);
                }
            }
        } else {
            synchronized (syncRoot) {
                try {
                    beginOperation(true);
                    // Codes 0 and 14 skip all work, including progress reporting; any other code
                    // not listed in the switch reaches the default branch and throws
                    // ImageException.
                    if (rotateFlipType != 14 && rotateFlipType != 0) {
                        OperationTracker.start(this, 3);
                        OperationTracker.report(this, 2);
                        ImageTransform transform = null;
                        try {
                            switch (rotateFlipType) {
                                case 1:
                                case 15:
                                    // The quarter-turn transforms are built with height and width
                                    // swapped because the result is transposed; for a 640x480
                                    // image the result is 480x640, and swapResolution keeps the
                                    // DPI matched to the new axes.
                                    transform = new Rotate90Transform(getHeight(), getWidth());
                                    swapResolution();
                                    break;
                                case 2:
                                case 12:
                                    transform = new Rotate180Transform(getWidth(), getHeight());
                                    break;
                                case 3:
                                case 13:
                                    transform = new Rotate270Transform(getHeight(), getWidth());
                                    swapResolution();
                                    break;
                                case 4:
                                case 10:
                                    transform = new FlipXTransform(getWidth(), getHeight());
                                    break;
                                case 6:
                                case 8:
                                    transform = new FlipYTransform(getWidth(), getHeight());
                                    break;
                                case 5:
                                case 11:
                                    transform = new Rotate90FlipTransform(getHeight(), getWidth());
                                    swapResolution();
                                    break;
                                case 7:
                                case 9:
                                    transform = new Rotate270FlipTransform(getHeight(), getWidth());
                                    swapResolution();
                                    break;
                                default:
                                    throw new ImageException("Unsupported rotate flip operation.");
                            }

                            // The transform is prepared with the cache options, fed every pixel in
                            // the current bounds, and only then asked for its result size, which
                            // applyTransform uses to size the new store.
                            transform.apply(getCacheOptions());
                            OperationTracker.report(this, 4);
                            ImageProcessor.process(this, getBounds(), transform);
                            OperationTracker.report(this, 5);
                            applyTransform(transform.getResult().getWidth(), transform.getResult().getHeight(), transform);
                        } finally {
                            // Listeners are notified and the transform is disposed even when
                            // building or applying it fails, so its buffers do not outlive the
                            // call.
                            notifyCacheChanged(true);
                            if (transform != null) {
                                transform.dispose();
                            }
                        }
                    }
                } finally {
                    endOperation(true);
                }
            }
        }
    }

    /**
     * Rotates the image about its center.
     *
     * @param angle Angle of rotation.
     * @param resizeImage Enables image resize after rotation.
     * @param backgroundColor Color of background.
     */
    @Override
    public void rotate(float angle, boolean resizeImage, Color backgroundColor) {
        synchronized (syncRoot) {
            try {
                beginOperation(true);
                checkNotDisposed();
                OperationTracker.start(this, 3);
                OperationTracker.report(this, 2);
                ImageTransform transform = null;
                try {
                    // After normalization, zero or any value below the smallest positive float
                    // returns at once; the finally blocks still dispose nothing and end the
                    // operation, so the image is unchanged.
                    angle = RotationFactory.normalizeAngle(angle);
                    if (angle < Float.MIN_VALUE) {
                        return;
                    }

                    // The background colour is converted to a packed ARGB int here, so a null
                    // backgroundColor fails with an exception before any pixels are touched.
                    transform = RotationFactory.create(getWidth(), getHeight(), angle, resizeImage, backgroundColor.toArgb());
                    transform.apply(getCacheOptions());
                    OperationTracker.report(this, 3);
                    // The handler is told about the rotation only after the transform is prepared,
                    // so a failure in preparing the transform leaves the handler untouched.
                    if (cache != null) {
                        cache.rotate(angle, resizeImage, backgroundColor);
                    }

                    OperationTracker.report(this, 4);
                    ImageProcessor.process(this, getBounds(), transform);
                    OperationTracker.report(this, 5);
                    applyTransform(transform.getResult().getWidth(), transform.getResult().getHeight(), transform);
                    notifyCacheChanged(true);
                } finally {
                    if (transform != null) {
                        transform.dispose();
                    }
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Crops a specified area of the image.
     *
     * @param rect Area to crop.
     */
    @Override
    public void crop(Rectangle rect) {
        synchronized (syncRoot) {
            try {
                beginOperation(true);
                checkNotDisposed();
                OperationTracker.start(this, 4);
                // These checks throw ArgumentException before the inner try, so invalid rectangles
                // reach the caller directly and are not wrapped in ImageException.
                if (rect.isEmpty() || rect.getX() < 0 || rect.getY() < 0 || rect.getWidth() < 0 || rect.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }

                // The rectangle must lie wholly inside the image; for a 100x100 image, (90, 90,
                // 20, 20) is rejected even though its origin is inside.
                if (!getBounds().contains(rect)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }

                PixelStore store = null;
                try {
                    OperationTracker.report(this, 2);
                    // The creator is held in the same variable so that it is disposed if creating the store fails.
                    store = new CacheCreator(rect.getWidth(), rect.getHeight(), getPalette(), getCacheOptions());
                    store = ((CacheCreator) store).create(this);
                    // The negative offset turns image coordinates into coordinates in the cropped
                    // store: with rect (10, 20, 30, 40), a chunk at (15, 25) lands at (5, 5) of
                    // the 30x40 store.
                    OffsetPixelSaver offsetPixelSaver = new OffsetPixelSaver(store, new Point(-rect.getX(), -rect.getY()));
                    OperationTracker.report(this, 3);
                    if (cache != null) {
                        cache.crop(rect);
                    }

                    OperationTracker.report(this, 4);
                    // Only the pixels inside rect are streamed, so the store receives exactly its
                    // own width and height of pixels.
                    ImageProcessor.process(this, rect, offsetPixelSaver);
                    OperationTracker.report(this, 5);
                    loadPixels(store, rect.getWidth(), rect.getHeight());
                    notifyCacheChanged(true);
                } catch (RuntimeException ex) {
                    // On failure the half-built store is disposed here because loadPixels has not
                    // yet taken ownership of it; the original error is kept as the cause.
                    if (TypeHelper.isInstance(store, Disposable.class)) {
                        ((Disposable) store).dispose();
                    }

                    throw new ImageException("Can't clone cache image.", ex);
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Dithers the current instance using specified settings.
     *
     * @param method Dithering method.
     * @param bitsPerPixel Final bits count per pixel.
     * @param palette Palette which will be used for image pixel color calculation.
     */
    @Override
    public void dither(int method, int bitsPerPixel, IColorPalette palette) {
        synchronized (syncRoot) {
            try {
                beginOperation(true);
                checkNotDisposed();
                PixelStore cloneHolder = null;
                try {
                    OperationTracker.start(this, 3);
                    OperationTracker.report(this, 2);
                    // The working copy is created with a null palette and is the same size as the
                    // image, so dithering writes full ARGB values that later replace the current
                    // pixels.
                    cloneHolder = new CacheCreator(getWidth(), getHeight(), null, getCacheOptions());
                    cloneHolder = ((CacheCreator) cloneHolder).create(this);
                    ImageLoader imageLoader = new ImageLoader(cloneHolder);
                    // DitherSource pairs the working copy with a loader that fills it, giving the
                    // dithering processor both a place to read source pixels and a place to write
                    // results.
                    DitherSource pixelLoader = new DitherSource(cloneHolder, imageLoader);
                    DitheringProcessor proc = DitheringProcessor.create(method, bitsPerPixel, palette, getWidth(), getHeight(), getBounds().Clone(), pixelLoader);
                    try {
                        proc.apply(getCacheOptions());
                        OperationTracker.report(this, 4);
                        ImageProcessor.process(this, getBounds(), proc);
                    } finally {
                        // The processor is disposed whether or not processing succeeds; the
                        // working copy is only installed afterwards, once all pixels have been
                        // written.
                        proc.dispose();
                    }

                    notifyCacheChanged(true);
                    OperationTracker.report(this, 5);
                    loadPixels(cloneHolder, getWidth(), getHeight());
                } catch (RuntimeException ex) {
                    if (TypeHelper.isInstance(cloneHolder, Disposable.class)) {
                        ((Disposable) cloneHolder).dispose();
                    }

                    throw new ImageException("Can't perform dithering.", ex);
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Grayscales this instance.
     */
    @Override
    public void grayscale() {
        synchronized (syncRoot) {
            try {
                beginOperation(true);
                checkNotDisposed();
                try {
                    OperationTracker.start(this, 2);
                    OperationTracker.report(this, 4);
                    // RasterImageSaver normalizes each chunk and writes it back into this image,
                    // so the pixel data is changed in place rather than in a new store.
                    ImageProcessor.process(this, new Rectangle(0, 0, getWidth(), getHeight()), new RasterImageSaver(this));
                    OperationTracker.report(this, 5);
                    // Palette entries go through the same normalizer as the pixels, so indexed
                    // colours stay consistent with the converted pixel data; images without a
                    // palette skip this step.
                    IColorPalette palette = getPaletteInternal();
                    if (palette != null) {
                        int[] colors = palette.getArgb32Entries();
                        PaletteEntriesNormalizer.normalize(colors);
                        setPaletteInternal(new ColorPalette(colors));
                    }

                    notifyCacheChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't make image grayscale.", ex);
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Binarizes this image with specified fixed threshold value.
     *
     * @param threshold Threshold value for binarization.
     */
    @Override
    public void binarizeFixed(byte threshold) {
        synchronized (syncRoot) {
            try {
                beginOperation(true);
                checkNotDisposed();
                try {
                    OperationTracker.start(this, 1);
                    OperationTracker.report(this, 4);
                    // The binarizer is given the image and its bounds together with the threshold,
                    // then receives the image's pixels through the processor; it is disposed even
                    // if processing throws.
                    FixedBinarizer binarizer = new FixedBinarizer(this, getBounds(), threshold);
                    try {
                        ImageProcessor.process(this, getBounds(), binarizer);
                    } finally {
                        binarizer.dispose();
                    }

                    notifyCacheChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't binarize image.", ex);
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Binarizes this image using global threshold value calculated using Otsu method.
     */
    @Override
    public void binarizeOtsu() {
        synchronized (syncRoot) {
            try {
                beginOperation(true);
                checkNotDisposed();
                try {
                    OperationTracker.start(this, 1);
                    OperationTracker.report(this, 4);
                    // The Otsu binarizer works out its own threshold from the pixels it is given,
                    // so no value is passed in; it is disposed whether or not processing succeeds.
                    OtsuBinarizer proc = new OtsuBinarizer(this, getBounds());
                    try {
                        ImageProcessor.process(this, getBounds(), proc);
                    } finally {
                        proc.dispose();
                    }

                    notifyCacheChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't binarize image.", ex);
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Binarizes this image using adaptive threshold value calculated with Bradley method for each image pixels.
     *
     * @param brightnessDifference Brightness difference value to other pixels.
     * @param windowSize Pixels surround window size.
     */
    @Override
    public void binarizeBradley(double brightnessDifference, int windowSize) {
        synchronized (syncRoot) {
            try {
                beginOperation(true);
                checkNotDisposed();
                try {
                    // The binarizer is built before progress tracking starts, so an invalid
                    // argument rejected by its constructor is wrapped as ImageException without
                    // any progress having been reported.
                    BradleyBinarizer processor = new BradleyBinarizer(this, getBounds(), brightnessDifference, windowSize);
                    try {
                        OperationTracker.start(this, 1);
                        OperationTracker.report(this, 4);
                        ImageProcessor.process(this, getBounds(), processor);
                    } finally {
                        processor.dispose();
                    }

                    notifyCacheChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't binarize image.", ex);
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Binarizes this image using adaptive threshold value calculated with Bradley method for each image pixels.
     *
     * @param brightnessDifference Brightness difference value to other pixels.
     */
    @Override
    public void binarizeBradley(double brightnessDifference) {
        // Passes -1 as the window size and leaves its meaning to BradleyBinarizer.
        binarizeBradley(brightnessDifference, -1);
    }

    /**
     * Adjusts the brightness.
     *
     * @param value The value.
     */
    @Override
    public void adjustBrightness(int value) {
        synchronized (syncRoot) {
            try {
                beginOperation(true);
                checkNotDisposed();
                try {
                    // The adjuster receives the image, its bounds and the requested amount, and is
                    // disposed in the finally whether or not processing succeeds; any runtime
                    // failure is rethrown as ImageException.
                    BrightnessAdjuster cor = new BrightnessAdjuster(this, getBounds(), value);
                    try {
                        OperationTracker.start(this, 1);
                        OperationTracker.report(this, 4);
                        ImageProcessor.process(this, getBounds(), cor);
                    } finally {
                        cor.dispose();
                    }

                    notifyCacheChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't change brigthness.", ex);
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Adjusts the contrast of this image.
     *
     * @param value The contrast value.
     */
    @Override
    public void adjustContrast(float value) {
        synchronized (syncRoot) {
            try {
                beginOperation(true);
                checkNotDisposed();
                try {
                    // Same pattern as brightness: build the adjuster, stream all pixels through
                    // it, dispose it, then notify listeners.
                    ContrastAdjuster contrastAdjuster = new ContrastAdjuster(this, getBounds(), value);
                    try {
                        OperationTracker.start(this, 1);
                        OperationTracker.report(this, 4);
                        ImageProcessor.process(this, getBounds(), contrastAdjuster);
                    } finally {
                        contrastAdjuster.dispose();
                    }

                    notifyCacheChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't change contrast.", ex);
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Adjusts the gamma.
     *
     * @param redGamma The red gamma.
     * @param greenGamma The green gamma.
     * @param blueGamma The blue gamma.
     */
    @Override
    public void adjustGamma(float redGamma, float greenGamma, float blueGamma) {
        synchronized (syncRoot) {
            try {
                beginOperation(true);
                checkNotDisposed();
                try {
                    // Each channel gets its own gamma value; the single-value overload passes the
                    // same value for all three.
                    GammaAdjuster corrector = new GammaAdjuster(this, getBounds(), redGamma, greenGamma, blueGamma);
                    try {
                        OperationTracker.start(this, 1);
                        OperationTracker.report(this, 4);
                        ImageProcessor.process(this, getBounds(), corrector);
                    } finally {
                        corrector.dispose();
                    }

                    notifyCacheChanged(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't perform gamma-correction.", ex);
                }
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Adjusts the gamma.
     *
     * @param gammaChannelValue The gamma value.
     */
    @Override
    public void adjustGamma(float gammaChannelValue) {
        // Equivalent to calling the three-channel overload with identical red, green and blue
        // values.
        adjustGamma(gammaChannelValue, gammaChannelValue, gammaChannelValue);
    }

    /**
     * Creates a block of memory that may be used as a temporary storage for pixels.
     *
     * @param width Block width.
     * @param height Block height.
     * @return The memory block (buffer).
     */
    public PixelBufferSource createPixelBuffer(int width, int height) {
        // Writes made through the returned buffer go into a separate store and only replace this
        // image's pixels when flush is called.
        return new PixelBuffer(this, width, height);
    }

    /**
     * Creates the region loader.
     *
     * @param sourceTransform The source transform.
     * @param destination The destination.
     * @param width The width of result image (after applying transformation).
     * @param height The height of result image (after applying transformation).
     * @return Object to perform image transformations across loading flow.
     */
    public static RegionLoader createRegionLoader(ImageTransform sourceTransform, Argb32PixelStore destination, int width, int height) {
        // Exposes the same projection that applyTransform uses, so callers can write a transform's
        // output into their own ARGB32 store.
        return new RegionPixelLoader(sourceTransform, destination, width, height);
    }

    /**
     * Sets the cached size.
     *
     * @param width The width.
     * @param height The height.
     */
    protected abstract void setCachedSize(int width, int height);

    /**
     * Called when this instance cache was updated.
     */
    protected void onCacheUpdated() {
    }

    /**
     * Saves the specified ARGB 32-bit pixels to image.
     *
     * @param area The area to save.
     * @param pixels The pixels array.
     */
    @Override
    protected final void saveArgb32PixelsInternal(Rectangle area, int[] pixels) {
        // Before the image is cached, a write cannot go into the current store, so the pixels are
        // first merged into a new full-size store that then becomes the cache.
        if (!(getPixelStore() instanceof Argb32PixelStore)) {
            // A palette is extracted from the pixels only when the write covers the whole image
            // and the image still has its default palette, so a partial write never replaces the
            // palette.
            if (Rectangle.op_Equality(area, getBounds()) && isDefaultPalette()) {
                setPalette(PaletteExtractor.extract(pixels, area, 8));
            }

            saveToTemporaryCache(area, pixels);
        } else {
            // Once cached, a null pixel array is ignored rather than passed to the store.
            if (pixels != null) {
                ((Argb32PixelStore) getPixelStore()).saveArgb32Pixels(area, pixels);
            }
        }
    }

    /**
     * Saves to temporary cache.
     *
     * @param area The area.
     * @param pixels The pixels.
     */
    private void saveToTemporaryCache(Rectangle area, int[] pixels) {
        // reThrow stays true until loadPixels has installed the store; any exception before that
        // leaves it true, and the finally disposes the unowned store.
        PixelStore cloneHolder = null;
        boolean reThrow = true;
        try {
            cloneHolder = new CacheCreator(getWidth(), getHeight(), getPalette(), getCacheOptions());
            cloneHolder = ((CacheCreator) cloneHolder).create(this);
            // A write that covers the whole image replaces every pixel, so the current pixels do
            // not need to be copied first; a partial write needs them so the untouched area
            // survives.
            if (Rectangle.op_Equality(area, getBounds())) {
                cloneHolder.saveArgb32Pixels(area, pixels);
            } else {
                saveRegionPixels(cloneHolder, area, pixels);
            }

            loadPixels(cloneHolder, getWidth(), getHeight());
            reThrow = false;
        } finally {
            if (reThrow) {
                if (cloneHolder instanceof Disposable) {
                    ((Disposable) cloneHolder).dispose();
                }
            }
        }
    }

    /**
     * Saves the region pixels.
     *
     * @param cloneHolder The clone holder.
     * @param area The area.
     * @param pixels The pixels.
     */
    private void saveRegionPixels(Argb32PixelStore cloneHolder, Rectangle area, int[] pixels) {
        ImageLoader imageLoader = new ImageLoader(cloneHolder);
        // The whole current image is loaded into the new store first, then the given area is
        // overwritten, so pixels outside the area keep their previous values.
        ImageProcessor.process(this, getBounds(), imageLoader);
        cloneHolder.saveArgb32Pixels(area, pixels);
    }

    /**
     * Called when the palette was changed.
     *
     * @param oldValue The old palette value.
     * @param newValue The new palette value.
     */
    @Override
    protected void onPaletteChanged(IColorPalette oldValue, IColorPalette newValue) {
        // The pixel store is told first, so an indexed store can refresh its colours before the
        // base class handles the change.
        PaletteListener paletteListener = TypeHelper.asType(getPixelStore(), PaletteListener.class);
        if (paletteListener != null) {
            paletteListener.onPaletteChanged(newValue);
        }

        super.onPaletteChanged(oldValue, newValue);
    }

    /**
     * Caches the pixels.
     */
    private void cachePixels() {
        // The loader is given this image as its target, so the full bounds are read once and
        // written into the image's cache.
        ImageLoader imageLoader = new ImageLoader(this);
        ImageProcessor.process(this, getBounds(), imageLoader);
    }

    /**
     * Loads the pixels.
     *
     * @param pixelLoader The pixel loader that will be saved to image, or {@code null}.
     * @param width The width.
     * @param height The height.
     */
    private void loadPixels(IRasterImageArgb32PixelLoader pixelLoader, int width, int height) {
        try {
            // setCachedSize is skipped for a null loader, but onCacheUpdated and the change
            // notification in the finally still run.
            setArgb32PixelLoader(pixelLoader);
            if (pixelLoader != null) {
                setCachedSize(width, height);
            }

            onCacheUpdated();
        } finally {
            notifyCacheChanged(true);
        }
    }

    /**
     * Applies the transform to currently cached image pixels.
     *
     * @param newWidth The new width.
     * @param newHeight The new height.
     * @param transform The transform to apply.
     */
    private void applyTransform(int newWidth, int newHeight, ImageTransform transform) {
        PixelStore cloneHolder = null;
        boolean reThrow = true;
        try {
            // The new store is sized to the transform's result rather than the current image, so a
            // 640x480 image rotated a quarter turn gets a 480x640 store.
            cloneHolder = new CacheCreator(newWidth, newHeight, getPalette(), getCacheOptions());
            cloneHolder = ((CacheCreator) cloneHolder).create(this);
            RegionPixelLoader pixelLoader = new RegionPixelLoader(transform, cloneHolder, newWidth, newHeight);
            // The load covers the full new rectangle, so a transform that holds its output as
            // regions takes the branch in RegionPixelLoader.load that copies whole region entries.
            TransformLoader.load(new Rectangle(0, 0, newWidth, newHeight), pixelLoader, this);
            loadPixels(cloneHolder, newWidth, newHeight);
            reThrow = false;
        } finally {
            if (reThrow) {
                if (cloneHolder instanceof Disposable) {
                    ((Disposable) cloneHolder).dispose();
                }
            }
        }
    }

    /**
     * Swaps the resolution.
     */
    private void swapResolution() {
        // Resolution is swapped only when the two values differ; 300 by 150 DPI becomes 150 by
        // 300, while equal values are left alone.
        double dpiX = getHorizontalResolution();
        double dpiY = getVerticalResolution();
        if (dpiX != dpiY) {
            setHorizontalResolution(dpiY);
            setVerticalResolution(dpiX);
        }
    }

    /**
     * Normalizes each incoming chunk in place with PaletteEntriesNormalizer and saves it back into
     * the image it was created for, giving grayscale its in-place write path.
     */
    private static class RasterImageSaver implements IPartialArgb32PixelLoader {
        private final RasterImage image;

        RasterImageSaver(RasterImage image) {
            this.image = image;
        }

        @Override
        public void process(Rectangle rect, int[] argb32PixelData, Point normArgb32PixelDataStartPoint, Point imageDataStartPoint) {
            PaletteEntriesNormalizer.normalize(argb32PixelData);
            image.saveArgb32Pixels(rect, argb32PixelData);
        }
    }

    /**
     * Writes each incoming chunk into a store after shifting its rectangle by a fixed offset; crop
     * uses a negative offset to map image coordinates onto the smaller store.
     */
    private static class OffsetPixelSaver implements IPartialArgb32PixelLoader {
        private final Argb32PixelStore source;
        private final Point offset = new Point();

        OffsetPixelSaver(Argb32PixelStore source, Point offset) {
            this.source = source;
            // The offset is copied into this instance's own Point, so later changes to the
            // caller's Point have no effect.
            offset.CloneTo(this.offset);
        }

        @Override
        public void process(Rectangle rect, int[] argb32PixelData, Point normArgb32PixelDataStartPoint, Point imageDataStartPoint) {
            // The incoming rectangle is shifted in place, so the caller's rectangle object holds
            // the store coordinates after this call.
            rect.offset(offset);
            source.saveArgb32Pixels(rect, argb32PixelData);
        }
    }

    /**
     * Collects pixel writes in a separate store of a fixed size; flush installs that store as the
     * image's pixels, and disposal frees it only if flush was never called.
     */
    private static class PixelBuffer extends DisposableObject implements PixelBufferSource {
        private final RasterCachedImage image;
        private PixelStore buffer;
        private int width;
        private int height;

        PixelBuffer(RasterCachedImage image, int width, int height) {
            this.image = image;
            this.height = height;
            this.width = width;
            createBuffer();
        }

        /**
         * On failure the partly created store is disposed and buffer stays unset; the store is
         * created with a null palette.
         */
        private void createBuffer() {
            PixelStore cloneHolder = null;
            boolean reThrow = true;
            try {
                cloneHolder = new CacheCreator(width, height, null, image.getCacheOptions());
                cloneHolder = ((CacheCreator) cloneHolder).create(image);
                buffer = cloneHolder;
                reThrow = false;
            } finally {
                if (reThrow) {
                    if (TypeHelper.isInstance(cloneHolder, Disposable.class)) {
                        ((Disposable) cloneHolder).dispose();
                    }
                }
            }
        }

        @Override
        public void process(int[] argb32PixelData, Rectangle rect, Point normArgb32PixelDataStartPoint, Point sourcePoint) {
            // Writes go into the private buffer only; the image does not see them until flush.
            buffer.saveArgb32Pixels(rect, argb32PixelData);
        }

        @Override
        public void flush() {
            // After loadPixels the image owns the store, so the reference is cleared to keep
            // disposeManaged from freeing pixels the image now uses.
            image.loadPixels(buffer, width, height);
            buffer = null;
        }

        @Override
        protected void disposeManaged() {
            // Only a buffer that was never flushed is still referenced here, so only unused stores
            // are disposed.
            if (buffer instanceof Disposable) {
                ((Disposable) buffer).dispose();
            }

            super.disposeManaged();
        }
    }

    /**
     * Writes a transform's output into a target store region by region, reading from the
     * transform's pixel regions when it has them and otherwise from its raw byte data.
     */
    private static class RegionPixelLoader implements RegionLoader {

        private final ImageTransform transform;
        private final Argb32PixelStore sink;
        private final int width;
        private final int height;

        RegionPixelLoader(ImageTransform sourceTransform, Argb32PixelStore destination, int width, int height) {
            this.transform = sourceTransform;
            this.sink = destination;
            this.width = width;
            this.height = height;
        }

        // Projects pixels region.
        @Override
        public void load(Rectangle area) {
            // width and height are the full result size; the area is a sub-rectangle of it, and
            // its left and top turn into offsets into the transform's row-major output.
            int regionWidth = area.getWidth();
            int regionHeight = area.getHeight();
            int regionLeft = area.getLeft();
            int regionTop = area.getTop();
            int transformOriginalWidth = width;
            int transformOriginalHeight = height;

            // Restore fragment(s) specific for the area.
            PixelRegionList regions = transform.getRegions();
            // Regions are used only when the transform has them; otherwise the raw byte path below
            // is taken.
            if (regions != null) {
                // When the area is the whole result, each stored region entry is written as one
                // block at its own bounds, with no per-pixel lookup.
                if (regionLeft == 0 && regionTop == 0 && regionWidth == transformOriginalWidth && regionHeight == transformOriginalHeight) {
                    Iterator iterator = regions.getEntries(true).iterator();
                    try {
                        while (iterator.hasNext()) {
                            PixelRegionEntry region = (PixelRegionEntry) iterator.next();
                            sink.saveArgb32Pixels(new Rectangle(regionLeft + region.bounds.getLeft(), regionTop + region.bounds.getTop(), region.bounds.getWidth(), region.bounds.getHeight()), (int[]) region.pixels);
                        }
                    } finally {
                        // The iterator is disposed in the finally when it supports disposal, even
                        // if a write to the store throws.
                        if (TypeHelper.isIteratorInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                } else {
                    // For a partial area, pixels are looked up one by one by their row-major index
                    // in the full result; the rows are packed tightly into result.
                    int[] result = new int[regionWidth * regionHeight];
                    for (int y = 0; y < regionHeight; y++) {
                        int regionIndex = y * regionWidth;
                        int transformIndex = (y + regionTop) * transformOriginalWidth;
                        for (int x = 0; x < regionWidth; x++) {
                            // With a full width of 100 and an area whose left is 10 and top is 5,
                            // the first pixel of the first row is read from index 5 * 100 + 10 =
                            // 510.
                            result[x + regionIndex] = (Integer) regions.getPixel(x + regionLeft + transformIndex);
                        }
                    }

                    sink.saveArgb32Pixels(area, result);
                }
            } else {
                // Each pixel takes four bytes of the raw data, read into this buffer and decoded
                // into one packed ARGB int.
                byte[] scanBuffer = new byte[4];
                int[] result = new int[regionWidth * regionHeight];
                StreamContainer container = new StreamContainer(new MemoryStream(transform.getData().toBytes()), true);
                try {
                    for (int y = 0; y < regionHeight; y++) {
                        int regionIndex = y * regionWidth;
                        int transformIndex = (y + regionTop) * transformOriginalWidth;
                        for (int x = 0; x < regionWidth; x++) {
                            // The pixel index is multiplied by four to give a byte offset; the
                            // pixel at index 510 starts at byte 2040.
                            int scanIndex = (x + regionLeft + transformIndex) * 4;
                            int bufferIndex = x + regionIndex;
                            container.seek(scanIndex, 0);
                            // Reading fewer than four bytes means the data ends before this pixel,
                            // so the load stops with ImageException rather than store a partial
                            // colour.
                            if (container.read(scanBuffer) != scanBuffer.length) {
                                throw new ImageException("Cannot read color data. Unable to continue execution.");
                            }

                            result[bufferIndex] = ArgbByteDecoder.decode(scanBuffer, 0);
                        }
                    }
                } finally {
                    // The stream container is disposed whether or not decoding finishes; the
                    // pixels are saved only after every one has been read.
                    container.dispose();
                }

                sink.saveArgb32Pixels(area, result);
            }
        }
    }
}
