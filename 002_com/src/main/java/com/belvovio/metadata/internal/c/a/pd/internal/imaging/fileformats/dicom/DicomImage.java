/*
 * Presents a DICOM file's frames as one raster image. The constructor parses the data stream once
 * into a ReaderDicomFileInfo. Its width, height and frame count size the image, and one DicomPage
 * is built per frame, with the first made active. Width, height, bit depth, opacity, saving a
 * region and pixel loading follow the active page. Most editing operations (resize, crop, rotate,
 * binarize, adjust, filter) loop over a copy of the page array and apply to every frame. The base
 * class reads pixels through ActivePagePixelLoader, so changing the active page changes what it
 * reads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.dicom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialRawDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.DicomImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.RuntimeFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;
import java.io.OutputStream;

public final class DicomImage extends RasterImage {

    /**
     * Parsed file header, created only once in initialize and disposed in releaseResources;
     * DicomPage reads samples per pixel and bits allocated from it while being built.
     */
    private ReaderDicomFileInfo fileInfo;
    /**
     * One page per frame; initialize always creates at least one, so index 0 exists once
     * construction ends.
     */
    private DicomPage[] pages;
    private DicomPage activePage;
    /**
     * Header dimensions, returned by getWidth and getHeight only while activePage is still null,
     * which is the case while the pages are being constructed.
     */
    private int height;
    private int width;

    public DicomImage(InputStream stream, LoadOptions loadOptions) {
        this(Stream.fromJava(stream), loadOptions);
    }

    DicomImage(Stream stream, LoadOptions loadOptions) {
        this(new StreamContainer(stream), loadOptions);
    }

    public DicomImage(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    DicomImage(Stream stream) {
        this(stream, new LoadOptions());
    }

    /**
     * The other constructors end here. Pixel loader and stream container must be set before
     * initialize, which reads the stream from the container.
     */
    DicomImage(StreamContainer streamContainer, LoadOptions loadOptions) {
        // A null argument falls back to default options that are only passed on to initialize and
        // the pages; they are not stored with setLoadOptions.
        if (loadOptions == null) {
            loadOptions = new LoadOptions();
        } else {
            setLoadOptions(loadOptions);
        }

        setPixelLoader(new ActivePagePixelLoader(this));
        setDataStreamContainer(streamContainer);
        initialize(loadOptions);
        if (!RuntimeFlags.isEnabled()) {
            // the marker is passed by reference through a one-element array
            long[] marker = {streamMarker};
            updateStreamMarker(marker, streamContainer.getStream());
            streamMarker = marker[0];
        }
    }

    @Override
    public final boolean isCached() {
        // Starts true and stops at the first uncached page, so the result is true only when every
        // page reports cached.
        boolean result = true;
        DicomPage[] originalPages = getDicomPages();
        for (int i = 0; i < originalPages.length; i++) {
            result = originalPages[i].isCached();
            if (!result) {
                break;
            }
        }
        return result;
    }

    public ReaderDicomFileInfo getFileInfo() {
        return fileInfo;
    }

    public DicomPage[] getDicomPages() {
        checkNotDisposed();
        // Returns a copy of the array, so callers cannot replace the image's own page slots,
        // though the page objects are shared.
        return (DicomPage[]) (pages.clone());
    }

    public DicomPage getActivePage() {
        checkNotDisposed();
        return activePage;
    }

    public void setActivePage(DicomPage value) {
        checkNotDisposed();
        if (value == null) {
            throw new ArgumentNullException("ActivePage");
        }

        // Identity check on the page's container: a page built for a different DicomImage is
        // rejected even if its index exists here.
        if (value.getContainer() != this) {
            throw new DicomImageException("The active page cannot be set as it belongs to another image.");
        }

        activePage = value;
    }

    public int getActivePageIndex() {
        checkNotDisposed();
        return getActivePage().getIndex();
    }

    @Override
    public int getWidth() {
        checkNotDisposed();
        // activePage is null only during initialize, when each new DicomPage asks the container
        // for its size; then the header value is returned.
        if (activePage != null) {
            return activePage.getWidth();
        }
        return width;
    }

    @Override
    public int getHeight() {
        checkNotDisposed();
        if (activePage != null) {
            return activePage.getHeight();
        }
        return height;
    }

    @Override
    public int getBitsPerPixel() {
        checkNotDisposed();

        return getActivePage().getBitsPerPixel();
    }

    @Override
    public float getImageOpacity() {
        if (activePage != null) {
            return activePage.getImageOpacity();
        }
        return super.getImageOpacity();
    }

    @Override
    public long getFileFormat() {
        return 8192L;
    }

    @Override
    public boolean isAnyPageDirty() {
        // Reads the pages field directly, without checkNotDisposed, and returns true as soon as
        // any page is dirty before asking the base class.
        int pageCount = pages.length;
        for (int i = 0; i < pageCount; i++) {
            if (pages[i].isAnyPageDirty()) {
                return true;
            }
        }

        return super.isAnyPageDirty();
    }

    public void saveAll(String filePath, ImageOptionsBase options) {
        checkNotDisposed();

        // Each page is saved to its own path made by putting its 1-based number in front of
        // filePath, e.g. pages 1 and 2 with "out.dcm" give "1out.dcm" and "2out.dcm".
        int pageNumber = 1;
        DicomPage[] originalPages = getDicomPages();
        for (DicomPage page : originalPages) {
            page.save(StringUtils.concat(new String[]{IntFormatter.format(pageNumber++), filePath}), options);
        }

        // Raised once after all pages, passing the image's source data stream rather than the
        // files just written.
        raiseStreamWritten(getDataStreamContainer().getStream());
    }

    @Override
    public void saveRegion(Stream dest, ImageOptionsBase options, Rectangle region) {
        checkNotDisposed();
        // Only the active frame is written to dest; the other frames are not included.
        activePage.saveRegion(dest, options, region);
        raiseStreamWritten(getDataStreamContainer().getStream());
    }

    /// <summary>
	/// Quantizes image (performs dithering, reducing color depth) and set new color palette.
	/// </summary>
	/// <param name="targetBitsPerPixel">The target bits per pixel.</param>
	/// <param name="ditheringMode">The dithering mode.</param>
	/// <param name="palette">The color palette.</param>
    @Override
    public void dither(int targetBitsPerPixel, int ditheringMode, IColorPalette palette) {
        // Iterates the pages field itself rather than the copy from getDicomPages, and applies the
        // same palette object to every page.
        for (DicomPage page : pages) {
            page.dither(targetBitsPerPixel, ditheringMode, palette);
        }
    }

    @Override
    public void setResolution(double dpiX, double dpiY) {
        throw new NotImplementedException("The method is not implemented");
    }

    @Override
    public final void cacheData() {

        // Caches every frame, not just the active one, so isCached afterwards reflects all pages.
        DicomPage[] originalPages = getDicomPages();
        for (int i = 0; i < originalPages.length; i++) {
            originalPages[i].cacheData();
        }
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        checkNotDisposed();
        // Acts on the active page only; rotateFlipAll applies the same operation to every page.
        getActivePage().rotateFlip(rotateFlipType);
    }

    public void rotateFlipAll(int rotateFlipType) {
        checkNotDisposed();

        DicomPage[] originalPages = getDicomPages();
        for (DicomPage page : originalPages) {
            page.rotateFlip(rotateFlipType);
        }
    }

    @Override
    public void rotate(float angle, boolean resize, Color backgroundColor) {
        checkNotDisposed();

        DicomPage[] originalPages = getDicomPages();
        for (DicomPage page : originalPages) {
            // Each page gets its own clone of the background colour.
            page.rotate(angle, resize, backgroundColor.Clone());
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        checkNotDisposed();

        DicomPage[] originalPages = getDicomPages();
        for (DicomPage page : originalPages) {
            page.resize(newWidth, newHeight, resizeType);
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, ImageResizeSettings settings) {
        checkNotDisposed();

        DicomPage[] originalPages = getDicomPages();
        for (DicomPage page : originalPages) {
            page.resize(newWidth, newHeight, settings);
        }
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        checkNotDisposed();

        DicomPage[] originalPages = getDicomPages();
        for (DicomPage page : originalPages) {
            page.resizeWidthProportionally(newWidth, resizeType);
        }
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int resizeType) {
        checkNotDisposed();

        DicomPage[] originalPages = getDicomPages();
        for (DicomPage page : originalPages) {
            page.resizeHeightProportionally(newHeight, resizeType);
        }
    }

    public void resizeProportional(int maxWidth, int maxHeight, int resizeType) {
        checkNotDisposed();

        // Scale factors come from the active page's size and are applied to every page's own size,
        // so each axis scales independently and the aspect ratio is not forced equal. Example:
        // active 200x100, max 100x100 gives factors 0.5 and 1.0; a 200x100 page becomes 100.5 and
        // 100.5 after adding 0.5, truncated to 100x100.
        double widthCoeff = ((double) maxWidth) / ((double) getWidth());
        double heightCoeff = ((double) maxHeight) / ((double) getHeight());

        DicomPage[] originalPages = getDicomPages();
        for (DicomPage page : originalPages) {
            double frameWidth = widthCoeff * ((double) page.getWidth());
            double frameHeight = heightCoeff * ((double) page.getHeight());

            // Adding 0.5 before the int cast rounds non-negative sizes to nearest, e.g. 49.6
            // becomes 50.
            page.resize((int) (frameWidth + 0.5), (int) (frameHeight + 0.5), resizeType);
        }
    }

    @Override
    public void crop(Rectangle rectangle) {
        checkNotDisposed();

        // Rejects an empty rectangle or any negative coordinate or size before touching any page.
        if ((rectangle.isEmpty()) || ((rectangle.getX() < 0) || ((rectangle.getY() < 0) || ((rectangle.getWidth() < 0) || (rectangle.getHeight() < 0))))) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        DicomPage[] originalPages = getDicomPages();
        for (int i = 0; i < originalPages.length; i++) {
            // Pages are cropped in order. If frame i fails, the exception is wrapped with that
            // index, and frames before i stay cropped.
            try {
                // Each page receives its own clone of the rectangle.
                originalPages[i].crop(rectangle.Clone());
            } catch (RuntimeException ex)
            {
                throw new ImageException(StringUtils.concat(new String[]{"Can't crop image. Frame index: ", IntFormatter.format(i)}), ex);
            }
        }
    }


    @Override
    public void grayscale() {
        checkNotDisposed();

        DicomPage[] originalPages = getDicomPages();
        for (int i = 0; i < originalPages.length; i++) {
            try {
                originalPages[i].grayscale();
            } catch (RuntimeException ex)
            {
                throw new ImageException(StringUtils.concat(new String[]{"Can't make image grayscale. Frame index: ", IntFormatter.format(i)}), ex);
            }
        }
    }

    /// <summary>
    /// Binarize (making black and white) images with fixed threshold.
    /// </summary>
    /// <param name="threshold">Threshold value.</param>
    @Override
    public void binarizeFixed(byte threshold) {
        checkNotDisposed();

        DicomPage[] originalPages = getDicomPages();
        for (int i = 0; i < originalPages.length; i++) {
            try {
                originalPages[i].binarizeFixed(threshold);
            } catch (RuntimeException ex)
            {
                throw new ImageException(StringUtils.concat(new String[]{"Can't make image black and white. Frame index: ",
                        IntFormatter.format(i)}), ex);
            }
        }
    }

    @Override
    public void binarizeOtsu() {
        checkNotDisposed();

        DicomPage[] originalPages = getDicomPages();
        for (int i = 0; i < originalPages.length; i++) {
            try {
                originalPages[i].binarizeOtsu();
            } catch (RuntimeException ex)
            {
                throw new ImageException(StringUtils.concat(new String[]{"Can't make image black and white. Frame index: ",
                        IntFormatter.format(i)}), ex);
            }
        }
    }

    /// <summary>
    /// Binarize (making black and white) images with threshold calculated using Bradley algorithm.
    /// </summary>
    /// <param name="overallBrightnessThreshold">Difference in brightness, percents</param>
    ///
    @Override
    public void binarizeBradley(double overallBrightnessThreshold) {
        // Passes -1 as the window size to the two-argument overload.
        binarizeBradley(overallBrightnessThreshold, -1);
    }

    @Override
    public void binarizeBradley(double overallBrightnessThreshold, int windowSize) {
        checkNotDisposed();

        DicomPage[] originalPages = getDicomPages();
        for (int i = 0; i < originalPages.length; i++) {
            try {
                originalPages[i].binarizeBradley(overallBrightnessThreshold, windowSize);
            } catch (RuntimeException ex)
            {
                throw new ImageException(StringUtils.concat(new String[]{"Can't make image black and white. Frame index: ",
                        IntFormatter.format(i)}), ex);
            }
        }
    }

    @Override
    public void crop(int startX, int startY, int newWidth, int newHeight) {
        checkNotDisposed();

        DicomPage[] originalPages = getDicomPages();
        for (int i = 0; i < originalPages.length; i++) {
            try {
                originalPages[i].crop(startX, startY, newWidth, newHeight);
            } catch (RuntimeException ex)
            {
                throw new ImageException(StringUtils.concat(new String[]{"Can't crop image. Frame index: ", IntFormatter.format(i)}), ex);
            }
        }
    }

    @Override
    public void adjustBrightness(int brightness) {
        checkNotDisposed();
        DicomPage[] originalPages = getDicomPages();

        for (int i = 0; i < originalPages.length; i++) {
            try {
                originalPages[i].adjustBrightness(brightness);
            } catch (RuntimeException ex)
            {
                throw new ImageException(StringUtils.concat(new String[]{"Can't change brightness. Frame index: ",
                        IntFormatter.format(i)}), ex);
            }
        }
    }

    @Override
    public void adjustContrast(float contrast) {
        checkNotDisposed();
        DicomPage[] originalPages = getDicomPages();

        for (int i = 0; i < originalPages.length; i++) {
            try {
                originalPages[i].adjustContrast(contrast);
            } catch (RuntimeException ex)
            {
                throw new ImageException(StringUtils.concat(new String[]{"Can't change contrast. Frame index: ",
                        IntFormatter.format(i)}), ex);
            }
        }
    }

    @Override
    public void adjustGamma(float gRed, float gGreen, float gBlue) {
        checkNotDisposed();
        DicomPage[] originalPages = getDicomPages();

        for (int i = 0; i < originalPages.length; i++) {
            try {
                originalPages[i].adjustGamma(gRed, gGreen, gBlue);
            } catch (RuntimeException ex)
            {
                throw new ImageException(StringUtils.concat(new String[]{"Can't change gamma. Frame index: ", IntFormatter.format(i)}), ex);
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        // Applies one gamma value to all three channels.
        adjustGamma(gamma, gamma, gamma);
    }

    @Override
    public void replaceColor(int colorToReplace, byte tolerance, int newColor) {
        // Unlike most editing methods here, these two colour replacements do not call
        // checkNotDisposed before working on the page copy.
        DicomPage[] originalPages = getDicomPages();
        for (DicomPage page : originalPages) {
            page.replaceColor(colorToReplace, tolerance, newColor);
        }
    }

    @Override
    public void replaceNonTransparentColors(int newColor) {
        DicomPage[] originalPages = getDicomPages();
        for (DicomPage page : originalPages) {
            page.replaceNonTransparentColors(newColor);
        }
    }

    @Override
    public void filter(Rectangle rectangle, FilterOptionsBase options) {
        checkNotDisposed();
        DicomPage[] originalPages = getDicomPages();

        for (int i = 0; i < originalPages.length; i++) {
            try {
                originalPages[i].filter(rectangle, options);
            } catch (RuntimeException ex)
            {
                throw new ImageException(StringUtils.concat(new String[]{"Can't change gamma. Frame index: ", IntFormatter.format(i)}), ex);
            }
        }
    }


    @Override
    protected void saveArgb32Pixels2(Rectangle rectangle, int[] pixels) {
        checkNotDisposed();
        // Pixels written through the base class go to the active page only.
        getActivePage().saveArgb32Pixels(rectangle.Clone(), pixels);
    }

    @Override
    protected void saveToStream(OutputStream stream) {
        throw new NotImplementedException("The method is not implemented");
    }


    @Override
    protected void saveData(Stream stream) {
        throw new NotImplementedException("The method is not implemented");
    }

    @Override
    protected void releaseResources() {
        // Pages are disposed only when the array exists and each page can be cast to Disposable.
        // Then the header reader is disposed, and finally the base class releases its own
        // resources.
        if (this.pages != null) {
            DicomPage[] originalPages = this.pages;

            for (DicomPage page : originalPages) {
                Disposable pageDisposable = TypeHelper.tryCast(page, Disposable.class);
                if (pageDisposable != null) {
                    pageDisposable.dispose();
                }
            }
        }

        fileInfo.dispose();
        super.releaseResources();
    }

    private void initialize(LoadOptions loadOptions) {

        // The stream is checked before the header is parsed, so a null source stream fails here
        // with ArgumentNullException.
        if (getDataStreamContainer().getStream() == null) {
            throw new ArgumentNullException("The stream is null.");
        }

        // Header parsing happens only when fileInfo has not been set yet; load options are applied
        // before load so they affect parsing.
        if (fileInfo == null) {
            fileInfo = new ReaderDicomFileInfo(getDataStreamContainer().getStream());
            fileInfo.applyLoadOptions(loadOptions);
            fileInfo.load();
        }

        // Width and height must be set before the pages are built, because each DicomPage
        // constructor reads them back through getWidth and getHeight while activePage is still
        // null.
        height = fileInfo.getHeight();
        width = fileInfo.getWidth();
        // A frame count of zero or less still yields one page, e.g. a header reporting 0 frames
        // gives a one-element array.
        int frameCount = fileInfo.getNumberOfFrames() > 0 ? fileInfo.getNumberOfFrames() : 1;
        pages = new DicomPage[frameCount];
        for (int i = 0; i < frameCount; i++) {
            pages[i] = new DicomPage(this, i, loadOptions);
        }

        // Assigned only after all pages exist; from here on getWidth and getHeight report the
        // active page instead of the header fields.
        activePage = pages[0];
    }

    /**
     * Forwards every pixel request to whichever page is active at call time, so setActivePage
     * changes what the base class loads.
     */
    private static class ActivePagePixelLoader implements IRasterImageArgb32PixelLoader {
        private final DicomImage image;

        public ActivePagePixelLoader(DicomImage image) {
            this.image = image;
        }

        @Override
        public boolean isRawDataAvailable() {
            return image.getActivePage().isRawDataAvailable();
        }

        @Override
        public RawDataSettings getRawDataSettings() {
            return image.getActivePage().getRawDataSettings();
        }

        @Override
        public void loadPartialArgb32Pixels(Rectangle rectangle, IPartialArgb32PixelLoader loader) {
            image.checkNotDisposed();
            // The rectangle is cloned before being passed to the page, and the same is done in
            // loadRawData.
            image.getActivePage().loadPartialArgb32Pixels(rectangle.Clone(), loader);
        }

        @Override
        public void loadRawData(Rectangle rectangle, RawDataSettings rawDataSettings, IPartialRawDataLoader rawDataLoader) {
            image.checkNotDisposed();
            image.getActivePage().loadRawData(rectangle.Clone(), rawDataSettings, rawDataLoader);
        }
    }
}
