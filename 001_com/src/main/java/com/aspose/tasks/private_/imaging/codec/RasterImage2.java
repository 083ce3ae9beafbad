/*
 * Base class for raster images. Pixel and raw-byte reads go through a StateHolder reached via the
 * ClipShape state; when no data source is bound, one backed by this image itself is attached on
 * first use. That self-backed source dispatches rectangles to loaders that allocate buffers with
 * readPixels or readRawBytes and push them into the caller's sink. Writes go through writePixels
 * under syncRoot, between beginChange and endChange, into pixelProcessor, whose default forwards
 * to the abstract writePixelData. updateMetadata stamps a file-info node with the current time
 * when the image is modified.
 */
package com.aspose.tasks.private_.imaging.codec;

import com.aspose.tasks.exceptions.AllocationException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.InvalidArgumentException;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.exceptions.OverflowException;
import com.aspose.tasks.private_.binding.Bindings;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.logging.Logger2;
import com.aspose.tasks.private_.metadata.DecoderInfo;
import com.aspose.tasks.private_.metadata.EncoderInfo;
import com.aspose.tasks.private_.metadata.ImageHeader;
import com.aspose.tasks.private_.metadata.ImageMetadata;
import com.aspose.tasks.private_.metadata.ImageMetadataNode;
import com.aspose.tasks.private_.pixels.ColorSpace2;
import com.aspose.tasks.private_.pixels.Lengthable;
import com.aspose.tasks.private_.pixels.Palette;
import com.aspose.tasks.private_.pixels.PixelSink;
import com.aspose.tasks.private_.pixels.PixelTarget;
import com.aspose.tasks.private_.pixels.RasterDataSource;
import com.aspose.tasks.private_.pixels.ScanlineDecoder;
import com.aspose.tasks.private_.records.FileInfoNode;
import com.aspose.tasks.private_.runtime.Operators;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.EncoderKey;
import com.aspose.tasks.private_.system.StringHelper;
import com.aspose.tasks.private_.system.ThreadUtils;

public abstract class RasterImage2 extends LoadedImage implements RasterDataSource, PixelTarget {
    /**
     * Binding point for the current data source. It is created in initialize, and attachDataSource
     * and clearState rebind it.
     */
    private ClipShape state;
    private ColorSpace2 colorModel;
    private Palette palette;
    private int depth;
    private boolean modified = false;
    /**
     * When true, loadPixels and readArgb wrap the caller's sink in a DateValueFunction before
     * loading.
     */
    private boolean transparent = false;
    private boolean useCache = true;
    /**
     * Write strategy used by writePixels. initialize sets it to DirectPixelWriter, which forwards
     * to writePixelData.
     */
    private RectangleF2 pixelProcessor;

    protected RasterImage2() {
        // Runs before any subclass constructor body, so the state and pixelProcessor exist before
        // a subclass can call into them.
        this.initialize();
    }

    public boolean isTransparent() {
        return this.transparent;
    }

    public boolean isCacheEnabled() {
        return this.useCache;
    }

    public boolean isModified() {
        return this.modified;
    }

    /**
     * Throws unless overridden. updateMetadata calls it and catches RuntimeException from it.
     */
    public ImageMetadata createMetadata() {
        throw new NotSupportedException2();
    }

    public void setMetadata(ImageMetadata metadata) {
        throw new NotSupportedException2();
    }

    public final ColorSpace2 getColorModel() {
        return this.colorModel;
    }

    public final Palette getPalette() {
        return this.palette;
    }

    public final int getDepth() {
        return this.depth;
    }

    public PixelFormat2 getDefaultOptions() {
        return PixelFormat2.getDefault();
    }

    @Override
    public final boolean isRawDataAvailable() {
        // Checks the inherited state first, then asks the holder, which may attach the self-backed
        // source.
        this.verifyState();
        return this.getStateHolder().isDataAvailable();
    }

    public boolean isPremultipliedAlpha() {
        return false;
    }

    public boolean isCompressed() {
        return false;
    }

    public Color2 getDefaultColor() {
        return Color2.EMPTY;
    }

    protected final RasterDataSource getDataSource() {
        return this.getStateHolder().getDataSource();
    }

    protected final void setDataSource(RasterDataSource value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            this.attachDataSource(value);
        }
    }

    public StateHolder getStateHolder() {
        if (this.state.getHolder() == null) {
            // With nothing bound, an ImageDataSource over this image is attached, so holder loads
            // fall back to requestPixels and requestRawBytes.
            this.attachDataSource(new RasterImage2.ImageDataSource(this));
        }

        return this.state.getHolder();
    }

    public final void requestPixels(Rectangle2 fragment, Lengthable state) {
        // Gives Dispatcher a loader whose processFragment reads pixels for each rectangle it
        // receives and forwards them to state.
        RasterImage2.PixelDataLoader dl = new RasterImage2.PixelDataLoader(this, state);
        Dispatcher.dispatch(fragment.copy(), dl);
    }

    public final void requestRawBytes(Rectangle2 fragment, PixelSink state, ImageProperties options) {
        RasterImage2.RawDataLoader dl = new RasterImage2.RawDataLoader(this, state, options);
        Dispatcher.dispatch(fragment.copy(), dl);
    }

    @Override
    public final void requestRawData(Rectangle2 fragment, ImageProperties options, PixelSink state) {
        this.verifyState();
        // Width and height must both be positive. A zero-area or negative rectangle throws instead
        // of loading nothing.
        if (fragment.getWidth() > 0 && fragment.getHeight() > 0) {
            this.getStateHolder().loadRawData(fragment.copy(), options, state);
        } else {
            throw new InvalidArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        }
    }

    public final void requestRegion(Rectangle2 fragment, Rectangle2 region, ImageProperties options, PixelSink state) {
        this.verifyState();
        // Clips fragment in place to region. For example, (0,0,100,100) with (50,50,100,100)
        // leaves (50,50,50,50); rectangles that don't overlap leave zero size and throw below.
        Rectangle2.intersect(fragment.copy(), region.copy()).copyTo(fragment);
        if (fragment.getWidth() > 0 && fragment.getHeight() > 0) {
            this.getStateHolder().loadRawData(fragment.copy(), options, state);
        } else {
            throw new InvalidArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
    }

    public final int[] readPixels(Rectangle2 rect) {
        // Fill value is color-map entry 0 when a color map exists, otherwise Color2.EMPTY. The
        // returned array is just width × height copies of it.
        int clear = Color2.EMPTY.toArgb();
        if (this.getColorMap() != null) {
            clear = this.getColorMap().getArgb32Color(0);
        }

        int[] cur;
        try {
            // The product is taken in long. Sizes beyond int range surface as AllocationException.
            cur = new int[Math.toIntExact((long) rect.getWidth() * rect.getHeight())];
        } catch (OverflowException ex) {
            throw new AllocationException();
        } catch (ArithmeticException ex) {
            throw new AllocationException();
        }

        for (int i = 0; i < cur.length; ++i) {
            cur[i] = clear;
        }

        return cur;
    }

    public final byte[] readRawBytes(Rectangle2 fragment, ImageProperties options) {
        if (options == null) {
            throw new ArgumentNullException3("rawDataSettings");
        } else {
            long rowBytes;
            // A fragment spanning the full image width uses the options' line size as is.
            if (fragment.getLeft() == 0 && fragment.getRight() == this.getWidth()) {
                rowBytes = options.getLineSize();
            } else {
                int bytesPerPixel = options.getPixelDataFormat().getBitsPerPixel();
                // The partial row's bytes run from the byte holding the left edge to the byte
                // after the right edge. At 12 bits per pixel with left 3 and right 10: offset 36 /
                // 8 = 4, and rowBytes (120 + 7) / 8 − 4 = 11.
                int bytesPreRowOffset = bytesPerPixel * fragment.getLeft() / 8;
                rowBytes = (bytesPerPixel * fragment.getRight() + 7) / 8 - bytesPreRowOffset;
            }

            // For example, 11 bytes per row × 20 rows gives a 220-byte buffer, returned
            // zero-filled.
            long bufferSize = rowBytes * fragment.getHeight();

            try {
                return new byte[Math.toIntExact(bufferSize)];
            } catch (OverflowException ex) {
                throw new AllocationException();
            } catch (ArithmeticException ex) {
                throw new AllocationException();
            }
        }
    }

    @Override
    public final void loadPixels(Rectangle2 fragment, Lengthable state) {
        this.verifyState();
        Object fgdl;
        // Transparent images pass the sink through a DateValueFunction wrapper. Others give it the
        // sink directly.
        if (this.isTransparent()) {
            fgdl = new DateValueFunction(state);
        } else {
            fgdl = state;
        }

        this.requestPixelsInternal(fragment.copy(), (Lengthable) fgdl);
    }

    public final int[] readArgb(Rectangle2 fragment) {
        this.verifyState();
        // The collector's target is the requested fragment, so the result is laid out with the
        // fragment's width as stride. It is null if nothing overlapping was delivered.
        PixelBufferCollector pds = new PixelBufferCollector(fragment.copy());
        Object fgdl;
        if (this.isTransparent()) {
            fgdl = new DateValueFunction(pds);
        } else {
            fgdl = pds;
        }

        this.requestPixelsInternal(fragment.copy(), (Lengthable) fgdl);
        return pds.getPixels();
    }

    public final long[] readLongValues(Rectangle2 fragment) {
        this.verifyState();
        LongPixelCollector pds = new LongPixelCollector(fragment.copy());
        this.requestPixelsInternal(fragment.copy(), pds);
        return pds.getPixels();
    }

    public final Color2[] readColors(Rectangle2 fragment) {
        // Reads ARGB first and converts each value to a Color2.
        return PhotometricValues.toColors(this.readArgb(fragment.copy()));
    }

    @Override
    public final void savePixels(Rectangle2 fragment, int[] pixels) {
        this.writePixels(fragment.copy(), pixels);
    }

    public final void assignDataSource(RasterDataSource state) {
        this.attachDataSource(state);
    }

    @Override
    protected boolean checkLoadingState(int loadingState) {
        // Loading state 3 is always accepted here. Every other state is left to the base class.
        return loadingState == 3 ? true : super.checkLoadingState(loadingState);
    }

    protected void updateMetadata() {
        if (this.isModified()) {
            try {
                ImageMetadata md = this.createMetadata();
                // If no metadata can be created, a fresh set with a new encoder key, a decoder
                // info and an empty header is used instead.
                if (md == null) {
                    EncoderInfo encoder = new EncoderInfo(EncoderKey.newKey().toString());
                    DecoderInfo decoder = new DecoderInfo(true);
                    ImageHeader imageHeader = new ImageHeader();
                    md = new ImageMetadata(encoder, decoder, imageHeader);
                }

                FileInfoNode fileInfo = null;
                ImageMetadataNode[] nodes = md.getNodes();
                int count = nodes.length;

                // Uses the first FileInfoNode found, appending a new one only if none exists.
                for (int i = 0; i < count; ++i) {
                    ImageMetadataNode node = nodes[i];
                    fileInfo = Operators.as(node, FileInfoNode.class);
                    if (fileInfo != null) {
                        break;
                    }
                }

                if (fileInfo == null) {
                    fileInfo = new FileInfoNode();
                    md.addNode(fileInfo);
                }

                // Sets the timestamp to the current tick count, then stores the metadata back
                // through setMetadata.
                fileInfo.setTimestamp(DateTicks.now().getTicks());
                this.setMetadata(md);
            } catch (RuntimeException ex) {
                // Any runtime failure while updating metadata is only logged at debug level, so
                // saving continues without updated metadata.
                Logger2.debug(StringHelper.concatAll(new String[]{"Exception on RasterImage.UpdateMetadata: ", ex.toString()}));
            }

        }
    }

    /**
     * Stores pixels into the concrete image format. writePixels reaches it through
     * DirectPixelWriter.
     */
    protected abstract void writePixelData(Rectangle2 rect, int[] pixels);

    @Override
    protected void freeResources() {
        this.releaseResources();
    }

    private void initialize() {
        this.state = new ClipShape(this);
        this.useCache = true;
        this.pixelProcessor = new DirectPixelWriter();
    }

    public void attachDataSource(RasterDataSource state) {
        Bindings.bind(this.state, state);
    }

    private void releaseResources() {
        // Unbinds the data source, if any, before the base class frees its own resources.
        if (this.state.getHolder() != null) {
            this.clearState();
        }

        super.freeResources();
    }

    private void clearState() {
        Bindings.bind(this.state, null);
    }

    private void requestPixelsInternal(Rectangle2 fragment, Lengthable state) {
        this.verifyState();
        // Clips the requested fragment to the image bounds before the holder loads it.
        this.clipToBounds(fragment.copy()).copyTo(fragment);
        this.getStateHolder().loadPixelData(fragment.copy(), state);
    }

    private void writePixels(Rectangle2 rect, int[] data) {
        // syncRoot serialises writes. The checkLoadingState(5) result is passed to both
        // beginChange and endChange, and endChange sits in finally so it runs even when the write
        // throws.
        synchronized (syncRoot) {
            boolean originalState = this.checkLoadingState(5);

            try {
                this.beginChange(originalState);
                this.verifyState();
                // Marks the image changed before pixels are applied, so a write that fails midway
                // still leaves it flagged.
                this.setChanged(true);
                this.pixelProcessor.apply(this, rect.copy(), data);
            } finally {
                this.endChange(originalState);
            }
        }
    }

    /**
     * Loader for raw bytes: for each dispatched rectangle it allocates a buffer sized by
     * readRawBytes and passes it to the destination with the rectangle's top-left and bottom-right
     * points.
     */
    private static class RawDataLoader implements ScanlineDecoder {
        private final PixelSink destination;
        private final RasterImage2 owner;
        private final ImageProperties settings;

        public RawDataLoader(RasterImage2 owner, PixelSink destination, ImageProperties settings) {
            this.owner = owner;
            this.destination = destination;
            this.settings = settings;
        }

        @Override
        public final void processFragment(Rectangle2 rect) {
            byte[] pixels = this.owner.readRawBytes(rect.copy(), this.settings);
            this.destination.processRawData(rect.copy(), pixels, rect.getLocation().toBounds(), new ImageBounds(rect.getRight(), rect.getBottom()));
        }
    }

    /**
     * Loader for ARGB pixels: for each dispatched rectangle it fills an array via readPixels and
     * passes it to the target, yielding the thread afterwards when ProcessingFlags is enabled.
     */
    private static class PixelDataLoader implements ScanlineDecoder {
        private final Lengthable target;
        private final RasterImage2 owner;

        public PixelDataLoader(RasterImage2 owner, Lengthable target) {
            this.owner = owner;
            this.target = target;
        }

        @Override
        public final void processFragment(Rectangle2 rect) {
            int[] pixels = this.owner.readPixels(rect.copy());
            this.target.processPixels(rect.copy(), pixels, rect.getLocation().toBounds(), new ImageBounds(rect.getRight(), rect.getBottom()));
            if (ProcessingFlags.isEnabled()) {
                ThreadUtils.yieldNow();
            }

        }
    }

    /**
     * Data source that reports raw data as always available and routes pixel and raw-byte loads
     * back through the owner's requestPixels and requestRawBytes.
     */
    private static class ImageDataSource implements RasterDataSource {
        private final RasterImage2 owner;

        public ImageDataSource(RasterImage2 owner) {
            this.owner = owner;
        }

        @Override
        public final boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public final void loadPixels(Rectangle2 rect, Lengthable state) {
            this.owner.requestPixels(rect.copy(), state);
        }

        @Override
        public final void requestRawData(Rectangle2 rect, ImageProperties options, PixelSink state) {
            this.owner.requestRawBytes(rect.copy(), state, options);
        }
    }

    /**
     * Default write strategy: hands the rectangle and pixels straight to the image's
     * writePixelData.
     */
    private static class DirectPixelWriter extends RectangleF2 {
        @Override
        public void apply(RasterImage2 image, Rectangle2 rect, int[] data) {
            image.writePixelData(rect.copy(), data);
        }
    }
}
