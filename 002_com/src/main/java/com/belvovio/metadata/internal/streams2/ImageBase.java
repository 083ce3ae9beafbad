/*
 * Implements a multi-page raster image that answers size, palette, alpha and XMP queries from the
 * active page, and falls back to the base raster when the active page is the image itself. Blend,
 * crop, rotate/flip and resize act on the base raster when it renders itself, then on each page
 * that is an AlphaImage, and afterwards record the new dimensions. Locking operations take the
 * syncRoot monitor, then beginOperation/enterOperation, and release through exitOperation in a
 * finally block; caching and disposal use beginExclusive/endExclusive instead. Pages come from the
 * abstract getPageCount and getPages, and that array drives iteration, disposal, context and
 * region propagation, while attachPage and detachPage tie pages to the optional BatchOptions kept
 * in cacheInfo.
 */
package com.belvovio.metadata.internal.streams2;

import java.util.Iterator;

import com.belvovio.metadata.internal.streams2.coreexceptions.ImageIOException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.streams2.internal.collections.ArrayIterator;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.system.AccessGuard;
import com.belvovio.metadata.internal.streams2.internal.system.FieldCopier;
import com.belvovio.metadata.internal.streams2.internal.text.NumberFormatter;
import com.belvovio.metadata.internal.streams2.internal.text.StringExtensions;
import com.belvovio.metadata.internal.streams2.xmp.XmpMetadata;

/// <summary>
/// Represents class for MultiPage Image
/// </summary>
/// <remarks>Provides basic image routines: Selected page, browsing by pages, etc.</remarks>
public abstract class ImageBase extends RasterImage implements MultiPage {
    /**
     * Optional batch cache settings; when null, attachPage does not register the page with a cache
     * and detachPage leaves the page undisposed.
     */
    private BatchOptions cacheInfo;

    protected ImageBase(ColorMap defaultColorMap) {
        super(defaultColorMap);
    }

    protected ImageBase() {
        super();
    }

    /// <summary>
    /// Gets the height of active page.
    /// </summary>
    @Override
    public int getHeight() {
        // The disposal check comes first, so a disposed image throws, while a live image with no
        // active page reports 0 instead of failing.
        verifyNotDisposed();
        Bitmap page = getActivePage();
        return page != null ? page.getHeight() : 0;
    }

    /// <summary>
    /// Gets the width of active page.
    /// </summary>
    @Override
    public int getWidth() {
        verifyNotDisposed();
        Bitmap page = getActivePage();
        return page != null ? page.getWidth() : 0;
    }


    /// <inheritdoc />
    @Override
    public int getBitsPerPixel() {
        // Follows the same rule as width and height: 0 when no page is active, otherwise the
        // active page's value.
        verifyNotDisposed();
        int result = 0;
        Bitmap page = getActivePage();
        if (page != null) {
            result = page.getBitsPerPixel();
        }
        return result;
    }


    /// <inheritdoc />
    @Override
    public boolean isCached() {
        // With no pages the image's own cache state decides; otherwise every page must be cached,
        // and the loop stops at the first uncached one. Example: pages cached, uncached, cached
        // returns false after the second page.
        if (getPageCount() == 0) {
            return super.isCached();
        }

        boolean result = true;
        Bitmap[] pages = getPages();
        for (Bitmap page : pages) {
            result = page.isCached();
            if (result == false) {
                break;
            }
        }
        return result;
    }

    /// <inheritdoc />
    @Override
    public abstract int getPageCount();

    /// <inheritdoc />
    @Override
    public abstract Bitmap[] getPages();

    /// <summary>
    /// Gets the active page.
    /// </summary>
    public Bitmap getActivePage() {
        // The base version always throws NotSupportedException, so subclasses must override it,
        // possibly returning this image itself; nearly every member here reads it first.
        throw new NotSupportedException();
    }


    /// <inheritdoc />
    @Override
    public boolean hasAlpha() {
        // A null result from castTo means the active page is not treated as an AlphaImage, and the
        // image then reports no alpha.
        AlphaImage alphaImage = ObjectConverter.<AlphaImage>castTo(getActivePage(), AlphaImage.class);
        if (alphaImage != null) {
            return alphaImage.hasAlpha();
        }

        return false;
    }


    /// <inheritdoc />
    @Override
    public boolean hasChangedPages() {
        // When the image is its own active page, the base change state answers directly. Otherwise
        // any page reporting changes returns true, and the base state decides only if none do. The
        // loop runs to getPageCount while indexing the getPages array.
        if (getActivePage() == this) {
            return super.hasChangedPages();
        }

        Bitmap[] pages = getPages();
        if (pages != null && pages.length > 0) {
            final int totalFrames = getPageCount();
            Bitmap frame;
            for (int i = 0; i < totalFrames; i++) {
                frame = pages[i];
                if (frame.hasChangedPages()) {
                    return true;
                }
            }
        }
        return super.hasChangedPages();
    }


    /// <inheritdoc />
    @Override
    public boolean hasTransparentColor() {
        AlphaImage alphaImage = ObjectConverter.<AlphaImage>castTo(getActivePage(), AlphaImage.class);
        if (alphaImage != null) {
            return alphaImage.hasTransparentColor();
        }

        return false;
    }


    /// <inheritdoc />
    @Override
    public Color2 getColorPalette() {
        // Palette reads and writes go to the base raster when the active page is this image,
        // otherwise to the active page.
        Bitmap activePage = getActivePage();
        if (activePage == this) {
            return super.getColorPalette();
        }

        return activePage.getColorPalette();
    }


    /// <inheritdoc />
    @Override
    public void setColorPalette(Color2 value) {
        Bitmap activePage = getActivePage();
        if (activePage == this) {
            super.setColorPalette(value);
        } else {
            activePage.setColorPalette(value);
        }
    }


    /// <inheritdoc />
    @Override
    public XmpMetadata getXmpData() {
        // XMP data follows the active page only if it is an AlphaImage; any other page falls back
        // to the image's own XMP, as the setter below does.
        Bitmap activePage = getActivePage();
        if (activePage == this) {
            return super.getXmpData();
        }

        AlphaImage alphaImagePage = ObjectConverter.<AlphaImage>castTo(activePage, AlphaImage.class);
        if (alphaImagePage != null) {
            return alphaImagePage.getXmpData();
        }

        return super.getXmpData();
    }


    /// <inheritdoc />
    @Override
    public void setXmpData(XmpMetadata value) {
        Bitmap activePage = getActivePage();
        if (activePage == this) {
            super.setXmpData(value);
            return;
        }

        AlphaImage alphaImagePage = ObjectConverter.<AlphaImage>castTo(activePage, AlphaImage.class);
        if (alphaImagePage != null) {
            alphaImagePage.setXmpData(value);
        } else {
            super.setXmpData(value);
        }
    }


    /// <inheritdoc />
    @Override
    public BatchOptions getCacheInfo() {
        return this.cacheInfo;
    }


    /// <inheritdoc />
    @Override
    public void setCacheInfo(BatchOptions value) {
        this.cacheInfo = value;
    }


    /// <summary>
    /// Applies transforms/effects with blend mode to images.
    /// </summary>
    /// <param name="pos"> The location of the subimage.</param>
    /// <param name="image">The target image.</param>
    /// <param name="key"> The subimage bounds.</param>
    /// <param name="BLEND_MODE"> Composition mode.</param>
    @Override
    public void blend(Point2 pos, AlphaImage image, Rectangle2 key, final byte BLEND_MODE) {
        // Lock order is the syncRoot monitor, then beginOperation with code 0, whose result tells
        // exitOperation in finally what to release.
        synchronized (syncRoot) {
            boolean isLocked = beginOperation(0);
            try {
                enterOperation(isLocked);
                verifyNotDisposed();
                Bitmap active = getActivePage();
                // When the active page is this image and it renders itself, the base raster is
                // blended first, and the loop then skips that frame so it is not blended twice;
                // frames that are not AlphaImage are skipped as well.
                boolean isBaseRastered = active == this && isSelfRendering();
                if (isBaseRastered) {
                    super.blend(pos, image, key, BLEND_MODE);
                }

                Iterable<Bitmap> frameDescriptors = getFrames();
                for (Bitmap frame : frameDescriptors) {
                    if ((frame == active && isBaseRastered) || !(frame instanceof AlphaImage)) {
                        continue;
                    }

                    ((AlphaImage)frame).blend(pos, image, key, BLEND_MODE);
                }
            } catch (RuntimeException ex) {
                // Any runtime failure in the block, including the disposal check, reaches the
                // caller wrapped in ImageIOException.
                throw new ImageIOException("RasterCachedMultipageImage.Blend", ex);
            } finally {
                exitOperation(isLocked);
            }
        }
    }

    /// <summary>
    /// Crops the image and changes the size in the specified rectangle.
    /// </summary>
    /// <param name="rectangle">The source rectangle area to crop.</param>
    @Override
    public void crop2(Rectangle2 rectangle) {
        synchronized (syncRoot) {
            boolean isLocked = beginOperation(7);
            try {
                enterOperation(isLocked);
                verifyNotDisposed();
                // Empty rectangles and negative coordinates or sizes are rejected before the
                // bounds test. Example: for a 100x80 image, the rectangle (90, 0, 20, 10) passes
                // this check but fails containment, since its right edge is 110.
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle
                        .getWidth() < 0 || rectangle.getHeight() < 0) {
                    throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException("Rectangle incorrect.", "rectangle");
                }
                if (!getBounds().containsRectangle(rectangle)) {
                    throw new ArgumentException(
                            "Rectangle must be contained in the image bounds.", "rectangle");
                }

                // Counts every frame, including those that are not AlphaImage, so the index in the
                // error message matches the frame's position in the page array; a failure on the
                // third frame reports index 2.
                int frameIndex = 0;
                if (getActivePage() == this && isSelfRendering()) {
                    super.crop2(rectangle);
                }

                Bitmap[] pages = getPages();
                if (pages != null && pages.length > 0) {
                    Iterable<Bitmap> frameDescriptors = getFrames();
                    for (Bitmap frame : frameDescriptors) {
                        AlphaImage alphaImage = ObjectConverter.<AlphaImage>castTo(frame, AlphaImage.class);
                        if (alphaImage != null) {
                            try {
                                alphaImage.crop2(rectangle);
                            } catch (RuntimeException ex) {
                                throw new ImageIOException(StringExtensions.concat(new String[]{"Can't crop image. Frame index: ", NumberFormatter.toStringValue(frameIndex)}), ex);
                            }
                        }

                        frameIndex++;
                    }

                    // Dimensions are updated only when pages exist and only after every frame was
                    // cropped, using the rectangle's width and height as the new size.
                    updateDimensions(rectangle.getWidth(), rectangle.getHeight());
                }
            } catch (RuntimeException ex) {
                throw new ImageIOException("Can't crop image.", ex);
            } finally {
                exitOperation(isLocked);
            }
        }
    }

    /// <summary>
    /// Rotates, flips, or rotates and flips the image.
    /// </summary>
    /// <param name="rotateFlipType">The type of rotation and flip to apply to the image.</param>
    @Override
    public void rotateFlip(int rotateFlipType) {
        // Uses operation code 16 and works only on the frames, without a separate base raster
        // step; runtime exceptions propagate unwrapped.
        synchronized (syncRoot) {
            boolean isLocked = beginOperation(16);
            try {
                enterOperation(isLocked);
                verifyNotDisposed();
                Iterable<Bitmap> frameDescriptors = getFrames();
                for (Bitmap frame : frameDescriptors) {
                    AlphaImage alphaImage = ObjectConverter.<AlphaImage>castTo(frame, AlphaImage.class);
                    if (alphaImage != null) {
                        alphaImage.rotateFlip(rotateFlipType);
                    }
                }

                // The new dimensions are read back from the active page after the transform, so a
                // rotation that swaps axes turns a 100x50 page into 50x100.
                Size newSize = getActivePage().getSize();
                updateDimensions(newSize.getWidth(), newSize.getHeight());
            } finally {
                exitOperation(isLocked);
            }
        }
    }

    /// <summary>
    /// Resizes the cached raster data.
    /// </summary>
    /// <param name="width">The new width of the raster data.</param>
    /// <param name="height">The new height of the raster data.</param>
    /// <param name="interpolationType">The type of interpolation that is used to preserve the quality of the image.</param>
    @Override
    public void resize(int width, int height, int interpolationType) {
        // Runs without the syncRoot monitor or operation locking, unlike blend, crop and
        // rotateFlip; the base raster is resized first when it renders itself.
        verifyNotDisposed();
        if (getActivePage() == this && isSelfRendering()) {
            super.resize(width, height, interpolationType);
        }

        Bitmap[] pages = getPages();
        if (pages != null && pages.length > 0) {
            Iterable<Bitmap> frameDescriptors = getFrames();
            for (Bitmap frame : frameDescriptors) {
                AlphaImage alphaImage = ObjectConverter.<AlphaImage>castTo(frame, AlphaImage.class);
                if (alphaImage != null) {
                    alphaImage.resize(width, height, interpolationType);
                }

            }

            // The requested width and height become the recorded dimensions, but only when pages
            // exist.
            updateDimensions(width, height);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Pages are disposed under exclusive access, skipping null entries, before the base class
        // releases its own resources.
        synchronized (syncRoot) {
            try {
                beginExclusive();
                Bitmap[] pages = getPages();
                if (pages != null) {
                    for (Bitmap page : pages) {
                        if (page != null) {
                            page.dispose();
                        }
                    }
                }
            } finally {
                endExclusive();
            }
        }

        super.releaseManagedResources();
    }

    /// <summary>
    /// Saves the pixel data.
    /// </summary>
    /// <param name="area">The area.</param>
    /// <param name="bits">The bits.</param>
    @Override
    protected void savePixels(Rectangle2 area, int[] bits)
    {
        // Pixels go to the base raster when the image is its own active page; otherwise they are
        // written through the AlphaImage page's savePixelsInternal.
        if (getActivePage() == null) {
            throw new InvalidDataException("Cannot save pixels as no active page exists.");
        }

        if (getActivePage() == this) {
            super.savePixels(area, bits);
        } else {
            if (ObjectConverter.isInstanceOf(getActivePage(), AlphaImage.class)) {
                ((AlphaImage)getActivePage()).savePixelsInternal(area, bits);
            }

            // Runs whenever the active page is another page, including when it is not an
            // AlphaImage and nothing was written.
            releaseAccess(AccessGuard.acquire());
        }
    }

    /// <summary>
    /// Cache data in memory for fast access.
    /// </summary>
    @Override
    public void cacheData() {
        synchronized (syncRoot) {
            try {
                beginExclusive();
                // A self-rendering active image caches only its base raster and returns without
                // touching pages; otherwise each page with non-empty bounds is cached and empty
                // ones are skipped.
                if (getActivePage() == this && isSelfRendering()) {
                    super.cacheData();
                    return;
                }

                for (Bitmap f : getPages()) {
                    if (Rectangle2.areNotEqual(f.getBounds(), Rectangle2.empty())) {
                        f.cacheData();
                    }
                }
            } finally {
                endExclusive();
            }
        }
    }


    /// <summary>
    /// Gets a value indicating whether this instance is self rendering.
    /// </summary>
    /// <returns>
    ///   <c>true</c> if this instance is self rendering; otherwise, <c>false</c>.
    /// </returns>
    protected boolean isSelfRendering() {
        // Defaults to true; a subclass returning false makes blend, crop, resize and cacheData
        // bypass the base raster and work only on the pages.
        return true;
    }

    /// <summary>
    /// Gets MultiPage Frames.
    /// </summary>
    /// <returns> List of frame descriptions.</returns>
    protected Iterable<Bitmap> getFrames() {
        // Each call to iterator re-reads getPages, so a loop sees the page array current at that
        // moment rather than one captured when getFrames was called.
        return new Iterable<Bitmap>() {
            @Override
            public Iterator<Bitmap> iterator() {
                return new ArrayIterator<Bitmap>(getPages());
            }
        };
    }

    /// <summary>
    /// Sets the context.
    /// </summary>
    /// <param name="context">The context.</param>
    @Override
    public void setContext(Object context) {
        // The base class receives the context first, then each non-null page receives the same
        // object.
        super.setContext(context);
        Bitmap[] pages = getPages();
        if (pages != null) {
            for (Bitmap page : pages) {
                if (page != null) {
                    page.setContext(context);
                }
            }
        }
    }

    /// <summary>
    /// Applies the region.
    /// </summary>
    /// <param name="copier">The copier.</param>
    /// <returns>
    /// Returns <see langword="false" /> if the base class does not apply it; otherwise, returns <see langword="true" />.
    /// </returns>
    @Override
    public boolean applyRegion(FieldCopier copier) {
        // Pages receive the copier only after the base class applied it; their own results are
        // ignored, so true reflects only the base outcome.
        if (!super.applyRegion(copier)) {
            return false;
        } else {
            Bitmap[] pages = getPages();
            if (pages != null) {
                for (Bitmap page : pages) {
                    if (page != null) {
                        page.applyRegion(copier);
                    }
                }
            }

            return true;
        }
    }

    public final void attachPage(int pageIndex, Bitmap page) {
        // Registers the page with the batch cache when one is set, then copies this image's
        // cacheState into the page whether or not a cache exists.
        BatchOptions cache = getCacheInfo();
        if (cache != null) {
            cache.attachPage(pageIndex, page);
        }

        FieldCopier.copy(this.cacheState, page.cacheState);
    }

    public final void detachPage(int pageIndex, Bitmap page) {
        // The page is disposed only when batch cache settings are present; without them it stays
        // untouched.
        BatchOptions cache = getCacheInfo();
        if (cache != null) {
            page.dispose();
        }
    }

}
