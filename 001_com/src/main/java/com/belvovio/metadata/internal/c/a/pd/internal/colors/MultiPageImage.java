/*
 * A raster image made of pages, where size, pixel depth, color properties and image operations
 * come from the pages, and mostly from a default page chosen by the subclass. Subclasses supply
 * the page count, the page array and the default page. Most processing methods lock syncRoot, get
 * a flag from doUseRecursion with a numeric operation code, and pass that flag to beginOperation
 * and to endOperation in a finally block. They check for disposal, then run the superclass version
 * on this image only when it is its own default page and isSelfProcessing allows it, then apply
 * the same call to each page that TypeCast.as yields as an ImageSource. Export code is expected to
 * call notifyPageExporting before each page is exported and disposeExportedPage after it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.palettes.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp2.ColorMapData;

import java.util.Arrays;
import java.util.List;

/**
 * Base class for image containing more than one page.
 */
public abstract class MultiPageImage extends RasterImage3 implements RasterImage2 {
    /**
     * Callback set through setPageExportingAction. While it is null, notifyPageExporting does
     * nothing and disposeExportedPage leaves the exported page alive.
     */
    private PageExportingAction pageExportingAction;

    protected MultiPageImage(Palette palette) {
        super(palette);
    }

    protected MultiPageImage() {
        super();
    }

    /**
     * Gets the height of this image in pixels.
     */
    @Override
    public int getHeight() {
        verifyNotDisposed();
        // Disposal is checked before any page is queried. With no default page the height is 0
        // rather than an error. getWidth follows the same rule.
        return getDefaultPage() != null ? getDefaultPage().getHeight() : 0;
    }

    /**
     * Gets the width of this image in pixels.
     */
    @Override
    public int getWidth() {
        verifyNotDisposed();
        return getDefaultPage() != null ? getDefaultPage().getWidth() : 0;
    }

    /**
     * Gets the number of bits used to save every one image`s pixel.
     */
    @Override
    public int getBitsPerPixel() {
        verifyNotDisposed();
        // Stays 0 when there is no default page, matching the 0 width and height in that case.
        int bits = 0;
        if (getDefaultPage() != null)
            bits = getDefaultPage().getBitsPerPixel();
        return bits;
    }

    @Override
    public final boolean isCached() {
        // With no pages, the superclass reports the cached state of the image's own data.
        // Otherwise every page must be cached. For example, with three pages where the second is
        // not cached, the loop stops at the second page and returns false.
        if (getPageCount() == 0)
            return super.isCached();
        boolean cached = true;
        for (Image2 page : getPages()) {
            cached = page.isCached();
            if (!cached)
                break;
        }
        return cached;
    }

    /**
     * Returns value indicating number of pages/frames
     * that are contained in this {@link RasterImage2 }.
     */
    @Override
    public abstract int getPageCount();

    /**
     * Returns array of pages/frames of the image.
     */
    @Override
    public abstract Image2[] getPages();

    /**
     * Returns a page that should be used by default by all operations of this multipage image instance.
     * It could be null, if the multipage image contains no pages.
     */
    @Override
    @Deprecated
    public abstract Image2 getDefaultPage();

    @Override
    public boolean hasAlpha() {
        // Only a default page that TypeCast.as yields as an ImageSource can report alpha. Any
        // other default page, including none, gives false.
        ImageSource cast = TypeCast.as(getDefaultPage(), ImageSource.class);
        if (cast != null)
            return cast.hasAlpha();
        return false;
    }

    @Override
    public boolean isBusy() {
        // An image that is its own default page uses only its own busy state. Otherwise any busy
        // page makes the whole image busy, and the superclass decides only when no page is busy.
        // Pages are indexed up to getPageCount, so the count and the array are expected to agree.
        if (getDefaultPage() == this) {
            return super.isBusy();
        }
        if (getPages() != null && getPages().length > 0) {
            int count = getPageCount();
            for (int i = 0; i < count; i++) {
                if (getPages()[i].isBusy()) {
                    return true;
                }
            }
        }
        return super.isBusy();
    }

    @Override
    public boolean hasTransparentColor() {
        // Same routing as hasAlpha: transparency comes from an ImageSource default page, otherwise
        // false.
        ImageSource cast = TypeCast.as(getDefaultPage(), ImageSource.class);
        if (cast != null)
            return cast.hasTransparentColor();
        return false;
    }

    @Override
    public float getImageOpacity() {
        // Self as default page uses the superclass opacity. An ImageSource default page supplies
        // its own. Anything else falls back to the superclass value.
        if (getDefaultPage() == this) {
            return super.getImageOpacity();
        }
        ImageSource cast = TypeCast.as(getDefaultPage(), ImageSource.class);
        if (cast != null)
            return cast.getImageOpacity();
        return super.getImageOpacity();
    }

    @Override
    public Color2 getBackgroundColor() {
        // Reads from the default page unless the default page is this image, so the getter and
        // setter below always touch the same object.
        if (getDefaultPage() == this)
            return super.getBackgroundColor();
        return getDefaultPage().getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        // Mirrors the getter's routing so that a value set here is the one getBackgroundColor
        // returns.
        if (getDefaultPage() == this)
            super.setBackgroundColor(value);
        else
            getDefaultPage().setBackgroundColor(value);
    }

    @Override
    public ColorMapData getXmpData() {
        // XMP data lives on the default page when it is an ImageSource other than this image. In
        // every other case it is stored by the superclass.
        if (getDefaultPage() == this)
            return super.getXmpData();
        ImageSource cast = TypeCast.as(getDefaultPage(), ImageSource.class);
        if (cast != null)
            return cast.getXmpData();
        return super.getXmpData();
    }

    @Override
    public void setXmpData(ColorMapData value) {
        // Routed exactly like getXmpData so that reads and writes hit the same store.
        if (getDefaultPage() == this)
            super.setXmpData(value);
        else {
            ImageSource cast = TypeCast.as(getDefaultPage(), ImageSource.class);
            if (cast != null)
                cast.setXmpData(value);
            else
                super.setXmpData(value);
        }
    }

    @Override
    public PageExportingAction getPageExportingAction() {
        return pageExportingAction;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        pageExportingAction = value;
    }

    /// <summary>
    /// Adjusts image brightness.
    /// </summary>
    /// <param name="brightness">Adjustment to the brightness</param>

    @Override
    public void adjustBrightness(int brightness) {
        // Holding syncRoot keeps other synchronized operations from running while the pages
        // change. The code 11 passed to doUseRecursion identifies this operation, and the returned
        // flag must go unchanged to both beginOperation and endOperation.
        synchronized(syncRoot) {
            boolean duplicate = doUseRecursion(11);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                // The superclass adjusts this image's own pixels only when it is its own default
                // page and isSelfProcessing returns true. The pages are processed afterwards in
                // either case.
                if (getDefaultPage() == this && isSelfProcessing())
                    super.adjustBrightness(brightness);
                Image2[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 img : pages) {
                        // Pages that are not an ImageSource are skipped without error.
                        ImageSource cast = TypeCast.as(img, ImageSource.class);
                        if (cast != null)
                            cast.adjustBrightness(brightness);
                    }
                }
            } catch (RuntimeException e) {
                // A RuntimeException raised anywhere in the try block, whether from the checks or
                // from a page, is rethrown as InvalidArgumentException with the original as its
                // cause. endOperation still runs in finally.
                throw new InvalidArgumentException("Can't change brightness.", e);
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /// <summary>
    /// Adjusts image contrast.
    /// </summary>
    /// <param name="contrast">Adjustment to the contrast</param>

    @Override
    public void adjustContrast(float contrast) {
        synchronized(syncRoot) {
            // Same locking, self-then-pages order and error wrapping as adjustBrightness, under
            // operation code 12.
            boolean duplicate = doUseRecursion(12);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                if (getDefaultPage() == this && isSelfProcessing())
                    super.adjustContrast(contrast);
                Image2[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 img : pages) {
                        ImageSource cast = TypeCast.as(img, ImageSource.class);
                        if (cast != null)
                            cast.adjustContrast(contrast);
                    }
                }
            } catch (RuntimeException e) {
                throw new InvalidArgumentException("Can't change contrast.", e);
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /// <summary>
    /// Applies gamma correction to image pixels
    /// </summary>
    /// <param name="gammaRed">gammaRed parameter value.</param>
    /// <param name="gammaGreen">gammaGreen parameter value.</param>
    /// <param name="gammaBlue">gammaBlue parameter value.</param>

    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        synchronized(syncRoot) {
            // Same pattern under operation code 13. Each page receives the three channel values
            // unchanged.
            boolean duplicate = doUseRecursion(13);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                if (getDefaultPage() == this && isSelfProcessing())
                    super.adjustGamma(gammaRed, gammaGreen, gammaBlue);
                Image2[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 img : pages) {
                        ImageSource cast = TypeCast.as(img, ImageSource.class);
                        if (cast != null)
                            cast.adjustGamma(gammaRed, gammaGreen, gammaBlue);
                    }
                }
            } catch (RuntimeException e) {
                throw new InvalidArgumentException("Can't change gamma.", e);
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /// <summary>
    /// Applies gamma correction to image pixels
    /// </summary>
    /// <param name="gamma">gamma parameter value, used for all three channels.</param>

    @Override
    public void adjustGamma(float gamma) {
        // One value is used for all three channels; for example, 2.2 becomes adjustGamma(2.2, 2.2,
        // 2.2).
        adjustGamma(gamma, gamma, gamma);
    }

    @Override
    public void binarizeFixed(byte threshold) {
        synchronized(syncRoot) {
            // Operation code 7. The loop walks getPageList, and the array check just above keeps
            // Arrays.asList from ever receiving a null array.
            boolean duplicate = doUseRecursion(7);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                if (getDefaultPage() == this && isSelfProcessing())
                    super.binarizeFixed(threshold);
                Image2[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 image : getPageList()) {
                        ImageSource cast = TypeCast.as(image, ImageSource.class);
                        if (cast != null)
                            cast.binarizeFixed(threshold);
                    }
                }
            } catch (RuntimeException e) {
                throw new InvalidArgumentException("Can't binarize image.", e);
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /// <summary>
    /// Binarizes image using Bradley local threshold.
    /// </summary>

    @Override
    public void binarizeBradley(double thresholdDifference, int areaSize) {
        synchronized(syncRoot) {
            // Operation code 9. Both arguments go unchanged to the superclass and to each page.
            boolean duplicate = doUseRecursion(9);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                if (getDefaultPage() == this && isSelfProcessing())
                    super.binarizeBradley(thresholdDifference, areaSize);
                Image2[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 image : getPageList()) {
                        ImageSource cast = TypeCast.as(image, ImageSource.class);
                        if (cast != null)
                            cast.binarizeBradley(thresholdDifference, areaSize);
                    }
                }
            } catch (RuntimeException e) {
                throw new InvalidArgumentException("Can't binarize image.", e);
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /// <summary>
    /// Binarizes image using Bradley local threshold with an area size of -1.
    /// </summary>

    @Override
    public void binarizeBradley(double thresholdDifference) {
        // Passes an area size of -1 unchanged, leaving its handling to the superclass and page
        // implementations.
        binarizeBradley(thresholdDifference, -1);
    }

    /// <summary>
    /// Binarize image using OTSU global threshold.
    /// </summary>

    @Override
    public void binarizeOtsu() {
        synchronized(syncRoot) {
            // Operation code 8, with the same structure as the other binarizations.
            boolean duplicate = doUseRecursion(8);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                if (getDefaultPage() == this && isSelfProcessing())
                    super.binarizeOtsu();
                Image2[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 image : getPageList()) {
                        ImageSource cast = TypeCast.as(image, ImageSource.class);
                        if (cast != null)
                            cast.binarizeOtsu();
                    }
                }
            } catch (RuntimeException e) {
                throw new InvalidArgumentException("Can't binarize image.", e);
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /// <summary>
    /// Crops the original image to the specified rectangle.
    /// </summary>
    /// <param name="rect">Rectangle to crop to. Must be inside the bounds of the original image.</param>

    @Override
    public void crop(Rectangle2 rect) {
        synchronized(syncRoot) {
            boolean duplicate = doUseRecursion(6);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                // The rectangle is checked before any pixels change. A bad rectangle therefore
                // leaves this image and all its pages untouched.
                if (rect.isEmpty() || rect.getX() < 0 || rect.getY() < 0 || rect.getWidth() < 0 || rect.getHeight() < 0)
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                // The rectangle must lie entirely inside this image's bounds, not the bounds of a
                // single page.
                if (!getBounds().contains(rect))
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                if (getDefaultPage() == this && isSelfProcessing())
                    super.crop(rect);
                Image2[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    // The index counts every page, including skipped non-ImageSource ones, so the
                    // message gives the page's position in the list. A failure on the third page
                    // reports "Frame index: 2".
                    int index = 0;
                    for (Image2 image : getPageList()) {
                        ImageSource cast = TypeCast.as(image, ImageSource.class);
                        if (cast != null) {
                            try {
                                cast.crop(rect);
                            } catch (RuntimeException e) {
                                throw new InvalidArgumentException(StringHelper.concat(new String[]{"Can't crop image. Frame index: ",
                                        IntFormatter.format(index)}), e);
                            }
                        }
                        index += 1;
                    }
                    // Only when pages exist, the recorded size becomes the rectangle's size; a
                    // crop to (10, 10, 100, 50) records 100x50.
                    updateDimensions(rect.getWidth(), rect.getHeight());
                }
            } catch (RuntimeException e) {
                throw new InvalidArgumentException("Can't crop image.", e);
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /// <summary>
    /// Crops the original image.
    /// </summary>

    @Override
    public void crop(int x, int y, int width, int height) {
        synchronized(syncRoot) {
            // No validation is done here; the coordinates go straight to the superclass and the
            // pages. This crop shares operation code 6 with the rectangle overload.
            boolean duplicate = doUseRecursion(6);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                if (getDefaultPage() == this && isSelfProcessing())
                    super.crop(x, y, width, height);
                Image2[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    int index = 0;
                    for (Image2 image : getPageList()) {
                        ImageSource cast = TypeCast.as(image, ImageSource.class);
                        if (cast != null) {
                            try {
                                cast.crop(x, y, width, height);
                            } catch (RuntimeException e) {
                                throw new InvalidArgumentException(StringHelper.concat(new String[]{"Can't crop image. Frame index: ",
                                        IntFormatter.format(index)}), e);
                            }
                        }
                        index += 1;
                    }
                    // The new size is read back from the default page after cropping, not taken
                    // from the arguments. The recorded size is therefore whatever the default page
                    // ends with.
                    int resultWidth = getDefaultPage().getWidth();
                    int resultHeight = getDefaultPage().getHeight();
                    updateDimensions(resultWidth, resultHeight);
                }
            } catch (RuntimeException e) {
                throw new InvalidArgumentException("Can't crop image.", e);
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /// <summary>
    /// Dithers image to a different bits per pixel value.
    /// </summary>
    /// <param name="destinationPalette">Destination Palette</param>

    @Override
    public void dither(int newWidth, int newHeight, Palette destinationPalette) {
        // Unlike the other operations, dither passes a literal true to beginOperation and
        // endOperation instead of a flag from doUseRecursion.
        synchronized(syncRoot) {
            try {
                beginOperation(true);
                verifyNotDisposed();
                if (getDefaultPage() == this && isSelfProcessing())
                    super.dither(newWidth, newHeight, destinationPalette);
                Image2[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 img : pages) {
                        ImageSource cast = TypeCast.as(img, ImageSource.class);
                        if (cast != null)
                            cast.dither(newWidth, newHeight, destinationPalette);
                    }
                }
            } catch (RuntimeException e) {
                throw new InvalidArgumentException("Can't dither image.", e);
            } finally {
                endOperation(true);
            }
        }
    }

    /// <summary>
    /// Converts a color image to grayscale.
    /// </summary>

    @Override
    public void grayscale() {
        synchronized(syncRoot) {
            // Operation code 10, with the same self-then-pages order and error wrapping as the
            // adjustments.
            boolean duplicate = doUseRecursion(10);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                if (getDefaultPage() == this && isSelfProcessing())
                    super.grayscale();
                Image2[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 img : pages) {
                        ImageSource cast = TypeCast.as(img, ImageSource.class);
                        if (cast != null)
                            cast.grayscale();
                    }
                }
            } catch (RuntimeException e) {
                throw new InvalidArgumentException("Can't grayscale image.", e);
            } finally {
                // Ends with the same duplicate flag that beginOperation received, so the two pair.
                endOperation(duplicate);
            }
        }
    }

    @Override
    public void rotate(float angle, boolean resizeProportionaly, Color2 backgroundColor) {
        // Unlike most operations here, rotate does not synchronize on syncRoot. It still pairs
        // beginOperation and endOperation on the operation code 14 flag.
        boolean duplicate = doUseRecursion(14);
        try {
            beginOperation(duplicate);
            verifyNotDisposed();
            // The result starts at the current size and only grows to the largest page size after
            // rotation. A 100x50 image whose page becomes 50x100 ends up recorded as 100x100.
            int resultWidth = getWidth();
            int resultHeight = getHeight();
            if (getDefaultPage() == this && isSelfProcessing())
                super.rotate(angle, resizeProportionaly, backgroundColor);
            Image2[] pages = getPages();
            if (pages != null && pages.length > 0) {
                for (Image2 img : pages) {
                    ImageSource cast = TypeCast.as(img, ImageSource.class);
                    if (cast != null) {
                        cast.rotate(angle, resizeProportionaly, backgroundColor);
                        if (cast.getWidth() > resultWidth)
                            resultWidth = cast.getWidth();
                        if (cast.getHeight() > resultHeight)
                            resultHeight = cast.getHeight();
                    }
                }
            }
            // Runs even when there are no pages, in which case the size is reset to the values
            // read before rotating.
            updateDimensions(resultWidth, resultHeight);
        } catch (RuntimeException e) {
            throw new InvalidArgumentException("Can't rotate image.", e);
        } finally {
            endOperation(duplicate);
        }
    }

    /// <summary>
    /// Rotates, flips, or rotates and flips all pages of the image.
    /// </summary>
    /// <param name="rotateFlipType">One of 8 possible rotations/flips.</param>

    @Override
    public void rotateFlip(int rotateFlipType) {
        synchronized(syncRoot) {
            // Only the pages are transformed; the superclass transform for this image stays
            // reachable through rotateFlipSelf. Failures here are not wrapped in
            // InvalidArgumentException.
            boolean duplicate = doUseRecursion(15);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                for (Image2 img : getPages()) {
                    ImageSource cast = TypeCast.as(img, ImageSource.class);
                    if (cast != null)
                        cast.rotateFlip(rotateFlipType);
                }
                // The size is taken from the default page afterwards, so a 90-degree turn of a
                // 200x100 default page records 100x200.
                updateDimensions(getDefaultPage().getWidth(), getDefaultPage().getHeight());
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /// <summary>
    /// Rotates, flips, or rotates and flips all pages of the image.
    /// </summary>
    /// <param name="rotateFlipType">One of 8 possible rotations/flips.</param>
    @Deprecated
    public void rotateFlipAll(int rotateFlipType) {
        // Kept as an alias; it behaves exactly like rotateFlip.
        rotateFlip(rotateFlipType);
    }

    /**
     * The three *Self methods give subclasses the superclass implementations directly, bypassing
     * the page routing done by the overrides in this class.
     */
    protected void resizeSelf(int newWidth, int newHeight, int resizeType) {
        super.resize(newWidth, newHeight, resizeType);
    }

    protected void rotateFlipSelf(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    protected void cropSelf(int x, int y, int width, int height) {
        super.crop(x, y, width, height);
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        // This resize takes no lock, calls no beginOperation or endOperation, and lets page
        // failures propagate unwrapped.
        verifyNotDisposed();

        if (getDefaultPage() == this && isSelfProcessing())
            super.resize(newWidth, newHeight, resizeType);

        Image2[] pages = getPages();
        if (pages != null && pages.length > 0) {
            for (Image2 image : getPageList()) {
                ImageSource cast = TypeCast.as(image, ImageSource.class);
                if (cast != null)
                    cast.resize(newWidth, newHeight, resizeType);
            }
            // Records the requested size only when pages exist, whatever size the pages actually
            // end with.
            updateDimensions(newWidth, newHeight);
        }
    }

    @Override
    public void resize(int width, int height, ResizeSettings settings) {
        // Same flow as the resize-type overload, with the settings object passed unchanged to the
        // superclass and to each page.
        verifyNotDisposed();

        if (getDefaultPage() == this && isSelfProcessing())
            super.resize(width, height, settings);

        Image2[] pages = getPages();
        if (pages != null && pages.length > 0) {
            for (Image2 image : getPageList()) {
                ImageSource cast = TypeCast.as(image, ImageSource.class);
                if (cast != null)
                    cast.resize(width, height, settings);
            }
            updateDimensions(width, height);
        }
    }

    /// <summary>
    /// Resizes image width to newWidth pixels saving image proportions
    /// </summary>
    /// <param name="newWidth">New image width</param>

    @Override
    public void resizeWidthProportionally(int newWidth, int height) {
        synchronized(syncRoot) {
            // Operation code 1. Disposal is checked only after beginOperation, and failures are
            // not wrapped.
            boolean duplicate = doUseRecursion(1);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                // Tracks the tallest page after resizing, so differing page heights give the
                // maximum. Pages that end 25 and 50 pixels tall record newWidth x 50. The value
                // stays 0 if no page is an ImageSource.
                int deltaThe = 0;
                for (Image2 img : getPages()) {
                    ImageSource cast = TypeCast.as(img, ImageSource.class);
                    if (cast != null) {
                        cast.resizeWidthProportionally(newWidth, height);
                        if (deltaThe < cast.getHeight())
                            deltaThe = cast.getHeight();
                    }
                }
                updateDimensions(newWidth, deltaThe);
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /// <summary>
    /// Resizes image height to newHeight pixels saving image proportions
    /// </summary>
    /// <param name="newHeight">New image height</param>

    @Override
    public void resizeHeightProportionally(int newHeight, int width) {
        synchronized(syncRoot) {
            // Operation code 2; this mirrors resizeWidthProportionally with the roles of width and
            // height swapped.
            boolean duplicate = doUseRecursion(2);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                // Tracks the widest resized page. For example, page widths of 40 and 60 record 60
                // x newHeight.
                int deltaThe = 0;
                for (Image2 image : getPageList()) {
                    ImageSource cast = TypeCast.as(image, ImageSource.class);
                    if (cast != null) {
                        cast.resizeHeightProportionally(newHeight, width);
                        if (deltaThe < cast.getWidth())
                            deltaThe = cast.getWidth();
                    }
                }
                updateDimensions(deltaThe, newHeight);
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /// <summary>
    /// Replaces all pixels of given color with new colors
    /// </summary>
    /// <param name="originalColor">Color to be replaced</param>
    /// <param name="replaceColor">Replaces found colors with this color</param>

    @Override
    public void replaceColor(int originalColor, byte delta, int replaceColor) {
        // Like resize, this runs without the lock or begin/end operation pairing. It changes
        // pixels only and leaves the recorded dimensions alone.
        verifyNotDisposed();

        if (getDefaultPage() == this && isSelfProcessing())
            super.replaceColor(originalColor, delta, replaceColor);

        Image2[] pages = getPages();
        if (pages != null && pages.length > 0) {
            for (Image2 img : getPageList()) {
                ImageSource cast = TypeCast.as(img, ImageSource.class);
                if (cast != null)
                    cast.replaceColor(originalColor, delta, replaceColor);
            }
        }
    }

    /// <summary>
    /// Replaces all NON transparent pixels in image with new colors
    /// </summary>
    /// <param name="replaceWith">Replaces found colors with this color</param>

    @Override
    public void replaceNonTransparentColors(int replaceWith) {
        // Same unlocked flow as replaceColor, applied to every non-transparent pixel of this image
        // and its pages.
        verifyNotDisposed();

        if (getDefaultPage() == this && isSelfProcessing())
            super.replaceNonTransparentColors(replaceWith);

        Image2[] pages = getPages();
        if (pages != null && pages.length > 0) {
            for (Image2 img : getPageList()) {
                ImageSource cast = TypeCast.as(img, ImageSource.class);
                if (cast != null)
                    cast.replaceNonTransparentColors(replaceWith);
            }
        }
    }

    @Override
    public void filter(Rectangle2 rectangle, FilterOptions filterOptions) {
        synchronized(syncRoot) {
            // Operation code 3. The rectangle and filter options go unchanged to the superclass
            // and each page.
            boolean duplicate = doUseRecursion(3);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                if (getDefaultPage() == this && isSelfProcessing())
                    super.filter(rectangle, filterOptions);
                Image2[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    for (Image2 img : getPageList()) {
                        ImageSource cast = TypeCast.as(img, ImageSource.class);
                        if (cast != null)
                            cast.filter(rectangle, filterOptions);
                    }
                    // After filtering, a palette-based image gets a new palette built from the
                    // default page with the same entry count. The old palette is kept if none can
                    // be built. The cast throws ClassCastException, which is wrapped below, when
                    // the default page is not an ImageSource.
                    if (getPalette() != null) {
                        Palette paletteIndexed = ItemDictionary.createPalette((ImageSource)getDefaultPage(), getPalette().getEntriesCount());
                        if (paletteIndexed != null)
                            setPalette(paletteIndexed);
                    }
                }
            } catch (RuntimeException e) {
                throw new InvalidArgumentException("Can't apply filter to image.", e);
            } finally {
                endOperation(duplicate);
            }
        }
    }

    @Override
    public void normalizeAngle(boolean resizeProportionaly, Color2 backgroundColor) {
        synchronized(syncRoot) {
            // Uses operation code 15, the same code as rotateFlip. The image's own size afterwards
            // is copied from the default page.
            boolean duplicate = doUseRecursion(15);
            try {
                beginOperation(duplicate);
                verifyNotDisposed();
                for (Image2 img : getPageList()) {
                    ImageSource cast = TypeCast.as(img, ImageSource.class);
                    if (cast != null)
                        cast.normalizeAngle(resizeProportionaly, backgroundColor);
                }
                updateDimensions(getDefaultPage().getWidth(), getDefaultPage().getHeight());
            } finally {
                endOperation(duplicate);
            }
        }
    }

    /**
     * Pages are disposed while operations are locked, and null entries are skipped.
     * unlockOperations runs in finally, and the superclass releases this image's own resources
     * only after the lock is released.
     */
    @Override
    protected void releaseManagedResources() {
        // Disposes every page before the image itself.
        synchronized(syncRoot) {
            try {
            lockOperations();
            Image2[] pages = getPages();
            if (pages != null) {
                for (Image2 img : pages) {
                    if (img != null)
                        img.dispose();
                }
            }
            } finally {
                unlockOperations();
            }
        }
        super.releaseManagedResources();
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rect, int[] pixels) {
        // Saving needs a default page. With none, NullReferenceException is thrown; with self, the
        // superclass saves; with an ImageSource page, the pixels go to saveArgb32Pixels. Any other
        // page type silently saves nothing.
        if (getDefaultPage() == null)
            throw new NullReferenceException("Cannot save pixels as no active page exists.");
        if (getDefaultPage() == this) {
            super.savePixelsInternal(rect, pixels);
        } else if (TypeCast.isInstanceOf(getDefaultPage(), ImageSource.class)) {
            ((ImageSource)getDefaultPage()).saveArgb32Pixels(rect, pixels);
        }
    }

    /**
     * Writes the pixels into this image's own data through the superclass, skipping the
     * default-page routing above.
     */
    protected void savePixelsSelf(Rectangle2 rect, int[] pixels) {
        super.savePixelsInternal(rect, pixels);
    }

    @Override
    public void cacheData() {
        // Runs under both syncRoot and the operation lock. Only an image that is its own default
        // page and self-processing caches its own data; otherwise the pages are cached instead.
        synchronized(syncRoot) {
            try {
            lockOperations();
            if (getDefaultPage() == this && isSelfProcessing())
                super.cacheData();
            else {
                for (Image2 img : getPages()) {
                    // Only pages with non-empty bounds are cached.
                    if (Rectangle2.op_Inequality(img.getBounds(), Rectangle2.getEmpty()))
                        img.cacheData();
                }
            }
            } finally {
                unlockOperations();
            }
        }
    }

    /**
     * Returns true here. A subclass that returns false stops the superclass from processing this
     * image's own pixels even when it is its own default page.
     */
    protected boolean isSelfProcessing() {
        return true;
    }

    /**
     * A fixed-size list view backed by the array from getPages. Arrays.asList throws
     * NullPointerException on a null array, so callers check the array first.
     */
    protected List<Image2> getPageList() {
        return Arrays.asList(getPages());
    }

    /**
     * Sets an object associated with the {@link Image2} instance and with each of its pages.
     */
    @Override
    public void setTag(Object value) {
        // The tag is stored on this image first and then copied to every non-null page, so each
        // page reports the same tag object.
        super.setTag(value);
        if (getPages() != null) {
            for (Image2 page : getPages()) {
                if (page != null)
                    page.setTag(value);
            }
        }
    }

    /**
     * This method is to be invoked on each image before its actual export
     * and invokes the page exporting action, if one is set.
     *
     * @param index Index of the corresponding page.
     * @param img   Instance of the exported image.
     */
    public final void notifyPageExporting(int index, Image2 img) {
        // The action receives the page index and image unchanged. With no action set, nothing
        // happens.
        PageExportingAction action = getPageExportingAction();
        if (action != null)
            action.invoke(index, img);
    }

    /**
     * This method is to be invoked on each image following its actual export
     * and disposes it when a page exporting action is set.
     *
     * @param index Index of the corresponding page.
     * @param img   Instance of the exported image.
     */
    public final void disposeExportedPage(int index, Image2 img) {
        // Disposal depends only on whether an action is set. With no action the exported page
        // stays alive, and the index is never used.
        PageExportingAction action = getPageExportingAction();
        if (action != null)
            img.dispose();
    }
}
