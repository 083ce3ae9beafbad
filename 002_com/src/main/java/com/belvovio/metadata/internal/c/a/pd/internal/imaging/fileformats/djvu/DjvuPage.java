/*
 * Represents one page of a DjVu document as a raster image whose data comes from the page's
 * chunks, held in a ChunkContainer. Getters look up the page info, mask, text and foreground
 * chunks on first use and keep what they find, while the background layer is built once from every
 * background chunk. Rasters for the whole page, each layer and the thumbnail are made lazily,
 * registered in a disposal list and released together in disposeManaged. Rendering goes to
 * PageRenderer for colour pages and to the text layer's region renderer otherwise. Property
 * changes and page exports are announced through handlers that companion event objects install.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.djvu;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.djvu.datachunks.directory.DirmComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunkids.ChunkIds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.disposal.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvuchunks.BackgroundChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvuchunks.ChunkContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvuchunks.DjvuChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvuchunks.ForegroundChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvuchunks.PageChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvuchunks.PageInfoChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvuchunks.TextChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvuchunks.TextLayerChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvuchunks.ThumbnailChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvusupport.BlankPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvusupport.ChunkLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvusupport.PagePixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.djvusupport.PageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.LayerImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.masks.MaskChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelmaps.PixelMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.ColorPixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.MonoPixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayer.TextLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.typing.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.PropertyChangedEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.PropertyChangedEventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DjvuPage extends RasterCachedImage {
    /**
     * Lock for the lazy creation of the layer rasters and the extracted thumbnail, and for
     * building the background layer in swapResolution.
     */
    private final Object syncRoot = new Object();
    /**
     * Every raster this page creates or replaces is added here. disposeManaged disposes them all
     * at once, and no entry is removed on its own.
     */
    private final List<Disposable> disposables = new ArrayList<>();
    /**
     * Sampling factor that getBitsPerPixel passes to renderAdaptive; it stays 1 unless the
     * seven-argument constructor supplies another value.
     */
    private int sampling = 1;
    /**
     * Set once swapResolution has processed the background chunks, so later calls return at once
     * without rebuilding the layer.
     */
    private boolean layersLoaded = false;
    /**
     * Installed by the PropertyChanged event object during field initialization. setThumbnailImage
     * and setPageNumber call it when it is non-null.
     */
    PropertyChangedEventHandler propertyChangedHandler;
    private ThumbnailChunk thumbnailSource;
    private DjvuImage parentImage;
    /**
     * Only stored here and returned by getChunks; the chunk lookups in this class go through
     * chunkContainer instead.
     */
    private PageChunk[] chunks;
    private ChunkContainer chunkContainer;
    private PageInfoChunk pageInfo;
    private DirmComponent header;
    private MaskChunk maskLayer;
    private TextLayer textLayer = null;
    private LayerImage foregroundLayer;
    private LayerImage backgroundLayer;
    private TextInfo textInfo;
    private ColorPixelBuffer foregroundCache;
    private DjvuRaster image;
    private DjvuRaster thumbnailImage;
    private int pageNumber;
    private DjvuRaster backgroundImage;
    private DjvuRaster foregroundImage;
    private DjvuRaster textImage;
    private DjvuRaster extractedThumbnail;
    /**
     * Its constructor stores an invoker into propertyChangedHandler. Field initializers run before
     * any constructor body, so the handler already exists when the constructors call
     * setPageNumber.
     */
    public final Event<PropertyChangedEventHandler> PropertyChanged = new DjvuPage$1(this);
    /**
     * Created at class initialization, when its constructor sets pageExportedHandler. That field
     * has no initializer of its own, so it keeps that value.
     */
    public static final Event<OnPageExportedAction> PageExportedAction = new DjvuPage$5();
    static OnPageExportedAction pageExportedHandler;

    public DjvuPage() {
    }

    /**
     * Wires the page to its document: page number, header, thumbnail source, chunks and container,
     * then a PagePixelLoader over this page, and finally the parent image as container. Since
     * pageNumber starts at 0, any nonzero number raises a PageNumber change here.
     */
    DjvuPage(int i, DjvuImage djvuImage, DirmComponent dirmComponent, ThumbnailChunk thumbnailChunk, PageChunk[] pageChunks, ChunkContainer container) {
        setPageNumber(i);
        setParentImage(djvuImage);
        setHeader(dirmComponent);
        setThumbnailSource(thumbnailChunk);
        setChunks(pageChunks);
        setChunkContainer(container);
        setPixelLoader(new PagePixelLoader(this, 1));
        this.sampling = 1;
        setContainer((Image) djvuImage);
    }

    /**
     * Same wiring as the six-argument constructor, except that the given sampling is stored for
     * getBitsPerPixel.
     */
    DjvuPage(int i, DjvuImage djvuImage, DirmComponent dirmComponent, ThumbnailChunk thumbnailChunk, PageChunk[] pageChunks, ChunkContainer container, int sampling) {
        setPageNumber(i);
        setParentImage(djvuImage);
        setHeader(dirmComponent);
        setThumbnailSource(thumbnailChunk);
        setChunks(pageChunks);
        setChunkContainer(container);
        setPixelLoader(new PagePixelLoader(this, 1));
        this.sampling = sampling;
        setContainer((Image) djvuImage);
    }

    /**
     * Forwards the page to the static handler set up with PageExportedAction; with no handler
     * installed the call does nothing.
     */
    public static void raisePageExported(DjvuPage djvuPage) {
        if (pageExportedHandler != null) {
            pageExportedHandler.invoke(djvuPage);
        }
    }

    /**
     * Renders the whole page at the stored sampling and reports the buffer's bytes per pixel times
     * 8. A null result from the monochrome path counts as a MonoPixelBuffer, and every call
     * renders again.
     */
    @Override
    public int getBitsPerPixel() {
        PixelBuffer buffer = renderAdaptive(new PixelRectangle(0, 0, getWidth(), getHeight()), this.sampling, null);
        if (buffer == null) {
            buffer = new MonoPixelBuffer();
        }
        return buffer.getBytesPerPixel() * 8;
    }

    public DjvuImage getParentImage() {
        return this.parentImage;
    }

    /**
     * Assigns only when the reference differs. Like setHeader, setThumbnailSource, setChunks and
     * setChunkContainer, it raises no change event.
     */
    private void setParentImage(DjvuImage djvuImage) {
        if (this.parentImage != djvuImage) {
            this.parentImage = djvuImage;
        }
    }

    /**
     * Width comes from the page-info chunk and is 0 when the page has none; getHeight works the
     * same way.
     */
    @Override
    public int getWidth() {
        PageInfoChunk pageInfo = getPageInfo();
        if (pageInfo != null) {
            return pageInfo.getWidth();
        }
        return 0;
    }

    @Override
    public int getHeight() {
        PageInfoChunk pageInfo = getPageInfo();
        if (pageInfo != null) {
            return pageInfo.getHeight();
        }
        return 0;
    }

    public DirmComponent getHeader() {
        return this.header;
    }

    private void setHeader(DirmComponent dirmComponent) {
        if (this.header != dirmComponent) {
            this.header = dirmComponent;
        }
    }

    /**
     * Renders the full page once at scale 1 and keeps the result. The raster is queued for
     * disposal together with the page.
     */
    public DjvuRaster getImage() {
        if (this.image == null) {
            this.image = cachePixels();
            this.disposables.add(this.image);
        }
        return this.image;
    }

    /**
     * Decodes the thumbnail from thumbnailSource on the first call and stays null when the page
     * has no thumbnail chunk. A raster decoded here is not added to disposables.
     */
    public DjvuRaster getThumbnailImage() {
        if (this.thumbnailImage == null && this.thumbnailSource != null) {
            this.thumbnailImage = this.thumbnailSource.getThumbnail();
        }
        return this.thumbnailImage;
    }

    /**
     * The replaced raster is queued in disposables rather than disposed at once, so it lives until
     * the page is disposed. A ThumbnailImage change is raised only when the reference actually
     * changes.
     */
    public void setThumbnailImage(DjvuRaster djvuRaster) {
        if (this.thumbnailImage != djvuRaster) {
            if (this.thumbnailImage != null) {
                this.disposables.add(this.thumbnailImage);
            }
            this.thumbnailImage = djvuRaster;
            if (this.propertyChangedHandler != null) {
                this.propertyChangedHandler.invoke(this, new PropertyChangedEventArgs("ThumbnailImage"));
            }
        }
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    /**
     * Because pageNumber starts at 0, setting 0 raises nothing, while any other first value raises
     * a PageNumber change.
     */
    private void setPageNumber(int i) {
        if (this.pageNumber != i) {
            this.pageNumber = i;
            if (this.propertyChangedHandler != null) {
                this.propertyChangedHandler.invoke(this, new PropertyChangedEventArgs("PageNumber"));
            }
        }
    }

    /**
     * True when either the foreground or the background carries colour. This choice sends
     * renderAdaptive to the colour path or the monochrome path.
     */
    public boolean isColor() {
        return PageRenderer.hasColorForeground(this) || PageRenderer.hasColorBackground(this);
    }

    /**
     * ChunkLookup.find gets the mask id plus a type predicate. A null result is not remembered, so
     * a page without a mask repeats the search on every call.
     */
    public MaskChunk getMaskLayer() {
        if (this.maskLayer == null) {
            this.maskLayer = (MaskChunk) ChunkLookup.find(this.chunkContainer.getChunks(), ChunkIds.MASK, new Predicate() {
                @Override
                public boolean test(Object obj) {
                    return matches((DjvuChunk) obj);
                }

                public boolean matches(DjvuChunk chunk) {
                    return TypeHelper.isInstanceOf(chunk, MaskChunk.class);
                }
            });
        }
        return this.maskLayer;
    }

    /**
     * Caches the layer of the TextLayerChunk that ChunkLookup.find returns for the text-layer id.
     * Only a found chunk is cached, so a missing layer is searched for again on the next call.
     */
    public TextLayer getTextLayer() {
        TextLayerChunk textLayerChunk;
        if (this.textLayer == null && (textLayerChunk = (TextLayerChunk) ChunkLookup.find(this.chunkContainer.getChunks(), ChunkIds.TEXT_LAYER.intValue(), new Predicate() {
            @Override
            public boolean test(Object obj) {
                return matches((DjvuChunk) obj);
            }

            public boolean matches(DjvuChunk chunk) {
                return TypeHelper.isInstanceOf(chunk, TextLayerChunk.class);
            }
        })) != null) {
            this.textLayer = textLayerChunk.getLayer();
        }
        return this.textLayer;
    }

    /**
     * Same lazy lookup as getTextLayer, but for the foreground id and ForegroundChunk; the result
     * is null when the page has no foreground chunk.
     */
    public LayerImage getForegroundLayer() {
        ForegroundChunk foregroundChunk;
        if (this.foregroundLayer == null && (foregroundChunk = (ForegroundChunk) ChunkLookup.find(this.chunkContainer.getChunks(), ChunkIds.FOREGROUND.intValue(), new Predicate() {
            @Override
            public boolean test(Object obj) {
                return matches((DjvuChunk) obj);
            }

            public boolean matches(DjvuChunk chunk) {
                return TypeHelper.isInstanceOf(chunk, ForegroundChunk.class);
            }
        })) != null) {
            this.foregroundLayer = foregroundChunk.getLayer();
        }
        return this.foregroundLayer;
    }

    /**
     * Built by swapResolution from every background chunk; it stays null when the page has none.
     */
    public LayerImage getBackgroundLayer() {
        if (this.backgroundLayer == null) {
            swapResolution();
        }
        return this.backgroundLayer;
    }

    /**
     * Scans all chunks and keeps the text info of the last TextChunk found, so with two text
     * chunks the second wins. It returns null when there is none, which makes the scan repeat on
     * the next call.
     */
    public TextInfo getTextInfo() {
        if (this.textInfo == null) {
            for (DjvuChunk chunk : this.chunkContainer.getChunks()) {
                if (TypeHelper.isInstanceOf(chunk, TextChunk.class)) {
                    this.textInfo = ((TextChunk) chunk).getTextInfo();
                }
            }
        }
        return this.textInfo;
    }

    /**
     * Pixels of the foreground layer, fetched once and then reused. A foreground chunk must be
     * present.
     */
    public ColorPixelBuffer getForegroundCache() {
        if (this.foregroundCache == null) {
            this.foregroundCache = getForegroundLayer().getPixels();
        }
        return this.foregroundCache;
    }

    public ThumbnailChunk getThumbnailSource() {
        return this.thumbnailSource;
    }

    private void setThumbnailSource(ThumbnailChunk thumbnailChunk) {
        if (this.thumbnailSource != thumbnailChunk) {
            this.thumbnailSource = thumbnailChunk;
        }
    }

    public PageChunk[] getChunks() {
        return this.chunks;
    }

    private void setChunks(PageChunk[] pageChunks) {
        if (getChunks() != pageChunks) {
            this.chunks = pageChunks;
        }
    }

    public ChunkContainer getChunkContainer() {
        return this.chunkContainer;
    }

    private void setChunkContainer(ChunkContainer container) {
        if (this.chunkContainer != container) {
            this.chunkContainer = container;
        }
    }

    /**
     * Looked up by the page-info id and type. Width, height, setCachedSize and the fallback layer
     * rasters all read their size from it.
     */
    public PageInfoChunk getPageInfo() {
        if (this.pageInfo == null) {
            this.pageInfo = (PageInfoChunk) ChunkLookup.find(this.chunkContainer.getChunks(), ChunkIds.PAGE_INFO, new Predicate() {
                @Override
                public boolean test(Object obj) {
                    return matches((DjvuChunk) obj);
                }

                public boolean matches(DjvuChunk chunk) {
                    return TypeHelper.isInstanceOf(chunk, PageInfoChunk.class);
                }
            });
        }
        return this.pageInfo;
    }

    /**
     * Replaces the cached chunk without raising a change event; getWidth and getHeight report its
     * size from then on.
     */
    public void setPageInfo(PageInfoChunk pageInfoChunk) {
        this.pageInfo = pageInfoChunk;
    }

    public String getTextForLocation(Rectangle rectangle) {
        return PageRenderer.getText(rectangle, this);
    }

    public DjvuRaster getForegroundImage() {
        return getForegroundImage(1);
    }

    /**
     * i divides the page size and must be positive: a zero i throws ArithmeticException when there
     * is no foreground layer. For a 2550 by 3300 page with i = 2, the solid default-foreground
     * raster is 1275 by 1650, while a real layer is converted at its own size. Whatever i is,
     * later calls return the first cached raster.
     */
    public DjvuRaster getForegroundImage(int i) {
        DjvuRaster raster;
        synchronized (this.syncRoot) {
            if (this.foregroundImage == null) {
                LayerImage foregroundLayer = getForegroundLayer();
                PageInfoChunk pageInfo = getPageInfo();
                if (foregroundLayer == null) {
                    raster = PageRenderer.createSolidRaster(this, Colors.getDefaultForeground(), pageInfo.getWidth() / i, pageInfo.getHeight() / i);
                } else {
                    raster = foregroundLayer.getPixels().toRaster();
                }
                this.foregroundImage = raster;
                this.disposables.add(this.foregroundImage);
            }
            raster = this.foregroundImage;
        }
        return raster;
    }

    public DjvuRaster getTextImage() {
        return getTextImage(1);
    }

    /**
     * Without a text layer, a blank raster of the page size divided by i is built, for example
     * 1700 by 2200 for a 3400 by 4400 page with i = 2. Otherwise the layer's renderPage receives
     * i. The first result is cached under syncRoot and returned for any later i.
     */
    public DjvuRaster getTextImage(int i) {
        DjvuRaster raster;
        synchronized (this.syncRoot) {
            if (this.textImage == null) {
                TextLayer textLayer = getTextLayer();
                if (textLayer == null) {
                    PageInfoChunk pageInfo = getPageInfo();
                    this.textImage = new DjvuRaster(pageInfo.getWidth() / i, pageInfo.getHeight() / i, new BlankPixelLoader(this, pageInfo.getWidth() / i, pageInfo.getHeight() / i, 0));
                } else {
                    this.textImage = textLayer.renderPage(i, 4).toRaster();
                }
                this.disposables.add(this.textImage);
            }
            raster = this.textImage;
        }
        return raster;
    }

    /**
     * Unlike the other layer images this takes no factor, so the solid default-background fallback
     * is always full page size. getBackgroundLayer may enter swapResolution here while syncRoot is
     * held, which works because Java monitors are reentrant.
     */
    public DjvuRaster getBackgroundImage() {
        DjvuRaster raster;
        synchronized (this.syncRoot) {
            if (this.backgroundImage == null) {
                LayerImage backgroundLayer = getBackgroundLayer();
                if (backgroundLayer == null) {
                    PageInfoChunk pageInfo = getPageInfo();
                    this.backgroundImage = PageRenderer.createSolidRaster(this, Colors.getDefaultBackground(), pageInfo.getWidth(), pageInfo.getHeight());
                } else {
                    this.backgroundImage = backgroundLayer.getPixels().toRaster();
                }
                this.disposables.add(this.backgroundImage);
            }
            raster = this.backgroundImage;
        }
        return raster;
    }

    /**
     * Renders a fresh full-page raster instead of reusing getImage, then scales it in place. For a
     * 1024 by 768 page the factor is 0.125, giving 128 by 96. The scaled raster is cached and
     * queued for disposal.
     */
    public DjvuRaster extractThumbnailImage() {
        DjvuRaster djvuRaster;
        synchronized (this.syncRoot) {
            if (this.extractedThumbnail == null) {
                DjvuRaster cachePixels = cachePixels();
                // Scale so that the thumbnail is 128 pixels wide.
                double width = 128.0d / cachePixels.getWidth();
                this.extractedThumbnail = fitRaster(cachePixels, TypeHelper.toInt(cachePixels.getWidth() * width), TypeHelper.toInt(cachePixels.getHeight() * width));
                this.disposables.add(this.extractedThumbnail);
            }
            djvuRaster = this.extractedThumbnail;
        }
        return djvuRaster;
    }

    /**
     * Drops the cached full-page raster so that getImage renders again. The old raster stays in
     * disposables and is released when the page is disposed.
     */
    public void resetImage() {
        if (this.image != null) {
            this.image = null;
        }
    }

    /**
     * Full-page render at scale 1 through PageRenderer; each call produces a new raster.
     */
    private DjvuRaster cachePixels() {
        return PageRenderer.renderRaster(getBounds(), this, 1);
    }

    public MonoPixelBuffer renderRegion(PixelRectangle rect, int i, int i2, MonoPixelBuffer buffer) {
        return renderRegion(rect, 1, 1, (PixelMap) null);
    }

    /**
     * An empty rectangle gives an empty buffer. Otherwise the text layer renders the region only
     * when the page size is nonzero and the text layer has exactly the page's width and height. In
     * every other case, including a page without page info, the result is null, which callers such
     * as getBitsPerPixel must handle.
     */
    public MonoPixelBuffer renderRegion(PixelRectangle rect, int i, int i2, PixelMap pixelMap) {
        if (rect.isEmpty()) {
            return new MonoPixelBuffer();
        }
        PageInfoChunk pageInfo = getPageInfo();
        if (pageInfo != null) {
            int width = pageInfo.getWidth();
            int height = pageInfo.getHeight();
            TextLayer textLayer = getTextLayer();
            if (width != 0 && height != 0 && textLayer != null && textLayer.getWidth() == width && textLayer.getHeight() == height) {
                return textLayer.renderRegion(rect, i, i2, 0, pixelMap);
            }
        }
        return null;
    }

    /**
     * Colour pages go to PageRenderer.renderPixels with a scale of 0.0, and monochrome pages go to
     * renderRegion. A supplied buffer of the wrong kind for the chosen path is passed on as null
     * rather than converted.
     */
    public PixelBuffer renderAdaptive(PixelRectangle rect, int i, PixelBuffer buffer) {
        return isColor() ? PageRenderer.renderPixels(rect, i, 0.0d, TypeHelper.isInstanceOf(buffer, ColorPixelBuffer.class) ? (ColorPixelBuffer) buffer : null, this) : renderRegion(rect, i, 1, TypeHelper.isInstanceOf(buffer, MonoPixelBuffer.class) ? (MonoPixelBuffer) buffer : null);
    }

    /**
     * Always renders in colour at the given scale d, whatever isColor reports.
     */
    public ColorPixelBuffer renderScaled(PixelRectangle rect, int i, double d, ColorPixelBuffer buffer) {
        return PageRenderer.renderColorPixels(rect, i, d, buffer, this);
    }

    /**
     * The cast picks the MonoPixelBuffer overload, since a bare null would be ambiguous against
     * the PixelMap one.
     */
    public MonoPixelBuffer renderRegion(PixelRectangle rect, int i, int i2) {
        return renderRegion(rect, i, i2, (MonoPixelBuffer) null);
    }

    public MonoPixelBuffer renderRegion(PixelRectangle rect) {
        return renderRegion(rect, 1, 1, (MonoPixelBuffer) null);
    }

    /**
     * Fits the cached full-page raster, so the resize also changes what getImage returns.
     */
    private DjvuRaster getResizedImage(int width, int height) {
        return fitRaster(getImage(), width, height);
    }

    /**
     * Resizes the given raster in place and returns that same object, so every holder of it sees
     * the new size. When the size already matches, the raster is left untouched.
     */
    private DjvuRaster fitRaster(DjvuRaster djvuRaster, int width, int height) {
        if (djvuRaster.getWidth() == width && djvuRaster.getHeight() == height) {
            return djvuRaster;
        }
        djvuRaster.resizeHeightProportionally(width, 6);
        djvuRaster.resizeHeightProportionally(height, 6);
        return djvuRaster;
    }

    /**
     * Disposes every queued raster, then the thumbnail source, and nulls the raster caches before
     * the base-class cleanup runs last. The layer objects, text info, foreground cache and the
     * layersLoaded flag are left as they are.
     */
    @Override
    protected void disposeManaged() {
        Iterator<Disposable> it = this.disposables.iterator();
        try {
            while (it.hasNext()) {
                it.next().dispose();
            }
        } finally {
            if (TypeHelper.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        this.disposables.clear();
        if (this.thumbnailSource != null) {
            this.thumbnailSource.dispose();
            this.thumbnailSource = null;
        }
        this.thumbnailImage = null;
        this.image = null;
        this.foregroundImage = null;
        this.backgroundImage = null;
        this.textImage = null;
        this.extractedThumbnail = null;
        super.disposeManaged();
    }

    /**
     * A resize writes the new size into the page-info chunk, which is where getWidth and getHeight
     * read it, so a page without page info cannot take a size.
     */
    @Override
    protected void setCachedSize(int width, int height) {
        PageInfoChunk pageInfo = getPageInfo();
        pageInfo.setWidth(width);
        pageInfo.setHeight(height);
    }

    @Override
    protected void saveDataTo(OutputStream outputStream) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream stream) {
        throw new NotImplementedException();
    }

    /**
     * Returns true once the background layer is ready and false when there are no background
     * chunks. The first chunk produces the layer and each later one refines it in order: with
     * three chunks, the first chunk's layer is refined by the second, then by the third.
     * layersLoaded is set under syncRoot so that later calls return at once.
     */
    private boolean swapResolution() {
        if (this.layersLoaded) {
            return true;
        }
        BackgroundChunk[] backgroundChunks = (BackgroundChunk[]) this.chunkContainer.getChunksOfType(BackgroundChunk.class);
        if (backgroundChunks == null || backgroundChunks.length == 0) {
            return false;
        }
        LayerImage layer = null;
        synchronized (this.syncRoot) {
            // The first chunk yields the layer, the following ones are applied to it.
            for (BackgroundChunk chunk : backgroundChunks) {
                if (layer == null) {
                    layer = chunk.getLayer();
                } else if (!this.layersLoaded) {
                    chunk.refineLayer(layer);
                }
            }
            this.layersLoaded = true;
        }
        this.backgroundLayer = layer;
        return true;
    }
}
