/*
 * Implements a multi-frame raster image whose size, depth, color, metadata and caching queries
 * read the active frame or the frames, and whose edits run over every frame. Most edits share one
 * sequence under syncRoot: beginOperation returns a flag that is passed to applyState and
 * endOperation, and the base RasterImageBase method runs when the image is its own active frame
 * and isApplyingToSelf allows it. Each frame that converts to ColorTarget then gets the same call,
 * runtime failures become ImageException, and endOperation runs in finally. Size-changing edits
 * finish with setSize.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethod;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.cad.cadexceptions.ImageException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.effects.EffectOptions;
import com.belvovio.metadata.internal.imaging.core.cad.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.cad.internal.palettes.PaletteFinder;
import com.belvovio.metadata.internal.imaging.core.cad.internal.system.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

import java.util.Arrays;
import java.util.List;

public abstract class CompositeImage extends RasterImageBase implements MultiFrameImage {
    /**
     * Shared failure message for applyByteFilter, setDpiWithFlags and flushBuffers.
     */
    private static final String binarizeErrorMessage = "Can't binarize image.";
    /**
     * Used only by getFrameCollection, insertFrame and removeFrame; the frame arrays used
     * elsewhere come from the abstract getFrames.
     */
    private FrameCollection frameCollection;

    protected CompositeImage(IColorPalette iColorPalette) {
        super(iColorPalette);
    }

    protected CompositeImage() {
    }

    /**
     * Reports 0 when there is no active frame; getWidth follows the same rule.
     */
    @Override
    public int getHeight() {
        verifyNotDisposed();
        return getActiveFrame() != null ? getActiveFrame().getHeight() : 0;
    }

    @Override
    public int getWidth() {
        verifyNotDisposed();
        return getActiveFrame() != null ? getActiveFrame().getWidth() : 0;
    }

    /**
     * Also 0 without an active frame, otherwise the active frame's depth.
     */
    @Override
    public int getDepth() {
        verifyNotDisposed();
        int i = 0;
        if (getActiveFrame() != null) {
            i = getActiveFrame().getDepth();
        }
        return i;
    }

    /**
     * With no frames the base cache state decides. Otherwise the image counts as cached only when
     * every frame is, and the loop stops at the first uncached frame: frames cached, uncached,
     * cached give false after two checks.
     */
    @Override
    public final boolean isCached() {
        if (getFrameCount() == 0) {
            return super.isCached();
        }
        boolean z = true;
        for (RasterImage2 isCached : getFrames()) {
            z = isCached.isCached();
            if (!z) {
                break;
            }
        }
        return z;
    }

    @Override
    public abstract int getFrameCount();

    @Override
    public abstract RasterImage2[] getFrames();

    @Override
    @Deprecated
    public abstract RasterImage2 getActiveFrame();

    /**
     * Reports false when the active frame does not convert to ColorTarget; isHasTransparency uses
     * the same fallback.
     */
    @Override
    public boolean isTiled() {
        ColorTarget g = TypeConverter.cast(getActiveFrame(), ColorTarget.class);
        if (g != null) {
            return g.isTiled();
        }
        return false;
    }

    /**
     * Unlike isCached, one frame with cached pixels is enough, and the loop is bounded by
     * getFrameCount rather than the array length. When no frame qualifies, or the image is its own
     * active frame, the base state is returned.
     */
    @Override
    public boolean isPixelsCached() {
        if (getActiveFrame() == this) {
            return super.isPixelsCached();
        }
        if (getFrames() != null && getFrames().length > 0) {
            int b = getFrameCount();
            for (int i = 0; i < b; i++) {
                if (getFrames()[i].isPixelsCached()) {
                    return true;
                }
            }
        }
        return super.isPixelsCached();
    }

    @Override
    public boolean isHasTransparency() {
        ColorTarget g = TypeConverter.cast(getActiveFrame(), ColorTarget.class);
        if (g != null) {
            return g.isHasTransparency();
        }
        return false;
    }

    /**
     * Delegates to the active frame when it converts to ColorTarget and is not this image,
     * otherwise uses the base score. getXmpPacket and setXmpPacket make the same three-way choice.
     */
    @Override
    public float computeScore() {
        if (getActiveFrame() == this) {
            return super.computeScore();
        }
        ColorTarget g = TypeConverter.cast(getActiveFrame(), ColorTarget.class);
        if (g != null) {
            return g.computeScore();
        }
        return super.computeScore();
    }

    /**
     * The self check keeps an image that is its own active frame from calling back into this
     * override without end.
     */
    @Override
    public Color getBackgroundColor() {
        if (getActiveFrame() == this) {
            return super.getBackgroundColor();
        }
        return getActiveFrame().getBackgroundColor();
    }

    /**
     * The color goes to the base state only when the image is its own active frame; otherwise the
     * active frame stores it.
     */
    @Override
    public void setBackgroundColor(Color value) {
        if (getActiveFrame() == this) {
            super.setBackgroundColor(value);
        } else {
            getActiveFrame().setBackgroundColor(value);
        }
    }

    @Override
    public XmpPacketWrapper getXmpPacket() {
        if (getActiveFrame() == this) {
            return super.getXmpPacket();
        }
        ColorTarget g = TypeConverter.cast(getActiveFrame(), ColorTarget.class);
        if (g != null) {
            return g.getXmpPacket();
        }
        return super.getXmpPacket();
    }

    @Override
    public void setXmpPacket(XmpPacketWrapper value) {
        if (getActiveFrame() == this) {
            super.setXmpPacket(value);
            return;
        }
        ColorTarget g = TypeConverter.cast(getActiveFrame(), ColorTarget.class);
        if (g != null) {
            g.setXmpPacket(value);
        } else {
            super.setXmpPacket(value);
        }
    }

    @Override
    public FrameCollection getFrameCollection() {
        return this.frameCollection;
    }

    @Override
    public void setFrameCollection(FrameCollection cYVar) {
        this.frameCollection = cYVar;
    }

    /**
     * The base image is changed first, only when it is its own active frame and isApplyingToSelf
     * returns true. Then every frame that converts to ColorTarget receives the same value, and
     * frames that do not convert are skipped. A RuntimeException from any step becomes an
     * ImageException, and endOperation still runs.
     */
    @Override
    public void setBrightness(int brightness) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(11);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                if (getActiveFrame() == this && isApplyingToSelf()) {
                    super.setBrightness(brightness);
                }
                RasterImage2[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (RasterImage2 rasterImage2 : frames) {
                        ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                        if (cast != null) {
                            cast.setBrightness(brightness);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't change brightness.", ex);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * Same sequence as setBrightness, with its own operation code for beginOperation and its own
     * failure message.
     */
    @Override
    public void applyBlur(float contrast) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(12);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                if (getActiveFrame() == this && isApplyingToSelf()) {
                    super.applyBlur(contrast);
                }
                RasterImage2[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (RasterImage2 rasterImage2 : frames) {
                        ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                        if (cast != null) {
                            cast.applyBlur(contrast);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't change contrast.", ex);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * Passes the three factors unchanged to the base image and to each frame.
     */
    @Override
    public void applyColorMatrix(float redY, float greenU, float blueV) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(13);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                if (getActiveFrame() == this && isApplyingToSelf()) {
                    super.applyColorMatrix(redY, greenU, blueV);
                }
                RasterImage2[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (RasterImage2 rasterImage2 : frames) {
                        ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                        if (cast != null) {
                            cast.applyColorMatrix(redY, greenU, blueV);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't change gamma.", ex);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * Routes through applyColorMatrix with one value for all three factors, so it shares that
     * method's lock, operation code and failure handling.
     */
    @Override
    public void setContrast(float gamma) {
        applyColorMatrix(gamma, gamma, gamma);
    }

    /**
     * After the array from getFrames is checked for null and emptiness, frames are walked through
     * getFrameList, a list view of the same array.
     */
    @Override
    public void applyByteFilter(byte filterType) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(7);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                if (getActiveFrame() == this && isApplyingToSelf()) {
                    super.applyByteFilter(filterType);
                }
                RasterImage2[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (RasterImage2 rasterImage2 : getFrameList()) {
                        ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                        if (cast != null) {
                            cast.applyByteFilter(filterType);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException(binarizeErrorMessage, ex);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * Same per-frame sequence; the dpi and rotateFlip values reach every frame unchanged.
     */
    @Override
    public void setDpiWithFlags(double dpi, int rotateFlip) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(9);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                if (getActiveFrame() == this && isApplyingToSelf()) {
                    super.setDpiWithFlags(dpi, rotateFlip);
                }
                RasterImage2[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (RasterImage2 rasterImage2 : getFrameList()) {
                        ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                        if (cast != null) {
                            cast.setDpiWithFlags(dpi, rotateFlip);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException(binarizeErrorMessage, ex);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * Uses -1 as the rotateFlip argument and otherwise behaves as setDpiWithFlags.
     */
    @Override
    public void setDpi(double value) {
        setDpiWithFlags(value, -1);
    }

    /**
     * Flushes the base image when it applies to itself, then each ColorTarget frame, all inside
     * one operation bracket.
     */
    @Override
    public void flushBuffers() {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(8);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                if (getActiveFrame() == this && isApplyingToSelf()) {
                    super.flushBuffers();
                }
                RasterImage2[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (RasterImage2 rasterImage2 : getFrameList()) {
                        ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                        if (cast != null) {
                            cast.flushBuffers();
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException(binarizeErrorMessage, ex);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * The rectangle must be non-empty, start at non-negative coordinates and lie inside
     * getRectangle(), the current bounds. These checks run before anything is cropped, so a
     * rejected rectangle leaves every frame untouched.
     */
    @Override
    public void crop(Rectangle rectangle) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(6);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                } else if (!getRectangle().contains(rectangle)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                } else {
                    // Frame index for failure messages. It advances for every frame, convertible
                    // or not, so with frames A, B (not convertible) and C, a failure in C reports
                    // index 2.
                    int i = 0;
                    if (getActiveFrame() == this && isApplyingToSelf()) {
                        super.crop(rectangle);
                    }
                    RasterImage2[] frames = getFrames();
                    if (frames != null && frames.length > 0) {
                        for (RasterImage2 rasterImage2 : getFrameList()) {
                            ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                            if (cast != null) {
                                try {
                                    cast.crop(rectangle);
                                } catch (RuntimeException ex) {
                                    throw new ImageException(StringHelper.concat13(new String[]{"Can't crop image. Frame index: ", IntFormatter.toString(i)}), ex);
                                }
                            }
                            i++;
                        }
                        // The image takes the crop size only when frames exist.
                        setSize(rectangle.getWidth(), rectangle.getHeight());
                    }
                }
            } catch (RuntimeException ex2) {
                throw new ImageException("Can't crop image.", ex2);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * All-zero margins return at once, without taking the lock or starting an operation. After
     * cropping, the image size is copied from the active frame instead of being computed from the
     * margins.
     */
    @Override
    public void cropBorders(int cropLeft, int cropRight, int cropTop, int cropBottom) {
        if (cropLeft != 0 || cropRight != 0 || cropTop != 0 || cropBottom != 0) {
            synchronized (syncRoot) {
                boolean shouldCache = beginOperation(6);
                try {
                    applyState(shouldCache);
                    verifyNotDisposed();
                    // Counts every frame, convertible or not, for the index in failure messages,
                    // as crop does.
                    int i = 0;
                    if (getActiveFrame() == this && isApplyingToSelf()) {
                        super.cropBorders(cropLeft, cropRight, cropTop, cropBottom);
                    }
                    RasterImage2[] frames = getFrames();
                    if (frames != null && frames.length > 0) {
                        for (RasterImage2 rasterImage2 : getFrameList()) {
                            ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                            if (cast != null) {
                                try {
                                    cast.cropBorders(cropLeft, cropRight, cropTop, cropBottom);
                                } catch (RuntimeException ex) {
                                    throw new ImageException(StringHelper.concat13(new String[]{"Can't crop image. Frame index: ", IntFormatter.toString(i)}), ex);
                                }
                            }
                            i++;
                        }
                        setSize(getActiveFrame().getWidth(), getActiveFrame().getHeight());
                    }
                } catch (RuntimeException ex2) {
                    throw new ImageException("Can't crop image.", ex2);
                } finally {
                    endOperation(shouldCache);
                }
            }
        }
    }

    /**
     * No operation code is passed to beginOperation here: applyState and endOperation are called
     * with true directly, whatever flag the other edits would have obtained.
     */
    @Override
    public void applyDithering(DitheringMethod ditheringMethod, int bitsPerPixel, IColorPalette palette) {
        synchronized (syncRoot) {
            try {
                applyState(true);
                verifyNotDisposed();
                if (getActiveFrame() == this && isApplyingToSelf()) {
                    super.applyDithering(ditheringMethod, bitsPerPixel, palette);
                }
                RasterImage2[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (RasterImage2 rasterImage2 : frames) {
                        ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                        if (cast != null) {
                            cast.applyDithering(ditheringMethod, bitsPerPixel, palette);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't dither image.", ex);
            } finally {
                endOperation(true);
            }
        }
    }

    /**
     * Same per-frame sequence as setBrightness, with no size change afterwards.
     */
    @Override
    public void normalize() {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(10);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                if (getActiveFrame() == this && isApplyingToSelf()) {
                    super.normalize();
                }
                RasterImage2[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (RasterImage2 rasterImage2 : frames) {
                        ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                        if (cast != null) {
                            cast.normalize();
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't grayscale image.", ex);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * width and height start from the size before the operation, so the result never shrinks below
     * it: a 100x80 image whose frames become 120x60 and 90x100 gets setSize(120, 100). setSize
     * runs even when there are no frames.
     */
    @Override
    public void fillWithColor(float opacity, boolean transferToAllFrames, Color color) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(14);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                int width = getWidth();
                int height = getHeight();
                if (getActiveFrame() == this && isApplyingToSelf()) {
                    super.fillWithColor(opacity, transferToAllFrames, color);
                }
                RasterImage2[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    // the image takes the largest frame size after the operation
                    for (RasterImage2 rasterImage2 : frames) {
                        ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                        if (cast != null) {
                            cast.fillWithColor(opacity, transferToAllFrames, color);
                            if (cast.getWidth() > width) {
                                width = cast.getWidth();
                            }
                            if (cast.getHeight() > height) {
                                height = cast.getHeight();
                            }
                        }
                    }
                }
                setSize(width, height);
            } catch (RuntimeException ex) {
                throw new ImageException("Can't rotate image.", ex);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * Iterates getFrames() directly with no null check and has no catch, so runtime failures reach
     * the caller unwrapped. The image size is then taken from the active frame.
     */
    @Override
    public void setRawData(int rawDataSize) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(15);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                for (RasterImage2 rasterImage2 : getFrames()) {
                    ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                    if (cast != null) {
                        cast.setRawData(rawDataSize);
                    }
                }
                setSize(getActiveFrame().getWidth(), getActiveFrame().getHeight());
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * Plain forwarder to setRawData.
     */
    @Deprecated
    public void setResolutionDeprecated(int iResolutionDeprecated) {
        setRawData(iResolutionDeprecated);
    }

    /**
     * setSizeAndDepth, applyBaseDepth and applyBaseCrop give subclasses the RasterImageBase
     * behavior alone, without the per-frame loops this class adds to resize, setRawData and
     * cropBorders.
     */
    protected void setSizeAndDepth(int newWidth, int newHeight, int resizeType) {
        super.resize(newWidth, newHeight, resizeType);
    }

    protected void applyBaseDepth(int rawDataSize) {
        super.setRawData(rawDataSize);
    }

    protected void applyBaseCrop(int cropLeft, int cropRight, int cropTop, int cropBottom) {
        super.cropBorders(cropLeft, cropRight, cropTop, cropBottom);
    }

    /**
     * Runs without syncRoot or an operation bracket, and failures are not wrapped. setSize runs
     * only when frames exist, and it uses the requested size rather than one measured from the
     * frames.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        verifyNotDisposed();
        if (getActiveFrame() == this && isApplyingToSelf()) {
            super.resize(newWidth, newHeight, resizeType);
        }
        RasterImage2[] frames = getFrames();
        if (frames != null && frames.length > 0) {
            for (RasterImage2 rasterImage2 : getFrameList()) {
                ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                if (cast != null) {
                    cast.resize(newWidth, newHeight, resizeType);
                }
            }
            setSize(newWidth, newHeight);
        }
    }

    /**
     * Forwards the same index, size and options to every convertible frame, without locking or
     * changing the image size.
     */
    @Override
    public void adjustWithOptions(int index, int newFrameSize, FilterOptions filterOptions) {
        verifyNotDisposed();
        if (getActiveFrame() == this && isApplyingToSelf()) {
            super.adjustWithOptions(index, newFrameSize, filterOptions);
        }
        RasterImage2[] frames = getFrames();
        if (frames != null && frames.length > 0) {
            for (RasterImage2 rasterImage2 : getFrameList()) {
                ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                if (cast != null) {
                    cast.adjustWithOptions(index, newFrameSize, filterOptions);
                }
            }
        }
    }

    /**
     * Sets each frame's width, then sizes the image to newWidth by the tallest resulting frame.
     * The height starts at 0, so frames 50 and 70 tall give newWidth by 70, and with no
     * convertible frame the image becomes newWidth by 0.
     */
    @Override
    public void adjust(int newWidth, int interpolationMode) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(1);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                int i = 0;
                for (RasterImage2 rasterImage2 : getFrames()) {
                    ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                    if (cast != null) {
                        cast.adjust(newWidth, interpolationMode);
                        if (i < cast.getHeight()) {
                            i = cast.getHeight();
                        }
                    }
                }
                setSize(newWidth, i);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * Mirror of adjust for height: the image width becomes the widest frame after the change, also
     * starting from 0.
     */
    @Override
    public void adjust2(int newHeight, int interpolationMode) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(2);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                int i = 0;
                for (RasterImage2 rasterImage2 : getFrameList()) {
                    ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                    if (cast != null) {
                        cast.adjust2(newHeight, interpolationMode);
                        if (i < cast.getWidth()) {
                            i = cast.getWidth();
                        }
                    }
                }
                setSize(i, newHeight);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * Like fillArgb below, runs without a lock or operation bracket and leaves the image size
     * unchanged.
     */
    @Override
    public void drawBorderInt(int width, byte borderStyle, int color) {
        verifyNotDisposed();
        if (getActiveFrame() == this && isApplyingToSelf()) {
            super.drawBorderInt(width, borderStyle, color);
        }
        RasterImage2[] frames = getFrames();
        if (frames != null && frames.length > 0) {
            for (RasterImage2 rasterImage2 : getFrameList()) {
                ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                if (cast != null) {
                    cast.drawBorderInt(width, borderStyle, color);
                }
            }
        }
    }

    /**
     * Applies the color to the base image when it applies to itself, then to every convertible
     * frame.
     */
    @Override
    public void fillArgb(int color) {
        verifyNotDisposed();
        if (getActiveFrame() == this && isApplyingToSelf()) {
            super.fillArgb(color);
        }
        RasterImage2[] frames = getFrames();
        if (frames != null && frames.length > 0) {
            for (RasterImage2 rasterImage2 : getFrameList()) {
                ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                if (cast != null) {
                    cast.fillArgb(color);
                }
            }
        }
    }

    /**
     * After the frames change, a new palette is searched from the active frame with the same entry
     * count as the current one. The old palette stays when the search returns null or when there
     * was no palette.
     */
    @Override
    public void applyEffect(Rectangle rectangle, EffectOptions options) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(3);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                if (getActiveFrame() == this && isApplyingToSelf()) {
                    super.applyEffect(rectangle, options);
                }
                RasterImage2[] frames = getFrames();
                if (frames != null && frames.length > 0) {
                    for (RasterImage2 rasterImage2 : getFrameList()) {
                        ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                        if (cast != null) {
                            cast.applyEffect(rectangle, options);
                        }
                    }
                    if (getPalette() != null) {
                        IColorPalette findPalette = PaletteFinder.findPalette((ColorTarget) getActiveFrame(), getPalette().getEntriesCount());
                        if (findPalette != null) {
                            setPalette(findPalette);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageException("Can't apply filter to image.", ex);
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * Each frame is filled first, then the image takes the active frame's size, as setRawData
     * does.
     */
    @Override
    public void fillWithBackground(boolean transferToAllFrames, Color color) {
        synchronized (syncRoot) {
            boolean shouldCache = beginOperation(15);
            try {
                applyState(shouldCache);
                verifyNotDisposed();
                for (RasterImage2 rasterImage2 : getFrameList()) {
                    ColorTarget cast = TypeConverter.cast(rasterImage2, ColorTarget.class);
                    if (cast != null) {
                        cast.fillWithBackground(transferToAllFrames, color);
                    }
                }
                setSize(getActiveFrame().getWidth(), getActiveFrame().getHeight());
            } finally {
                endOperation(shouldCache);
            }
        }
    }

    /**
     * Frames are disposed while syncRoot is held and between enterRegion and exitRegion, and null
     * frames are skipped. The base resources are released afterwards, outside the lock.
     */
    @Override
    protected void releaseManagedResources() {
        synchronized (syncRoot) {
            try {
                enterRegion();
                RasterImage2[] frames = getFrames();
                if (frames != null) {
                    for (RasterImage2 rasterImage2 : frames) {
                        if (rasterImage2 != null) {
                            rasterImage2.dispose();
                        }
                    }
                }
            } finally {
                exitRegion();
            }
        }
        super.releaseManagedResources();
    }

    /**
     * Routes pixel writes to the active frame. There are four cases: an exception when there is
     * none, the base store when it is the image itself, writeRawBytes when it converts to
     * ColorTarget, and nothing for any other frame type.
     */
    @Override
    protected void writeArgbRegion(Rectangle rectangle, int[] value) {
        if (getActiveFrame() == null) {
            throw new NullReferenceException("Cannot save pixels as no active page exists.");
        } else if (getActiveFrame() == this) {
            super.writeArgbRegion(rectangle, value);
        } else if (TypeConverter.isInstance(getActiveFrame(), ColorTarget.class)) {
            ((ColorTarget) getActiveFrame()).writeRawBytes(rectangle, value);
        }
    }

    /**
     * Writes straight into the base store, bypassing the routing in writeArgbRegion.
     */
    protected void writeArgbInternal(Rectangle rectangle, int[] value) {
        super.writeArgbRegion(rectangle, value);
    }

    /**
     * When the image is its own active frame, only the base data is cached, and the early return
     * still passes through exitRegion in finally. Otherwise each frame whose rectangle is not
     * empty is cached.
     */
    @Override
    public void cacheData() {
        synchronized (syncRoot) {
            try {
                enterRegion();
                if (getActiveFrame() == this && isApplyingToSelf()) {
                    super.cacheData();
                    return;
                }
                for (RasterImage2 rasterImage2 : getFrames()) {
                    if (Rectangle.op_Inequality(rasterImage2.getRectangle(), Rectangle.getEmpty())) {
                        rasterImage2.cacheData();
                    }
                }
            } finally {
                exitRegion();
            }
        }
    }

    /**
     * Subclasses return false to stop the base-image branch of every operation, leaving only the
     * per-frame calls.
     */
    protected boolean isApplyingToSelf() {
        return true;
    }

    /**
     * A fixed-size list view over the array from getFrames; Arrays.asList throws
     * NullPointerException on a null array.
     */
    protected List<RasterImage2> getFrameList() {
        return Arrays.asList(getFrames());
    }

    /**
     * Refreshes the base image first, then every non-null frame with the same source.
     */
    @Override
    public void refreshFor(Object source) {
        super.refreshFor(source);
        if (getFrames() != null) {
            for (RasterImage2 rasterImage2 : getFrames()) {
                if (rasterImage2 != null) {
                    rasterImage2.refreshFor(source);
                }
            }
        }
    }

    /**
     * Does nothing when no FrameCollection is set.
     */
    public final void insertFrame(int index, RasterImage2 frame) {
        FrameCollection frameCollection2 = getFrameCollection();
        if (frameCollection2 != null) {
            frameCollection2.insert(index, frame);
        }
    }

    /**
     * Disposes the given frame only when a FrameCollection is set; the collection itself is not
     * changed here.
     */
    public final void removeFrame(int index, RasterImage2 frame) {
        if (getFrameCollection() != null) {
            frame.dispose();
        }
    }
}
