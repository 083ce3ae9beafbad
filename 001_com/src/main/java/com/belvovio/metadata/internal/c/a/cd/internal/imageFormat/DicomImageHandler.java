/*
 * Models a multi-page image made of DicomPage frames that share one DicomImageInfo and have one
 * active page. Loading wraps the stream in a StreamContainer, installs an ActivePageSource, then
 * loadPages runs DicomParser over the stream into a fresh info object, keeps the parser's dataset
 * as the render cache, and builds one page per counted frame. Pixel reads and writes on the
 * handler go to the active page, through ActivePageSource or writeArgbRegion. addPage, insertPage
 * and removePage keep the info's page count and each page's index in step with list order.
 * saveData hands the pages to a DicomWriter in that order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imageFormat;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethod;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.DicomImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.MultipageImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BatchExporter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageOptionsBase2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CompositeImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.WeakHashReference;
import com.belvovio.metadata.internal.c.a.cd.internal.context.ImageContext;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.decoder.PageDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.effects.ImageEffect;
import com.belvovio.metadata.internal.c.a.cd.internal.provider.ImageContextProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.writer.DicomWriter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

public final class DicomImageHandler extends CompositeImage implements MultipageImage {
    /**
     * Shared with every page: the DicomPage constructor captures this reference, so loadPages and
     * initializeNew replace it before creating any page. A page built earlier would keep the old
     * object.
     */
    private DicomImageInfo imageInfo = DicomImageInfo.create();
    /**
     * List order is page order: page indices are renumbered to match positions after each insert
     * or remove.
     */
    private List<DicomPage> pages;
    /**
     * Target of all pixel access routed through ActivePageSource and writeArgbRegion; null only
     * after the last page is removed.
     */
    private DicomPage activePage;
    /**
     * Dataset returned by the parser in loadPages; disposed in releaseManagedResources.
     */
    private PageDecoder renderCache;

    /**
     * Builds a one-page image in memory; width and height are stored as the info's resolution,
     * which DicomPage reads as its own size.
     */
    public DicomImageHandler(ImageContext context, int width, int height) {
        initializeNew(width, height);
        // Installed after initializeNew so the source finds an active page on first use.
        setDataSource(new ActivePageSource(this));
    }

    /**
     * Only the stream's input side is kept, wrapped in a StreamContainer for the private loading
     * constructor.
     */
    public DicomImageHandler(Stream stream, ColorMap colorMap) {
        this(new StreamContainer(stream.toInputStream()), colorMap);
    }

    public DicomImageHandler(Stream stream) {
        this(stream, new ColorMap());
    }

    /**
     * A null colorMap is replaced by a new one, which is registered as load options only after
     * loading. A non-null one is registered both before and after. The data source and container
     * must be set before loadPages, which reads the stream from the container.
     */
    private DicomImageHandler(StreamContainer container, ColorMap colorMap) {

        if (colorMap == null)
            colorMap = new ColorMap();
        else
            setLoadOptions((Object) colorMap);

        setDataSource(new ActivePageSource(this));
        setDataStreamContainer(container);

        loadPages(colorMap);

        setLoadOptions((Object) colorMap);
    }

    @Override
    public int getPageCount() {
        // Read from the info object, not the list, so correct results depend on add, insert and
        // remove keeping both equal.
        return imageInfo.getPageCount();
    }

    @Override
    public RasterImage2[] getPages() {
        if (pages == null) return null;

        // The array is sized from the page count, so a list longer than that count would overrun
        // it.
        RasterImage2[] result = new RasterImage2[getPageCount()];
        int index = 0;
        Iterator iterator = pages.iterator();
        try {
            while (iterator.hasNext()) {
                DicomPage item = (DicomPage) iterator.next();
                result[index++] = item;
            }
        } finally {
            // The iterator is disposed only if it implements Disposable; the same pattern guards
            // every list walk in this class.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * @deprecated Use {@link #getActivePage()} instead.
     */
    @Deprecated
    @Override
    public RasterImage2 getCurrentPage() {
        return getActivePage();
    }

    public final DicomImageInfo getImageInfo() {
        return imageInfo;
    }

    public final DicomPage[] getAllPages() {
        verifyNotDisposed();
        return pages.toArray(new DicomPage[0]);
    }

    public final DicomPage getActivePage() {
        verifyNotDisposed();
        return activePage;
    }

    /**
     * Only checks that the page's parent is this handler, not that it is still in the list; null
     * is rejected.
     */
    public final void setActivePage(DicomPage value) {
        verifyNotDisposed();
        if (value == null) throw new ArgumentNullException("ActivePage");

        if (value.getParent() != this)
            throw new DicomImageException("The active page cannot be set as it belongs to another image.");

        activePage = value;
    }

    /**
     * Returns -1 when no page is active, for example after all pages are removed.
     */
    public final int getActivePageIndex() {
        verifyNotDisposed();
        DicomPage activePage = getActivePage();
        return activePage != null
                ? activePage.getPageIndex()
                : -1;
    }

    @Override
    public long getDataOffset() {
        // Fixed offset of 2 × 4096 = 8192, the same value DicomPage reports.
        return (long) 2 * 4096;
    }

    @Override
    public boolean isTiled() {
        return super.isTiled();
    }

    /**
     * Gets the batch exporter.
     * @return The batch exporter.
     */
    @Override
    public BatchExporter getBatchExporter() {
        // Batch export is not offered: the getter yields null and the setter throws.
        return null;
    }

    /**
     * Sets the batch exporter.
     * @param value The batch exporter.
     */
    @Override
    public void setBatchExporter(BatchExporter value) {
        throw new NotSupportedException("DicomImage does not support batch export mode.");
    }

    public final PageDecoder getRenderCache() {
        return renderCache;
    }

    private void setRenderCache(PageDecoder value) {
        renderCache = value;
    }

    /**
     * Appends a new page, then copies the source's pixels over its full bounds into that page.
     */
    @Override
    public final void renderPage(ColorTarget page) {
        if (page == null) throw new ArgumentNullException("page");

        DicomPage dicomPage = addPage();

        Rectangle b = page.getBounds().Clone();
        Color[] data = page.loadPixels(b.Clone());
        dicomPage.savePixels(b.Clone(), data);
    }

    /**
     * Saves each page under the formatted 1-based counter followed by applyTo, so applyTo "x"
     * gives "1x", "2x" and so on, then rewrites the whole image to the container's stream. The
     * one-element array serves as the counter.
     */
    public final void applyOptions(String applyTo, ImageOptionsBase2 options) {
        verifyNotDisposed();
        int[] index = new int[] { 1 };
        for (DicomPage page : getAllPages()) {
            page.save(StringHelper.concat(new String[] { IntFormatter.format(index[0]++), applyTo }), options);
        }

        writeTo(getDataStreamContainer().getStream());
    }

    @Override
    public void setResolution(double dpiX, double dpiY) {
        throw new NotImplementedException("The method is not implemented");
    }

    /**
     * Scale factors map the handler's size to the requested size and are applied to each page's
     * own size. For example, handler width 512 with newWidth 256 gives 0.5, and a 301-wide page
     * becomes 0.5 × 301 + 0.5 = 151.
     */
    public final void resizePages(int newWidth, int newHeight, int method) {
        verifyNotDisposed();

        double scaleX = (double) newWidth / (double) getWidth();
        double scaleY = (double) newHeight / (double) getHeight();

        for (DicomPage page : getAllPages()) {
            page.resizeInternal(
                    TypeConverter.toInt32(scaleX * (double) page.getWidth() + 0.5),
                    TypeConverter.toInt32(scaleY * (double) page.getHeight() + 0.5),
                    method
            );
        }
    }

    /**
     * The new page takes the current count as its index, so it lands at the end; the count is
     * raised before the list grows. Pages from create get no FrameLoader, unlike loaded pages.
     */
    public final DicomPage addPage() {
        verifyNotDisposed();
        DicomPage page = DicomPage.create(this);
        page.setPageIndex(getImageInfo().getPageCount());
        getImageInfo().setPageCount(getImageInfo().getPageCount() + 1);
        pages.addItem(page);
        return page;
    }

    /**
     * Valid indices run from 0 to PageCount inclusive; index == PageCount appends.
     */
    public final DicomPage insertPage(int index) {
        verifyNotDisposed();
        if (index < 0) throw new ArgumentOutOfRangeException("pageIndex", "Page index is less than 0.");
        if (index > getPageCount()) throw new ArgumentOutOfRangeException("pageIndex", "Page index is greater than PageCount.");

        DicomPage page = DicomPage.create(this);
        pages.insertItem(index, page);

        // Renumbers from the insertion point on. With pages 0, 1 and 2, inserting at 1 gives the
        // new page index 1 and shifts the old pages to 2 and 3.
        int pageIndex = 0;
        Iterator iterator = pages.iterator();
        try {
            while (iterator.hasNext()) {
                DicomPage item = (DicomPage) iterator.next();
                if (pageIndex >= index) item.setPageIndex(pageIndex);
                pageIndex++;
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        getImageInfo().setPageCount(getImageInfo().getPageCount() + 1);
        return page;
    }

    /**
     * Valid indices run from 0 to PageCount − 1. The page is disposed before it leaves the list,
     * and later pages shift down by one.
     */
    public final void removePage(int index) {
        verifyNotDisposed();
        if (index < 0) throw new ArgumentOutOfRangeException("pageIndex", "Page index is less than 0.");
        if (index >= getPageCount()) throw new ArgumentOutOfRangeException("pageIndex", "Page index is equal to or greater than PageCount.");

        // Captured before removal, because renumbering would otherwise change the active page's
        // index.
        int activePageIndex = getActivePageIndex();

        pages.get_Item(index).dispose();
        pages.removeAt(index);

        getImageInfo().setPageCount(getImageInfo().getPageCount() - 1);

        int pageIndex = 0;
        Iterator iterator = pages.iterator();
        try {
            while (iterator.hasNext()) {
                DicomPage item = (DicomPage) iterator.next();
                if (pageIndex >= index) item.setPageIndex(pageIndex);
                pageIndex++;
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Only a removed active page is replaced, by the first remaining page or by null when none
        // remain. Any other active page keeps its object, and its index is already updated.
        if (activePageIndex == index)
            activePage = getImageInfo().getPageCount() > 0
                    ? pages.get_Item(0)
                    : null;
    }

    /**
     * This and the following overrides defer to the base image; those taking a Color or Rectangle
     * pass its Clone() instead of the caller's instance.
     */
    @Override
    public void fillWithColor(float angle, boolean doResize, Color fillColor) {
        super.fillWithColor(angle, doResize, fillColor.Clone());
    }

    @Override
    public void resizeInternal(int newWidth, int newHeight, int resizeType) {
        super.resizeInternal(newWidth, newHeight, resizeType);
    }

    @Override
    public void adjust(int maxLevel, int iterationsLimit) {
        super.adjust(maxLevel, iterationsLimit);
    }

    @Override
    public void adjustBrightnessAndContrast(int brightness, int contrast) {
        super.adjustBrightnessAndContrast(brightness, contrast);
    }

    @Override
    public void setRawData(int rawData) {
        super.setRawData(rawData);
    }

    @Override
    public void applyDithering(DitheringMethod ditherMethod, int colorCount, IColorPalette colorPalette) {
        super.applyDithering(ditherMethod, colorCount, colorPalette);
    }

    @Override
    public void fillRegion(Rectangle region) {
        super.fillRegion(region.Clone());
    }

    @Override
    public void cropBorders(int rightBorder, int bottomBorder, int leftBorder, int topBorder) {
        super.cropBorders(rightBorder, bottomBorder, leftBorder, topBorder);
    }

    @Override
    public void applyByteFilter(byte filter) {
        super.applyByteFilter(filter);
    }

    @Override
    public void flushBuffers() {
        super.flushBuffers();
    }

    @Override
    public void setDpiWithFlags(double dpiValue, int flags) {
        super.setDpiWithFlags(dpiValue, flags);
    }

    @Override
    public void normalize() {
        super.normalize();
    }

    @Override
    public void applySharpen(float alpha) {
        super.applySharpen(alpha);
    }

    @Override
    public void applyColorMatrix(float alpha, float beta, float gamma) {
        super.applyColorMatrix(alpha, beta, gamma);
    }

    @Override
    public void setCompressionLevel(int level) {
        super.setCompressionLevel(level);
    }

    @Override
    public void applyBlur(float radius) {
        super.applyBlur(radius);
    }

    @Override
    public void applyEffect(Rectangle rect, ImageEffect effect) {
        super.applyEffect(rect.Clone(), effect);
    }

    @Override
    public void resizeWithFilter(int newWidth, int newHeight, FilterOptions filter) {
        super.resizeWithFilter(newWidth, newHeight, filter);
    }

    @Override
    public void saveRegion(Stream stream, ImageOptionsBase2 options, Rectangle region) {
        super.saveRegion(stream, options, region.Clone());
    }

    @Override
    public void cacheData() {
        super.cacheData();
    }

    /**
     * Same-package factory for callers that already hold a StreamContainer.
     */
    static DicomImageHandler loadFromContainer(StreamContainer container, ColorMap colorMap) {
        return new DicomImageHandler(container, colorMap);
    }

    /**
     * Empty at image level; size lives on each page through DicomPage.setSize.
     */
    @Override
    protected void setSize(int width, int height) {
    }

    /**
     * Writes go to the active page only; with no active page the data is dropped without error.
     */
    @Override
    protected void writeArgbRegion(Rectangle rectangle, int[] data) {
        verifyNotDisposed();
        DicomPage page = getActivePage();
        if (page == null) return;

        page.saveArgbPixels(rectangle.Clone(), data);
    }

    /**
     * Writer setup takes bounds, raster memory, context, page count and frame infos; page writes
     * are bracketed by begin and end.
     */
    @Override
    protected void saveData(Stream stream) {
        ImageContext context = ImageContextProvider.getContext();

        DicomWriter writer = new DicomWriter(stream, getBounds().Clone(), getRasterData(), context, getPageCount(), getImageInfo().getFrameInfos());
        writer.begin();

        // Pages are written in list order, which matches their maintained indices.
        Iterator iterator = pages.iterator();
        try {
            while (iterator.hasNext()) {
                writer.writePage((DicomPage) iterator.next());
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.end();
    }

    @Override
    protected void releaseManagedResources() {
        // The render cache is released before the base class frees its own resources.
        if (getRenderCache() != null) getRenderCache().dispose();
        super.releaseManagedResources();
    }

    private void loadPages(ColorMap options) {
        // Fails before parsing if the container holds no stream.
        if (getDataStreamContainer().getStream() == null)
            throw new ArgumentNullException("The stream is null.");

        // A fresh info object with a count of 1 is given to the parser, which reads the file into
        // it.
        imageInfo = DicomImageInfo.create();
        imageInfo.setPageCount(1);

        DicomParser reader = new DicomParser(getDataStreamContainer().getStream(), imageInfo);
        reader.readFile();

        setRenderCache(reader.getDataset());

        // an image always has at least one page
        int pageCount = 1;
        // A count the parser leaves at 0 or below falls back to one page; a count of 5 yields
        // pages 0 to 4.
        if (getImageInfo().getPageCount() > 0) {
            pageCount = getImageInfo().getPageCount();
        }

        pages = new List<>(pageCount);
        for (int i = 0; i < pageCount; i++) {
            // Each loaded page gets a FrameLoader for its index and the load options.
            pages.add(new DicomPage(this, i, options));
        }

        // Written back so the stored count equals the list size even after the fallback.
        imageInfo.setPageCount(pageCount);

        activePage = pages.get_Item(0);
    }

    /**
     * Creates the in-memory layout: one page at index 0, made active, with the requested size held
     * as resolution.
     */
    private void initializeNew(int width, int height) {
        imageInfo = DicomImageInfo.create();
        imageInfo.setResolutionX(width);
        imageInfo.setResolutionY(height);
        imageInfo.setPageCount(1);

        activePage = DicomPage.create(this);
        activePage.setPageIndex(0);

        List<DicomPage> list = new List<>();
        list.addItem(activePage);
        pages = list;
    }

    /**
     * Reads the handler's activePage field on every call, so changing the active page redirects
     * data access without replacing the source.
     */
    private static class ActivePageSource implements ImageDataSource {
        private final WeakHashReference<DicomImageHandler> imageRef;

        public ActivePageSource(DicomImageHandler image) {
            imageRef = new WeakHashReference<DicomImageHandler>(image);
        }

        @Override
        public final boolean isActivePageValid() {
            DicomPage activePage = imageRef.getReferent().activePage;
            // Without an active page, reports invalid instead of failing.
            return activePage != null ? activePage.isActivePageValid() : false;
        }

        @Override
        public final ImagePalette getActivePageData() {
            DicomPage activePage = imageRef.getReferent().activePage;
            return activePage != null ? activePage.getActivePageData() : null;
        }

        @Override
        public final void writeActivePage(Rectangle sourceRectangle, ImageDataSink dataSink) {
            DicomImageHandler image = imageRef.getReferent();
            // Both write methods check disposal, then do nothing when no page is active.
            image.verifyNotDisposed();
            DicomPage page = image.activePage;
            if (page == null) return;


            page.writeActivePage(sourceRectangle.Clone(), dataSink);
        }

        @Override
        public final void writeActiveRegion(Rectangle sourceRectangle, ImagePalette palette, ImageDecodeOptions options) {
            DicomImageHandler image = imageRef.getReferent();
            image.verifyNotDisposed();
            DicomPage page = image.activePage;
            if (page == null) return;


            page.writeActiveRegion(sourceRectangle.Clone(), palette, options);
        }
    }
}
