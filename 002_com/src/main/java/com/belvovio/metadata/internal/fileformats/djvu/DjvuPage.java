/*
 * Represents one DjVu page whose size, thumbnail, annotations, palette and color bitplane are read
 * lazily from its PageContent items and kept in fields until reset clears them. The renderRegion
 * overloads feed each other: the PixelBuffer variant checks hasRenderData and either hands off to
 * DjvuRenderUtils.renderPixels or falls back to composing from the thumbnail frame, which works
 * only when the frame matches the page size. The owning DjvuImage is held weakly, so getImage and
 * getOptions can return null once it is collected. Thumbnails that are replaced wait in
 * disposables until reset or releaseManagedResources dispose them along with the data stream.
 */
package com.belvovio.metadata.internal.fileformats.djvu;

import com.belvovio.metadata.internal.core.drawing.imaging.RasterImage;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.c.a.i.internal.arithmetic.FrameState;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.bitmaps.ClutBase;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.bitmaps.GrayscaleBitmap;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.bitmaps.PixelBuffer;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.bitmaps.Rect;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.bitplane.BitplaneData;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.chunks.Arrays2;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.chunks.AxisElement;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.chunks.BitStream;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.chunks.ColorDataSource;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.chunks.PageContent;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.chunks.PaletteSource;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.chunks.QrSymbol;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.chunks.Report;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.chunks.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.events.Registry;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.events.Watch;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.functional.Supplier;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.lists.IntList;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.djvu.render.DjvuPageView;
import com.belvovio.metadata.internal.djvu.render.DjvuRenderUtils;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.rendering.ItemLookup;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.settings.RenderOptions;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.types.TypeIds;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.util.ResultCallback;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.util.SystemArray;
import com.belvovio.metadata.internal.core.drawing.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.drawing.imaging.system.PropertyChangedEventArgs;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DjvuPage extends RasterImage {

    public static final Registry<Object> sharedCache = new Registry<Object>();
    /**
     * Guards the pass in loadColorData that shares one bitplane across all ColorDataSource items
     * and sets chunksLoaded.
     */
    private final Object syncLock = new Object();

    /**
     * Holds thumbnails replaced through setThumbnailImage; reset and releaseManagedResources
     * dispose and then empty it.
     */
    private final List<Disposable> disposables = new ArrayList<Disposable>();
    /**
     * Always 1; getBitsPerPixel passes it as the averageDistance argument of renderRegion.
     */
    private final int scale;
    /**
     * Becomes true after loadColorData has shared the bitplane; reset sets it back to false so the
     * next getColorData searches again.
     */
    private boolean chunksLoaded = false;
    private Report dataStream;
    /**
     * Weak, so a page does not keep its image alive.
     */
    private final WeakReference<DjvuImage> owner;
    private BitStream[] layers;
    private final PageContent content;
    private AxisElement dimensions;
    private final RenderOptions options;
    private FrameState thumbnail = null;
    private BitplaneData annotations;
    private BitplaneData colorData;
    private ColorPalette palette;
    private ClutBase scanlineData;
    private DjvuRaster cachedImage;
    private DjvuRaster thumbnailImage;
    private int pageNumber;
    private DjvuRaster cachedStrip;
    private DjvuRaster cachedMask;
    private DjvuRaster cachedForeground;
    private DjvuRaster cachedBackground;
    // Occurs when PageNumber or ThumbnailImage is changed.
    public final Watch<PropertyChangedEventArgs> changeNotifier = new Watch<PropertyChangedEventArgs>();
    /**
     * Invoking this delegate is how the setters raise changeNotifier events.
     */
    private final ResultCallback<PropertyChangedEventArgs> changeListener = changeNotifier.getDelegate();


    DjvuPage(int pageNumber, DjvuImage image, RenderOptions options, Report djvuChunk, BitStream[] bitStreams,
        PageContent content) {
        // pageNumber starts at 0, so constructing page 0 raises no PageNumber event, while any
        // other number raises one before the other fields are set.
        this.setPageNumber(pageNumber);
        this.owner = new WeakReference<DjvuImage>(image);
        this.options = options;
        this.setDataStream(djvuChunk);
        this.setLayers(bitStreams);
        this.content = content;
        this.setHandler(new DjvuPageView(this, 1));
        this.scale = 1;

        this.attachTo(image);
    }


    @Override
    public void load(ImageOptions imageOptions, boolean loadDependencyData) {
        // Pages are not loaded on their own, so this always throws.
        throw new NotSupportedException2();
    }

    @Override
    public int getBitsPerPixel() {
        checkAccess(DjvuPage.class, AccessGuard.acquire());

        // Renders the whole page just to learn its pixel format; when neither render data nor a
        // thumbnail of matching size exists the result is null and the format of an empty
        // GrayscaleBitmap is used.
        PixelBuffer buffer = renderRegion(new Rect(0, 0, this.getWidth(), this.getHeight()), this.scale, null);
        if (buffer == null) {
            buffer = new GrayscaleBitmap();
        }
        // The format value is multiplied by 8 to give bits per pixel.
        return buffer.getPixelFormat() * 8;
    }

    /**
     * Gets the owner.
     */
    public DjvuImage getImage() {
        checkAccess(DjvuPage.class, AccessGuard.acquire());

        // Returns null once the owning image has been collected.
        return owner.get();
    }

    /**
     * Gets the width.
     */
    @Override
    public int getWidth() {
        AxisElement dims = this.getDimensions();
        // A page without a dimensions item reports 0 width and height.
        return dims != null ? dims.getWidth() : 0;
    }

    /**
     * Gets the height.
     */
    @Override
    public int getHeight() {
        AxisElement dims = this.getDimensions();
        return dims != null ? dims.getHeight() : 0;
    }

    /**
     * Sets the thumbnail image.
     */
    public void setThumbnailImage(DjvuRaster value) {
        // Acts only when the reference changes; the old thumbnail is queued for disposal instead
        // of being disposed at once, and the event fires before the access check.
        if (this.thumbnailImage != value) {
            if (this.thumbnailImage != null) {
                this.disposables.add(this.thumbnailImage);
            }

            this.thumbnailImage = value;
            this.changeListener.invoke(this, new PropertyChangedEventArgs("ThumbnailImage"));
            checkAccess(DjvuPage.class, AccessGuard.acquire());
        }
    }

    /**
     * Sets the page number.
     */
    private void setPageNumber(int value) {
        // The PageNumber event fires only when the value actually changes.
        if (this.pageNumber != value) {
            this.pageNumber = value;
            this.changeListener.invoke(this, new PropertyChangedEventArgs("PageNumber"));
            checkAccess(DjvuPage.class, AccessGuard.acquire());
        }
    }

    /**
     * Check whether there are things to render
     */
    public boolean hasRenderData() {
        checkAccess(DjvuPage.class, AccessGuard.acquire());

        // True when DjvuRenderUtils finds image data or mask data for this page.
        return DjvuRenderUtils.hasImageData(this) || DjvuRenderUtils.hasMaskData(this);
    }

    public FrameState getThumbnail() {
        // A failed lookup leaves the field null, so the item search repeats on every call until a
        // thumbnail item is found.
        if (this.thumbnail == null) {
            Rgb4BitPaletteConverter thumb = (Rgb4BitPaletteConverter) ItemLookup.find(SystemArray.asList(this.content.getItems()), TypeIds.THUMBNAIL_TYPE,new Supplier.Predicate<Arrays2,Boolean>(){@Override public Boolean test(Arrays2 x){return ObjectConverter.isInstanceOf(x, Rgb4BitPaletteConverter.class);}});
            if (thumb != null) {
                this.thumbnail = thumb.getFrame();
            }
        }

        return this.thumbnail;
    }

    public BitplaneData getAnnotations() {
        // Same lazy pattern as getThumbnail: an annotation item of type QrSymbol supplies the
        // bitplane, and a miss is not cached.
        if (this.annotations == null) {
            QrSymbol ann = (QrSymbol) ItemLookup.find(SystemArray.asList(this.content.getItems()), TypeIds.ANNOTATION_TYPE, new Supplier.Predicate<Arrays2,Boolean>(){@Override public Boolean test(Arrays2 x){return x instanceof QrSymbol;}});
            if (ann != null) {
                this.annotations = ann.getBitplane();
            }
        }

        return this.annotations;
    }

    /**
     * Gets the color data.
     */
    public BitplaneData getColorData() {
        if (this.colorData == null) {
            // loadColorData may leave colorData null when the content has no ColorDataSource
            // items.
            this.loadColorData();
        }

        return this.colorData;
    }

    /**
     * Gets the palette.
     */
    public ColorPalette getPalette() {
        if (this.palette == null) {
            // The loop does not stop at the first match, so when several PaletteSource items exist
            // the last one's palette wins.
            for (Arrays2 obj : this.content.getItems()) {
                if (ObjectConverter.isInstanceOf(obj, PaletteSource.class)) {
                    this.palette = ((PaletteSource) obj).getPalette();
                }
            }
        }

        return this.palette;
    }

    public ClutBase getScanlineData() {
        if (this.scanlineData == null) {
            // Expects an annotation item to exist, since getAnnotations returns null without one
            // and the getClut call needs an object.
            this.scanlineData = this.getAnnotations().getClut();
        }

        return this.scanlineData;
    }

    private void setDataStream(Report value) {
        if (this.dataStream != value) {
            this.dataStream = value;
        }
    }

    public BitStream[] getLayers() {
        return this.layers;
    }

    private void setLayers(BitStream[] value) {
        if (this.getLayers() != value) {
            this.layers = value;
        }
    }

    public AxisElement getDimensions() {
        if (this.dimensions == null) {
            // A miss is not cached, so getWidth and getHeight repeat the search each time while no
            // dimensions item exists.
            this.dimensions = (AxisElement) ItemLookup.findByType(SystemArray.asList(this.content.getItems()), TypeIds.DIMENSIONS_TYPE.intValue(), new Supplier.Predicate<Arrays2,Boolean>(){@Override public Boolean test(Arrays2 x){return ObjectConverter.isInstanceOf(x, AxisElement.class);}});
        }

        return this.dimensions;
    }

    /**
     * Gets the loading options.
     */
    @Override
    public ImageOptions getOptions() {
        DjvuImage owner = this.owner.get();
        // Options come from the owner; null when the owner is gone.
        return owner == null ? null : owner.getOptions();
    }

    /**
     * Clears the cached image for this page.
     */
    public void clearCachedImage() {
        this.cachedImage = null;
    }

    /**
     * Drops every cached value and also clears the state stored back in the content items, so the
     * next getters rebuild from the raw data.
     */
    public final void reset() {
        this.clearCachedImage();
        this.scanlineData = null;

        // Palettes in the items are cleared only if this page had loaded one.
        if (this.palette != null) {
            this.palette = null;
            for (Arrays2 obj : this.content.getItems()) {
                if (ObjectConverter.isInstanceOf(obj, PaletteSource.class)) {
                    ((PaletteSource) obj).setPalette((ColorPalette) null);
                }
            }
        }

        this.colorData = null;
        this.chunksLoaded = false;

        if (this.annotations != null) {
            // The bitplane stored on the annotation item is cleared as well, so getAnnotations
            // cannot pick up the stale one.
            this.annotations = null;
            QrSymbol ann = (QrSymbol) ItemLookup.find(SystemArray.asList(this.content.getItems()), TypeIds.ANNOTATION_TYPE,new Supplier.Predicate<Arrays2,Boolean>(){@Override public Boolean test(Arrays2 x){return ObjectConverter.isInstanceOf(x, QrSymbol.class);}});
            if (ann != null) {
                ann.setBitplane(null);
            }
        }

        if (this.thumbnail != null) {
            this.thumbnail = null;
            Rgb4BitPaletteConverter thumb = (Rgb4BitPaletteConverter) ItemLookup.find(SystemArray.asList(this.content.getItems()), TypeIds.THUMBNAIL_TYPE, new Supplier.Predicate<Arrays2,Boolean>(){@Override public Boolean test(Arrays2 x){return ObjectConverter.isInstanceOf(x, Rgb4BitPaletteConverter.class);}});
            if (thumb != null) {
                thumb.setFrame(null);
            }
        }

        // Setting null queues the current thumbnail into disposables, so the loop below disposes
        // it, and raises the ThumbnailImage event.
        this.setThumbnailImage((DjvuRaster) null);

        Iterator iterator = this.disposables.iterator();
        try {
            while (iterator.hasNext()) {
                ((Disposable) iterator.next()).dispose();
            }
        } finally {
            if (ObjectConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Clearing after disposal stops a later reset or release from disposing the same objects
        // twice.
        this.disposables.clear();
        // Nulling the stream after disposing it makes a second reset skip it.
        if (this.dataStream != null) {
            this.dataStream.dispose();
            this.dataStream = null;
        }
    }

    /**
     * Renders the given region of the page.
     */
    public GrayscaleBitmap renderRegion(Rect region) {
        // Uses a 1/1 scale and no list of rows to skip.
        return renderRegion(region, 1, 1, (IntList) null);
    }

    /**
     * Renders the given region from the thumbnail frame when its size matches
     * the page size.
     */
    public GrayscaleBitmap renderRegion(Rect region, int scaleNumerator, int scaleDenominator,
        IntList irrelevantRows) {
        // An empty region gives an empty bitmap rather than null.
        if (region.isEmpty()) {
            return new GrayscaleBitmap();
        }

        AxisElement dims = this.getDimensions();
        if (dims != null) {
            int width = dims.getWidth();
            int height = dims.getHeight();
            FrameState thumb = this.getThumbnail();
            // Only a thumbnail exactly the page size is used: for an 800x600 page an 800x600 frame
            // is composed, while a 100x75 frame makes this return null.
            if (width != 0 && height != 0 && thumb != null && thumb.getWidth() == width && thumb.getHeight() == height) {
                return thumb.composeWithCallback(region, scaleNumerator, scaleDenominator, 0, irrelevantRows);
            }
        }

        return null;
    }

    /**
     * Renders the given region, using the page render data when there is any.
     */
    public PixelBuffer renderRegion(Rect region, int averageDistance, PixelBuffer bitmap) {
        // The bitmap passed in is cast to ClutBase, and gamma 0.0 is passed; without render data
        // the thumbnail path is used and the bitmap is ignored.
        return hasRenderData() ?
                DjvuRenderUtils.renderPixels(region, averageDistance, 0.0, (ClutBase) ObjectConverter.castTo(bitmap, ClutBase.class), this) :
                this.renderRegion(region);
    }

    /**
     * Renders the page scanlines
     */
    public ClutBase renderRegion(Rect refRect, int imageDpi, double imageGamma, ClutBase scanlineParts) {
        // Scanline rendering is delegated entirely to DjvuRenderUtils with this page as the
        // source.
        return DjvuRenderUtils.renderScanlines(refRect, imageDpi, imageGamma, scanlineParts, this);
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes queued thumbnails and the data stream as reset does, then drops every cached
        // raster before the base class releases its own resources.
        Iterator iterator = this.disposables.iterator();
        try {
            while (iterator.hasNext()) {
                ((Disposable) iterator.next()).dispose();
            }
        } finally {
            if (ObjectConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.disposables.clear();
        if (this.dataStream != null) {
            this.dataStream.dispose();
            this.dataStream = null;
        }

        this.thumbnailImage = null;
        this.cachedImage = null;
        this.cachedMask = null;
        this.cachedStrip = null;
        this.cachedForeground = null;
        this.cachedBackground = null;

        super.releaseManagedResources();
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        AxisElement dims = this.getDimensions();
        // Writes into the cached AxisElement item itself, so a dimensions item must exist for this
        // to work.
        dims.setWidth(newWidth);
        dims.setHeight(newHeight);
    }

    @Override
    protected void saveTo(Stream2 stream) {
        // Pages cannot be saved, so this always throws.
        throw new NotSupportedException();
    }

    private void loadColorData() {
        // With sources A, B and C, A's bitplane is read and set on B and C so all share one; if A
        // yields null, B's is read instead and then set on C.
        if (!this.chunksLoaded) {
            ColorDataSource[] colorDataSources = (ColorDataSource[]) this.content.findAll(ColorDataSource.class);
            if (colorDataSources == null || colorDataSources.length == 0) {
                // Returning here leaves chunksLoaded false, so every getColorData call searches
                // again.
                return;
            }

            BitplaneData foundBitPlane = null;
            synchronized (this.syncLock) {
                for (ColorDataSource source : colorDataSources) {
                    if (foundBitPlane == null) {
                        foundBitPlane = source.getBitplane();
                    } else if (!this.chunksLoaded) {
                        source.setBitplane(foundBitPlane);
                    }
                }

                this.chunksLoaded = true;
            }

            // Assigned after the lock is released; stays null if every source returned null.
            this.colorData = foundBitPlane;
        }
    }
}
