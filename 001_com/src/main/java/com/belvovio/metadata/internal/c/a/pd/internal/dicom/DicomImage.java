/*
 * Models a DICOM image as an ordered list of pages plus a metadata record whose frame count is
 * kept equal to that list's size. Every stream constructor funnels into the private constructor,
 * which installs a weakly referencing data loader, attaches the stream container and calls
 * loadPages to read metadata and raw data and build one page per frame; the blank constructor
 * builds one empty page instead. Base-class pixel reads go through the loader to whichever page is
 * active, and pixel writes also go to the active page. Page add, insert and remove keep page
 * indices equal to list positions and adjust the frame count, and saving writes a header and then
 * every page in list order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dicom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes.DicomReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.PageSourceBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom5.ImageSettingsFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom3.DicomImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.IImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PageExportingAction;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.MultiPageImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.codec.CodecOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.IDisposable;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class DicomImage extends MultiPageImage implements IImage {
   /**
    * Its frame count is what getPageCount reports, so every method that adds or removes pages also
    * changes it; loadPages or initializeBlank replaces this initial instance.
    */
   private DicomMetadata dicomInfo=DicomMetadata.create();
   /**
    * The page that single-page operations act on: pixel saves here and every read made through
    * WeakRawDataSource; setActivePage only accepts pages whose container is this image.
    */
   private DicomPage activePage;
   /**
    * Each page's index is kept equal to its position in this list, which insertPage and removePage
    * restore after changing the list.
    */
   private ObjectList<DicomPage> pages;

   /**
    * Builds one blank page of the given pixel size and installs the weak loader so base-class
    * pixel reads reach that page.
    */
   public DicomImage(CodecOptions codecSettings, int intpixelWidth, int intpixelHeight)   {

       initializeBlank(intpixelWidth, intpixelHeight);
       setDataLoader(new WeakRawDataSource(this));
   }

   @Override
   public int getPageCount() {
      // Read from the metadata rather than the list; the two agree because every page mutator
      // updates both.
      return this.dicomInfo.getNumberOfFrames();
   }

    @Override
    public Image2[] getPages() {
        // Null only when no list has been built; otherwise the array is sized by the metadata
        // count and filled in list order, e.g. three pages give slots 0, 1 and 2.
        if (this.pages == null) {
            return null;
        } else {
            Image2[] res = new Image2[this.getPageCount()];

            int i = 0;
            Iterator iterator = this.pages.iterator();
            try {
                while (iterator.hasNext()) {
                    DicomPage page = (DicomPage) iterator.next();
                    res[i++] = page;
                }
            } finally {
                // Release the iterator if it holds resources
                if (ValueConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            return res;
        }
    }

    @Deprecated
    @Override
    public Image2 getDefaultPage() {
        // Kept only as a deprecated alias that returns the active page.
        return this.getActivePage();
    }

    /**
     * Empty body, so dimension updates coming from the base class leave this image's metadata and
     * pages unchanged.
     */
    @Override
    protected void updateDimensions(int width, int height) {
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rectangle, int[] pixels) {
        this.verifyNotDisposed();
        DicomPage activePage = this.getActivePage();

        // With no active page the write is dropped silently instead of throwing.
        if (activePage == null) {
            return;
        }

        // Only the active page receives the ARGB32 pixels; all other pages keep their contents.
        activePage.saveArgb32Pixels(rectangle, pixels);
    }

    public final DicomMetadata getDicomInfo() {
        return this.dicomInfo;
    }

    public final DicomPage[] getPageArray() {
        this.verifyNotDisposed();

        // Throws on a disposed image before the list is read; the caller receives an array, not
        // the list itself.
        return this.pages.toArray(new DicomPage[0]);
    }

    public final DicomPage getActivePage() {
        this.verifyNotDisposed();

        return this.activePage;
    }

    public final void setActivePage(DicomPage packet) {
        this.verifyNotDisposed();

        if (packet == null) {
            throw new ArgumentNullException("ActivePage");
        }

        // Ownership check: a page created for another image is rejected even if it is otherwise
        // valid.
        if (packet.getContainer() != this) {
            throw new ImageException("The active page cannot be set as it belongs to another image.");
        }

        this.activePage = packet;
    }

    public final int getActivePageIndex() {
        this.verifyNotDisposed();

        DicomPage activePage = this.getActivePage();
        // Returns -1 when no page is active; removePage compares this value with the removed
        // index.
        return activePage != null ? activePage.getIndex() : -1;
    }

    @Override
    public long getFileFormat() {
        // Fixed format identifier returned for every instance, whatever the stream contents.
        return 8192L;
    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    public PageExportingAction getPageExportingAction() {
        // Batch export mode is not supported: this getter always returns null and the setter below
        // always throws.
        return null;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        throw new NotSupportedException("DicomImage does not support batch export mode.");
    }

    public final PageSourceBase getRawData() {
        // Handler taken from the reader in loadPages; it stays null for blank images, because
        // initializeBlank never assigns it.
        return this.rawData;
    }

    @Override
    protected void saveData(DataStream stream) {
        // Fresh default codec settings, closed in the finally block even when writing throws.
        CodecOptions codecSettings = ImageSettingsFactory.createDefaultSettings();

        try {
            // The header is given the metadata page count while the frames come from the list,
            // which is why the page mutators keep the two equal.
            DicomImageWriter writer = new DicomImageWriter(stream, this.getBounds(), this.getPalette(), codecSettings, this.getPageCount());
            writer.write();

            Iterator iterator = this.pages.iterator();
            try {
                while (iterator.hasNext()) {
                    writer.writeFrame((DicomPage) iterator.next());
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            // Called only after every page has been written as a frame, in list order.
            writer.finish();
        }
        finally {
            codecSettings.close();
        }
    }

    @Override
    public final void addPage(ImageSource page) {
        // Null is rejected before any page is created, so the frame count is not raised for a
        // failed call.
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        // The new page is appended with the next index, then filled with the source's ARGB32
        // pixels over the source's full bounds.
        DicomPage newPage = this.addNewPage();
        Rectangle2 bounds = page.getBounds();

        newPage.saveArgb32Pixels(bounds, page.loadArgb32Pixels(bounds));
    }

    public final void saveAllPages(String baseName, ExportOptions exportOptions) {
        this.verifyNotDisposed();

        // Numbering starts at 1, so the first page's file name is the formatted number 1 followed
        // by baseName, the second uses 2, and so on.
        int num = 1;
        DicomPage[] pageArray = this.getPageArray();

        for (DicomPage page : pageArray) {
            // Each page goes to its own file, prefixed with its number
            page.save(StringHelper.concat(new String[]{IntFormatter.format(num), baseName}), exportOptions);
            num++;
        }

        // Runs after all pages are saved, handing the container's current stream to resetStream.
        this.resetStream(this.getDataStreamContainer().getStream());
    }

    @Override
    public void setResolution(double newXResolution, double newYResolution) {
        // Always throws; resolution cannot be changed on this image.
        throw new NotImplementedException("The method is not implemented");
    }

    public final void resizeAllPages(int newWidth, int newHeight, int resizeType) {
        this.verifyNotDisposed();

        // Scale factors are relative to the image size and applied to each page's own size, so
        // pages of different sizes keep their proportions.
        double num1 = (double)newWidth / (double)this.getWidth();
        double num2 = (double)newHeight / (double)this.getHeight();

        for (DicomPage page : this.getPageArray()) {
            // Adding 0.5 before doubleToInt rounds a positive product to the nearest integer when
            // the conversion truncates; e.g. factor 0.5 on a 201-pixel page gives 100.5 + 0.5 =
            // 101.0, so 101.
            page.resize(ValueConverter.doubleToInt(num1 * (double)page.getWidth() + 0.5),
                        ValueConverter.doubleToInt(num2 * (double)page.getHeight() + 0.5),
                        resizeType);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes the reader's raw-data handler before base cleanup; the null check covers blank
        // images, which never had one.
        if (this.rawData != null) {
            this.rawData.dispose();
        }

        super.releaseManagedResources();
    }

    public final DicomPage addNewPage() {
        this.verifyNotDisposed();

        // The new page's index is the current frame count, its append position; e.g. with 3 frames
        // it gets index 3 and the count becomes 4.
        DicomPage packet = DicomPage.create(this);

        packet.setIndex(this.dicomInfo.getNumberOfFrames());
        this.dicomInfo.setNumberOfFrames(this.dicomInfo.getNumberOfFrames() + 1);

        this.pages.addItem(packet);
        return packet;
    }

    public final DicomPage insertPage(int pageIndex) {
        this.verifyNotDisposed();

        if (pageIndex < 0) {
            throw new ArgumentOutOfRangeException("pageIndex", "Page index is less than 0.");
        }

        // pageIndex equal to the page count is allowed and appends at the end.
        if (pageIndex > this.getPageCount()) {
            throw new ArgumentOutOfRangeException("pageIndex", "Page index is greater than PageCount.");
        }

        DicomPage packet = DicomPage.create(this);
        this.pages.insertItem(pageIndex, packet);

        // Renumbers from the insert position onward; e.g. inserting at 1 into pages 0, 1, 2 gives
        // the new page index 1 and shifts the old pages 1 and 2 to 2 and 3.
        int packetIndex = 0;
        Iterator iterator = this.pages.iterator();
        try {
            while (iterator.hasNext()) {
                DicomPage page = (DicomPage) iterator.next();
                if (packetIndex >= pageIndex) {
                    page.setIndex(packetIndex);
                }

                packetIndex++;
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The frame count is raised only after the list has been renumbered; the active page is
        // not changed by an insert.
        this.dicomInfo.setNumberOfFrames(this.dicomInfo.getNumberOfFrames() + 1);
        return packet;
    }

    public final void removePage(int pageIndex) {
        this.verifyNotDisposed();

        if (pageIndex < 0) {
            throw new ArgumentOutOfRangeException("pageIndex", "Page index is less than 0.");
        }

        if (pageIndex >= this.getPageCount()) {
            throw new ArgumentOutOfRangeException("pageIndex", "Page index is equal to or greater than PageCount.");
        }

        // Captured before the page is disposed and removed, since afterwards the index no longer
        // identifies it.
        int activePageIndex = this.getActivePageIndex();
        // The removed page is disposed first, so it must not be used again after this call.
        pages.get_Item(pageIndex).dispose();

        this.pages.removeAt(pageIndex);
        this.dicomInfo.setNumberOfFrames(this.dicomInfo.getNumberOfFrames() - 1);

        // Closes the gap; e.g. removing index 1 from four pages renumbers the old pages 2 and 3 to
        // 1 and 2.
        int packetIndex = 0;
        Iterator iterator = this.pages.iterator();
        try {
            while (iterator.hasNext()) {
                DicomPage page = (DicomPage) iterator.next();
                if (packetIndex >= pageIndex) {
                    page.setIndex(packetIndex);
                }

                packetIndex++;
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Only when the removed page was active does the selection move, to the first remaining
        // page, or to null when none remain.
        if (activePageIndex == pageIndex) {
            this.activePage = this.dicomInfo.getNumberOfFrames() <= 0 ? null : pages.get_Item(0);
        }
    }

    /**
     * This and the overrides below only delegate to the base class, so their behaviour is the
     * inherited one.
     */
    @Override
    public void rotate(float degrees, boolean resize, Color2 backgroundColor) {
        super.rotate(degrees, resize, backgroundColor);
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        super.resize(newWidth, newHeight, resizeType);
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        super.resizeWidthProportionally(newWidth, resizeType);
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int resizeType) {
        super.resizeHeightProportionally(newHeight, resizeType);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, Palette customPalette) {
        super.dither(ditheringMethod, bitsPerPixel, customPalette);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        super.crop(rectangle);
    }

    @Override
    public void crop(int left, int top, int right, int bottom) {
        super.crop(left, top, right, bottom);
    }

    @Override
    public void binarizeFixed(byte threshold) {
        super.binarizeFixed(threshold);
    }

    @Override
    public void binarizeOtsu() {
        super.binarizeOtsu();
    }

    @Override
    public void binarizeBradley(double brightness, int windowSize) {
        super.binarizeBradley(brightness, windowSize);
    }

    @Override
    public void grayscale() {
        super.grayscale();
    }

    @Override
    public void adjustGamma(float gamma) {
        super.adjustGamma(gamma);
    }

    @Override
    public void adjustGamma(float redGamma, float greenGamma, float blueGamma) {
        super.adjustGamma(redGamma, greenGamma, blueGamma);
    }

    @Override
    public void adjustBrightness(int brightness) {
        super.adjustBrightness(brightness);
    }

    @Override
    public void adjustContrast(float contrast) {
        super.adjustContrast(contrast);
    }

    @Override
    public void filter(Rectangle2 rectangle, FilterOptions filterOptions) {
        super.filter(rectangle, filterOptions);
    }

    @Override
    public void resize(int width, int height, ResizeSettings settings) {
        super.resize(width, height, settings);
    }

    @Override
    public void saveTo(DataStream dataStream, ExportOptions exportOptions, Rectangle2 rect) {
        super.saveTo(dataStream, exportOptions, rect);
    }

    @Override
    public void cacheData() {
        super.cacheData();
    }

    /**
     * Static factory that forwards to the private stream-container constructor.
     */
    public static DicomImage create(StreamContainer streamContainer, LoadOptions2 imageOptions) {
        return new DicomImage(streamContainer, imageOptions);
    }

    /**
     * Constructors chain InputStream to DataStream to StreamContainer to the private constructor;
     * those without options use a default LoadOptions2.
     */
    public DicomImage(InputStream rawImage, LoadOptions2 loadOptions) {
        this(DataStream.fromJava(rawImage), loadOptions);
    }

    DicomImage(DataStream dataStream, LoadOptions2 imageOptions) {
        this(new StreamContainer(dataStream), imageOptions);
    }

    public DicomImage(InputStream rawImage) {
        this(DataStream.fromJava(rawImage));
    }

    DicomImage(DataStream dataStream) {
        this(dataStream, new LoadOptions2());
    }

    private DicomImage(StreamContainer streamContainer, LoadOptions2 imageOptions) {
        // Caller options are set both before and after loadPages, while null is replaced by
        // defaults that are set only after loading.
        if (imageOptions == null) {
            imageOptions = new LoadOptions2();
        } else {
            setLoadOptions(imageOptions);
        }

        // The container must be attached before loadPages, which reads its stream; the loader is
        // installed first so it already points at this image.
        this.setDataLoader(new DicomImage.WeakRawDataSource(this));
        this.setDataStreamContainer(streamContainer);
        this.loadPages(imageOptions);
        this.setLoadOptions(imageOptions);
    }

    private void loadPages(LoadOptions2 loadOptions) {
        // Fails early when the container holds no stream, before any metadata is replaced.
        if (this.getDataStreamContainer().getStream() == null) {
            throw new ArgumentNullException("The stream is null.");
        }

        this.dicomInfo = DicomMetadata.create();
        // The count is preset to 1 before the reader fills the metadata.
        this.dicomInfo.setNumberOfFrames(1);

        // Opening the reader fills dicomInfo, and its handler is kept as rawData for later pixel
        // access and disposal.
        DicomReader reader = new DicomReader(this.getDataStreamContainer().getStream(), this.dicomInfo);
        reader.open();
        this.rawData = reader.getHandler();

        // A file without a frame count still holds one page
        int pageCount = 1;
        // Any count of zero or less keeps the default of 1, e.g. 0 gives one page while 5 gives
        // pages indexed 0 to 4.
        if (this.dicomInfo.getNumberOfFrames() > 0) {
            pageCount = this.dicomInfo.getNumberOfFrames();
        }

        this.pages = new ObjectList<>(pageCount);

        for (int index = 0; index < pageCount; index++) {
            this.pages.addItem(new DicomPage(this, index, loadOptions));
        }

        // Writes the normalized count back so getPageCount equals the list size from here on.
        this.dicomInfo.setNumberOfFrames(pageCount);

        // The first frame becomes active, so base-class reads see page 0 until setActivePage is
        // called.
        this.activePage = this.pages.get_Item(0);
    }

    /**
     * Sets metadata width, height and a single frame, then makes one page with index 0 both the
     * list's only entry and the active page.
     */
    private void initializeBlank(int intpixelWidth, int intpixelHeight) {
        this.dicomInfo = DicomMetadata.create();
        this.dicomInfo.setWidth(intpixelWidth);
        this.dicomInfo.setHeight(intpixelHeight);
        this.dicomInfo.setNumberOfFrames(1);

        this.activePage = DicomPage.create(this);
        this.activePage.setIndex(0);

        ObjectList<DicomPage> objectList = new ObjectList<>();

        objectList.addItem(this.activePage);
        this.pages = objectList;
    }

    /**
     * Holds the image only weakly, so this loader does not keep it alive; every call looks up the
     * active page at call time, so changing the active page redirects later base-class reads.
     */
    private static class WeakRawDataSource implements DataLoader {

        private final WeakReference<DicomImage> reference;

        public WeakRawDataSource(DicomImage dicomImage) {
            this.reference = new WeakReference<>(dicomImage);
        }

        @Override
        public final boolean isRawDataAvailable() {
            // Raw data counts as available only when a page is active and that page reports raw
            // data.
            DicomPage activePage = reference.get().activePage;
            return activePage != null && activePage.isRawDataAvailable();
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            DicomPage activePage = reference.get().activePage;
            // Settings come from the active page, or are null when no page is active.
            return activePage != null ? activePage.getRawDataSettings() : null;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor processPixels) {
            // Throws on a disposed image before any pixels are read; with no active page the
            // processor is never called.
            reference.get().verifyNotDisposed();
            DicomPage activePage = reference.get().activePage;

            if (activePage == null) {
                return;
            }

            activePage.loadPartialArgb32Pixels(rectangle, processPixels);
        }

        @Override
        public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, BytePixelProcessor processPixels) {
            // Same disposal check and active-page rule as loadPartialArgb32Pixels, applied to raw
            // byte loading.
            reference.get().verifyNotDisposed();
            DicomPage activePage = reference.get().activePage;

            if (activePage == null) {
                return;
            }

            activePage.loadRawData(rectangle, rawDataSettings, processPixels);
        }
    }

    private static final String pageIndexName = "pageIndex";
    /**
     * Assigned in loadPages and disposed in releaseManagedResources; it stays null when no stream
     * was read.
     */
    private PageSourceBase rawData;
}
