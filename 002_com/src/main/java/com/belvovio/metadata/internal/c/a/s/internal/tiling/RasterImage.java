/*
 * Abstract base for raster images that routes pixel reads through a replaceable loader chain and
 * pixel writes through a block writer. Reads call getActiveWriter, which installs a RootWriter on
 * first use. That writer sends the region to RegionTiler with a PixelBlockReader or
 * RawBlockReader, and each of those allocates a buffer per rectangle and passes it to the caller's
 * processor. Writes take the syncRoot monitor, mark the image modified and end in the subclass's
 * writeBlock. Disposal clears the chain before releasing base resources.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.converted.imaging.core.exceptions.ArgumentException;
import com.belvovio.metadata.internal.converted.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.converted.imaging.core.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.converted.imaging.core.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.converted.imaging.core.exceptions.OverflowException;
import com.belvovio.metadata.internal.converted.imaging.core.internal.chains.LoaderChainUpdater;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.converted.imaging.core.internal.loaders.ArgbPixelSaver;
import com.belvovio.metadata.internal.converted.imaging.core.internal.loaders.PartialArgbProcessor;
import com.belvovio.metadata.internal.converted.imaging.core.internal.loaders.PartialProcessor;
import com.belvovio.metadata.internal.converted.imaging.core.internal.loaders.PartialRawDataLoader;
import com.belvovio.metadata.internal.converted.imaging.core.internal.loaders.RasterDataLoader;
import com.belvovio.metadata.internal.converted.imaging.core.internal.loaders.RasterReader;
import com.belvovio.metadata.internal.converted.imaging.core.internal.loaders.RasterWriter;
import com.belvovio.metadata.internal.converted.imaging.core.internal.logging.DebugLogger;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.converted.imaging.core.internal.xmp.XmpHeader;
import com.belvovio.metadata.internal.converted.imaging.core.internal.xmp.XmpMeta;
import com.belvovio.metadata.internal.converted.imaging.core.internal.xmp.XmpNode;
import com.belvovio.metadata.internal.converted.imaging.core.internal.xmp.XmpPacketWrapper;
import com.belvovio.metadata.internal.converted.imaging.core.internal.xmp.XmpTrailer;
import com.belvovio.metadata.internal.converted.imaging.core.internal.xmppackages.XmpDatePackage;
import com.belvovio.metadata.internal.converted.imaging.core.ms.System.DateTime;
import com.belvovio.metadata.internal.converted.imaging.core.ms.System.Guid;
import com.belvovio.metadata.internal.converted.imaging.core.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.converted.imaging.core.ms.System.StringHelper;

public abstract class RasterImage extends MemoryStream implements RasterDataLoader, ArgbPixelSaver {

    /**
     * Holds the head of the loader chain; LoaderChainUpdater replaces it and getActiveWriter fills
     * it lazily.
     */
    private LoaderHolder holder;
    private RasterReader reader;
    private RasterWriter writer;

    private int depth;
    private boolean metadataEnabled = false;

    /**
     * Performs saves; initialize sets a DefaultPixelWriter, which forwards each block to
     * writeBlock.
     */
    private FormulaException pixelWriter;

    private boolean premultiplied = false;
    public boolean isPremultiplied() {
        return premultiplied;
    }

    private boolean cacheable = true;
    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isMetadataEnabled() {
        return metadataEnabled;
    }

    public XmpPacketWrapper getMetadata() {
      throw new NotSupportedException();
    }

    public void setMetadata(XmpPacketWrapper metadata) {
      throw new NotSupportedException();
    }

    public final RasterReader getReader() {
        return this.reader;
    }

    public final RasterWriter getWriter() {
        return this.writer;
    }

    public final int getDepth() {
        return this.depth;
    }

    public ColorModel2 createDefaultOptions() {
        return ColorModel2.getDefault();
    }

    @Override
    public final boolean isDataLoaded() {
        this.verifyNotDisposed();
        return this.getActiveWriter().isDataLoaded();
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean hasAlpha() {
        return false;
    }

    public ColorValue getDefaultColorType() {
        return ColorValue.EMPTY;
    }

    protected RasterImage() {
        initialize();
    }

    private void initialize() {
        this.holder = new LoaderHolder(this);

        this.cacheable = true;
        this.pixelWriter = new DefaultPixelWriter();
    }

    /**
     * The chain is cleared only when a loader is present, so disposing an image that was never
     * read does not first create a RootWriter; base resources are released in either case.
     */
    private void disposeWriter() {
        if (this.holder.getLoader() != null) {
            this.clearActiveWriter();
        }

        super.releaseManagedResources();
    }

    protected final RasterDataLoader getRootWriter() {
        return this.getActiveWriter().getRootLoader();
    }

    /**
     * Rejects null, which only clearActiveWriter passes to the updater.
     */
    protected final void setWriter(RasterDataLoader value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.setActiveWriter(value);
    }

    /**
     * Installs a RootWriter when no loader is held, so reads work before any other loader is set.
     */
    public LoaderChain getActiveWriter() {
        if (this.holder.getLoader() == null) {
            this.setActiveWriter(new RootWriter(this));
        }

        return this.holder.getLoader();
    }

    public void setActiveWriter(RasterDataLoader value) {
        LoaderChainUpdater.update(this.holder, value);
    }

    private void clearActiveWriter() {
        LoaderChainUpdater.update(this.holder, null);
    }

    protected abstract void writeBlock(Rectangle2 src, int[] pixels);

    /**
     * Used by RootWriter; each block buffer comes from createPixelBuffer and so starts filled with
     * the fill color.
     */
    public final void readPixels(Rectangle2 src, PartialArgbProcessor pixels) {
        RegionTiler.process(src.copy(), new PixelBlockReader(this, pixels));
    }

    private void readWithFilter(Rectangle2 src, PartialArgbProcessor filter) {
        this.verifyNotDisposed();

        // Clips the rectangle to the image bounds before loading; callers pass a copy, so their
        // own rectangle stays unchanged.
        this.intersectWithBounds(src.copy()).copyTo(src);
        this.getActiveWriter().loadArgbPixels(src.copy(), filter);
    }

    public final void readRawBlocks(Rectangle2 src, PartialRawDataLoader destination, ProcessingState rawDataSettings) {
        RegionTiler.process(src.copy(), new RawBlockReader(this, destination, rawDataSettings));
    }

    public final int[] createPixelBuffer(Rectangle2 src) {
        // The fill color is palette entry 0 when a palette exists, otherwise the empty color's
        // ARGB value.
        int fillColor = ColorValue.EMPTY.toArgb();
        if (this.getPalette() != null) {
            fillColor = this.getPalette().getArgb32Color(0);
        }

        int[] pixels;
        int i;
        try {
            // The product is taken in long and narrowed with toIntExact, so 50000 by 50000 (2.5
            // billion) throws ArithmeticException, which is reported as ImageTooLargeException.
            pixels = new int[Math.toIntExact((long) src.getWidth() * src.getHeight())];
            i = 0;
        } catch (OverflowException ex) {
            throw new ImageTooLargeException();
        } catch (ArithmeticException ex) {
            throw new ImageTooLargeException();
        }
        for (; i < pixels.length; i++) {
            pixels[i] = fillColor;
        }

        return pixels;
    }

    public final byte[] createRawBuffer(Rectangle2 src, ProcessingState rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        int mLeft = src.getLeft();
        int mRight = src.getRight();

        // A full-width row takes the row size from the settings, a partial one is cut from its bit range.
        long rowBytes;
        if (mLeft == 0 && mRight == this.getWidth()) {
            rowBytes = rawDataSettings.getHeight();
        } else {
            int bpp = rawDataSettings.getOptions().getBitsPerPixel();

            // Partial rows round the start bit down and the end bit up to whole bytes: bpp 4, left
            // 3, right 10 gives start 1, actualRight 5, so 4 bytes.
            int start = (bpp * mLeft) / 8;
            int actualRight = ((bpp * mRight) + 7) / 8;
            rowBytes = actualRight - start;
        }

        // Row size times height is kept in long, and sizes above int range become
        // ImageTooLargeException.
        long totalSize = rowBytes * src.getHeight();
        try {
            return new byte[Math.toIntExact(totalSize)];
        } catch (OverflowException ex) {
          throw new ImageTooLargeException();
        } catch (ArithmeticException ex) {
          throw new ImageTooLargeException();
        }
    }

    @Override
    public final void loadPartialArgbPixels(Rectangle2 src, PartialArgbProcessor pixels) {
        this.verifyNotDisposed();

        // When isPremultiplied is true, the caller's processor is wrapped in AlphaPremultiplier,
        // which calls it first and then premultiplies the block's array in place.
        PartialArgbProcessor effectiveFilter = isPremultiplied() ? new AlphaPremultiplier(pixels) : pixels;
        this.readWithFilter(src.copy(), effectiveFilter);
    }

    public final int[] readArgbPixels(Rectangle2 src) {
        this.verifyNotDisposed();

        // The collector gathers every block into one array; the wrapper, if present, premultiplies
        // each block after the collector has seen it.
        ArgbPixelCollector pixelCollector = new ArgbPixelCollector(src.copy());
        PartialArgbProcessor effectiveFilter = isPremultiplied() ? new AlphaPremultiplier(pixelCollector) : pixelCollector;
        this.readWithFilter(src.copy(), effectiveFilter);

        return pixelCollector.getPixels();
    }

    public final long[] readInt64Pixels(Rectangle2 rectangle) {
        this.verifyNotDisposed();

        // There is no premultiplication wrapper here, and the collector throws on 32-bit blocks,
        // so the active loader must deliver 64-bit data for this call to succeed.
        Int64PixelCollector pixelCollector = new Int64PixelCollector(rectangle.copy());
        this.readWithFilter(rectangle.copy(), pixelCollector);

        return pixelCollector.getPixels();
    }

    public final ColorValue[] readColors(Rectangle2 src) {
        return MarkerRegistry.toColors(this.readArgbPixels(src.copy()));
    }

    @Override
    public final void loadRawData(Rectangle2 src, ProcessingState rawDataSettings, PartialRawDataLoader pixelsCallback) {
        this.verifyNotDisposed();

        // Unlike the ARGB readers, this does not clip the rectangle to the image bounds; an empty
        // or negative size raises ArgumentException.
        if (src.getWidth() > 0 && src.getHeight() > 0) {
            this.getActiveWriter().loadRawData(src.copy(), rawDataSettings, pixelsCallback);
            return;
        }
        throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
    }

    public final void loadClippedRawData(Rectangle2 src, Rectangle2 copyRect, ProcessingState rawDataSettings, PartialRawDataLoader pixelsCallback) {
        this.verifyNotDisposed();

        // The intersection is written back into the caller's src object, so the caller sees the
        // clipped rectangle afterwards.
        Rectangle2.intersect(src.copy(), copyRect.copy()).copyTo(src);

        if (src.getWidth() > 0 && src.getHeight() > 0) {
            this.getActiveWriter().loadRawData(src.copy(), rawDataSettings, pixelsCallback);
        } else {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
    }

    @Override
    public final void saveArgbPixels(Rectangle2 src, int[] pixels) {
        this.writePixels(src.copy(), pixels);
    }

    private void writePixels(Rectangle2 src, int[] pixels) {
        // Lock order is the syncRoot monitor first, then the optional lock for access mode 5,
        // which is released in finally even when the write throws.
        synchronized (this.syncRoot) {
            boolean saveLocked = this.isLockNeeded(5);
            try {
                this.lockIfNeeded(saveLocked);
                this.verifyNotDisposed();
                // The image is flagged as modified before the write, so it stays flagged even if
                // writeBlock fails.
                this.setModified(true);
                this.pixelWriter.write(this, src.copy(), pixels);
            } finally {
                this.unlockIfNeeded(saveLocked);
            }
        }
    }

    /**
     * Replaces the active loader chain, not the pixelWriter field used by saves.
     */
    public final void setPixelWriter(RasterDataLoader value) {
        this.setActiveWriter(value);
    }

    @Override
    protected boolean isLockNeeded(int accessMode) {
        // Access mode 3 always needs a lock; every other mode follows the base class.
        if (accessMode == 3) {
            return true;
        }

        return super.isLockNeeded(accessMode);
    }

    protected void updateMetadata() {
        // Does nothing unless metadata is enabled; any RuntimeException inside is logged and
        // swallowed, so a metadata failure never stops the caller.
        if (this.isMetadataEnabled()) {
            try {
                XmpPacketWrapper image = this.getMetadata();

                // With no existing packet, a new one is built with a header carrying a fresh GUID
                // string and an empty XmpMeta.
                if (image == null) {
                    XmpHeader ns = new XmpHeader(Guid.newGuid().toString());
                    XmpTrailer options = new XmpTrailer(true);

                    XmpMeta metaAdapter = new XmpMeta();
                    image = new XmpPacketWrapper(ns, options, metaAdapter);
                }

                XmpDatePackage tiff = null;
                XmpNode[] packages = image.getPackages();
                // Takes the first package that castTo turns into an XmpDatePackage; one is added
                // when none is found, then its modified date is set to now and the packet is
                // stored back.
                for (XmpNode xmpNode : packages) {
                    tiff = (XmpDatePackage) TypeConverter.castTo(xmpNode, XmpDatePackage.class);
                    if (tiff != null) {
                        break;
                    }
                }

                if (tiff == null) {
                    tiff = new XmpDatePackage();
                    image.addPackage(tiff);
                }

                tiff.setModifiedDate(DateTime.getNow().copy());
                this.setMetadata(image);
            } catch (RuntimeException ex) {
                DebugLogger.log(StringHelper.concat("Exception on RasterImage.UpdateMetadata: ", ex.toString()));
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        disposeWriter();
    }

    /**
     * Adapts raw-data loading to the tiler: for each rectangle it allocates a byte buffer sized by
     * createRawBuffer and passes it on, with start at the rectangle's location and end at its
     * right-bottom corner.
     */
    private static class RawBlockReader implements PartialProcessor {
        private final PartialRawDataLoader consumer;
        private final ProcessingState settings;
        private final RasterImage owner;

        public RawBlockReader(RasterImage owner, PartialRawDataLoader consumer, ProcessingState settings) {
            this.owner = owner;
            this.consumer = consumer;
            this.settings = settings;
        }

        @Override
        public final void process(Rectangle2 rectangle) {
            byte[] rawBuffer = this.owner.createRawBuffer(rectangle.copy(), this.settings);
            this.consumer.process(rectangle.copy(), rawBuffer, rectangle.getLocation().copy(), new IntPoint(rectangle.getRight(), rectangle.getBottom()));

        }

    }

    /**
     * Same pattern for ARGB data, with buffers prefilled by createPixelBuffer; after each block,
     * memory is released when MemoryOptions enables it.
     */
    private static class PixelBlockReader implements PartialProcessor {
        private final PartialArgbProcessor filter;
        private final RasterImage owner;

        public PixelBlockReader(RasterImage owner, PartialArgbProcessor filter) {
            this.owner = owner;
            this.filter = filter;
        }

        @Override
        public final void process(Rectangle2 rectangle) {
            int[] pixels = this.owner.createPixelBuffer(rectangle.copy());
            this.filter.process(rectangle.copy(), pixels, rectangle.getLocation().copy(), new IntPoint(rectangle.getRight(), rectangle.getBottom()));
            if (MemoryOptions.isMemoryReleaseEnabled()) {
                ObjectHelper.releaseMemory();
            }
        }

    }

    private static class DefaultPixelWriter extends FormulaException {
        @Override
        public void write(RasterImage image, Rectangle2 rectangle, int[] pixels) {
            image.writeBlock(rectangle.copy(), pixels);
        }
    }

    /**
     * Default loader: it reports data as always loaded and sends reads back into the owner's
     * tiling readers.
     */
    private static class RootWriter implements RasterDataLoader {
        private final RasterImage owner;

        public RootWriter(RasterImage owner) {
            this.owner = owner;
        }

        @Override
        public final boolean isDataLoaded() {
            return true;
        }

        @Override
        public final void loadPartialArgbPixels(Rectangle2 rectangle, PartialArgbProcessor pixelCallback) {
            this.owner.readPixels(rectangle.copy(), pixelCallback);
        }

        @Override
        public final void loadRawData(Rectangle2 rectangle, ProcessingState rawDataSettings, PartialRawDataLoader callback) {
            this.owner.readRawBlocks(rectangle.copy(), callback, rawDataSettings);
        }
    }
}
