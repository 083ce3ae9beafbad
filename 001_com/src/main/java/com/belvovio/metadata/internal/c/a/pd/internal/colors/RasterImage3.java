/*
 * Raster image base class whose edits (dithering, grayscale, binarization, brightness, contrast,
 * gamma, resize, rotate, flip, crop, scale) rewrite its pixel data. Most edits take the shared
 * syncRoot lock and wrap their work in beginAccess(true) and endAccess(true). Most pixel edits
 * stream the image through the ImageProcessor singleton into one of two targets: a filter that
 * writes back in place, or a newly attached CachedRasterImage that setCachedImage installs as the
 * data loader before calling updateDimensions. An optional IImageTransformer held in processor is
 * also told about resize, rotate, crop, scale and rotate-flip. Once the data loader is an
 * IntegerFormatter the image counts as cached and saved pixels go straight to it; until then
 * savePixelsInternal builds such a cache first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.dithering.Dithering;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.BradleyBinarizationFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.BrightnessFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.ColorBalanceFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.ContrastFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.FixedThresholdFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.OtsuBinarizationFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.CachedRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.ColorBalance;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.IImageTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.ImageResizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.PaletteAware;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.PixelRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.ResamplingSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reporting.ProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.CanvasBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.DirectCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.FlipHorizontalRaster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.FlippedCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.RotateRaster180;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.RotateRaster90;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.RotatedCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.RotatingCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.TransposedCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.palettes.PaletteFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Subclasses must implement updateDimensions and may override onCached to react after new pixel
 * data is installed.
 */
public abstract class RasterImage3 extends ImageSource {
    /**
     * Optional transformer. When non-null, it also receives rotateFlip, scaleCore, and the
     * cache-enabled paths of resizeCore, rotateCore and cloneRegionCore. When null, only this
     * image changes.
     */
    private IImageTransformer processor;

    protected RasterImage3() {
    }

    protected RasterImage3(Palette palette) {
        super(palette);
    }

    /**
     * Returns the transformer set by setProcessor, or null if none was set.
     */
    public final IImageTransformer getRawDataSource() {
        return this.processor;
    }

    /**
     * Passing null stops all forwarding to a transformer.
     */
    public final void setProcessor(IImageTransformer processor) {
        this.processor = processor;
    }

    @Override
    public boolean isCached() {
        // True only when the data loader is an IntegerFormatter, which is the state
        // savePixelsInternal writes straight into.
        return getDataLoader() instanceof IntegerFormatter;
    }

    @Override
    public void cacheData() {
        // Holds the lock for the whole load so no other locked edit runs mid-fill; endAccess runs
        // even when initialize throws.
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                initialize();
            } finally {
                endAccess(true);
            }
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        // Resizes this image and, when one is set, the processor as well; see resizeCore.
        resizeCore(newWidth, newHeight, resizeType, true);
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeSettings settings) {
        // Unlike the resize-type overload, this one forwards nothing to the processor.
        resizeWithOptions(newWidth, newHeight, settings);
    }

    @Override
    public void rotateFlip(int mode) {
        // With a processor set, only the processor is asked to rotate-flip, and the image is
        // marked busy even if that call throws. Without one, the pixels are transformed here by
        // rotateFlipByCode.
        if (this.processor != null) {
            synchronized (syncRoot) {
                try {
                    this.processor.rotateFlip(mode);
                } finally {
                    setBusy(true);
                }
            }
        } else {
            rotateFlipByCode(mode);
        }
    }

    @Override
    public void rotate(float angle, boolean resize, Color2 backgroundColor) {
        // Also rotates the processor's copy when a processor is set; see rotateCore.
        rotateCore(angle, resize, backgroundColor, true);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        // Crops this image and the processor's copy; the rectangle must lie inside the bounds (see
        // cloneRegionCore).
        cloneRegionCore(rectangle, true);
    }

    @Override
    public void dither(int method, int bpp, Palette rawPalette) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();
                RasterImage2 processedSource = null;
                try {
                    // A count argument is reported first, then the stages follow in the order
                    // Initialization, Processing, Finalization.
                    ProgressReporter.report(this, 3);

                    ProgressReporter.report(this, ProgressStage.Initialization);
                    // The result goes into a new cache of the same size with no palette, attached
                    // to this image. The dithering reaches it only through sampledSource, which
                    // wraps it together with a PixelSource over it.
                    processedSource = new CachedRasterImage(getWidth(), getHeight(), null, getBufferSettings());
                    processedSource = ((CachedRasterImage) processedSource).attach(this);
                    PixelSource pixelSource = new PixelSource(processedSource);
                    ResamplingSource sampledSource = new ResamplingSource(processedSource, pixelSource);
                    Dithering dithering = Dithering.create(method, bpp, rawPalette, getWidth(), getHeight(), getBounds(), sampledSource);
                    try {
                        dithering.setPixelFormat(getBufferSettings());

                        ProgressReporter.report(this, ProgressStage.Processing);
                        ImageProcessor processor = ImageProcessor.getInstance();
                        // beginOperation must precede process; its second argument XORs the
                        // processor's and this image's hash codes.
                        processor.beginOperation(this, processor.hashCode() ^ hashCode());
                        processor.process(this, getBounds(), dithering);
                    } finally {
                        // The dithering object is disposed whether processing succeeds or throws.
                        dithering.dispose();
                    }
                    // Busy is set only when processing succeeds; a failure jumps straight to the
                    // catch block.
                    setBusy(true);

                    ProgressReporter.report(this, ProgressStage.Finalization);
                    // The data loader is swapped only after processing has finished, so a failure
                    // during processing never installs the partial cache.
                    setCachedImage(processedSource, getWidth(), getHeight());
                } catch (RuntimeException e) {
                    // On failure the half-built cache is disposed, and the error is rethrown as
                    // InvalidArgumentException with the original as its cause.
                    if (ValueConverter.isInstanceOf(processedSource, Disposable.class)) {
                        ((Disposable) processedSource).dispose();
                    }
                    throw new InvalidArgumentException("Can\'t perform dithering.", e);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    @Override
    public void grayscale() {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    ProgressReporter.report(this, 2);
                    ProgressReporter.report(this, ProgressStage.Processing);
                    // The area is built from width and height starting at the origin, covering the
                    // whole image.
                    Rectangle2 area = new Rectangle2(0, 0, getWidth(), getHeight());
                    ImageProcessor imageProcessor = ImageProcessor.getInstance();
                    imageProcessor.beginOperation(this, imageProcessor.hashCode() ^ hashCode());
                    // Each chunk is converted to gray and written back to this image in place; no
                    // separate cache is built.
                    imageProcessor.process(this, area, new PixelSaveOperation(this));

                    ProgressReporter.report(this, ProgressStage.Finalization);
                    // Palette entries get the same grayscale conversion as the pixels, and the
                    // converted palette replaces the old one; an image without a palette skips
                    // this step.
                    Palette argbPalette = getPaletteOrNull();
                    if (argbPalette != null) {
                        int[] paletteData = argbPalette.getArgb32Entries();
                        ColorBalance.toGrayscale(paletteData);
                        trySetPalette(new ArgbPalette(paletteData));
                    }
                    setBusy(true);
                } catch (RuntimeException e) {
                    throw new InvalidArgumentException("Can't make image grayscale.", e);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    @Override
    public void binarizeFixed(byte threshold) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    ProgressReporter.report(this, 1);
                    ProgressReporter.report(this, ProgressStage.Processing);
                    // The filter covers the full bounds and is disposed in the finally block even
                    // when processing throws. Any RuntimeException is rethrown as
                    // InvalidArgumentException.
                    FixedThresholdFilter filter = new FixedThresholdFilter(this, getBounds(), threshold);
                    try {
                        ImageProcessor imageProcessor = ImageProcessor.getInstance();
                        imageProcessor.beginOperation(this, imageProcessor.hashCode() ^ hashCode());
                        imageProcessor.process(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    setBusy(true);
                } catch (RuntimeException e) {
                    throw new InvalidArgumentException("Can't binarize image.", e);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    @Override
    public void binarizeOtsu() {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    ProgressReporter.report(this, 1);
                    ProgressReporter.report(this, ProgressStage.Processing);
                    // Same pipeline as binarizeFixed, except that the filter receives no
                    // threshold.
                    OtsuBinarizationFilter filter = new OtsuBinarizationFilter(this, getBounds());
                    try {
                        ImageProcessor imageProcessor = ImageProcessor.getInstance();
                        imageProcessor.beginOperation(this, imageProcessor.hashCode() ^ hashCode());
                        imageProcessor.process(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    setBusy(true);
                } catch (RuntimeException e) {
                    throw new InvalidArgumentException("Can't binarize image.", e);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    @Override
    public void binarizeBradley(double brightness, int whiteObjects) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    // Here the filter is built before the progress reports, so a failing
                    // constructor is wrapped before any progress is reported.
                    BradleyBinarizationFilter filter = new BradleyBinarizationFilter(this, getBounds(), brightness, whiteObjects);
                    try {
                        ProgressReporter.report(this, 1);
                        ProgressReporter.report(this, ProgressStage.Processing);
                        ImageProcessor imageProcessor = ImageProcessor.getInstance();
                        imageProcessor.beginOperation(this, imageProcessor.hashCode() ^ hashCode());
                        imageProcessor.process(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    setBusy(true);
                } catch (RuntimeException e) {
                    throw new InvalidArgumentException("Can't binarize image.", e);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    @Override
    public void binarizeBradley(double t) {
        // Delegates with whiteObjects set to -1.
        binarizeBradley(t, -1);
    }

    @Override
    public void adjustBrightness(int value) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    // value is passed to BrightnessFilter unchanged; the filter is disposed in the
                    // finally block even when processing throws.
                    BrightnessFilter filter = new BrightnessFilter(this, getBounds(), value);
                    try {
                        ProgressReporter.report(this, 1);
                        ProgressReporter.report(this, ProgressStage.Processing);
                        ImageProcessor imageProcessor = ImageProcessor.getInstance();
                        imageProcessor.beginOperation(this, imageProcessor.hashCode() ^ hashCode());
                        imageProcessor.process(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    setBusy(true);
                } catch (RuntimeException e) {
                    throw new InvalidArgumentException("Can't change brigthness.", e);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    @Override
    public void adjustContrast(float value) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    // Same pipeline as adjustBrightness, with a ContrastFilter receiving the float
                    // value as is.
                    ContrastFilter filter = new ContrastFilter(this, getBounds(), value);
                    try {
                        ProgressReporter.report(this, 1);
                        ProgressReporter.report(this, ProgressStage.Processing);
                        ImageProcessor imageProcessor = ImageProcessor.getInstance();
                        imageProcessor.beginOperation(this, imageProcessor.hashCode() ^ hashCode());
                        imageProcessor.process(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    setBusy(true);
                } catch (RuntimeException e) {
                    throw new InvalidArgumentException("Can't change contrast.", e);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    @Override
    public void adjustGamma(float redGamma, float greenGamma, float blueGamma) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                try {
                    // Each channel gets its own gamma value.
                    ColorBalanceFilter filter = new ColorBalanceFilter(this, getBounds(), redGamma, greenGamma, blueGamma);
                    try {
                        ProgressReporter.report(this, 1);
                        ProgressReporter.report(this, ProgressStage.Processing);
                        ImageProcessor imageProcessor = ImageProcessor.getInstance();
                        imageProcessor.beginOperation(this, imageProcessor.hashCode() ^ hashCode());
                        imageProcessor.process(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    setBusy(true);
                } catch (RuntimeException e) {
                    throw new InvalidArgumentException("Can\'t perform gamma-correction.", e);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        // Applies one gamma value to red, green and blue alike.
        adjustGamma(gamma, gamma, gamma);
    }

    public PixelRegion openScratchRegion(int width, int height) {
        // The surface owns a fresh width-by-height cache attached to this image. Pixels written to
        // it replace this image's data only when commit is called; disposing it without commit
        // frees that cache.
        return new ScratchRegionSurface(this, width, height);
    }

    public void resizeWithoutCache(int newWidth, int newHeight, int resizeType) {
        // Resizes this image only and leaves any processor untouched.
        resizeCore(newWidth, newHeight, resizeType, false);
    }

    private void resizeCore(int newWidth, int newHeight, int resizeType, boolean resizeWithCache) {
        try {
            synchronized (syncRoot) {
                try {
                    beginAccess(true);
                    // The processor is resized before this image, and only when resizeWithCache is
                    // true.
                    if (resizeWithCache && this.processor != null) {
                        this.processor.resize(newWidth, newHeight, resizeType);
                    }
                    // ImageResizer changes this image's pixels whether or not a processor exists.
                    ImageResizer.resizeImage(this, newWidth, newHeight, resizeType);
                    setBusy(true);
                } finally {
                    setBusy(true);
                }
            }
        } finally {
            // endAccess sits outside the synchronized block, so it runs after the lock has been
            // released.
            endAccess(true);
        }
    }

    private void resizeWithOptions(int newWidth, int newHeight, ResizeSettings settings) {
        // Same locking shape as resizeCore, but nothing is forwarded to the processor.
        try {
            synchronized (syncRoot) {
                try {
                    beginAccess(true);
                    ImageResizer.resizeWithSettings(this, newWidth, newHeight, settings);
                    setBusy(true);
                } finally {
                    setBusy(true);
                }
            }
        } finally {
            endAccess(true);
        }
    }

    public void rotateFlipByCode(int mode) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                // Modes 14 and 0 return without touching pixels or progress, and without setting
                // busy.
                if (mode != 14 && mode != 0) {
                    ProgressReporter.report(this, 3);
                    ProgressReporter.report(this, ProgressStage.Initialization);
                    CanvasBase canvas = null;
                    try {
                        // Each case accepts two mode codes. Cases that build their canvas as
                        // height by width also swap the resolutions via releaseLoader. For
                        // example, an image at 300 by 150 dpi ends up at 150 by 300 dpi.
                        switch (mode) {
                            case 1:
                                /* FALL THROUGH */
                            case 15:
                                canvas = new RotatedCanvas(getHeight(), getWidth());
                                releaseLoader();
                                break;

                            case 2:
                                /* FALL THROUGH */
                            case 12:
                                canvas = new RotateRaster180(getWidth(), getHeight());
                                break;

                            case 3:
                                /* FALL THROUGH */
                            case 13:
                                canvas = new FlippedCanvas(getHeight(), getWidth());
                                releaseLoader();
                                break;

                            case 4:
                                /* FALL THROUGH */
                            case 10:
                                canvas = new FlipHorizontalRaster(getWidth(), getHeight());
                                break;

                            case 5:
                                /* FALL THROUGH */
                            case 11:
                                canvas = new TransposedCanvas(getHeight(), getWidth());
                                releaseLoader();
                                break;

                            case 6:
                                /* FALL THROUGH */
                            case 8:
                                canvas = new DirectCanvas(getWidth(), getHeight());
                                break;

                            case 7:
                                /* FALL THROUGH */
                            case 9:
                                canvas = new RotateRaster90(getHeight(), getWidth());
                                releaseLoader();
                                break;

                            default:
                                // Any other code throws before a canvas exists, so the finally
                                // block only marks the image busy.
                                throw new InvalidArgumentException("Unsupported rotate flip operation.");
                        }
                        ImageProcessor processor = ImageProcessor.getInstance();
                        // The canvas takes this image's buffer settings before any pixels reach
                        // it.
                        canvas.setBlendMode(getBufferSettings());

                        ProgressReporter.report(this, ProgressStage.Processing);
                        processor.beginOperation(this, processor.hashCode() ^ hashCode());
                        // The whole image is streamed into the canvas, and the canvas's reported
                        // size then sets the new width and height.
                        processor.process(this, getBounds().Clone(), canvas);

                        ProgressReporter.report(this, ProgressStage.Finalization);
                        replaceWithRotated(canvas.getSize().getWidth(), canvas.getSize().getHeight(), canvas);
                    } finally {
                        // The canvas is disposed and busy is set even if processing or replacement
                        // fails.
                        setBusy(true);
                        if (canvas != null) {
                            canvas.dispose();
                        }
                    }
                }
            } finally {
                endAccess(true);
            }
        }
    }

    public final void rotateImage(float degrees, boolean doResize, Color2 borderColor) {
        // Rotates this image only; any processor is left unrotated.
        rotateCore(degrees, doResize, borderColor, false);
    }

    public final void rotateCore(float angle, boolean doResize, Color2 borderColor, boolean rotateWithCache) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                ProgressReporter.report(this, 3);
                ProgressReporter.report(this, ProgressStage.Initialization);
                CanvasBase canvas = null;
                try {
                    float normalizedAngle = RotatingCanvas.normalizeAngle(angle);
                    // Float.MIN_VALUE is the smallest positive float, so a normalized angle of
                    // zero or below returns here. At that point no canvas exists and busy is not
                    // set.
                    if (normalizedAngle < Float.MIN_VALUE)
                        return;

                    // borderColor must be non-null, since toArgb is called on it. doResize is
                    // handed to the canvas factory.
                    canvas = RotatingCanvas.create(getWidth(), getHeight(), normalizedAngle, doResize, borderColor.toArgb());
                    canvas.setBlendMode(getBufferSettings());

                    ProgressReporter.report(this, ProgressStage.PreProcessing);
                    if (rotateWithCache && this.processor != null) {
                        // The processor gets the normalized angle, not the raw one, and only when
                        // rotateWithCache is true.
                        this.processor.rotate(normalizedAngle, doResize, borderColor.Clone());
                    }

                    ProgressReporter.report(this, ProgressStage.Processing);
                    ImageProcessor processor = ImageProcessor.getInstance();
                    processor.beginOperation(this, processor.hashCode() ^ hashCode());
                    processor.process(this, getBounds().Clone(), canvas);

                    ProgressReporter.report(this, ProgressStage.Finalization);
                    replaceWithRotated(canvas.getSize().getWidth(), canvas.getSize().getHeight(), canvas);
                    setBusy(true);
                } finally {
                    if (canvas != null) {
                        canvas.dispose();
                    }
                }
            } finally {
                endAccess(true);
            }
        }
    }

    public void checkRectangleSize(Rectangle2 rectangle) {
        // Crops like crop, but the processor is not cropped.
        cloneRegionCore(rectangle, false);
    }

    public void cloneRegionCore(Rectangle2 rectangle, boolean cloneWithCache) {
        synchronized (syncRoot) {
            try {
                beginAccess(true);
                verifyNotDisposed();

                ProgressReporter.report(this, 4);
                // Rejects empty rectangles and any negative coordinate or size with an
                // ArgumentException that names the parameter.
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 ||
                        rectangle.getHeight() < 0)
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");

                // After that, the rectangle must lie wholly inside getBounds.
                if (!getBounds().contains(rectangle.Clone()))
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");

                RasterImage2 processedSource = null;
                try {
                    ProgressReporter.report(this, ProgressStage.Initialization);
                    // The new cache is sized to the rectangle and keeps this image's palette.
                    processedSource = new CachedRasterImage(rectangle.getWidth(), rectangle.getHeight(), getPalette(), getBufferSettings());
                    processedSource = ((CachedRasterImage) processedSource).attach(this);
                    // The offset (-x, -y) moves each chunk from image coordinates into cache
                    // coordinates. With a rectangle at (10, 20), a chunk at (12, 21) is saved at
                    // (2, 1).
                    OffsetPixelSaveOperation cropOperation = new OffsetPixelSaveOperation(processedSource, new Point2(-rectangle.getX(), -rectangle.getY()));

                    ProgressReporter.report(this, ProgressStage.PreProcessing);
                    if (cloneWithCache && this.processor != null) {
                        this.processor.crop(rectangle);
                    }

                    ProgressReporter.report(this, ProgressStage.Processing);
                    ImageProcessor processor = ImageProcessor.getInstance();
                    processor.beginOperation(this, processor.hashCode() ^ hashCode());
                    // Only the rectangle is streamed, not the whole image.
                    processor.process(this, rectangle.Clone(), cropOperation);

                    ProgressReporter.report(this, ProgressStage.Finalization);
                    setCachedImage(processedSource, rectangle.getWidth(), rectangle.getHeight());
                    setBusy(true);
                } catch (RuntimeException e) {
                    // A failure disposes the partly filled cache before the error is wrapped, so
                    // the old data loader stays in use.
                    if (ValueConverter.isInstanceOf(processedSource, Disposable.class)) {
                        ((Disposable) processedSource).dispose();
                    }
                    throw new InvalidArgumentException("Can\'t clone cache image.", e);
                }
            } finally {
                endAccess(true);
            }
        }
    }

    public final void scaleCore(double newXResolutionRatio, double newYResolutionRatio, int resizeType) {
        try {
            synchronized (syncRoot) {
                try {
                    beginAccess(true);
                    // With a processor set, scaling is left entirely to it and this image is not
                    // resized here.
                    if (this.processor != null) {
                        this.processor.scale(newXResolutionRatio, newYResolutionRatio, resizeType);
                    } else {
                        // Without a processor, each side is divided by its ratio, rounded, and
                        // clamped to at least 1. Width 1000 with ratio 3.0 gives 333; with ratio
                        // 5000.0 it gives 0, which is clamped to 1.
                        resizeWithoutCache(MathUtils.max(ValueConverter.doubleToInt(MathUtils.round((getWidth() /
                                newXResolutionRatio))), 1), MathUtils.max(ValueConverter.doubleToInt(MathUtils.round((getHeight() /
                                newYResolutionRatio))), 1), resizeType);
                    }
                } finally {
                    setBusy(true);
                }
            }
        } finally {
            endAccess(true);
        }
    }

    public static FillRenderer createRegionWriter(CanvasBase source, IntegerFormatter destination, int w, int h) {
        // Wraps the canvas and destination in a RegionPixelWriter; w is the canvas row stride used
        // to index its pixels.
        return new RegionPixelWriter(source, destination, w, h);
    }

    /**
     * Called by setCachedImage with the new size whenever non-null data is installed.
     */
    protected abstract void updateDimensions(int w, int h);

    /**
     * Hook run after every setCachedImage, even for null data; empty by default.
     */
    protected void onCached() {
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rectangle, int[] argb32Pixels) {
        // Without an IntegerFormatter loader, a save builds a full-size cache through storePixels,
        // and later saves then write directly to that cache. Once cached, a null pixel array is
        // ignored.
        if (!(getDataLoader() instanceof IntegerFormatter)) {
            // A save covering the whole image, with auto-adjust inherited, first derives a new
            // palette from the pixels, passing 8 to the factory.
            if (Rectangle2.op_Equality(rectangle, getBounds()) && isAutoAdjustInherited()) {
                setPalette(PaletteFactory.fromArgb(argb32Pixels, rectangle, 8));
            }
            storePixels(rectangle, argb32Pixels);
        } else if (argb32Pixels != null) {
            ((IntegerFormatter) getDataLoader()).saveArgb32Pixels(rectangle, argb32Pixels);
        }
    }

    private void storePixels(Rectangle2 rectangle, int[] argb32Pixels) {
        RasterImage2 data = null;
        boolean success = false;
        try {
            data = new CachedRasterImage(getWidth(), getHeight(), getPalette(), getBufferSettings());
            data = ((CachedRasterImage) data).attach(this);
            // A full-image save fills the cache directly. A partial save first copies the current
            // image in, so pixels outside the rectangle survive.
            if (Rectangle2.op_Equality(rectangle, getBounds())) {
                data.saveArgb32Pixels(rectangle, argb32Pixels);
            } else {
                saveRegionThroughLoader(data, rectangle, argb32Pixels);
            }
            // The cache becomes the data loader only after it is filled; on any failure success
            // stays false and the cache is disposed.
            setCachedImage(data, getWidth(), getHeight());
            success = true;
        } finally {
            if (!success && data instanceof Disposable) {
                ((Disposable) data).dispose();
            }
        }
    }

    private void saveRegionThroughLoader(IntegerFormatter destination, Rectangle2 rectangle, int[] argb32Pixels) {
        ImageProcessor processor = ImageProcessor.getInstance();
        processor.beginOperation(this, processor.hashCode() ^ hashCode());
        // Streams every pixel of this image into destination first. Saving the rectangle
        // afterwards lets the new pixels overwrite the copied ones; the reverse order would lose
        // them.
        processor.process(this, getBounds(), new PixelSource(destination));
        destination.saveArgb32Pixels(rectangle, argb32Pixels);
    }

    @Override
    protected void onPaletteChanged(Palette newValue, Palette oldValue) {
        // Only loaders that implement PaletteAware are told about the change; other loaders are
        // skipped.
        PaletteAware hostLoader = ValueConverter.tryCast(getDataLoader(), PaletteAware.class);
        if (hostLoader != null) {
            // setPalette passes the old palette first and the new one second, so oldValue holds
            // the new palette here; the loader gets it before the base handler runs.
            hostLoader.applyPalette(oldValue);
        }
        // The base handler runs in every case, with the arguments in their original order.
        super.onPaletteChanged(newValue, oldValue);
    }

    private void initialize() {
        ImageProcessor processor = ImageProcessor.getInstance();
        processor.beginOperation(this, processor.hashCode() ^ hashCode());
        // Streams the full bounds of this image into a PixelSource over itself; this is how
        // cacheData loads the pixels.
        processor.process(this, getBounds(), new PixelSource(this));
    }

    private void setCachedImage(DataLoader data, int newWidth, int newHeight) {
        try {
            // updateDimensions runs only for non-null data, but onCached and the busy flag happen
            // either way; busy is set even if a step throws.
            assignDataLoader(data);
            if (data != null) {
                updateDimensions(newWidth, newHeight);
            }
            onCached();
        } finally {
            setBusy(true);
        }
    }

    private void replaceWithRotated(int w, int h, CanvasBase rotateDrawing) {
        RasterImage2 data = null;
        boolean success = false;
        try {
            data = new CachedRasterImage(w, h, getPalette(), getBufferSettings());
            data = ((CachedRasterImage) data).attach(this);
            // drawRegion drives the writer over (0, 0, w, h), copying canvas pixels into the new
            // cache.
            FillRenderer pixelConsumer = new RegionPixelWriter(rotateDrawing, data, w, h);
            DrawingUtils.drawRegion(new Rectangle2(0, 0, w, h), pixelConsumer, this);
            // The current loader is cleared before the new cache is installed; if drawing fails,
            // the new cache is disposed instead.
            assignDataLoader((DataLoader) null);
            setCachedImage(data, w, h);
            success = true;
        } finally {
            if (!success && data instanceof Disposable) {
                ((Disposable) data).dispose();
            }
        }
    }

    // Swaps the horizontal and vertical resolution when they differ.
    private void releaseLoader() {
        // For example, 300 by 150 dpi becomes 150 by 300 dpi; equal values need no swap.
        double s1 = getHorizontalResolution();
        double s2 = getVerticalResolution();
        if (s1 != s2) {
            setHorizontalResolution(s2);
            setVerticalResolution(s1);
        }
    }

    /**
     * Grayscale step: each chunk is converted in its own array and written back to the same area
     * of the target.
     */
    private static class PixelSaveOperation implements Operation {
        private final ImageSource target;

        PixelSaveOperation(ImageSource target) {
            this.target = target;
        }

        @Override
        public void process(Rectangle2 area, int[] argbPixels, Point2 imagePosition, Point2 loaderPosition) {
            ColorBalance.toGrayscale(argbPixels);
            this.target.saveArgb32Pixels(area, argbPixels);
        }
    }

    private static class OffsetPixelSaveOperation implements Operation {
        private final IntegerFormatter source;
        private final Point2 offset = new Point2();

        OffsetPixelSaveOperation(IntegerFormatter source, Point2 offset) {
            this.source = source;
            offset.CloneTo(this.offset);
        }

        @Override
        public void process(Rectangle2 area, int[] argb32Pixels, Point2 imagePosition, Point2 loaderPosition) {
            // The area is shifted in place before saving, so the rectangle object passed in ends
            // up in cache coordinates.
            area.offset(this.offset);
            this.source.saveArgb32Pixels(area, argb32Pixels);
        }
    }

    /**
     * Copies canvas pixels into a target. It reads from the canvas's int buffer, or from its byte
     * stream at four bytes per pixel when there is no buffer. regionWidth is the row stride used
     * for indexing.
     */
    private static class RegionPixelWriter implements FillRenderer {
        private final CanvasBase source;
        private final IntegerFormatter target;
        private final int regionWidth;
        private final int regionHeight;

        RegionPixelWriter(CanvasBase source, IntegerFormatter target, int regionWidth, int regionHeight) {
            this.source = source;
            this.target = target;
            this.regionWidth = regionWidth;
            this.regionHeight = regionHeight;
        }

        @Override
        public void writeRegion(Rectangle2 region) {
            int rw = region.getWidth();
            int rh = region.getHeight();
            int xOffset = region.getLeft();
            int yOffset = region.getTop();
            int w = this.regionWidth;
            int h = this.regionHeight;
            IntBuffer2 idb = this.source.getImage();
            if (idb != null) {
                // When the request covers the whole canvas, the buffer's own segments are saved
                // one by one at their own bounds, instead of copying pixel by pixel.
                if (xOffset == 0 && yOffset == 0 && rw == w && rh == h) {
                    Iterator iterator = idb.getRegions(true).iterator();
                    try {
                        while (iterator.hasNext()) {
                            BufferSegment rb = (BufferSegment) iterator.next();
                            this.target.saveArgb32Pixels(new Rectangle2(xOffset + rb.bounds.getLeft(), yOffset + rb.bounds.getTop(),
                                    rb.bounds.getWidth(), rb.bounds.getHeight()), rb.getInts());
                        }
                    } finally {
                        // The iterator is disposed if it supports disposal, even after a failed
                        // save.
                        if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                } else {
                    // For a partial region, rows are copied with stride w. For example, region (2,
                    // 1, 3, 2) on a canvas 10 wide reads indices 12 to 14, then 22 to 24.
                    int[] pixels = new int[rw * rh];
                    for (int y = 0; y < rh; y++) {
                        int yStart = y * rw;
                        int ySrcStart = (y + yOffset) * w;
                        for (int x = 0; x < rw; x++) {
                            pixels[x + yStart] = idb.getInt(x + xOffset + ySrcStart);
                        }
                    }
                    this.target.saveArgb32Pixels(region, pixels);
                }
            } else {
                byte[] b = new byte[4];
                int[] pixels = new int[rw * rh];
                // The stream's bytes are wrapped in a new memory stream. Each pixel is found by
                // seeking to its byte offset; pixel index 12 sits at byte 48.
                DataStream stream = new DataStream(new MemoryStream2(this.source.getStream().toBytes()), true);
                try {
                    for (int y = 0; y < rh; y++) {
                        int yStart = y * rw;
                        int ySrcStart = (y + yOffset) * w;
                        for (int x = 0; x < rw; x++) {
                            int index = (x + xOffset + ySrcStart) * 4;
                            int targetIndex = x + yStart;
                            stream.seek(index, 0);
                            // A short read aborts the whole copy with InvalidArgumentException;
                            // the stream is still disposed in the finally block.
                            if (stream.read(b) != b.length) {
                                throw new InvalidArgumentException("Cannot read color data. Unable to continue execution.");
                            }
                            pixels[targetIndex] = ByteConverter.toInt(b, 0);
                        }
                    }
                } finally {
                    stream.dispose();
                }
                this.target.saveArgb32Pixels(region, pixels);
            }
        }
    }

    private static class ScratchRegionSurface extends DisposableBase implements PixelRegion {
        private final RasterImage3 owner;
        private RasterImage2 scratch;
        private final int regionWidth;
        private final int regionHeight;

        ScratchRegionSurface(RasterImage3 owner, int width, int height) {
            this.owner = owner;
            this.regionHeight = height;
            this.regionWidth = width;
            allocateScratch();
        }

        /**
         * Builds the scratch cache with no palette, attached to the owner. If attaching fails, the
         * partial cache is disposed and the constructor throws.
         */
        private void allocateScratch() {
            RasterImage2 temp = null;
            boolean success = false;
            try {
                temp = new CachedRasterImage(this.regionWidth, this.regionHeight, null, this.owner.getBufferSettings());
                temp = ((CachedRasterImage) temp).attach(this.owner);
                this.scratch = temp;
                success = true;
            } finally {
                if (!success && ValueConverter.isInstanceOf(temp, Disposable.class)) {
                    ((Disposable) temp).dispose();
                }
            }
        }

        @Override
        public void process(int[] argbPixels, Rectangle2 bounds, Point2 positionOne, Point2 positionTwo) {
            // Must be called before commit, since commit clears scratch; bounds are in scratch
            // coordinates.
            this.scratch.saveArgb32Pixels(bounds, argbPixels);
        }

        @Override
        public void commit() {
            // Hands the scratch cache to the owner as its new data and size, then drops the
            // reference so disposal no longer frees it.
            this.owner.setCachedImage(this.scratch, this.regionWidth, this.regionHeight);
            this.scratch = null;
        }

        @Override
        protected void releaseManagedResources() {
            // Frees the scratch cache only if commit never ran, then releases the base resources.
            if (this.scratch instanceof Disposable) {
                ((Disposable) this.scratch).dispose();
            }
            super.releaseManagedResources();
        }
    }
}
