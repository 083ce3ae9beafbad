package com.belvovio.metadata.internal.c.a.b.internal.streams;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binding.ProcessorBinder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.IntRect;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PointI;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.logging.Log;
import com.belvovio.metadata.internal.imaging.core.engine.internal.objects.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.ByteReader;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.ClutBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.ImageFilter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.ImageSource;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.ImageSource2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.RasterSource;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.currentColor;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.DateTimeTicks;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.Debugger;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.Guid;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.StringUtils;
import com.belvovio.metadata.internal.imaging.core.engine.internal.xmp.XmpHeader;
import com.belvovio.metadata.internal.imaging.core.engine.internal.xmp.XmpMeta;
import com.belvovio.metadata.internal.imaging.core.engine.internal.xmp.XmpPackage;
import com.belvovio.metadata.internal.imaging.core.engine.internal.xmp.XmpPacket;
import com.belvovio.metadata.internal.imaging.core.engine.internal.xmp.XmpTrailer;
import com.belvovio.metadata.internal.imaging.core.engine.internal.xmpschema.XmpDateProperty;

/// <summary>
/// A base class for a raster image with writable pixel data.
/// </summary>


public abstract class JpegCodecContext extends DecodedImage implements ImageSource, RasterSource {
    /**
     * Called by DocumentPart.forEach for each part of the requested rectangle. It hands the target
     * a newly allocated, zero-filled raw buffer sized for that part.
     */
    private static class RegionCallback implements ByteReader {
        private final ImageSource2 target;
        private final JpegCodecContext owner;
        private final FrameContext settings;


        public RegionCallback(JpegCodecContext owner, ImageSource2 target, FrameContext settings) {
            this.owner = owner;
            this.target = target;
            this.settings = settings;
        }


        public final void accept(IntRect rel) {
            byte[] buffer = this.owner.allocateRawBuffer(rel.copy(), settings);
            this.target.writeTo(rel.copy(), buffer, rel.getLocation().copy(),
                    new PointI(rel.getRight(), rel.getBottom()));
        }
    }

    /**
     * Default pixel source that getProcessor binds when none is set. It is always ready, reads
     * rows as background and reads regions as zero-filled raw buffers.
     */
    private static class SourceAdapter implements ImageSource {
        private final JpegCodecContext owner;


        public SourceAdapter(JpegCodecContext owner) {
            this.owner = owner;
        }


        public final boolean isReady() {
            return true;
        }

        public final void writeRowsTo(IntRect rel, ImageFilter filter) {
            this.owner.readRows(rel.copy(), filter);
        }

        public final void readRegionFrom(IntRect rel, FrameContext settings, ImageSource2 target) {
            this.owner.readRegion(rel.copy(), target, settings);
        }
    }

    private static class RowCallback implements ByteReader {
        private final ImageFilter sink;
        private final JpegCodecContext owner;

        public RowCallback(JpegCodecContext owner, ImageFilter sink) {
            this.owner = owner;
            this.sink = sink;
        }


        public final void accept(IntRect rel) {
            int[] buffer = this.owner.newFilledBuffer(rel.copy());
            this.sink.writeTo(rel.copy(), buffer, rel.getLocation().copy(),
                    new PointI(rel.getRight(), rel.getBottom()));

            if (Diagnostics.isEnabled()) {
                Debugger.trap();
            }
        }
    }

    /**
     * Default write strategy, installed by initialize. It passes pixels straight to the subclass's
     * writePixels.
     */
    private static class ThroughWriter extends Arrays2 {
        @Override
        public void write(JpegCodecContext owner, IntRect rel, int[] pixels) {
            owner.writePixels(rel.copy(), pixels);
        }
    }

    private MetadataHolder metadataHolder;

    private ClutBase decoder;
    private currentColor encoder;
    private int channelCount;
    private boolean metadataEnabled = false;
    private boolean premultiplied = false;
    private boolean cached = true;
    private Arrays2 strategy;

    /**
     * initialize must run here so metadataHolder exists before the first getProcessor call.
     */
    protected JpegCodecContext() {
        initialize();
    }

    /// <summary>
    /// Gets a value indicating whether this RasterImage contains premultiplied alpha.
    /// </summary>
    public boolean isPremultiplied() {
        return premultiplied;
    }

    /// <summary>
    /// Gets a value indicating whether the internal caching mechanism is enabled.
    /// </summary>
    public boolean isCached() {
        return cached;
    }

    /// <summary>
    /// Indicates whether the image or frame stores metadata.
    /// </summary>
    public boolean isMetadataEnabled() {
        return metadataEnabled;
    }

    /// <summary>
    /// Gets the metadata packet associated with image.
    /// </summary>
    /// <returns>
    /// Packet object that contains metadata or null if the object does not contain any metadata.
    /// </returns>
    public XmpPacket getMetadataSource() {
        // updateMetadata reads and writes the packet through this pair, so a class that enables
        // metadata has to override both.
        throw new NotSupportedException();
    }

    /// <summary>
    /// Sets the metadata association with image.
    /// </summary>
    /// <param name="source">
    /// Metadata.
    /// </param>
    public void setMetadataSource(XmpPacket source) {
        throw new NotSupportedException();
    }

    /// <summary>
    /// Gets the decoder.
    /// </summary>
    public final ClutBase getDecoder() {
        return decoder;
    }

    /// <summary>
    /// Gets the encoder.
    /// </summary>
    public final currentColor getEncoder() {
        return encoder;
    }

    /// <summary>
    /// Gets the channel count.
    /// </summary>
    public final int getChannelCount() {
        return channelCount;
    }

    /// <summary>
    /// Gets the default color model.
    /// </summary>
    public ColorModel2 getDefaultSettings() {
        return ColorModel2.getDefault();
    }

    /// <summary>
    /// Gets a value indicating whether the pixel processor is ready.
    /// </summary>
    public final boolean isReady() {
        checkDisposed();
        return getProcessor().isReady();
    }

    /// <summary>
    /// Gets a value indicating whether this image supports a palette.
    /// </summary>
    public boolean hasPalette() {
        return false;
    }

    /// <summary>
    /// Gets a value indicating whether this RasterImage uses virtual tiling.
    /// </summary>
    public boolean isTiled() {
        return false;
    }

    /// <summary>
    /// Gets the background color of the RasterImage.
    /// </summary>
    /// <returns>
    /// An <see cref="ArgbColor"/> that represents the color of the RasterImage background.
    /// </returns>
    public ArgbColor getBackground() {
        return ArgbColor.defaultInstance;
    }


    /// <summary>
    /// Gets the pixel source bound to this instance.
    /// </summary>
    protected final ImageSource getPixelSource() {
        return getProcessor().getSource();
    }

    /// <summary>
    /// Sets the pixel source.
    /// </summary>
    /// <param name="source">Pixel source</param>
    protected final void setMetadataSource(ImageSource source) {
        // Null is rejected here. Unbinding goes through clearHolder, which binds null directly.
        if (source == null) {
            throw new ArgumentNullException("value");
        }

        assignSource(source);
    }

    /// <summary>
    /// Gets the provider to the source for pixel data.
    /// </summary>
    public RasterProcessor getProcessor() {
        // Lazily binds a SourceAdapter the first time no processor is present, so an image without
        // its own source reads as background.
        if (metadataHolder.getProcessor() == null) {
            assignSource(new SourceAdapter(this));
        }

        return metadataHolder.getProcessor();
    }


    /// <summary>
    /// Writes background-filled rows of the rectangle into <paramref name="filter"/>.
    /// </summary>
    public final void readRows(IntRect rel, ImageFilter filter) {
        RowCallback scan = new RowCallback(this, filter);

        DocumentPart.forEach(rel.copy(), scan);
    }

    /// <summary>
    /// Writes newly allocated raw buffers for the rectangle into <paramref name="target"/> according
    /// to selected <paramref name="settings"/>.
    /// </summary>
    public final void readRegion(IntRect rel, ImageSource2 target, FrameContext settings) {
        RegionCallback scan = new RegionCallback(this, target, settings);

        DocumentPart.forEach(rel.copy(), scan);
    }

    /**
     * The fill color is ArgbColor.defaultInstance, or palette entry 0 when a palette exists.
     */
    public final int[] newFilledBuffer(IntRect rel) {
        int bgColor = ArgbColor.defaultInstance.getArgb();

        if (getPalette() != null) {
            bgColor = getPalette().getValue(0);
        }

        int[] buffer;

        try {
            // Width times height is multiplied in long before narrowing. For example, a 100 x 20
            // rectangle gives 2000 entries.
            buffer = new int[Math.toIntExact((long) rel.getWidth() * rel.getHeight())];
        } catch (OutOfMemoryException e) {
            throw new UnsupportedImageException();
        }

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = bgColor;
        }

        return buffer;
    }

    public final byte[] allocateRawBuffer(IntRect rel, FrameContext rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long rowStride;

        int left = rel.getLeft();
        int right = rel.getRight();

        // A rectangle spanning the full image width takes its row stride from
        // rawDataSettings.getTotalBytes().
        if (left == 0 && right == getWidth()) {
            rowStride = rawDataSettings.getTotalBytes();
        } else {
            // Otherwise the stride covers the bytes touched by bits left*bpp up to right*bpp. With
            // bpp 4, left 3 and right 10: s0 = 12, s1 = 47, and 47/8 - 12/8 = 5 - 1 = 4 bytes.
            int bpp = rawDataSettings.getColorModel().getBitsPerPixel();
            long x1 = right;
            long x0 = left;
            int s0 = bpp * (int) x0;
            int s1 = ((bpp * (int) x1) + 7);
            rowStride = ((s1 / 8) - (s0 / 8));
        }

        // Total size is stride times rows. A 4-byte stride over 10 rows gives 40 bytes.
        long capacity = rowStride * rel.getHeight();

        byte[] buffer;

        try {
            buffer = new byte[(int) capacity];
        } catch (OutOfMemoryException e) {
            throw new UnsupportedImageException();
        }

        return buffer;
    }

    /// <summary>
    /// Writes the pixel rows of the rectangle into <paramref name="filter"/>.
    /// </summary>
    public final void writeRowsTo(IntRect rel, ImageFilter filter) {
        checkDisposed();

        // Premultiplied images pass rows through SynchronizedFilter before they reach the caller.
        // readPixels does the same, but readLongPixels does not.
        ImageFilter coercer = this.isPremultiplied() ? new SynchronizedFilter(filter) : filter;
        this.readRowsWith(rel.copy(), coercer);
    }

    /// <summary>
    /// Copies a rectangular area of this RasterImage into the buffer.
    /// </summary>
    public final int[] readPixels(IntRect rel) {
        checkDisposed();

        PixelBuffer sink = new PixelBuffer(rel.copy());
        ImageFilter converter = this.isPremultiplied() ? new SynchronizedFilter(sink) : sink;

        this.readRowsWith(rel.copy(), converter);

        return sink.getPixels();
    }

    /// <summary>
    /// Copies a rectangular area of this RasterImage into the buffer.
    /// </summary>
    public final long[] readLongPixels(IntRect rel) {
        checkDisposed();
        InputSource2 sink = new InputSource2(rel.copy());

        this.readRowsWith(rel.copy(), sink);

        return sink.getLongs();
    }

    /// <summary>
    /// Copies a rectangular area of this RasterImage into the Color array.
    /// </summary>
    public final ArgbColor[] readColors(IntRect rel) {
        return BilevelValues.toArgbArray(this.readPixels(rel.copy()));
    }

    /// <summary>
    /// Passes the raw data of a rectangular area of this RasterImage to <paramref name="host"/>.
    /// </summary>
    public final void readRegionFrom(IntRect rel, FrameContext rawDataSettings, ImageSource2 host) {
        checkDisposed();

        // An empty or negative-size rectangle is rejected before it reaches the processor.
        if (rel.getWidth() > 0 && rel.getHeight() > 0) {
            this.getProcessor().processRegion(rel.copy(), rawDataSettings, host);
        } else {
            throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        }
    }

    /// <summary>
    /// Passes the raw data of the area of this RasterImage that intersects with a specified
    /// rectangle to <paramref name="host"/>; <paramref name="area"/> receives the intersection.
    /// </summary>
    public final void processIntersection(IntRect area, IntRect rel, FrameContext rawDataSettings,
                                          ImageSource2 host) {
        checkDisposed();

        // The caller's area is overwritten with the intersection before the check. It holds the
        // intersection even when the exception is thrown.
        IntRect.intersect(area.copy(), rel.copy()).copyTo(area);

        if (area.getWidth() > 0 && area.getHeight() > 0) {
            this.getProcessor().processRegion(area.copy(), rawDataSettings, host);
        } else {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
    }

    /// <summary>
    /// Writes the pixels into the rectangular region.
    /// </summary>
    public final void writeRaw(IntRect rel, int[] pixels) {
        this.writeLocked(rel.copy(), pixels);
    }

    /// <summary>
    /// Binds a new pixel source to this instance.
    /// </summary>
    public final void bindSource(ImageSource source) {
        this.assignSource(source);
    }

    @Override
    protected boolean supportsFeature(int feature) {
        // Feature 3 is always reported as supported; every other feature defers to the base class.
        if (feature == 3) {
            return true;
        }

        return super.supportsFeature(feature);
    }

    /**
     * Does nothing unless metadata is enabled. Otherwise it reuses the existing packet or builds
     * one with a fresh GUID header, then stamps the first XmpDateProperty package (adding one if
     * none exists) with the current ticks.
     */
    protected void updateMetadata() {
        if (!this.isMetadataEnabled()) {
            return;
        }

        try {
            XmpPacket pr = getMetadataSource();
            if (pr == null) {
                XmpHeader header = new XmpHeader(Guid.newGuid().toString());
                XmpTrailer trailer = new XmpTrailer(true);
                XmpMeta meta = new XmpMeta();
                pr = new XmpPacket(header, trailer, meta);
            }

            XmpDateProperty property = null;

            for (XmpPackage e : pr.getPackages()) {
                if ((property = ObjectConverter.coerce(e, XmpDateProperty.class)) != null) {
                    break;
                }
            }

            if (property == null) {
                property = new XmpDateProperty();
                pr.addPackage(property);
            }

            property.setValue(DateTimeTicks.now().getTicks());
            setMetadataSource(pr);
        } catch (RuntimeException e) {
            // RuntimeExceptions are logged and not rethrown, so a metadata failure never aborts
            // the caller.
            Log.error(StringUtils.concat(new String[] {"Exception on RasterImage.UpdateMetadata: ", e.toString()}));
        }
    }


    protected abstract void writePixels(IntRect rel, int[] pixels);

    @Override
    protected void dispose() {
        // The processor binding is released before the base disposal runs.
        this.releaseHolder();
    }

    private void initialize() {
        this.metadataHolder = new MetadataHolder(this);
        this.cached = true;
        this.strategy = new ThroughWriter();
    }

    public void assignSource(ImageSource source) {
        ProcessorBinder.bind(this.metadataHolder, source);
    }

    private void releaseHolder() {
        if (this.metadataHolder.getProcessor() != null) {
            this.clearHolder();
        }

        super.dispose();
    }

    private void clearHolder() {
        ProcessorBinder.bind(this.metadataHolder, null);
    }

    private void readRowsWith(IntRect rel, ImageFilter filter) {
        checkDisposed();
        // rel is replaced by getRegion(rel) before the rows are read. Callers pass copies, so
        // their rectangles stay unchanged.
        this.getRegion(rel.copy()).copyTo(rel);

        this.getProcessor().readRows(rel.copy(), filter);
    }

    private void writeLocked(IntRect rel, int[] pixels) {
        // All writes go through syncLock. autoCache is read once, so beginWrite and endWrite see
        // the same value.
        synchronized (syncLock) {
            boolean autoCache = this.supportsFeature(5);
            try {
                // beginWrite comes before the disposal check, and the finally block still runs
                // endWrite when checkDisposed throws.
                this.beginWrite(autoCache);
                checkDisposed();
                // The image is marked dirty before any pixels are written.
                this.setDirty(true);

                this.strategy.write(this, rel.copy(), pixels);
            } finally {
                this.endWrite(autoCache);
            }
        }
    }
}
