/*
 * Holds an image whose pixels come from a replaceable row source and runs each editing operation
 * (pixel writes, filters, dithering, grayscale, rotation, cropping and resizing) under the shared
 * syncRoot lock, between beginUpdate and endUpdate calls. Most bulk operations have the same
 * shape: build a filter, transform or sink, register it with WmfRecord over the image bounds, call
 * commitChanges, and for geometry changes install a freshly allocated RasterBuffer as the new row
 * source through applyRowSource. When a ParentImage is linked, pixel writes, rotations, crops and
 * resizes are also sent to it, or sent only to it. Nested helper classes act as write targets: one
 * converts blocks to grayscale, one shifts them by an offset, and one buffers regions until
 * commit.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.ColorPalette;
import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethod;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dithering.DitherEngine;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.Bitmap;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.sources.ArgbRowSources;
import com.belvovio.metadata.internal.c.a.cd.internal.tracing.Tracer;
import com.belvovio.metadata.internal.c.a.cd.internal.filters.BrightnessFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.filters.ContrastFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.filters.GammaFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.filters.LocalThresholdFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.filters.OtsuThresholdFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.filters.ThresholdFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.FlipTransposeWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.MirrorHorizontalWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.MirrorVerticalWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.RotateHalfTurnWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.RotateLeftWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.RotateRightWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.RotatedResampler;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.TransformBase;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.TransposeWriter;
import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Base class for raster images whose pixel data is provided by a row source
 * and which may forward operations to a linked parent image.
 */
public abstract class RasterImageBase extends ColorTarget {
    /**
     * Static, so a single counter value is shared by every instance of every subclass; this class
     * reads and writes it only through the accessors below.
     */
    private static int stepCounter;
    /**
     * Static limit shared by all instances, exposed only through getStepLimit and setStepLimit.
     */
    private static int stepLimit;

    /**
     * Initializes a new instance.
     */
    protected RasterImageBase() {
    }

    /**
     * Passes the palette straight to the ColorTarget constructor; this class stores no palette of
     * its own.
     */
    protected RasterImageBase(IColorPalette palette) {
        super(palette);
    }

    public static int getStepCounter() {
        return stepCounter;
    }

    public static void setStepCounter(int value) {
        stepCounter = value;
    }

    public static int getStepLimit() {
        return stepLimit;
    }

    public static void setStepLimit(int value) {
        stepLimit = value;
    }

    /**
     * Called by applyRowSource with the new dimensions each time a non-null source is installed,
     * so subclasses can update their width and height after a rotate, crop, dither or write.
     */
    protected abstract void setRowSize(int width, int height);

    /**
     * Hook run by applyRowSource after every row source change, including a null one; the default
     * does nothing.
     */
    protected void afterRowWrite() {
    }

    /**
     * Null when no parent is linked; every forwarding branch below checks for null before it calls
     * the parent.
     */
    private ParentImage parentImage;

    /**
     * Linked parent image that receives pixel, rotation, crop and resize operations as well.
     */
    public final ParentImage getParentImage() {
        return parentImage;
    }

    /**
     * Plain setter with no lock; linking or unlinking takes effect on the next operation that
     * checks getParentImage.
     */
    public final void setParentImage(ParentImage value) {
        parentImage = value;
    }

    /**
     * Indicates whether the row source is held in memory.
     */
    @Override
    public boolean isCached() {
        // True only when the current row source is a MemoryRowSource; any other source type, or a
        // null source, gives false.
        return getRowSource() instanceof MemoryRowSource;
    }

    /**
     * Takes a snapshot of the current image data.
     */
    @Override
    public void cacheData() {
        // beginUpdate and endUpdate bracket the snapshot, so the whole image is recorded as one
        // update even if snapshot throws.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                snapshot();
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Sets specific image pixel value.
     */
    @Override
    public void setArgbAt(int x, int y, int value) {
        // Passes true so that a linked parent gets the same pixel; setArgbNoCache is the variant
        // that leaves the parent alone.
        setArgbInternal(x, y, value, true);
    }

    /**
     * Applies image filter to specific image pixel.
     */
    @Override
    public void applyFilterAt(int x, int y, FilterOptions filter) {
        // Unlike setArgbAt, this never touches a linked parent; the filter is applied to this
        // image only.
        applyFilterInternal(x, y, filter);
    }

    /**
     * Rotates, flips, or rotates and flips the image.
     * If a parent image is linked, the operation is passed to it instead.
     *
     * @param flipType Value indicating the type of flip or rotation to apply to the image.
     */
    @Override
    public void applyRotateFlip(int flipType) {
        // With a parent linked, only the parent is rotated and this image's own pixels stay as
        // they are; commitChanges still runs in the finally block if the parent call throws.
        if (this.parentImage != null) {
            synchronized (syncRoot) {
                try {
                    this.parentImage.rotateFlip(flipType);
                } finally {
                    commitChanges(true);
                }
            }
        } else
            this.rotateFlip(flipType);
    }

    /**
     * Rotates the image by the given angle using the given background color.
     */
    @SuppressWarnings("UnusedParameters")
    @Override
    public void fillWithColor(float angle, boolean hiddenCorners, Color color) {
        // Despite the name, this runs the rotation path in fillColorInternal with updateLinked set
        // to true, so a linked parent is rotated too.
        this.fillColorInternal(angle, hiddenCorners, color.Clone(), true);
    }

    /**
     * Crops the image to the specified rectangle.
     * @param region Rectangle to keep.
     */
    @Override
    public void fillRegion(Rectangle region) {
        // Crops through cloneRegionInternal with updateLinked set to true; cloneRegion is the form
        // that does not forward to the parent.
        this.cloneRegionInternal(region.Clone(), true);
    }

    /**
     * Applies dithering to the image.
     *
     * @param ditheringMethod The algorithm to use for dithering.
     * @param levelCount The number of colors to dither the image with.
     * @param quantizerColorPalette The color palette to quantize the image.
     */
    @Override
    public void applyDithering(DitheringMethod ditheringMethod, int levelCount, IColorPalette quantizerColorPalette) {
        // Dithering writes into a new full-size buffer with no palette, and that buffer becomes
        // the row source; if any step throws, the buffer is disposed and the error is wrapped in
        // ImageException.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                @SuppressWarnings("RedundantCast") RasterBuffer op = null;
                try {
                    Tracer.begin(this, 3);
                    Tracer.advance(this, 2);
                    // The buffer has the same width, height and pixel format as this image and is
                    // attached to it before the dither engine writes into it.
                    op = (RasterBuffer) new Bitmap(getWidth(),
                            getHeight(),
                            null,
                            this.getPixelFormat()).attach(this);
                    // SourceWrapper and DitherContext both wrap the same buffer, so the engine
                    // reads from and writes to the one buffer that applyRowSource installs
                    // afterwards.
                    SourceWrapper sourceWrap = new SourceWrapper(op);
                    DitherContext ditherContext = new DitherContext(op, sourceWrap);
                    DitherEngine ditherEngine = DitherEngine.create(ditheringMethod, levelCount, quantizerColorPalette, getWidth(), getHeight(), getBounds(), ditherContext);
                    try {
                        ditherEngine.setPixelFormat(this.getPixelFormat());
                        Tracer.advance(this, 4);
                        WmfRecord recorder = WmfRecord.getInstance();
                        recorder.track(this, recorder.hashCode() ^ hashCode());
                        // The engine is registered over the full bounds; its dispose in the
                        // finally block runs whether or not recording succeeds.
                        WmfRecord.record(this, getBounds(), ditherEngine);
                    } finally {
                        ditherEngine.dispose();
                    }
                    commitChanges(true);
                    Tracer.advance(this, 5);
                    // Installed only after the engine is disposed and changes are committed, so a
                    // failure during recording leaves the old row source in place.
                    applyRowSource(op, getWidth(), getHeight());
                } catch (RuntimeException ex) {
                    if (TypeConverter.isInstanceOf(op, Disposable.class))
                        ((Disposable) op).dispose();
                    throw new ImageException("Can't perform dithering.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Converts the image to grayscale.
     * A palette, if present, is converted as well.
     */
    @Override
    public void normalize() {

        // Two passes: pixel data is grayscaled through ColorTargetSink, then any palette is
        // grayscaled so that indexed pixels map to gray entries too.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                try {
                    Tracer.begin(this, 2);
                    Tracer.advance(this, 4);
                    // Write grayscale colors into destination image buffer.
                    Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
                    WmfRecord recorder = WmfRecord.getInstance();
                    recorder.track(this, recorder.hashCode() ^ hashCode());
                    // ColorTargetSink grayscales each block it receives and writes it back into
                    // this image, so the source and the destination are the same image.
                    WmfRecord.record(this, bounds, new ColorTargetSink(this));
                    Tracer.advance(this, 5);
                    // Convert indexed images as well.
                    IColorPalette palette = this.getPalette();
                    if (palette != null) {
                        // The entries array is converted by Holder.toGrayscale and then wrapped in
                        // a new ColorPalette; trySetPalette triggers onPaletteChanged, which also
                        // pushes the palette to a palette-aware row source.
                        int[] entries = palette.getArgb32Entries();
                        Holder.toGrayscale(entries);
                        this.trySetPalette(new ColorPalette(entries));
                    }
                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't make image grayscale.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Binarizes the image with a threshold filter at the specified level.
     *
     * @param threshold Threshold level.
     */
    @Override
    public void applyByteFilter(byte threshold) {
        // The single-pixel filters below all follow this pattern: build the filter over getBounds,
        // register it with WmfRecord, dispose the filter in a finally block, then commit; any
        // RuntimeException comes out as ImageException.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                try {
                    Tracer.begin(this, 1);
                    Tracer.advance(this, 4);
                    // The threshold byte is passed unchanged to ThresholdFilter; Java bytes are
                    // signed, so any conversion to an unsigned level is up to that filter.
                    ThresholdFilter filter = new ThresholdFilter(this, getBounds(), threshold);
                    try {
                        WmfRecord recorder = WmfRecord.getInstance();
                        recorder.track(this, recorder.hashCode() ^ hashCode());
                        WmfRecord.record(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't binarize image.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Binarizes the image with {@link OtsuThresholdFilter}.
     */
    @Override
    public void flushBuffers() {
        // Despite the name, this binarizes the image with OtsuThresholdFilter, which takes no
        // level argument, so the filter must derive its own threshold from the pixels.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                try {
                    Tracer.begin(this, 1);
                    Tracer.advance(this, 4);
                    OtsuThresholdFilter filter = new OtsuThresholdFilter(this, getBounds());
                    try {
                        WmfRecord recorder = WmfRecord.getInstance();
                        recorder.track(this, recorder.hashCode() ^ hashCode());
                        WmfRecord.record(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't binarize image.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Binarizes the image using a locally adaptive threshold.
     */
    @Override
    public void setDpiWithFlags(double threshold, int mode) {
        // Despite the name, this binarizes the image with a LocalThresholdFilter built from
        // threshold and mode; setDpi reaches this path with a fixed mode.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                try {
                    LocalThresholdFilter filter = new LocalThresholdFilter(this, getBounds(), threshold, mode);
                    try {
                        Tracer.begin(this, 1);
                        Tracer.advance(this, 4);
                        WmfRecord recorder = WmfRecord.getInstance();
                        recorder.track(this, recorder.hashCode() ^ hashCode());
                        WmfRecord.record(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't binarize image.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Binarizes the image using a locally adaptive threshold.
     */
    @Override
    public void setDpi(double threshold) {
        // Passes -1 as the mode, so both public entry points end up at one LocalThresholdFilter
        // call.
        setDpiWithFlags(threshold, -1);
    }

    /**
     * Changes image brightness.
     * @param brightness Brightness adjustment.
     */
    @Override
    public void setCompressionLevel(int brightness) {
        // Despite the name, this builds a BrightnessFilter from the integer argument and applies
        // it over the whole image bounds.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                try {
                    BrightnessFilter filter = new BrightnessFilter(this, getBounds(), brightness);
                    try {
                        Tracer.begin(this, 1);
                        Tracer.advance(this, 4);
                        WmfRecord recorder = WmfRecord.getInstance();
                        recorder.track(this, recorder.hashCode() ^ hashCode());
                        WmfRecord.record(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't change brigthness.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Changes image contrast.
     *
     * @param factor Contrast adjustment factor.
     */
    @Override
    public void applyBlur(float factor) {
        // Despite the name, this builds a ContrastFilter from factor over the full bounds; no blur
        // filter is involved.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                try {
                    ContrastFilter filter = new ContrastFilter(this, getBounds(), factor);
                    try {
                        Tracer.begin(this, 1);
                        Tracer.advance(this, 4);
                        WmfRecord recorder = WmfRecord.getInstance();
                        recorder.track(this, recorder.hashCode() ^ hashCode());
                        WmfRecord.record(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't change contrast.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Gamma-correction.
     *
     * @param red   Gamma coefficient for red channel.
     * @param green Gamma coefficient for green channel.
     * @param blue  Gamma coefficient for blue channel.
     */
    @Override
    public void applyColorMatrix(float red, float green, float blue) {

        // Despite the name, this runs GammaFilter with one coefficient per channel over the full
        // image bounds.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                try {
                    GammaFilter filter = new GammaFilter(this, getBounds(), red, green, blue);
                    try {
                        Tracer.begin(this, 1);
                        Tracer.advance(this, 4);
                        WmfRecord recorder = WmfRecord.getInstance();
                        recorder.track(this, recorder.hashCode() ^ hashCode());
                        WmfRecord.record(this, getBounds(), filter);
                    } finally {
                        filter.dispose();
                    }
                    commitChanges(true);
                } catch (RuntimeException ex) {
                    throw new ImageException("Can't perform gamma-correction.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Sends one value to all three gamma channels; for example 2.2 becomes applyColorMatrix(2.2,
     * 2.2, 2.2), so this is a uniform gamma correction and not a sharpen.
     */
    @Override
    public void applySharpen(float brightness) {
        this.applyColorMatrix(brightness, brightness, brightness);
    }

    /**
     * The returned writer owns its own buffer of the given size; nothing changes in this image
     * until its commit call installs that buffer as the row source.
     */
    public RegionWriter createBuffer(int width, int height) {
        return new RegionBuffer(this, width, height);
    }

    /**
     * Updates pixel value.
     */
    public final void setArgbNoCache(int x, int y, int value) {
        setArgbInternal(x, y, value, false);
    }

    /**
     * The parent, if any and if updateLinked is true, is written before this image, so a failure
     * in PixelOps.setArgb can leave the parent already changed.
     */
    final void setArgbInternal(int x, int y, int value, boolean updateLinked) {
        try {
            synchronized (syncRoot) {
                try {
                    beginUpdate(true);
                    if (updateLinked && getParentImage() != null)
                        getParentImage().setArgbAt(x, y, value);
                    PixelOps.setArgb(this, x, y, value);
                    commitChanges(true);
                } finally {
                    commitChanges(true);
                }
            }
        } finally {
            endUpdate(true);
        }
    }

    /**
     * Applies pixel filter to the certain location.
     */
    final void applyFilterInternal(int x, int y, FilterOptions filter) {
        // Pixel-level filtering through PixelOps with the same lock and update bracket as
        // setArgbInternal, but with no parent forwarding.
        try {
            synchronized (syncRoot) {
                try {
                    beginUpdate(true);
                    PixelOps.applyFilter(this, x, y, filter);
                    commitChanges(true);
                } finally {
                    commitChanges(true);
                }
            }
        } finally {
            endUpdate(true);
        }
    }

    /**
     * Applies rotation to the bitmap caching the result.
     */
    public final void rotateFlip(int rotateFlipType) {
        // Rotates or flips this image only; a linked parent is handled by applyRotateFlip, not
        // here.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                // Types 0 and 14 leave the pixels unchanged and return at once; the outer finally
                // still calls endUpdate.
                if (rotateFlipType == 14 || rotateFlipType == 0)
                    return;

                Tracer.begin(this, 3);
                Tracer.advance(this, 2);

                TransformBase t = null;

                try {
                    // Each pair of type codes maps to one writer. Writers built with (height,
                    // width) swap the image dimensions, and only those cases call
                    // normalizeResolution so that the DPI values follow the swapped axes.
                    switch (rotateFlipType) {
                        case 1:
                        case 15:
                            // For a 300x200 image the target is 200x300; normalizeResolution then
                            // swaps the horizontal and vertical DPI to match.
                            t = new RotateLeftWriter(this.getHeight(), this.getWidth());
                            this.normalizeResolution();
                            break;

                        case 2:
                        case 12:
                            t = new RotateHalfTurnWriter(this.getWidth(), this.getHeight());
                            break;

                        case 3:
                        case 13:
                            t = new TransposeWriter(this.getHeight(), this.getWidth());
                            this.normalizeResolution();
                            break;

                        case 4:
                        case 10:
                            t = new MirrorHorizontalWriter(this.getWidth(), this.getHeight());
                            break;

                        case 5:
                        case 11:
                            t = new RotateRightWriter(this.getHeight(), this.getWidth());
                            this.normalizeResolution();
                            break;

                        case 6:
                        case 8:
                            t = new MirrorVerticalWriter(this.getWidth(), this.getHeight());
                            break;

                        case 7:
                        case 9:
                            t = new FlipTransposeWriter(this.getHeight(), this.getWidth());
                            this.normalizeResolution();
                            break;

                        default:
                            // Any code other than 0 to 15 lands here; the finally block still
                            // commits, and t is null, so nothing is disposed.
                            throw new ImageException("Unsupported rotate flip operation.");
                    }

                    WmfRecord recorder = WmfRecord.getInstance();
                    // The writer must get the pixel format before recording, since it is used both
                    // as the recording target and as the source that applyTransform paints from.
                    t.setPixelFormat(this.getPixelFormat());

                    Tracer.advance(this, 4);
                    recorder.track(this, recorder.hashCode() ^ hashCode());
                    WmfRecord.record(this, this.getBounds().Clone(), t);
                    Tracer.advance(this, 5);
                    // The target dimensions come from the writer, so a quarter-turn produces a
                    // buffer with width and height exchanged.
                    applyTransform(t.getTarget().getWidth(), t.getTarget().getHeight(), t);

                } finally {
                    // commitChanges and dispose run even when recording or applyTransform throws,
                    // so a failed rotation still releases the writer.
                    commitChanges(true);
                    if (t != null)
                        t.dispose();
                }

            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Rotates without updating parent image.
     */
    public final void fillWithColorNoParent(float angle, boolean hiddenCorners, Color color) {
        this.fillColorInternal(angle, hiddenCorners, color, false);
    }

    /**
     * Rotates the image by the given angle using the given background color.
     * @param updateLinked Indicates whether to update parent image.
     */
    public final void fillColorInternal(float angle, boolean hiddenCorners, Color color, boolean updateLinked) {
        // Any-angle rotation through RotatedResampler; the parent, when linked and updateLinked is
        // true, is rotated with the normalized angle before this image is recorded.
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                Tracer.begin(this, 3);
                Tracer.advance(this, 2);
                TransformBase t = null;
                try {
                    float newAngle = RotatedResampler.normalizeAngle(angle);
                    // Float.MIN_VALUE is the smallest positive float, so this returns whenever the
                    // normalized angle is zero or negative, and no resampler is created.
                    if (Float.compare(newAngle, Float.MIN_VALUE) < 0)
                        return;

                    // The background color is passed as one ARGB int; hiddenCorners and the
                    // normalized angle together decide the target size that applyTransform later
                    // reads from t.
                    t = RotatedResampler.create(getWidth(), getHeight(), newAngle, hiddenCorners, color.toArgb());
                    t.setPixelFormat(this.getPixelFormat());
                    Tracer.advance(this, 3);

                    // The parent receives newAngle rather than the raw angle, so both images go
                    // through the same normalized value.
                    if (updateLinked && this.getParentImage() != null)
                        this.getParentImage().fillWithColor(newAngle, hiddenCorners, color.Clone());

                    Tracer.advance(this, 4);
                    WmfRecord recorder = WmfRecord.getInstance();
                    recorder.track(this, recorder.hashCode() ^ hashCode());
                    WmfRecord.record(this, this.getBounds().Clone(), t);
                    Tracer.advance(this, 5);
                    // Uses the resampler's target size, which can differ from the current size for
                    // a rotated image.
                    applyTransform(t.getTarget().getWidth(), t.getTarget().getHeight(), t);
                    commitChanges(true);
                } finally {
                    if (t != null)
                        t.dispose();
                }

            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Write target used by normalize: it converts each block of pixels to grayscale and writes it
     * into the wrapped ColorTarget.
     */
    private static class ColorTargetSink implements ImageDataSink {
        private final ColorTarget target;

        ColorTargetSink(ColorTarget target) {
            this.target = target;
        }

        /**
         * Only destRect and data are used; both origin points are ignored, so blocks go back to
         * the same rectangle they cover.
         */
        @Override
        public void write(Rectangle destRect, int[] data, Point srcOrigin, Point destOrigin) {
            // The data array is converted by Holder.toGrayscale and then that same array is
            // written, so the caller's block is changed as well.
            Holder.toGrayscale(data);
            target.writeRegion(destRect, data);
        }
    }

    /**
     * Crops the image to the specified rectangle without updating the parent image.
     */
    public final void cloneRegion(Rectangle clearRect) {
        this.cloneRegionInternal(clearRect, false);
    }

    /**
     * Crops by recording the requested rectangle into a new buffer of its size through an
     * OffsetSink, then installing that buffer as the row source.
     */
    final void cloneRegionInternal(Rectangle clearRect, boolean updateLinked) {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                Tracer.begin(this, 4);
                // Rejects an empty rectangle or any negative coordinate or size before the
                // containment check; both failures throw ArgumentException, which is not wrapped
                // in ImageException.
                if (clearRect.isEmpty() || clearRect.getX() < 0 || clearRect.getY() < 0 || clearRect.getWidth() < 0 || clearRect.getHeight() < 0)
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");

                if (!getBounds().contains(clearRect.Clone()))
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");

                @SuppressWarnings("RedundantCast") RasterBuffer op = null;
                try {
                    Tracer.advance(this, 2);
                    // The buffer is exactly the crop size and keeps this image's pixel palette and
                    // format, so indexed images stay indexed after cropping.
                    op = (RasterBuffer) new Bitmap(clearRect.getWidth(),
                            clearRect.getHeight(),
                            this.getPixelPalette(),
                            this.getPixelFormat()).attach(this);

                    // The offset is the negated origin: for a crop at (10, 20) sized 100x50, a
                    // block written at (10, 20) lands at (0, 0) in the 100x50 buffer.
                    OffsetSink offset = new OffsetSink(op, new Point(-clearRect.getX(), -clearRect.getY()));

                    Tracer.advance(this, 3);
                    // The parent is cropped through cloneRegion, which does not forward further,
                    // and it is cropped before this image records its pixels.
                    if (updateLinked && this.getParentImage() != null)
                        this.getParentImage().cloneRegion(clearRect.Clone());

                    Tracer.advance(this, 4);
                    WmfRecord recorder = WmfRecord.getInstance();
                    recorder.track(this, recorder.hashCode() ^ hashCode());
                    WmfRecord.record(this, clearRect.Clone(), offset);
                    Tracer.advance(this, 5);
                    // Installs the cropped buffer with the crop dimensions, which setRowSize then
                    // applies as this image's new size.
                    applyRowSource(op, clearRect.getWidth(), clearRect.getHeight());
                    commitChanges(true);

                } catch (RuntimeException e) {
                    // On failure the partly filled buffer is disposed and the error is rethrown as
                    // ImageException; the old row source remains.
                    if (TypeConverter.isInstanceOf(op, Disposable.class))
                        ((Disposable) op).dispose();
                    throw new ImageException("Can't clone cache image.", e);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * With a parent linked, only the parent is resized. Otherwise each new side is the current
     * side divided by its ratio, rounded to even, with a floor of 1: width 101 with ratioX 2 gives
     * 50.5, which rounds to 50, and height 3 with ratioY 4 gives 0.75, which becomes 1.
     */
    public final void resizeByFactor(double ratioX, double ratioY, int resizeType) {
        try {
            synchronized (syncRoot) {
                try {
                    beginUpdate(true);
                    if (this.getParentImage() != null)
                        this.getParentImage().resizeByFactor(ratioX, ratioY, resizeType);
                    else
                        this.resize(MathUtils.max(TypeConverter.toInt32(MathUtils.roundToEven(this.getWidth() / ratioX)), 1),
                                MathUtils.max(TypeConverter.toInt32(MathUtils.roundToEven(this.getHeight() / ratioY)), 1),
                                resizeType);
                } finally {
                    commitChanges(true);
                }
            }
        } finally {
            endUpdate(true);
        }
    }

    /**
     * Integer constants registered with the Enum helper under the names added in the static block;
     * the private constructor prevents instances.
     */
    public static final class Mode extends Enum {
        public static final int REGULAR_MODE = 0;

        public static final int BYTE_ARRAY_MODE = 1;

        public static final int STREAM_MODE = 2;

        private Mode() {

        }

        static {
            // The registration ties each name to its numeric value, 0 to 2, matching the int
            // constants above.
            Enum.register(new Enum.SimpleEnum(Mode.class, Integer.class) {
                {
                    addConstant("RegularMode", 0L);
                    addConstant("ByteArrayMode", 1L);
                    addConstant("StreamMode", 2L);
                }
            });
        }
    }

    /**
     * Region writer that collects pixels in a private buffer and, on commit, hands that buffer to
     * its owner as the new row source.
     */
    private static class RegionBuffer extends DisposableObject implements RegionWriter {
        private final RasterImageBase owner;
        private int width;
        private int height;
        private RasterBuffer buffer;

        /**
         * Allocates at once, so a RegionBuffer always holds a buffer of the requested size until
         * commit or dispose.
         */
        RegionBuffer(RasterImageBase owner, int width, int height) {
            this.owner = owner;
            this.height = height;
            this.width = width;
            this.allocate();
        }

        /**
         * The buffer field is assigned only after Bitmap creation and attach succeed, so a
         * half-built buffer is never stored.
         */
        private void allocate() {
            @SuppressWarnings("RedundantCast") RasterBuffer op = null;
            boolean success = false;
            try {
                op = (RasterBuffer) new Bitmap(this.width, this.height, null, this.owner.getPixelFormat()).attach(this.owner);
                this.buffer = op;
                success = true;
            } finally {
                if (!success) {
                    if (TypeConverter.isInstanceOf(op, Disposable.class))
                        ((Disposable) op).dispose();
                }
            }
        }

        /**
         * Both origin points are ignored; pixels are copied into destRect of the buffer. Calling
         * write after commit dereferences the null buffer.
         */
        @Override
        public void write(int[] pixels, Rectangle destRect, Point srcOrigin, Point destOrigin) {
            this.buffer.writeRegion(destRect, pixels);
        }

        /**
         * Ownership moves to the owner here; clearing the field keeps releaseManagedResources from
         * disposing a buffer that is now the owner's row source.
         */
        @Override
        public void commit() {
            this.owner.applyRowSource(this.buffer, this.width, this.height);
            this.buffer = null;
        }

        @Override
        protected void releaseManagedResources() {
            // Disposes the buffer only if it was never committed; after commit the field is null
            // and the instanceof test fails.
            if (this.buffer instanceof Disposable)
                ((Disposable) this.buffer).dispose();

            super.releaseManagedResources();
        }
    }

    /**
     * Write target used by cropping: it shifts each block's rectangle by a fixed offset before
     * writing into a MemoryRowSource.
     */
    private static class OffsetSink implements ImageDataSink {
        private final MemoryRowSource target;
        /**
         * Held in its own Point filled by CloneTo in the constructor, rather than keeping the
         * caller's Point.
         */
        private final Point offset = new Point();

        OffsetSink(MemoryRowSource target, Point offset) {
            this.target = target;
            offset.CloneTo(this.offset);
        }

        @Override
        public void write(Rectangle destRect, int[] data, Point srcOrigin, Point destOrigin) {
            // destRect itself is shifted by the stored offset, then written, so with an offset of
            // (-10, -20) a block at (10, 20) goes to (0, 0).
            destRect.offset(this.offset);
            this.target.writeRegion(destRect, data);
        }
    }

    /**
     * Creates a source that applies azimuthalResampler to rawSource.
     */
    public static RegionSource createTransform(TransformBase azimuthalResampler, MemoryRowSource rawSource, int width, int height) {
        // Plain factory: it wraps the transform and raw source in a TransformedSource of the given
        // size and does no painting itself.
        return new TransformedSource(azimuthalResampler, rawSource, width, height);
    }

    @Override
    protected void writeArgbRegion(Rectangle destRect, int[] source) {
        // Two paths: a MemoryRowSource is written in place; any other source is replaced through
        // writeArgbInternal.
        if (!(this.getRowSource() instanceof MemoryRowSource)) {
            // A full-image write becomes the new row source
            if (Rectangle.op_Equality(destRect, this.getBounds()) && this.isFullWrite()) {
                // Only when destRect equals the full bounds and isFullWrite is true;
                // writeArgbInternal still runs afterwards and installs its own buffer.
                this.setRowSource(ArgbRowSources.create(source, destRect, 8));
            }
            // Runs for every write on a non-memory source, full-image or partial.
            this.writeArgbInternal(destRect, source);

        } else if (source != null)
            ((MemoryRowSource) this.getRowSource()).writeRegion(destRect, source);
    }

    /**
     * Builds a full-size buffer, fills it, and installs it as the row source; on any exception
     * before success the buffer is disposed.
     */
    private void writeArgbInternal(Rectangle destRect, int[] source) {
        @SuppressWarnings("RedundantCast") RasterBuffer op = null;
        boolean success = false;
        try {
            op = (RasterBuffer) new Bitmap(this.getWidth(), this.getHeight(), this.getPixelPalette(), this.getPixelFormat()).attach(this);
            // A full-bounds write can go straight into the buffer; a partial write needs the
            // existing pixels copied in first, through writeRegionTo.
            if (Rectangle.op_Equality(destRect, this.getBounds()))
                op.writeRegion(destRect, source);
            else
                this.writeRegionTo(op, destRect, source);

            // Ownership passes to the row source here, which is why success is set only after this
            // call.
            applyRowSource(op, this.getWidth(), this.getHeight());
            success = true;
        } finally {
            if (!success && op instanceof Disposable)
                ((Disposable) op).dispose();
        }
    }

    /**
     * Order matters: the current image is recorded into op first, then the new region is written
     * over it, so pixels outside destRect keep their old values.
     */
    private void writeRegionTo(MemoryRowSource op, Rectangle destRect, int[] source) {
        WmfRecord recorder = WmfRecord.getInstance();
        recorder.track(this, recorder.hashCode() ^ hashCode());
        WmfRecord.record(this, getBounds(), new SourceWrapper(op));
        op.writeRegion(destRect, source);
    }

    /**
     * Registers the whole image with WmfRecord through a SourceWrapper over this image; cacheData
     * calls this inside its update bracket.
     */
    private void snapshot() {
        WmfRecord recorder = WmfRecord.getInstance();
        recorder.track(this, recorder.hashCode() ^ hashCode());
        WmfRecord.record(this, this.getBounds(), new SourceWrapper(this));
    }

    /**
     * Central place where a new row source is installed: it wraps and sets the source, updates the
     * size only for a non-null source, runs the afterRowWrite hook, and always commits.
     */
    private void applyRowSource(ImageDataSource source, int width, int height) {
        try {
            this.setRowSourceWrapped(source);
            // A null source skips setRowSize, so the recorded size stays as it was.
            if (source != null)
                this.setRowSize(width, height);

            afterRowWrite();
        } finally {
            // commitChanges runs even when setRowSize or the hook throws.
            this.commitChanges(true);
        }
    }

    /**
     * Applies azimuthalResampler into a new buffer that becomes the row source.
     */
    private void applyTransform(int width, int height, TransformBase azimuthalResampler) {
        // Paints the transform's output into a new buffer sized to the target, then makes that
        // buffer the row source.
        @SuppressWarnings("RedundantCast") RasterBuffer op = null;
        boolean success = false;
        try {
            op = (RasterBuffer) new Bitmap(width, height, this.getPixelPalette(), this.getPixelFormat()).attach(this);
            TransformedSource drawer = new TransformedSource(azimuthalResampler, op, width, height);
            // RegionPainter fills the whole target rectangle from the TransformedSource, which
            // reads through the transform into op.
            RegionPainter.paint(new Rectangle(0, 0, width, height), drawer, this);
            // The row source is cleared first and then replaced by op in applyRowSource, so the
            // row source is set twice and the hook runs once.
            this.setRowSourceWrapped((ImageDataSource) null);
            this.applyRowSource(op, width, height);
            success = true;
        } finally {
            // The buffer is disposed only if painting or installation failed; on success it
            // belongs to the row source.
            if (!success && op instanceof Disposable)
                ((Disposable) op).dispose();
        }
    }

    /**
     * Keeps a palette-aware row source in step with the image palette before the base class
     * handles the change; other row source types are skipped.
     */
    @Override
    protected void onPaletteChanged(IColorPalette oldValue, IColorPalette newValue) {
        // TypeConverter.cast yields null when the row source is not a PaletteTarget, which the
        // null check then skips.
        PaletteTarget pt = TypeConverter.cast(this.getRowSource(), PaletteTarget.class);
        if (pt != null)
            pt.setPalette(newValue);

        super.onPaletteChanged(oldValue, newValue);
    }

    /**
     * Swaps the horizontal and vertical resolution when they differ; for 300x150 DPI the result is
     * 150 horizontal and 300 vertical. Equal values are left alone, and this runs only for the
     * quarter-turn and transpose cases in rotateFlip.
     */
    private void normalizeResolution() {
        double horizontalResolution = this.getHorizontalResolution3();
        double verticalResolution = this.getVerticalResolution3();
        if (horizontalResolution != verticalResolution) {
            this.setHorizontalResolution(verticalResolution);
            this.setVerticalResolution(horizontalResolution);
        }
    }
}
