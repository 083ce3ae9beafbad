/*
 * Represents one page of a multi-page image whose data lives in a block directory. Getters search
 * the directory's blocks lazily for the header, descriptor raster, bitmap table, palette and
 * colour profile, and cache whatever they find. Derived images (full size, preview, resampled,
 * scaled, sized thumbnail) are built on first request, most of them under a private lock, and are
 * registered in a disposables list. clearCaches disposes that list and the source, and also
 * detaches cached objects from their blocks so they are rebuilt later; releaseManagedResources
 * disposes the same things. Rendering takes either a PageRenderer path or the descriptor raster,
 * depending on isCached2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.multicast;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BitmapBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ImageBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ImageComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.PageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ProfileBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.TableBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocktypes.BlockType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.containers.PageContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.functions.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.LayerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pages.PageRaster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profiles.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.GammaRaster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.RasterBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.ImageRasterSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.PageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.ParallelFor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.ScaledRasterSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Delegate;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EventArgs;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Page2 extends RasterImage3 {
    /**
     * The instance initializer runs once, during class initialization, and stores a dispatcher
     * over this event in the static activeHandler, so notifyPageChanged reaches whatever listeners
     * the event holds.
     */
    public static final Event<PageEventListener> handlerHolder = new Event<PageEventListener>() {
        {
            activeHandler = new PageEventDispatcher(this);
        }
    };
    /**
     * Declared without an initializer, so the value set by handlerHolder's initializer is not
     * overwritten; notifyPageChanged still checks it for null.
     */
    static PageEventListener activeHandler;
    /**
     * Guards the lazy builds of the resampled, scaled, preview and sized-thumbnail images, and the
     * table sharing in getMergedBitmapCore.
     */
    private final Object lock = new Object();
    /**
     * Images this page created and owns; replaced thumbnails are queued here too, and the whole
     * list is disposed and emptied by clearCaches and releaseManagedResources.
     */
    private final List<Disposable> disposables = new ArrayList<Disposable>();
    private final int scale;
    /**
     * Set once getMergedBitmapCore has shared the first table block's table; clearCaches resets it
     * so the sharing runs again.
     */
    private boolean loaded = false;
    private PageSource source;
    /**
     * Held weakly, so a page does not keep its owner alive; getOwner and getBufferSettings can
     * therefore see null.
     */
    private WeakReference<MultiPageImage> owner = new WeakReference<MultiPageImage>(null);
    private ImageComponent[] components;
    private BlockDirectory directory;
    private ImageHeader dimensions;
    private final PageContainer container2;
    private LayerBase cachedPalette;
    private PageRaster cachedRaster = null;
    private DxfTableCollection cachedBitmap;
    private DxfTableCollection mergedBitmap;
    private ColorProfile cachedProfile;
    private GammaRaster cachedDecoder;
    private RasterImage2 cachedFullSize;
    private RasterImage2 thumbnail;
    private int pageNumber;
    private RasterImage2 cachedPreview;
    private RasterImage2 resampled;
    private RasterImage2 scaled;
    private RasterImage2 sizedThumbnail;
    /**
     * Assigned by ownerListener's initializer, which runs before any constructor body, so
     * setPageNumber can already raise "PageNumber" during construction when the number is not 0.
     */
    Delegate propertyListener;
    public final Event<Delegate> ownerListener = new Event<Delegate>() {
        {
            propertyListener = new PageDelegate(this);
        }
    };

    /**
     * Uses the setters so a non-zero page number raises its property event; the data loader
     * renders this page through an ImageRasterSource, and the scale is 1.
     */
    Page2(int pageNumber, MultiPageImage owner, PageContainer container, PageSource source, ImageComponent[] components, BlockDirectory directory) {
        this.setPageNumber(pageNumber);
        this.setOwner(owner);
        this.container2 = container;
        this.setSource(source);
        this.setComponents(components);
        this.setDirectory(directory);
        this.setDataLoader(new ImageRasterSource(this, 1));
        this.scale = 1;
        this.assignDataLoader(owner);
    }

    /**
     * Same as the other constructor, but records the scale that getBitsPerPixel passes when it
     * renders.
     */
    Page2(int pageNumber, MultiPageImage owner, PageContainer container, PageSource source, ImageComponent[] components, BlockDirectory directory, int scale) {
        this.setPageNumber(pageNumber);
        this.setOwner(owner);
        this.container2 = container;
        this.setSource(source);
        this.setComponents(components);
        this.setDirectory(directory);
        this.setDataLoader(new ImageRasterSource(this, 1));
        this.scale = scale;
        this.assignDataLoader(owner);
    }

    /**
     * Does nothing when no handler has been set.
     */
    public static void notifyPageChanged(Page2 obj) {
        if (activeHandler != null) {
            activeHandler.notifyPageChanged(obj);
        }
    }

    @Override
    public void applyBufferSettings(MemoryScope settings, boolean forUndo) {
        // Always throws; buffer settings come only from the owner, through getBufferSettings.
        throw new NotSupportedException();
    }

    @Override
    public int getBitsPerPixel() {
        // Renders the whole page at this.scale and converts its component count to bits; for
        // example, 4 components give 32. The render runs on every call.
        return this.renderTile(new BitmapInfo(0, 0, this.getWidth(), this.getHeight()), this.scale, null).getComponentCount() * 8;
    }

    public MultiPageImage getOwner() {
        return this.owner.get();
    }

    private void setOwner(MultiPageImage value) {
        // A new WeakReference is created only when the target changes.
        if (this.owner.get() != value) {
            this.owner = new WeakReference<MultiPageImage>(value);
        }
    }

    @Override
    public int getWidth() {
        ImageHeader d = this.getDimensions();
        // Returns 0 when the directory has no header block; getHeight behaves the same way.
        return d != null ? d.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        ImageHeader d = this.getDimensions();
        return d != null ? d.getHeight() : 0;
    }

    public PageContainer getContainer() {
        return this.container2;
    }

    public RasterImage2 getFullSize() {
        // Built once and registered for disposal; clearFullSize drops only this reference, so the
        // image stays in disposables until the next clearCaches or release.
        if (this.cachedFullSize == null) {
            this.cachedFullSize = this.createFullSize();
            this.disposables.add(this.cachedFullSize);
        }

        return this.cachedFullSize;
    }

    public RasterImage2 getThumbnail() {
        // Comes from the source and is not registered for disposal here, only when setThumbnail
        // replaces it. With no source it stays null, and the next call tries again.
        if (this.thumbnail == null) {
            if (this.source != null)
                this.thumbnail = this.source.createThumbnail();
        }

        return this.thumbnail;
    }

    public void setThumbnail(RasterImage2 value) {
        if (this.thumbnail != value) {
            // The old thumbnail is queued for later disposal rather than disposed at once, so
            // callers still holding it can keep using it until clearCaches or release.
            if (this.thumbnail != null)
                this.disposables.add(this.thumbnail);

            this.thumbnail = value;
            if (this.propertyListener != null) {
                this.propertyListener.invoke(this, new EventArgs("ThumbnailImage"));
            }
        }
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    private void setPageNumber(int value) {
        if (this.pageNumber != value) {
            this.pageNumber = value;
            if (this.propertyListener != null) {
                this.propertyListener.invoke(this, new EventArgs("PageNumber"));
            }
        }
    }

    public boolean isCached2() {
        // renderTile uses this to choose between the PageRenderer scaled path and the
        // descriptor-raster path.
        return PageRenderer.isTileable(this) || PageRenderer.hasPixelData(this);
    }

    public LayerBase getCachedPaletteImage() {
        if (this.cachedPalette == null) {
            // Takes the first palette-typed block that is a LayerBase. If none exists the field
            // stays null and the search repeats on every call.
            this.cachedPalette = (LayerBase) ParallelFor.findFirst(SystemArray.wrap(this.directory.getBlocks()), BlockType.PALETTE_TYPE.intValue(), new Functions.Func1Result() {
                public Boolean matches(ImageBlock block) {
                    return block instanceof LayerBase;
                }

                @Override
                public Object invoke(Object o) {
                    return matches((ImageBlock) o);
                }
            });
        }
        return this.cachedPalette;
    }

    public PageRaster getCachedRaster() {
        if (this.cachedRaster == null) {
            // findLast makes the last descriptor block win. The raster is cached only when a
            // descriptor exists, so a missing one means a search on each call.
            Descriptor d = (Descriptor) ParallelFor.findLast(SystemArray.wrap(this.directory.getBlocks()), BlockType.DESCRIPTOR_TYPE, new Functions.Func1Result() {
                public Boolean matches(ImageBlock block) {
                    return ValueConverter.isInstanceOf(block, Descriptor.class);
                }

                @Override
                public Object invoke(Object o) {
                    return matches((ImageBlock) o);
                }
            });
            if (d != null) {
                this.cachedRaster = d.getRaster();
            }
        }
        return this.cachedRaster;
    }

    public DxfTableCollection getCachedBitmap() {
        if (this.cachedBitmap == null) {
            // The last table-typed BitmapBlock supplies the table; clearCaches later nulls the
            // table on that same block.
            BitmapBlock b = (BitmapBlock) ParallelFor.findLast(SystemArray.wrap(this.directory.getBlocks()), BlockType.TABLE_TYPE, new Functions.Func1Result() {
                public Boolean matches(ImageBlock block) {
                    return block instanceof BitmapBlock;
                }

                @Override
                public Object invoke(Object o) {
                    return matches((ImageBlock) o);
                }
            });
            if (b != null) {
                this.cachedBitmap = b.getTable();
            }
        }
        return this.cachedBitmap;
    }

    public DxfTableCollection getMergedBitmap() {
        if (this.mergedBitmap == null) {
            // May stay null when there are no TableBlocks, or when loaded is already true from an
            // earlier run.
            this.getMergedBitmapCore();
        }
        return this.mergedBitmap;
    }

    public ColorProfile getCachedProfile() {
        if (this.cachedProfile == null) {
            // The loop does not break, so the last ProfileBlock's profile wins; if that profile is
            // null, the lookup repeats next time.
            for (ImageBlock ib : this.directory.getBlocks()) {
                if (ValueConverter.isInstanceOf(ib, ProfileBlock.class)) {
                    this.cachedProfile = ((ProfileBlock) ib).getProfile();
                }
            }
        }
        return this.cachedProfile;
    }

    public GammaRaster getCachedDecoder() {
        if (this.cachedDecoder == null) {
            // Derived from the bitmap table's raster source, so it is null whenever
            // getCachedBitmap is null.
            DxfTableCollection bitmap = this.getCachedBitmap();
            if (bitmap != null) {
                this.cachedDecoder = bitmap.getRasterSource();
            }
        }
        return this.cachedDecoder;
    }

    public PageSource getSource() {
        return this.source;
    }

    private void setSource(PageSource value) {
        if (this.source != value) {
            this.source = value;
        }
    }

    public ImageComponent[] getComponents() {
        return this.components;
    }

    private void setComponents(ImageComponent[] value) {
        if (this.getComponents() != value) {
            this.components = value;
        }
    }

    public BlockDirectory getDirectory() {
        return this.directory;
    }

    private void setDirectory(BlockDirectory value) {
        if (this.directory != value) {
            this.directory = value;
        }
    }

    public ImageHeader getDimensions() {
        if (this.dimensions == null) {
            // Takes the first header-typed ImageHeader block. setDimensions can replace it, and
            // getWidth, getHeight and updateDimensions all read through here.
            this.dimensions = (ImageHeader) ParallelFor.findFirst(SystemArray.wrap(this.directory.getBlocks()), BlockType.HEADER_TYPE.intValue(), new Functions.Func1Result() {
                public Boolean matches(ImageBlock block) {
                    return ValueConverter.isInstanceOf(block, ImageHeader.class);
                }

                @Override
                public Object invoke(Object o) {
                    return matches((ImageBlock) o);
                }
            });
        }
        return this.dimensions;
    }

    public void setDimensions(ImageHeader dimensions) {
        this.dimensions = dimensions;
    }

    @Override
    public MemoryScope getBufferSettings() {
        // Returns null once the owner has been collected.
        MultiPageImage owner = this.owner.get();
        return owner == null ? null : owner.getBufferSettings();
    }

    public String formatLabel(Rectangle2 rectangle) {
        return PageRenderer.extractLabel(rectangle, this);
    }

    public RasterImage2 getResampledFull() {
        return this.getResampled(1);
    }

    public RasterImage2 getResampled(int factor) {
        // Built once under the lock and reused until clearCaches. Without a bitmap table, the page
        // is rendered over black at the header size divided by factor (1000x600 with factor 2
        // gives 500x300), which needs a header block; otherwise the table's raster is converted.
        synchronized (this.lock) {
            if (this.resampled == null) {
                DxfTableCollection b = this.getCachedBitmap();
                ImageHeader d = this.getDimensions();
                this.resampled = b == null
                        ? PageRenderer.extractImage(this, ArgbColorUtils.getBlackArgb(), d.getWidth() / factor, d.getHeight() / factor)
                        : b.getRasterSource().toRasterImage();
                this.disposables.add(this.resampled);
            }

            return this.resampled;
        }
    }

    public RasterImage2 getScaled() {
        return this.getScaledBy(1);
    }

    public RasterImage2 getScaledBy(int scale) {
        // Built once under the lock. Without a descriptor raster, a lazily rendered image is
        // wrapped at the header size divided by scale using integer division (801/4 gives 200);
        // otherwise the raster renders its own bitmap.
        synchronized (this.lock) {
            if (this.scaled == null) {
                PageRaster r = this.getCachedRaster();
                if (r == null) {
                    ImageHeader d = this.getDimensions();
                    this.scaled = new RasterImage2(d.getWidth() / scale, d.getHeight() / scale, new ScaledRasterSource(this, 0));
                } else {
                    this.scaled = r.renderBitmap(scale, 4).toRasterImage();
                }

                this.disposables.add(this.scaled);
            }

            return this.scaled;
        }
    }

    public RasterImage2 getPreview() {
        // Prefers the merged table shared by getMergedBitmapCore; without it, the page is rendered
        // over white at full header size, which requires a header block.
        synchronized (this.lock) {
            if (this.cachedPreview == null) {
                DxfTableCollection v = this.getMergedBitmap();
                if (v == null) {
                    ImageHeader d = this.getDimensions();
                    this.cachedPreview = PageRenderer.extractImage(this, ArgbColorUtils.getWhiteArgb(), d.getWidth(), d.getHeight());
                } else {
                    this.cachedPreview = v.getRasterSource().toRasterImage();
                }

                this.disposables.add(this.cachedPreview);
            }

            return this.cachedPreview;
        }
    }

    // Scales a freshly rendered full-size image to a width of 128 pixels.
    public RasterImage2 getSizedThumbnail() {
        synchronized (this.lock) {
            if (this.sizedThumbnail == null) {
                RasterImage2 full = this.createFullSize();
                // A 512x384 image gives a ratio of 0.25, so the target size is 128x96.
                double scale = 128.0D / (double) full.getWidth();
                this.sizedThumbnail = resizeTo(full, ValueConverter.doubleToInt((double) full.getWidth() * scale), ValueConverter.doubleToInt((double) full.getHeight() * scale));
                this.disposables.add(this.sizedThumbnail);
            }

            return this.sizedThumbnail;
        }
    }

    public void clearFullSize() {
        this.cachedFullSize = null;
    }

    /**
     * Cached objects are detached from their blocks, not only from this page, so later getters
     * rebuild them instead of finding the old instances in the directory.
     */
    public final void clearCaches() {
        this.clearFullSize();
        this.cachedDecoder = null;
        // Block profiles are cleared only when a profile was cached, meaning the getter had read
        // it from those blocks.
        if (this.cachedProfile != null) {
            this.cachedProfile = null;
            for (ImageBlock ib : this.directory.getBlocks()) {
                if (ValueConverter.isInstanceOf(ib, ProfileBlock.class)) {
                    ((ProfileBlock) ib).setProfile((ColorProfile) null);
                }
            }
        }
        this.mergedBitmap = null;
        // Resetting this lets the next getMergedBitmap share the first table again.
        this.loaded = false;
        if (this.cachedBitmap != null) {
            this.cachedBitmap = null;
            // This searches for the same last table-typed bitmap block that getCachedBitmap read,
            // and nulls its table.
            BitmapBlock block = (BitmapBlock) ParallelFor.findLast(SystemArray.wrap(this.directory.getBlocks()), BlockType.TABLE_TYPE, new Functions.Func1Result() {
                public Boolean matches(ImageBlock block) {
                    return ValueConverter.isInstanceOf(block, BitmapBlock.class);
                }

                @Override
                public Object invoke(Object o) {
                    return matches((ImageBlock) o);
                }
            });
            if (block != null) {
                block.setTable((DxfTableCollection) null);
            }
        }

        if (this.cachedRaster != null) {
            this.cachedRaster = null;
            Descriptor d = (Descriptor) ParallelFor.findLast(SystemArray.wrap(this.directory.getBlocks()), BlockType.DESCRIPTOR_TYPE, new Functions.Func1Result() {
                public Boolean matches(ImageBlock block) {
                    return ValueConverter.isInstanceOf(block, Descriptor.class);
                }

                @Override
                public Object invoke(Object o) {
                    return matches((ImageBlock) o);
                }
            });
            if (d != null) {
                d.setRaster((PageRaster) null);
            }
        }
        // Runs before the disposal loop, so the old thumbnail is queued into disposables and
        // disposed with the rest; it also raises "ThumbnailImage".
        this.setThumbnail((RasterImage2) null);
        Iterator iterator = this.disposables.iterator();
        try {
            while (iterator.hasNext()) {
                ((Disposable) iterator.next()).dispose();
            }
        } finally {
            if (ValueConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Emptying the list keeps a later clearCaches or release from disposing these images a
        // second time.
        this.disposables.clear();
        this.cachedPreview = null;
        this.resampled = null;
        this.scaled = null;
        this.sizedThumbnail = null;
        // With the source gone and the thumbnail null, getThumbnail returns null until a new
        // thumbnail is set.
        if (this.source != null) {
            this.source.dispose();
            this.source = null;
        }
    }

    private RasterImage2 createFullSize() {
        // Renders the page's full bounds at factor 1; getFullSize and getSizedThumbnail both call
        // this.
        return PageRenderer.extractRegion(this.getBounds(), this, 1);
    }

    public Bitmap renderRegion(BitmapInfo region, int tileSize, int layers, final Bitmap raster) {
        // Delegates with tile size 1, layer count 1 and no layer targets.
        return this.renderRegionWith(region, 1, 1, (IntSet) null);
    }

    public Bitmap renderRegionWith(BitmapInfo region, int tileSize, int layers, IntSet layerTargets) {
        // An empty region yields an empty Bitmap. Otherwise the descriptor raster is used only
        // when the header is non-zero and the raster matches it exactly (a 640x480 header with a
        // 320x240 raster returns null); a missing header or raster also returns null.
        if (region.isEmpty()) {
            return new Bitmap();
        } else {
            ImageHeader h = this.getDimensions();
            if (h != null) {
                int w = h.getWidth();
                int ht = h.getHeight();
                PageRaster r = this.getCachedRaster();
                if (w != 0 && ht != 0 && r != null && r.getWidth() == w && r.getHeight() == ht) {
                    return r.renderRegionMasked(region, tileSize, layers, 0, layerTargets);
                }
            }

            return null;
        }
    }

    public RasterBuffer renderTile(BitmapInfo region, int size, RasterBuffer surface) {
        // isCached2 picks the path: tileable or pixel-data pages render through PageRenderer with
        // zero external alpha, and the rest use the descriptor raster.
        return this.isCached2()
                ? PageRenderer.renderScaled(region, size, 0.0D, ValueConverter.<GammaRaster>tryCast(surface, GammaRaster.class), this)
                : this.renderRegion(region, size, 1, ValueConverter.tryCast(surface, Bitmap.class));
    }

    public GammaRaster renderScaled(BitmapInfo region, int size, double externalAlpha, GammaRaster surface) {
        return PageRenderer.renderRegion(region, size, externalAlpha, surface, this);
    }

    public Bitmap renderPart(BitmapInfo region, int requestedWidth, int requestedHeight) {
        // requestedWidth and requestedHeight are passed on as the tile size and layer count of
        // renderRegion.
        return this.renderRegion(region, requestedWidth, requestedHeight, (Bitmap) null);
    }

    public Bitmap renderAll(BitmapInfo region) {
        return this.renderRegion(region, 1, 1, (Bitmap) null);
    }

    private static RasterImage2 resizeTo(RasterImage2 source, int width, int height) {
        // Returns the same object in both cases; when the size differs, it is resized in place
        // instead of being copied.
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        } else {
            source.resizeHeightProportionally(width, 6);
            source.resizeHeightProportionally(height, 6);
            return source;
        }
    }

    @Override
    protected void releaseManagedResources() {
        Iterator iterator = this.disposables.iterator();
        try {
            while (iterator.hasNext()) {
                ((Disposable) iterator.next()).dispose();
            }
        } finally {
            if (ValueConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.disposables.clear();
        if (this.source != null) {
            this.source.dispose();
            this.source = null;
        }

        this.thumbnail = null;
        this.cachedFullSize = null;
        this.cachedPreview = null;
        this.resampled = null;
        this.scaled = null;
        this.sizedThumbnail = null;
        super.releaseManagedResources();
    }

    @Override
    protected void updateDimensions(int valueWidth, int valueHeight) {
        // Writes into the shared header block, so every reader of getDimensions sees the new size;
        // this needs a header block to exist.
        ImageHeader d = this.getDimensions();
        d.setWidth(valueWidth);
        d.setHeight(valueHeight);
    }

    @Override
    protected void saveData(OutputStream stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(DataStream stream) {
        throw new NotImplementedException();
    }

    // The first table block's table is shared with all following table blocks.
    private void getMergedBitmapCore() {
        // When the directory has no TableBlocks, loaded stays false and mergedBitmap stays null,
        // so later calls search again. With blocks A, B and C, B and C receive A's table and
        // mergedBitmap becomes A's table.
        if (!this.loaded) {
            TableBlock[] mark = (TableBlock[]) this.directory.getBlocksOfType(TableBlock.class);
            if (mark != null && mark.length != 0) {
                DxfTableCollection repetitive = null;
                synchronized (this.lock) {
                    for (TableBlock t : mark) {
                        if (repetitive == null) {
                            repetitive = t.getTable();
                        } else if (!this.loaded) {
                            t.setTable(repetitive);
                        }
                    }
                    this.loaded = true;
                }
                this.mergedBitmap = repetitive;
            }
        }
    }
}
