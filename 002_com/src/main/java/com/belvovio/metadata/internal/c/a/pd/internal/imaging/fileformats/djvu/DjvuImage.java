/*
 * Reads a Djvu document from a stream and exposes it as one read-only raster image whose pages are
 * DjvuPage objects. Loading runs in this order: loadFromStream, applyOptions, loadPages,
 * createDocument, ensureLoader, and finally activation of the first page. ensureLoader builds the
 * pages from the children of the root form chunk and hands each page its thumbnail, loader and
 * shared-directory chunks. Most image operations either go to the active page or loop over every
 * page. Changing the active page recomputes the previous and next pages, resets the other pages
 * and preloads the two neighbours on a background thread. Setters report changes through the
 * PropertyChanged event.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.djvu;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.DjvuImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.djvu.datachunks.directory.DirmComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvu.ArrayQuery;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvu.DjvuImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvu.DjvuReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.Chunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.DirectoryChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.FormChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.LoaderChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.MetadataChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.ThumbnailChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunktypes.ChunkTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvumetadata.DefaultMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metadata.MetadataContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LoadSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Int32Formatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.Queue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.ErrorReporter;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Event;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.PropertyChangedEventArgs;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.PropertyChangedEventHandler;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Threading.Thread;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Threading.ThreadStart;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

/**
 * Size, bit depth and opacity come from the active page. Resizing, cropping, colour and
 * binarization operations are applied to all pages. Saving and raw pixel writes are not supported.
 */
public final class DjvuImage extends RasterImage {

    /**
     * The identifier
     */
    private int identifier;

    /**
     * The document
     */
    private FormChunk document;

    /**
     * The thumbnails
     */
    private DirectoryChunk thumbnails;

    /**
     * The metadata chunk
     */
    private MetadataContainer metadataChunk;

    /**
     * The pages
     */
    private DjvuPage[] pages;

    /**
     * The first page
     */
    private DjvuPage firstPage;

    /**
     * The last page
     */
    private DjvuPage lastPage;

    /**
     * The next page
     */
    private DjvuPage nextPage;

    /**
     * The previous page
     */
    private DjvuPage previousPage;

    /**
     * The active page
     */
    private DjvuPage activePage;

    /**
     * The data source
     */
    private DjvuReader dataSource;

    /**
     * The stream
     */
    private Stream stream;

    /**
     * Dispatcher that raisePropertyChanged calls. The instance initializer of PropertyChanged
     * assigns it, so it is set before any constructor body runs and can raise events.
     */
    PropertyChangedEventHandler propertyChangedHandler;

    /**
     * The anonymous Event subclass uses its initializer block to wire the outer dispatcher field
     * to its own invocation list, so subscribers added to PropertyChanged receive every raised
     * change.
     */
    public final Event<PropertyChangedEventHandler> PropertyChanged = new Event<PropertyChangedEventHandler>() {
        {
            // Each raise goes to the handlers in the order they appear in the list. A handler that
            // throws stops delivery to the handlers after it.
            propertyChangedHandler = new PropertyChangedEventHandler() {
                @Override
                public void invoke(Object sender, PropertyChangedEventArgs e) {
                    // The list is read at the moment of each call, so handlers added later still
                    // get events raised after they were added.
                    for (PropertyChangedEventHandler handler : invocationList) {
                        handler.invoke(sender, e);
                    }
                }
            };
        }
    };

    /**
     * Initializes a new instance of the DjvuImage class.
     *
     * @param bytes Stream containing image raw data
     */
    public DjvuImage(InputStream bytes) {
        // Wraps the Java stream and then follows the same path as the Stream constructor.
        this(Stream.fromJava(bytes));
    }

    /**
     * Initializes a new instance of the DjvuImage class.
     *
     * @param stream Stream containing image raw data
     */
    DjvuImage(Stream stream) {

        // Uses no load options and takes the sizeless flag from the global LoadSettings state at
        // the time of construction.
        this(stream, null, LoadSettings.isSizelessLoad());
    }

    /**
     * Initializes a new instance of the DjvuImage class.
     *
     * @param bytes       Stream containing image raw data
     * @param loadOptions Image load options
     */
    public DjvuImage(InputStream bytes, LoadOptions loadOptions) {
        // Wraps the Java stream before delegating, so the options reach the same private
        // constructor.
        this(Stream.fromJava(bytes), loadOptions);
    }

    /**
     * Initializes a new instance of the DjvuImage class.
     *
     * @param stream      Stream containing image raw data
     * @param loadOptions Image load options
     */
    public DjvuImage(Stream stream, LoadOptions loadOptions) {
        // The sizeless flag comes from LoadSettings, so whether the stream position is recomputed
        // depends on that global setting.
        this(stream, loadOptions, LoadSettings.isSizelessLoad());
    }

    /**
     * All public constructors and factory methods end here, so every instance loads in the same
     * way.
     */
    private DjvuImage(Stream stream, LoadOptions loadOptions, boolean sizelessLoad) {

        // The stream is fully parsed and the pages are built before the constructor returns. An
        // empty stream or a bad header throws from here.
        loadFromStream(stream, loadOptions);
        if (!sizelessLoad) {
            // The inherited stream position goes through a one-element array so that
            // computeStreamPosition can write a new value back, which is then stored again.
            long[] tmp = new long[]{streamPosition};
            computeStreamPosition(tmp, stream);
            streamPosition = tmp[0];
        }
    }

    /**
     * Gets the identifier.
     *
     * @return The Djvu image identifier.
     */
    public int getIdentifier() {
        // The loader always sets this to 0.
        return identifier;
    }

    private void setIdentifier(int value) {

        // The event is raised only on a real change. Setting the field to 0 when it is already 0,
        // as loadFromStream does on a new instance, raises nothing.
        if (identifier != value) {
            identifier = value;
            raisePropertyChanged("Identifier");
        }
    }

    /**
     * Gets the collection of pages.
     *
     * @return The collection of pages.
     */
    public DjvuPage[] getPages() {
        // Throws once the image has been disposed. This matters inside setPages too, since that
        // setter calls this getter.
        verifyNotDisposed();
        return pages;
    }

    private void setPages(DjvuPage[] value) {

        // Arrays are compared by reference, so passing a new array with the same pages still
        // counts as a change and raises "Pages".
        if (getPages() != value) {
            pages = value;
            raisePropertyChanged("Pages");
        }
    }

    /**
     * Gets the active page.
     *
     * @return The active page.
     */
    public DjvuPage getActivePage() {
        // Throws instead of returning null. Code that checks for null after calling this getter
        // never sees a null.
        verifyNotDisposed();
        if (activePage == null)
            throw new DjvuImageException("There is no active page selected.");

        return activePage;
    }

    /**
     * A null page, or the page that is already active, is ignored. A page with no container can be
     * made active, but a page owned by another image is rejected.
     */
    public void setActivePage(DjvuPage value) {
        verifyNotDisposed();
        if (value == null || activePage == value)
            return;
        if (value.getContainer() != this && value.getContainer() != null)
            throw new DjvuImageException("The active page cannot be set as it belongs to another image.");
        // The order matters. disposeResources needs the new active page in order to choose its
        // neighbours. initialize then resets every other page and preloads those neighbours. Only
        // after that is the change announced.
        activePage = value;
        disposeResources();
        initialize();
        raisePropertyChanged("ActivePage");
    }

    /**
     * Gets the first page.
     *
     * @return The first page.
     */
    public DjvuPage getFirstPage() {
        // Throws when no first page was set, for example when the document has no pages.
        verifyNotDisposed();
        if (firstPage == null)
            throw new DjvuImageException("The first page can not be found");

        return firstPage;
    }

    private void setFirstPage(DjvuPage value) {

        // Reference comparison, so the event fires only when a different page object is stored.
        if (firstPage != value) {
            firstPage = value;
            raisePropertyChanged("FirstPage");
        }
    }

    /**
     * Gets the last page.
     *
     * @return The last page.
     */
    public DjvuPage getLastPage() {
        // Like getFirstPage, this throws instead of returning null when the field is unset.
        verifyNotDisposed();
        if (lastPage == null)
            throw new DjvuImageException("The last page can not be found");

        return lastPage;
    }

    private void setLastPage(DjvuPage value) {

        if (lastPage != value) {
            lastPage = value;
            raisePropertyChanged("LastPage");
        }
    }

    /**
     * Gets the next page.
     *
     * @return The next page.
     */
    public DjvuPage getNextPage() {
        // The next page is set only by disposeResources. For the last page it is the page itself.
        verifyNotDisposed();
        if (nextPage == null)
            throw new DjvuImageException("The next page can not be found");

        return nextPage;
    }

    private void setNextPage(DjvuPage value) {

        // The event fires only when the neighbour chosen by disposeResources differs from the one
        // already stored.
        if (nextPage != value) {
            nextPage = value;
            raisePropertyChanged("NextPage");
        }
    }

    /**
     * Gets the previous page.
     *
     * @return The previous page.
     */
    public DjvuPage getPreviousPage() {
        // The previous page is set only by disposeResources. For the first page it is the page
        // itself.
        verifyNotDisposed();
        if (previousPage == null)
            throw new DjvuImageException("The previous page can not be found");

        return previousPage;
    }

    private void setPreviousPage(DjvuPage value) {

        // As with the other setters, the comparison is by reference.
        if (previousPage != value) {
            previousPage = value;
            raisePropertyChanged("PreviousPage");
        }
    }

    /**
     * {@inheritDoc} Gets the bits per pixel of image.
     */
    public int getBitsPerPixel() {
        // Throws a DjvuImageException when no page is active. Unlike getWidth and getHeight, it
        // has no fallback value.
        verifyNotDisposed();
        return getActivePage().getBitsPerPixel();
    }

    /**
     * {@inheritDoc} Gets the height of the image.
     */
    public int getHeight() {
        verifyNotDisposed();
        // Returns 0 when the document has no pages. Otherwise it uses the active page, so the
        // result can change when another page is activated.
        if (getPages().length > 0) {
            return getActivePage().getHeight();
        }
        return 0;
    }

    /**
     * {@inheritDoc} Gets the width of the image.
     */
    public int getWidth() {
        verifyNotDisposed();
        // Same rule as getHeight: 0 with no pages, otherwise the active page's width.
        if (getPages().length > 0) {
            return getActivePage().getWidth();
        }
        return 0;
    }

    /**
     * Returns true when there are no pages. Otherwise the loop stops at the first page that is not
     * cached, so the result is true only when every page reports cached.
     */
    public final boolean isCached() {
        DjvuPage[] pages = getPages();
        boolean result = true;
        for (int i = 0; i < pages.length; i++) {
            result = pages[i].isCached();
            if (!result)
                break;
        }
        return result;
    }

    public DjvuReader getDataSource() {
        // Returns the reader created in loadFromStream, unless it was replaced with setDataSource
        // afterwards.
        return dataSource;
    }

    public void setDataSource(DjvuReader value) {
        // Replacing the reader does not reload the document or the pages that were already built.
        dataSource = value;
    }

    public FormChunk getDocument() {
        return document;
    }

    /**
     * The lookup is lazy and stores its result. If the document has no thumbnails directory, the
     * search runs again on every call and returns null.
     */
    public DirectoryChunk getThumbnails() {
        if (thumbnails == null)
            thumbnails = (DirectoryChunk) ArrayQuery.findWithType(getDocument().getChildren(), ChunkTypes.THUMBNAILS, new Predicate() {
                public boolean accept(Chunk c) {
                    // The predicate compares the chunk type with the integer code of
                    // ChunkTypes.THUMBNAILS.
                    return c.getChunkType() == ChunkTypes.THUMBNAILS.intValue();
                }

                @Override
                public boolean test(Object o) {
                    return accept((Chunk) o);
                }
            });
        return thumbnails;
    }

    public MetadataContainer getMetadataChunk() {
        // The search is lazy, as in getThumbnails, and the result is cast to MetadataChunk.
        // loadPages installs DefaultMetadata when nothing is found, so after loading this getter
        // normally returns a value.
        if (metadataChunk == null)
            metadataChunk = (MetadataChunk) ArrayQuery.findWithType(getDocument().getChildren(), ChunkTypes.METADATA, new Predicate() {
                public boolean accept(Chunk c) {
                    return c.getChunkType() == ChunkTypes.METADATA.intValue();
                }

                @Override
                public boolean test(Object o) {
                    return accept((Chunk) o);
                }
            });
        return metadataChunk;
    }

    private void setMetadataChunk(MetadataContainer value) {
        // Calling the getter here may run the lazy search first. A found chunk therefore counts as
        // the current value, and the assignment happens only if it differs.
        if (getMetadataChunk() != value)
            metadataChunk = value;
    }

    public Stream getStream() {
        return stream;
    }

    public float getImageOpacity() {
        // Uses the active page's opacity when a page is active. Otherwise it falls back to the
        // base raster image.
        if (activePage != null)
            return activePage.getImageOpacity();
        else
            return super.getImageOpacity();
    }

    public long getFileFormat() {
        // A fixed format code. It does not depend on the content of the stream.
        return 1024L;
    }

    /**
     * Loads Djvu image from the specified stream.
     *
     * @param bytes The stream containing Djvu image
     * @return The Djvu image
     */
    public static DjvuImage loadDocument(InputStream bytes) {
        // Same as the public InputStream constructor, but offered as a static factory.
        return openFromStream(Stream.fromJava(bytes));
    }

    /**
     * Loads Djvu image from the specified stream.
     *
     * @param stream The stream containing Djvu image
     * @return The Djvu image
     */
    public static DjvuImage openFromStream(Stream stream) {

        // Builds the image without load options, so no user data is attached.
        return new DjvuImage(stream, null, LoadSettings.isSizelessLoad());
    }

    /**
     * Loads image from the specified stream.
     *
     * @param bytes       The stream containing Djvu image
     * @param loadOptions Load options
     * @return The Djvu image
     */
    public static DjvuImage loadDocument(InputStream bytes, LoadOptions loadOptions) {
        // Wraps the Java stream and passes the options on unchanged.
        return openFromStreamWithOptions(Stream.fromJava(bytes), loadOptions);
    }

    /**
     * Loads image from the specified stream.
     *
     * @param stream      The stream containing Djvu image
     * @param loadOptions Load options
     * @return The Djvu image
     */
    public static DjvuImage openFromStreamWithOptions(Stream stream, LoadOptions loadOptions) {
        // User data from the options is attached in applyOptions before the pages are loaded.
        return new DjvuImage(stream, loadOptions, LoadSettings.isSizelessLoad());
    }

    /**
     * Every page is resized to the same target size, not only the active page.
     */
    public void resize(int newWidth, int newHeight, int resizeType) {
        verifyNotDisposed();
        for (DjvuPage page : getPages())
            page.resize(newWidth, newHeight, resizeType);
    }

    /**
     * Only the mode from the settings is passed to the pages. Any other fields of the settings
     * object are not used here.
     */
    public void resize(int newWidth, int newHeight, ImageResizeSettings settings) {
        verifyNotDisposed();
        for (DjvuPage page : getPages())
            page.resize(newWidth, newHeight, settings.getMode());
    }

    /**
     * Each page keeps its own aspect ratio, so pages of different shapes can end up with different
     * widths.
     */
    public void resizeHeightProportionally(int newHeight, int resizeType) {
        verifyNotDisposed();
        for (DjvuPage page : getPages())
            page.resizeHeightProportionally(newHeight, resizeType);
    }

    /**
     * Each page keeps its own aspect ratio, so pages of different shapes can end up with different
     * heights.
     */
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        verifyNotDisposed();
        for (DjvuPage page : getPages())
            page.resizeWidthProportionally(newWidth, resizeType);
    }

    /**
     * Rejects an empty rectangle or any negative coordinate or size before any page is changed.
     */
    public void crop(Rectangle rectangle) {
        verifyNotDisposed();
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 ||
                rectangle.getWidth() < 0 || rectangle.getHeight() < 0
        )
            throw new ArgumentException("Rectangle incorrect.", "rectangle");

        // Each page gets its own copy of the rectangle. If page 2 of 4 fails, pages 0 and 1 stay
        // cropped and the thrown ImageException ends with "Page index: 2".
        for (int index = 0; index < getPages().length; index++) {
            try {
                getPages()[index].crop(rectangle.Clone());
            } catch (RuntimeException exception) {
                throw new ImageException(StringUtils.concat(new String[]{"Can't crop image. Page index: ",
                        Int32Formatter.format(index)}), exception);
            }
        }
    }

    /**
     * Only the active page is changed, and the call throws if no page is active. Use rotateFlipAll
     * to change every page.
     */
    public void rotateFlip(int rotateFlipType) {
        getActivePage().rotateFlip(rotateFlipType);
    }

    public void grayscale() {
        verifyNotDisposed();
        // Pages are processed in order. A failure wraps the cause with the page index and leaves
        // the earlier pages already converted.
        for (int index = 0; index < getPages().length; index++) {
            try {
                getPages()[index].grayscale();
            } catch (RuntimeException exception) {
                throw new ImageException(StringUtils.concat(new String[]{"Can't make image grayscale. Page index: ",
                        Int32Formatter.format(index)}), exception);
            }
        }
    }

    public void binarizeFixed(byte threshold) {
        verifyNotDisposed();
        // The same threshold is applied to every page. Errors are wrapped with the failing page
        // index, as in grayscale.
        for (int index = 0; index < getPages().length; index++) {
            try {
                getPages()[index].binarizeFixed(threshold);
            } catch (RuntimeException exception) {
                throw new ImageException(StringUtils.concat(new String[]{"Can't make image black and white. Page index: ",
                        Int32Formatter.format(index)}), exception);
            }
        }
    }

    public void binarizeOtsu() {
        verifyNotDisposed();
        // Each page computes its own Otsu threshold, so different pages may be split at different
        // levels.
        for (int index = 0; index < getPages().length; index++) {
            try {
                getPages()[index].binarizeOtsu();
            } catch (RuntimeException exception) {
                throw new ImageException(StringUtils.concat(new String[]{"Can't make image black and white. Page index: ",
                        Int32Formatter.format(index)}), exception);
            }
        }
    }

    /**
     * Binarizes the image with Bradley adaptive algorithm.
     *
     * @param brightness       The brightness
     * @param windowSizePixels The window size in pixels
     */
    public void binarizeBradley(double brightness, int windowSizePixels) {
        verifyNotDisposed();
        // Pages before a failing page keep their binarized result. The wrapped exception names the
        // index of the failing page.
        for (int index = 0; index < getPages().length; index++) {
            try {
                getPages()[index].binarizeBradley(brightness, windowSizePixels);
            } catch (RuntimeException exception) {
                throw new ImageException(StringUtils.concat(new String[]{"Can't make image black and white. Page index: ",
                        Int32Formatter.format(index)}), exception);
            }
        }
    }

    /**
     * Passes -1 as the window size and leaves the page to interpret that value.
     */
    public void binarizeBradley(double brightness) {
        binarizeBradley(brightness, -1);
    }

    public void adjustBrightness(int brightness) {
        verifyNotDisposed();
        // The same brightness offset goes to every page in index order, and failures are wrapped
        // with the page index.
        for (int index = 0; index < getPages().length; index++) {
            try {
                getPages()[index].adjustBrightness(brightness);
            } catch (RuntimeException exception) {
                throw new ImageException(StringUtils.concat(new String[]{"Can't change brightness. Page index: ",
                        Int32Formatter.format(index)}), exception);
            }
        }
    }

    public void adjustContrast(float contrast) {
        verifyNotDisposed();
        // Applies the same contrast value to every page, stopping at the first failure.
        for (int index = 0; index < getPages().length; index++) {
            try {
                getPages()[index].adjustContrast(contrast);
            } catch (RuntimeException exception) {
                throw new ImageException(StringUtils.concat(new String[]{"Can't change contrast. Page index: ",
                        Int32Formatter.format(index)}), exception);
            }
        }
    }

    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        verifyNotDisposed();
        // Each channel's gamma is passed separately to every page.
        for (int index = 0; index < getPages().length; index++) {
            try {
                getPages()[index].adjustGamma(gammaRed, gammaGreen, gammaBlue);
            } catch (RuntimeException exception) {
                throw new ImageException(StringUtils.concat(new String[]{"Can't change gamma. Page index: ",
                        Int32Formatter.format(index)}), exception);
            }
        }
    }

    /**
     * Applies one gamma value to all three channels, for example 2.2 becomes (2.2, 2.2, 2.2).
     */
    public void adjustGamma(float gamma) {
        adjustGamma(gamma, gamma, gamma);
    }

    /**
     * Goes through the pages field directly, without the disposed check that getPages performs.
     */
    public void rotateFlipAll(int rotateFlipType) {
        for (DjvuPage page : pages)
            page.rotateFlip(rotateFlipType);
    }

    /**
     * Each page gets its own copy of the background colour.
     */
    public void rotate(float angle, boolean resize, Color backgroundColor) {
        for (DjvuPage page : pages)
            page.rotate(angle, resize, backgroundColor.Clone());
    }

    /**
     * Unlike rotate, this passes the same background colour object to every page.
     */
    public void normalizeAngle(boolean resize, Color backgroundColor) {
        for (DjvuPage page : pages)
            page.normalizeAngle(resize, backgroundColor);
    }

    /**
     * Asks every page to cache its data, which in turn affects the result of isCached.
     */
    public final void cacheData() {
        for (DjvuPage page : pages)
            page.cacheData();
    }

    /**
     * The same method, bit depth and palette are used for all pages.
     */
    public void dither(int ditheringMethod, int bitsPerPixel, IColorPalette customPalette) {
        for (DjvuPage page : pages)
            page.dither(ditheringMethod, bitsPerPixel, customPalette);
    }

    /**
     * The rectangle is copied for each page, so a page cannot change the caller's rectangle.
     */
    public void filter(Rectangle rectangle, FilterOptionsBase options) {
        for (DjvuPage page : pages) {
            page.filter(rectangle.Clone(), options);
        }
    }

    /**
     * Uses getPages, so this call throws after disposal instead of reading the cleared field.
     */
    public void replaceColor(int originalColorArgb, byte maxColorDif, int newColorArgb) {
        for (DjvuPage page : getPages())
            page.replaceColor(originalColorArgb, maxColorDif, newColorArgb);
    }

    /**
     * Every page gets the same replacement colour.
     */
    public void replaceNonTransparentColors(int newColorArgb) {
        for (DjvuPage page : getPages())
            page.replaceNonTransparentColors(newColorArgb);
    }

    /**
     * Determines whether the specified stream is djvu header.
     *
     * @param streamContainer The stream.
     * @param throwException  if set to true and the header is invalid, method call throws exception.
     * @return {@code true} if the specified stream is djvu header; otherwise, {@code false}.
     */
    public static boolean isValidHeader(StreamContainer streamContainer, boolean throwException) {
        // Only the first four bytes are checked. A short read leaves the rest of the buffer at
        // zero, which fails the comparison.
        byte[] data = new byte[4];
        Stream stream = streamContainer.getBaseStream();
        // Moving the position and reading happen under the container's lock, so another user of
        // the same container cannot move the stream between the two steps. Afterwards the stream
        // is left just past the bytes that were read.
        synchronized (streamContainer.getSyncRoot()) {
            stream.setPosition(0L);
            stream.read(data, 0, data.length);
        }

        // The header starts with the "AT&T" magic bytes
        boolean isValidImage = (data[0] & 255) == 65 &&
                (data[1] & 255) == 84 &&
                (data[2] & 255) == 38 &&
                (data[3] & 255) == 84;
        // With throwException false, an invalid header only produces false.
        if (!isValidImage && throwException)
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("File header is invalid");
        return isValidImage;
    }

    /**
     * Determines whether the specified stream is djvu header.
     *
     * @param source         The stream.
     * @param throwException if set to true and the header is invalid, method call throws exception.
     * @return {@code true} if the specified stream is djvu header; otherwise, {@code false}.
     */
    public static boolean isValidDataSourceHeader(DjvuReader source, boolean throwException) {
        // Seeks the reader back to the start, so its position after this call is just past the
        // four header bytes, whatever it was before.
        source.seek(0L);
        byte[] data = new byte[4];
        source.read(data, 0, data.length);

        // The header starts with the "AT&T" magic bytes
        boolean isValidImage = (data[0] & 255) == 65 &&
                (data[1] & 255) == 84 &&
                (data[2] & 255) == 38 &&
                (data[3] & 255) == 84;
        // Follows the same throw-or-return rule as isValidHeader, but there is no lock around the
        // reader.
        if (!isValidImage && throwException)
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("File header is invalid");
        return isValidImage;
    }

    /**
     * Finds the chunk by Id and type
     *
     * @param sharedAnnotationsId The directory component identifier.
     * @param type                The type.
     * @return The found chunk, or null if there is none.
     */

    public <TItem extends Chunk> TItem findChunk(final String sharedAnnotationsId, final Class<?> type) {
        // Without a thumbnails directory there are no components to match against, so the result
        // is null.
        if (getThumbnails() == null)
            return null;

        // The one-element array lets the anonymous predicate below use the matched component.
        final DirmComponent[] idKey = new DirmComponent[]{ArrayQuery.find(getThumbnails().getComponents(),
                new Predicate() {
                    public boolean accept(DirmComponent c) {
                        // The search returns the first component whose ID equals the given
                        // identifier.
                        return StringUtils.areEqual(c.getID(), sharedAnnotationsId);
                    }

                    @Override
                    public boolean test(Object o) {
                        return accept((DirmComponent) o);
                    }
                })};

        if (idKey[0] == null) {
            return null;
        }

        // Only the document's direct children of the requested class are considered.
        final Chunk[] chunks = getDocument().getChildrenOfType(type);
        TItem anno = null;
        if (chunks.length > 0)
        {
            // The result is an unchecked cast to the caller's type parameter and is null when no
            // chunk matches.
            anno = (TItem) ArrayQuery
                    .findOfType((Chunk[]) Enumerable.where(chunks,
                            new Predicate() {
                                public boolean accept(TItem c) {
                                    // A chunk matches when its offset is 8 more than the
                                    // component's offset. For example, a component at offset 100
                                    // matches a chunk at offset 108.
                                    return c.getOffset() - 8L == idKey[0].getOffset();
                                }

                                @Override
                                public boolean test(Object o) {
                                    return accept((TItem) o);
                                }
                            }, type),
                            ChunkTypes.THUMBNAILS);
        }

        return anno;
    }

    /**
     * Any save path that reaches this method fails. The image cannot be written back.
     */
    protected void saveData(Stream stream) {
        // This class is read-only
        throw new NotImplementedException();
    }

    /**
     * Pixel writes fail as well, so operations that need to store raw pixels through the base
     * class cannot complete.
     */
    @Override
    protected void writePixelsRaw(Rectangle rectangle, int[] array) {
        // This class is read-only
        throw new NotImplementedException();
    }

    @Override
    protected void releaseManagedResources() {
        // Throws if the image is already disposed, so disposal cannot run a second time.
        verifyNotDisposed();
        // The base class releases its resources in the finally block even if disposing a page
        // throws. In that case the page references are not cleared.
        try {
            for (DjvuPage page : pages)
                page.dispose();

            pages = null;
            firstPage = null;
            lastPage = null;
            nextPage = null;
            previousPage = null;
            activePage = null;
        } finally {
            super.releaseManagedResources();
        }
    }

    private void loadPages(final DjvuReader source) {
        // Throws when the stream does not start with the expected header, before any chunk is
        // parsed.
        isValidHeader(new StreamContainer(source.getSourceStream()), true);
        // The root form chunk must exist before ensureLoader and the lazy getters read its
        // children.
        createDocument(source);
        ensureLoader();

        // Ensures that the metadata getter returns an object after loading.
        if (getMetadataChunk() == null)
            setMetadataChunk(new DefaultMetadata(this));

        // firstOrDefault gives null when there are no pages, and setActivePage ignores null. A
        // non-empty document activates page 1, which also sets its neighbours and starts
        // preloading.
        setActivePage(Enumerable.firstOrDefault(getPages()));
        // The getActivePage fallback throws when no page is active, so with no pages these lines
        // throw instead of storing null.
        setLastPage(getPages().length > 0 ? ArrayQuery.last(getPages()) : getActivePage());
        setFirstPage(getPages().length > 0 ? ArrayQuery.first(getPages()) : getActivePage());
    }

    private void ensureLoader() {
        Queue shared = null;
        // Thumbnail chunks are queued in document order, so each new page takes the next unused
        // one.
        Queue sources = new Queue<>(ArrayConverter.toList(getDocument().getChildrenOfType(ThumbnailChunk.class)));
        LoaderChunk[] loaders = (LoaderChunk[]) getDocument().getChildrenOfType(LoaderChunk.class);
        List<DjvuPage> pageCollection = new List<DjvuPage>();
        // Pages are numbered from 1. index++ passes the current value and then increments it.
        int index = 1;
        Chunk[] chunks = getDocument().getChildren();

        // If the first child's form type is "DJVU", the first form chunk among the children
        // becomes the only page and has no shared component. Any other document goes through the
        // shared-component path below.
        if (chunks.length > 0 && "DJVU".equals(chunks[0].getFormType())) {
            for (Chunk chunk : chunks) {
                if (TypeHelper.isInstanceOf(chunk, FormChunk.class)) {
                    FormChunk pmChunk = (FormChunk) chunk;
                    // The child chunks are linked into this form before its page is created.
                    pmChunk.linkChunks(chunks);
                    // Thumbnails and loaders are looked up again after linkChunks, so the page
                    // receives lists taken after linking.
                    sources = new Queue<>(ArrayConverter.toList(getDocument().getChildrenOfType(ThumbnailChunk.class)));
                    loaders = (LoaderChunk[]) getDocument().getChildrenOfType(LoaderChunk.class);
                    ThumbnailChunk thumbnailSource = null;
                    if (Enumerable.count(sources) > 0)
                        thumbnailSource = (ThumbnailChunk) sources.dequeue();

                    pageCollection.addItem(new DjvuPage(index++, this, null, thumbnailSource, loaders, pmChunk));

                    // Stops at the first form chunk, so this path always produces at most one
                    // page.
                    break;
                }

            }
        } else {
            // Collects the directory components marked as shared, in order. A non-null queue also
            // switches on the page loop below.
            shared = new Queue<>(ArrayConverter.toList(Enumerable.where(getThumbnails().getComponents(),
                    new Predicate() {
                        public boolean accept(DirmComponent c) {
                            return c.isShared();
                        }

                        @Override
                        public boolean test(Object o) {
                            return accept((DirmComponent) o);
                        }
                    }, DirmComponent.class)));
        }

        // The loop runs only on the shared-component path.
        if (shared != null)
        for (Chunk chunk : chunks) {
            if (TypeHelper.isInstanceOf(chunk, FormChunk.class)) {
                FormChunk pmChunk = (FormChunk) chunk;
                // Only form chunks that contain a page-info chunk become pages. Other forms are
                // skipped and do not use up a thumbnail or a shared component.
                if (Enumerable.any(pmChunk.getChildren(),
                        new Predicate() {
                            public boolean accept(Chunk c) {
                                return c.getChunkType() == ChunkTypes.PAGE_INFO.intValue();
                            }

                            @Override
                            public boolean test(Object o) {
                                return accept((Chunk) o);
                            }
                        }
                )) {
                    DirmComponent shareDirmComponent = null;
                    ThumbnailChunk thumbnailSource = null;
                    // Thumbnails and shared components are handed out in order. With 3 page forms,
                    // 2 thumbnails and 1 shared component, page 1 gets thumbnail 1 and the shared
                    // component, page 2 gets thumbnail 2 and no component, and page 3 gets
                    // neither.
                    if (Enumerable.count(sources) > 0) {
                        thumbnailSource = (ThumbnailChunk) sources.dequeue();
                    }

                    if (Enumerable.count(shared) > 0) {
                        shareDirmComponent = (DirmComponent) shared.dequeue();
                    }

                    pageCollection.addItem(new DjvuPage(index++, this, shareDirmComponent, thumbnailSource, loaders, pmChunk));
                }
            }
        }

        // Publishes the finished list in one step and raises "Pages" once.
        setPages((DjvuPage[]) pageCollection.toArray(new DjvuPage[0]));
    }

    private void createDocument(final DjvuReader source) {
        // The reader is passed to the root chunk, which parses from it. This image is passed in as
        // well.
        document = new FormChunk(source, null, this);
    }

    private void initialize() {
        // Every page except the active one has its image reset, so decoded page data is kept only
        // for the active page and its preloaded neighbours.
        Enumerable.forEach(Enumerable.where(getPages(), new
                Predicate() {
                    public boolean accept(DjvuPage c) {
                        return c != getActivePage();
                    }

                    @Override
                    public boolean test(Object o) {
                        return accept((DjvuPage) o);
                    }
                }, DjvuPage.class), new Action() {
            public void apply(DjvuPage c) {
                c.resetImage();
            }

            @Override
            public void invoke(Object o) {
                apply((DjvuPage) o);
            }
        });
        // The neighbour preload runs on a low-priority background thread, so switching pages does
        // not wait for it.
        Thread thread = new Thread(new ThreadStart() {
            @Override
            public void invoke() {
                try {
                    // Skips the work if the image was disposed before the thread started.
                    if (!getDisposed()) {
                        // The neighbour getters throw instead of returning null when a neighbour
                        // is unset. Any such error, or any preload failure, is logged here and
                        // never reaches the caller.
                        if (getPreviousPage() != null)
                            getPreviousPage().preloadImage();
                        if (getNextPage() != null)
                            getNextPage().preloadImage();
                    }
                } catch (Throwable th) {
                    ErrorReporter.logMessage("Error updating the background image!");
                    ErrorReporter.logException(th);
                }
            }
        });
        // Lowest priority, and marked as a background thread so it does not keep the process
        // running.
        thread.set_Priority(0);
        thread.set_IsBackground(true);
        thread.start();
    }

    /**
     * Despite its name, this only chooses the neighbours of the active page. For 3 pages with page
     * index 0 active, previous is page 0 and next is page 1. With index 2 active, previous is page
     * 1 and next is page 2.
     */
    private void disposeResources() {
        DjvuPage[] pages = getPages();
        int i = 0;
        while (i < pages.length) {
            // Pages are compared by reference. If the active page is not in the array, the
            // neighbours stay unchanged.
            if (pages[i] == getActivePage()) {
                int previousIndex = BitUtils.max(i - (1), 0);
                int nextIndex = BitUtils.min(i + 1, pages.length - 1);
                setPreviousPage((pages[previousIndex]));
                setNextPage((pages[nextIndex]));
                return;
            }

            i++;
        }
    }

    private void raisePropertyChanged(String propertyName) {
        // The handler is set by the PropertyChanged initializer. The null check covers any call
        // made before that initializer has run.
        if (propertyChangedHandler != null) {
            propertyChangedHandler.invoke(this, new PropertyChangedEventArgs(propertyName));
        }
    }

    private void loadFromStream(Stream stream, LoadOptions loadOptions) {
        // An empty stream is rejected before a reader is created.
        if (stream.getLength() == 0L) {
            throw new DjvuImageException("Stream is empty");
        }

        // Resets the identifier. On a new instance it is already 0, so no event is raised.
        setIdentifier(0);
        dataSource = new DjvuReader(stream);
        this.stream = stream;
        // The data container wraps the reader's source stream, the same stream that loadPages
        // validates.
        setDataStreamContainer(new StreamContainer(dataSource.getSourceStream()));
        // Options and the image loader are installed before loadPages, so they are in place when
        // the pages are built and the first page is activated.
        applyOptions(loadOptions);
        loadPages(dataSource);
    }

    private void applyOptions(LoadOptions loadOptions) {
        // Null options are allowed. Only the user data is taken from the options.
        if (loadOptions != null) {
            setUserData(loadOptions.getUserData());
        }

        // Every instance gets a DjvuImageLoader bound to this image, whether or not options were
        // given.
        setImageLoader(new DjvuImageLoader(this));
    }

}
