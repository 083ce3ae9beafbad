/*
 * Keeps a raster image's pixels in a tiled cache and rebuilds that cache for drawing, resizing,
 * rotating or flipping, cropping and pixel writes. Most public operations lock syncRoot,
 * optionally hand the request to an attached ImageTransform, and mark the image changed; most also
 * end with endUpdate in a finally block. A rebuild creates a new int or long tile source, sized
 * for the result and chosen by bits per pixel or by writer type, and fills it by drawing the
 * current image through DrawingScope into a sink or writer. The filled source is then installed
 * with setCacheData, which also reports the new size to subclasses through updateDimensions. The
 * private nested classes are those sinks, row buffers and the copier that move pixel regions
 * between buffers.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.internal.pixels.DecodeCallback;
import com.belvovio.metadata.internal.streams2.internal.pixels.DrawingScope;
import com.belvovio.metadata.internal.streams2.internal.pixels.ExtendedRegionWriter;
import com.belvovio.metadata.internal.streams2.internal.pixels.ImageRenderer;
import com.belvovio.metadata.internal.streams2.internal.pixels.ImageTransform;
import com.belvovio.metadata.internal.streams2.internal.pixels.IntRegionWriter;
import com.belvovio.metadata.internal.streams2.internal.pixels.IntRowWriter;
import com.belvovio.metadata.internal.streams2.internal.pixels.LanczosFilter;
import com.belvovio.metadata.internal.streams2.internal.pixels.LongRaster;
import com.belvovio.metadata.internal.streams2.internal.pixels.LongRowWriter;
import com.belvovio.metadata.internal.streams2.internal.pixels.PropertyCopier;
import com.belvovio.metadata.internal.streams2.internal.pixels.RasterBuffer;
import com.belvovio.metadata.internal.streams2.internal.pixels.SurfaceSource;
import com.belvovio.metadata.internal.streams2.internal.drawing.DrawOperation;
import com.belvovio.metadata.internal.streams2.internal.tiles.IntTiledSource;
import com.belvovio.metadata.internal.streams2.internal.tiles.LongTiledSource;
import com.belvovio.metadata.internal.streams2.internal.tiles.TiledRasterSource;
import com.belvovio.metadata.internal.streams2.internal.access.AccessGuard;
import com.belvovio.metadata.internal.streams2.internal.progress.ProgressNotifier;
import com.belvovio.metadata.internal.streams2.internal.transforms.FlipHorizontalLongWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.FlipHorizontalWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.FlipVerticalLongWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.FlipVerticalWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.IntRasterWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.LongRasterWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.Rotate180LongWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.Rotate180Writer;
import com.belvovio.metadata.internal.streams2.internal.transforms.Rotate270LongWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.Rotate270Writer;
import com.belvovio.metadata.internal.streams2.internal.transforms.Rotate90LongWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.Rotate90Writer;
import com.belvovio.metadata.internal.streams2.internal.transforms.TransposedLongWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.TransposedWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.TransverseLongWriter;
import com.belvovio.metadata.internal.streams2.internal.transforms.TransverseWriter;
import com.belvovio.metadata.internal.streams2.internal.numerics.ByteConverter;
import com.belvovio.metadata.internal.streams2.internal.numerics.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.palettehelper.PaletteHelper;
import com.belvovio.metadata.internal.streams2.progressmanagement.ProgressStage;
import com.belvovio.metadata.internal.streams2.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.streams2.internal.buffers.ExtendedInt64PixelWriter;
import com.belvovio.metadata.internal.streams2.internal.buffers.IntBufferProxy;
import com.belvovio.metadata.internal.streams2.coreexceptions.ImageIOException;

import java.util.Iterator;

public abstract class RasterImage extends FormatSettings {
    /**
     * Optional delegate; when set, rotateFlip uses it in place of the built-in writers, and
     * resize, crop-in-place and scaleRelative pass the request to it.
     */
    private ImageTransform handler;

    protected RasterImage() {
    }

    protected RasterImage(ImageInfo img) {
        super(img);
    }

    public final ImageTransform getHandler() {
        return handler;
    }

    public final void setHandler(ImageTransform value) {
        handler = value;
    }

    @Override
    public boolean isCached() {
        // Counts as cached only when the cache source accepts int region writes; any other cache
        // source makes draw call cacheData first.
        return getCacheSource() instanceof IntRegionWriter;
    }

    @Override
    public void cacheData() {
        synchronized (syncRoot) {
            try {
                // beginUpdate and endUpdate bracket the caching draw so that endUpdate still runs
                // if registerCache throws.
                beginUpdate(true);
                registerCache();
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void draw(Point2 point, FormatSettings target, Rectangle2 rect, byte alpha) {
        // Returns quietly, with no caching or change mark, when DrawOperation reports that nothing
        // can be drawn for these arguments.
        if (!DrawOperation.canDraw(this, point, target, rect)) {
            return;
        }
        DrawOperation drawOp = new DrawOperation(this, point, target, rect, alpha);
        try {
            // Pixels are cached before rendering so the render reads from the cache source; the
            // cache step runs outside the lock and takes syncRoot itself.
            if (!isCached()) {
                cacheData();
            }
            synchronized (syncRoot) {
                // The destination rectangle takes its origin from point and its size from rect.
                render(new Rectangle2(point, rect.getSize()), drawOp);
            }
        } finally {
            endUpdate(true);
        }
        // The image is marked changed and access is reported only after a successful render, since
        // an exception from render skips both.
        markChanged(true);
        notifyAccess(AccessGuard.current());
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        resizeImpl(newWidth, newHeight, resizeType, true);
    }

    @Override
    public void rotateFlip(int flipType) {
        // With a handler present, the handler alone performs the operation and no built-in writer
        // is created.
        if (handler != null) {
            synchronized (syncRoot) {
                try {
                    handler.rotateFlip(flipType);
                } finally {
                    markChanged(true);
                }
            }
        } else {
            applyRotateFlip(flipType);
        }
    }

    @Override
    public void cropInPlace(Rectangle2 rectangle) {
        // Passing true lets an attached handler see the crop before the pixels are copied.
        cloneRegion(rectangle, true);
    }

    public IntRowWriter createAccessor(int width, int height) {
        IntRowWriter accessor;
        // Images above 32 bits per pixel get a long-valued buffer; 32 bits or fewer use an int
        // buffer.
        if (getBitsPerPixel() > 32) {
            accessor = new WideRowBuffer(this, width, height);
        } else {
            accessor = new RowBuffer(this, width, height);
        }
        return accessor;
    }

    public void applyResize(int newWidth, int newHeight, int resizeType) {
        // Same resampling as resize, but the handler is never told, so a handler can call this
        // without being called back.
        resizeImpl(newWidth, newHeight, resizeType, false);
    }

    private void resizeImpl(int newWidth, int newHeight, int resizeType, boolean notify) {
        try {
            synchronized (syncRoot) {
                try {
                    // The handler is told first, but LanczosFilter still resamples this image
                    // afterwards in both cases.
                    if (notify && handler != null) {
                        handler.resize(newWidth, newHeight, resizeType);
                    }
                    LanczosFilter.apply(this, newWidth, newHeight, resizeType);
                    markChanged(true);
                } finally {
                    markChanged(true);
                }
            }
        } finally {
            endUpdate(true);
        }
    }

    /**
     * Called by setCacheData only after a non-null cache item is installed, with the width and
     * height of that new cache.
     */
    abstract protected void updateDimensions(int newWidth, int newHeight);

    public void applyRotateFlip(int flipType) {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);

                // Mode values 14 and 0 leave the image unchanged; returning here still runs the
                // finally block, so endUpdate matches the beginUpdate above.
                if (flipType == 14 || flipType == 0) {
                    // No changes required.
                    return;
                }

                ProgressNotifier.setOperation(this, 3);
                ProgressNotifier.report(this, ProgressStage.Initialization);
                IntRasterWriter writer = null;
                try {
                    // Creating the writer already swaps the resolutions for the modes that
                    // exchange width and height, before any pixel is drawn.
                    writer = createRotateWriter(flipType);
                    DrawingScope ds = DrawingScope.current();
                    writer.setSettings(this.getSettings());
                    ProgressNotifier.report(this, ProgressStage.Processing);

                    // Registers this image with the drawing scope under a key that combines both
                    // hash codes, as every other draw through DrawingScope in this class does
                    // before calling draw.
                    ds.register(this, ds.hashCode() ^ hashCode());
                    // Draws the full bounds through the writer, which holds the rotated or flipped
                    // pixels afterwards.
                    ds.draw(this, getBounds().copy(), writer);

                    // Apply changes.
                    ProgressNotifier.report(this, ProgressStage.Finalization);
                    // The result size comes from the writer, because a 90 or 270 degree style mode
                    // yields swapped dimensions.
                    applyOperation(
                            writer.getDimensions().getWidth(),
                            writer.getDimensions().getHeight(),
                            writer);
                } finally {
                    markChanged(true);
                    // The writer is disposed only after applyOperation has copied its pixels into
                    // a new tile source, so the cache never refers to it.
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Maps each pair of mode values to one writer; modes that exchange axes build the writer as
     * height by width, so a 300 by 200 image under mode 1 gets a 200 by 300 writer.
     */
    private IntRasterWriter createRotateWriter(int rotationMode) {
        IntRasterWriter writer;
        switch (rotationMode) {
            case 1:
            case 15:
                // Each case picks the long writer above 32 bits per pixel, which later makes
                // applyOperation build a long tile source.
                if (getBitsPerPixel() > 32) {
                    writer = new Rotate90LongWriter(getHeight(), getWidth());
                } else {
                    writer = new Rotate90Writer(getHeight(), getWidth());
                }
                // The image turns by a quarter, so horizontal and vertical DPI change places along
                // with width and height.
                swapResolutions();
                break;
            case 2:
            case 12:
                if (getBitsPerPixel() > 32) {
                    writer = new Rotate180LongWriter(getWidth(), getHeight());
                } else {
                    writer = new Rotate180Writer(getWidth(), getHeight());
                }
                // A half turn keeps width, height and resolutions as they are.
                break;
            case 3:
            case 13:
                if (getBitsPerPixel() > 32) {
                    writer = new Rotate270LongWriter(getHeight(), getWidth());
                } else {
                    writer = new Rotate270Writer(getHeight(), getWidth());
                }
                swapResolutions();
                break;
            case 4:
            case 10:
                if (getBitsPerPixel() > 32) {
                    writer = new FlipVerticalLongWriter(getWidth(), getHeight());
                } else {
                    writer = new FlipVerticalWriter(getWidth(), getHeight());
                }
                break;
            case 5:
            case 11:
                if (getBitsPerPixel() > 32) {
                    writer = new TransposedLongWriter(getHeight(), getWidth());
                } else {
                    writer = new TransposedWriter(getHeight(), getWidth());
                }
                swapResolutions();
                break;
            case 6:
            case 8:
                if (getBitsPerPixel() > 32) {
                    writer = new FlipHorizontalLongWriter(getWidth(), getHeight());
                } else {
                    writer = new FlipHorizontalWriter(getWidth(), getHeight());
                }
                break;
            case 7:
            case 9:
                if (getBitsPerPixel() > 32) {
                    writer = new TransverseLongWriter(getHeight(), getWidth());
                } else {
                    writer = new TransverseWriter(getHeight(), getWidth());
                }
                swapResolutions();
                break;
            default:
                // Any mode value outside the listed pairs, including 0 and 14 if they ever reach
                // here, is rejected.
                throw new ImageIOException("Unsupported rotate flip operation.");
        }

        return writer;
    }

    public void crop(Rectangle2 rectangle) {
        cloneRegion(rectangle, false);
    }

    /**
     * Copies the given rectangle into a new cache sized to the rectangle and then reports the new
     * size; transform controls whether the handler is told.
     */
    public void cloneRegion(Rectangle2 rectangle, boolean transform) {
        synchronized (syncRoot) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                ProgressNotifier.setOperation(this, 4);
                // Empty rectangles and negative origin or size values are rejected before the
                // bounds check; these ArgumentExceptions are not wrapped, because they are thrown
                // outside the inner try.
                if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
                    throw new ArgumentException("Rectangle incorrect.", "rectangle");
                }
                if (!getBounds().containsRectangle(rectangle.copy())) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }
                RasterBuffer sink = null;
                PixelSink transformer;
                try {
                    ProgressNotifier.report(this, ProgressStage.Initialization);
                    if (getBitsPerPixel() > 32) {
                        // The sink is sized to the crop rectangle, not to the image.
                        sink = new LongTiledSource(rectangle.getWidth(), rectangle.getHeight(), getPalette(), getSettings());
                        sink = ((LongTiledSource) sink).getRegion(this);
                        // The negative offset moves source coordinates into sink coordinates: for
                        // a crop at (10, 20), source pixel (10, 20) lands at sink (0, 0).
                        transformer = new ClippedTransform((LongRaster) sink, new Point2(-rectangle.getX(), -rectangle.getY()));
                    } else {
                        sink = new IntTiledSource(rectangle.getWidth(), rectangle.getHeight(), getPalette(), getSettings());
                        sink = ((TiledRasterSource) sink).getRegion(this);
                        transformer = new PixelSink(sink, new Point2(-rectangle.getX(), -rectangle.getY()));
                    }
                    ProgressNotifier.report(this, ProgressStage.PreProcessing);
                    // The handler is told only for crop-in-place and only after the sink exists,
                    // so a failed allocation never reaches it.
                    if (transform && handler != null) {
                        handler.crop(rectangle);
                    }
                    ProgressNotifier.report(this, ProgressStage.Processing);
                    DrawingScope ds = DrawingScope.current();
                    ds.register(this, ds.hashCode() ^ hashCode());
                    // Only the crop rectangle is drawn, so pixels outside it are never read.
                    ds.draw(this, rectangle.copy(), transformer);
                    ProgressNotifier.report(this, ProgressStage.Finalization);
                    // Installs the filled sink as the cache and reports the crop size as the new
                    // dimensions.
                    setCacheData(sink, rectangle.getWidth(), rectangle.getHeight());
                    markChanged(true);
                } catch (RuntimeException ex) {
                    // Disposes the partly built sink, whichever branch created it, before wrapping
                    // the failure in an ImageIOException.
                    if (ObjectConverter.isInstanceOf(sink, Disposable.class)) {
                        ((Disposable) sink).dispose();
                    }
                    throw new ImageIOException("Can't clone cache image.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Factors divide the current size: width 100 with factor 3 gives ceil(33.33) = 34, so factors
     * above 1 shrink the image.
     */
    public final void scaleRelative(double widthFactor, double heightFactor, int mode) {
        try {
            synchronized (syncRoot) {
                try {
                    if (handler != null) {
                        // A handler takes over the whole scaling and no local resample happens.
                        handler.scaleRelative(widthFactor, heightFactor, mode);
                    } else {
                        // Each side is clamped to at least 1 pixel, so a very large factor still
                        // leaves a 1-pixel image.
                        applyResize(
                                MathHelper.max(ObjectConverter.doubleToInt(MathHelper.ceiling(getWidth() / widthFactor)), 1),
                                MathHelper.max(ObjectConverter.doubleToInt(MathHelper.ceiling(getHeight() / heightFactor)), 1), mode);
                    }
                } finally {
                    markChanged(true);
                }
            }
        } finally {
            endUpdate(true);
        }
    }

    /**
     * Hook that runs after every cache install in setCacheData, including installs of a null item;
     * it does nothing by default.
     */
    protected void onCached() {
    }

    @Override
    protected void setPixels(Rectangle2 rectangle, int[] value) {
        // Without an int-writable cache source, writeRegion builds a new full-size tile cache;
        // with one, the region is written straight into the current cache.
        if (!(getCacheSource() instanceof IntRegionWriter)) {
            // When the write covers the whole image and the cache may be replaced, a palette-based
            // cache is first built from the pixels; writeRegion still runs afterwards.
            if (Rectangle2.areEqual(rectangle, getBounds()) && canReplaceCache()) {
                setCache(PaletteHelper.fromPixels(value, rectangle, 8));
            }
            writeRegion(rectangle, value);
        } else {
            // A null pixel array is ignored only on this direct-cache path.
            if (value == null) return;
            ((IntRegionWriter) getCacheSource()).writeRegion(rectangle, value);
        }
    }

    /**
     * Builds a full-image int tile source, writes the pixels into it and installs it as the cache.
     */
    private void writeRegion(Rectangle2 rectangle, int[] value) {
        RasterBuffer sink = null;
        boolean flag = true;
        try {
            sink = new IntTiledSource(getWidth(), getHeight(), getPalette(), getSettings());
            sink = ((TiledRasterSource) sink).getRegion(this);
            // A full-bounds write needs no existing pixels; a partial write must first copy the
            // current image so that the area outside the rectangle is kept.
            if (Rectangle2.areEqual(rectangle, getBounds())) {
                sink.writeRegion(rectangle, value);
            } else {
                storePixels(sink, rectangle, value);
            }
            setCacheData(sink, getWidth(), getHeight());
            // The flag clears only after setCacheData has taken the sink; any earlier exception
            // leaves it set, so the finally block disposes the sink.
            flag = false;
        } finally {
            if (flag && sink instanceof Disposable) {
                ((Disposable) sink).dispose();
            }
        }
    }

    /**
     * Order matters here: the whole current image is drawn into the sink first, then the new
     * region overwrites its part, so the region wins where they overlap.
     */
    private void storePixels(IntRegionWriter sink, Rectangle2 rectangle, int[] value) {
        DrawingScope ds = DrawingScope.current();
        ds.register(this, ds.hashCode() ^ hashCode());
        ds.draw(this, getBounds(), new SurfaceSource(sink));
        sink.writeRegion(rectangle, value);
    }

    @Override
    protected void copyState(ImageInfo source, ImageInfo target) {
        // If the cache source can copy properties, it takes them from the target before the base
        // class copies the remaining state.
        PropertyCopier copier = ObjectConverter.castTo(getCacheSource(), PropertyCopier.class);
        if (copier != null) {
            copier.copyFrom(target);
        }
        super.copyState(source, target);
    }

    /**
     * Fills the cache by drawing the full bounds into a SurfaceSource that wraps this image.
     */
    private void registerCache() {
        DrawingScope cachingContext = DrawingScope.current();
        cachingContext.register(this, cachingContext.hashCode() ^ hashCode());
        cachingContext.draw(this, getBounds(), new SurfaceSource(this));
    }

    /**
     * Shared by every rebuild path and by the row buffers' flush. A null item still clears the
     * cache and runs onCached, but it skips updateDimensions.
     */
    private void setCacheData(Item item, int width, int height) {
        try {
            setCache(item);

            if (item != null) {
                updateDimensions(width, height);
            }

            onCached();
        } finally {
            // The image is marked changed even if installing the cache or the hooks throw.
            markChanged(true);
        }
    }

    /**
     * Copies the finished writer pixels into a new tile source of the given size and installs it
     * as the cache.
     */
    private void applyOperation(int width, int height, IntRasterWriter writer) {
        RasterBuffer image = null;
        boolean flag = true;

        try {
            // The buffer type follows the writer, not bits per pixel: a long writer needs a long
            // tile source so that PixelCopier can use its long path.
            if (ObjectConverter.isInstanceOf(writer, LongRasterWriter.class)) {
                image = new LongTiledSource(width, height, getPalette(), getSettings());
                image = ((LongTiledSource) image).getRegion(this);
                PixelCopier copier = new PixelCopier(writer, image, width, height);
                // ImageRenderer walks the full rectangle and calls the copier's decode for the
                // regions it produces.
                ImageRenderer.render(new Rectangle2(0, 0, width, height), copier, this);
            } else {
                image = new IntTiledSource(width, height, getPalette(), getSettings());
                image = ((TiledRasterSource) image).getRegion(this);
                PixelCopier copier = new PixelCopier(writer, image, width, height);
                ImageRenderer.render(new Rectangle2(0, 0, width, height), copier, this);
            }
            // The old cache is cleared before the new one is installed.
            setCache((Item) null);
            setCacheData(image, width, height);
            flag = false;
        } finally {
            if (flag && image instanceof Disposable) {
                ((Disposable) image).dispose();
            }
        }
    }

    /**
     * Leaves resolutions untouched when they are already equal, such as 96 by 96.
     */
    private void swapResolutions() {
        double horizontalResolution = getHorizontalResolution();
        double verticalResolution = getVerticalResolution();

        if (horizontalResolution != verticalResolution) {
            setHorizontalResolution(verticalResolution);
            setVerticalResolution(horizontalResolution);
        }
    }

    /**
     * Crop sink for images above 32 bits per pixel; it takes both int and long regions and shifts
     * them by the crop offset into a long raster.
     */
    private static class ClippedTransform extends PixelSink implements LongPixelProcessor {
        private final ExtendedRegionWriter target;
        /**
         * Keeps its own copy of the offset, because these overrides use it in place of the
         * parent's offset.
         */
        private final Point2 clip = new Point2();

        public ClippedTransform(ExtendedRegionWriter target, Point2 offset) {
            super(target, offset);
            this.target = target;
            offset.copyTo(clip);
        }

        @Override
        public final void process(Rectangle2 location, int[] value, Point2 parameter1, Point2 parameter2) {
            // The int path shifts the caller's rectangle in place by a copy of the offset and then
            // writes a copy of the shifted rectangle.
            location.offsetBy(clip.copy());
            target.writeRegion(location.copy(), value);
        }

        @Override
        public final void process(Rectangle2 location, long[] value, Point2 parameter1, Point2 parameter2) {
            // The long path shifts the caller's rectangle in place and passes that same object to
            // the raster.
            location.offsetBy(clip);
            target.writeLongRegion(location, value);
        }
    }

    /**
     * Int sink used by crop; it moves each incoming region by a fixed offset and writes it into
     * the wrapped writer.
     */
    private static class PixelSink implements IntPixelSink {
        private final IntRegionWriter sink;
        private final Point2 offset = new Point2();

        PixelSink(IntRegionWriter storage, Point2 offset) {
            this.sink = storage;
            // The offset is copied so that later changes to the caller's point do not move the
            // writes.
            offset.copyTo(this.offset);
        }

        @Override
        public void process(Rectangle2 location, int[] value, Point2 point1, Point2 point2) {
            // Changes the caller's rectangle in place before writing; with offset (-10, -20), a
            // region at (15, 25) is written at (5, 5).
            location.offsetBy(offset);
            sink.writeRegion(location, value);
        }
    }

    /**
     * Long-valued row buffer from createAccessor; it gathers pixel regions in a new long tile
     * raster and hands that raster to the owner as its cache on flush.
     */
    private static class WideRowBuffer extends TextFormatBase implements LongRowWriter {
        private final RasterImage owner;
        private LongRaster buffer;
        private final int width;
        private final int height;

        public WideRowBuffer(RasterImage owner, int width, int height) {
            this.owner = owner;
            this.height = height;
            this.width = width;
            allocate();
        }

        /**
         * Allocates the raster up front; on a RuntimeException any partly made raster is disposed
         * and the same exception is thrown again.
         */
        private void allocate() {

            LongRaster raster = null;
            try {
                // The raster has no palette.
                raster = new LongTiledSource(width, height, null, owner.getSettings());
                raster = (LongRaster) ((LongTiledSource) raster).getRegion(owner);
                buffer = raster;
            } catch (RuntimeException ex) {
                if (ObjectConverter.isInstanceOf(raster, Disposable.class)) {
                    ((Disposable) raster).dispose();
                }
                throw ex;
            }
        }

        @Override
        public final void process(long[] value, Rectangle2 location, Point2 point1, Point2 point2) {
            buffer.writeLongRegion(location.copy(), value);
        }

        @Override
        public final void process(int[] value, Rectangle2 location, Point2 point1, Point2 point2) {
            // This buffer takes only long pixels; int regions are rejected.
            throw new NotSupportedException2();
        }

        @Override
        public final void flush() {
            // Hands the raster to the owner as its new cache with this buffer's size; clearing the
            // field stops the buffer from reaching the raster afterwards.
            owner.setCacheData(buffer, width, height);
            buffer = null;
        }
    }

    /**
     * Int row buffer from createAccessor, built like the long one, that also disposes an unflushed
     * raster when it is released.
     */
    private static class RowBuffer extends TextFormatBase implements IntRowWriter {
        private final RasterImage owner;
        private RasterBuffer buffer;
        private final int width;
        private final int height;

        RowBuffer(RasterImage owner, int width, int height) {
            this.owner = owner;
            this.height = height;
            this.width = width;
            allocate();
        }

        private void allocate() {
            RasterBuffer raster = null;
            // The flag stays set if tile source creation or region lookup throws, so the finally
            // block disposes the half-built raster.
            boolean flag = true;
            try {
                raster = new IntTiledSource(width, height, null, owner.getSettings());
                raster = ((TiledRasterSource) raster).getRegion(owner);
                buffer = raster;
                flag = false;
            } finally {
                if (flag && ObjectConverter.isInstanceOf(raster, Disposable.class)) {
                    ((Disposable) raster).dispose();
                }
            }
        }

        @Override
        public void process(int[] value, Rectangle2 location, Point2 point1, Point2 point2) {
            // Regions are written at the location given, with no offset.
            buffer.writeRegion(location, value);
        }

        @Override
        public void flush() {
            // After flush the field is null, so the later release no longer disposes a raster that
            // now belongs to the owner.
            owner.setCacheData(buffer, width, height);
            buffer = null;
        }

        @Override
        protected void releaseManagedResources() {
            // Disposes the raster only when it was never flushed to the owner.
            if (buffer instanceof Disposable) {
                ((Disposable) buffer).dispose();
            }
            super.releaseManagedResources();
        }
    }

    /**
     * Render callback that copies each requested region from a finished rotate or flip writer into
     * the target tile source, using the writer's long, int or raw byte buffer.
     */
    private static class PixelCopier implements DecodeCallback {
        private final IntRasterWriter source;
        private final IntRegionWriter target;
        /**
         * Full size of the writer's pixel grid; the row stride for every source index below.
         */
        private final int sourceWidth;
        private final int sourceHeight;

        PixelCopier(IntRasterWriter source, IntRegionWriter target, int sourceWidth, int sourceHeight) {
            this.source = source;
            this.target = target;
            this.sourceWidth = sourceWidth;
            this.sourceHeight = sourceHeight;
        }

        @Override
        public void decode(Rectangle2 region) {
            int width = region.getWidth();
            int height = region.getHeight();
            int locX = region.getLeft();
            int locY = region.getTop();
            int sourceWidth = this.sourceWidth;
            int sourceHeight = this.sourceHeight;
            LongRasterWriter writer = ObjectConverter.castTo(source, LongRasterWriter.class);
            ExtendedRegionWriter writer2 = ObjectConverter.castTo(target, ExtendedRegionWriter.class);
            // When the region is the whole source, buffer segments can be copied in scan order
            // with no per-pixel indexing.
            boolean directCopy = locX == 0 && locY == 0 && width == sourceWidth && height == sourceHeight;
            // The long path needs both a long writer and a target that takes long regions;
            // otherwise the int path below is used.
            if ((writer != null) && (writer2 != null)) {
                if (writer.getLongBuffer() != null) {
                    if (directCopy) {
                        // Each segment carries its own rectangle, shifted by the region origin,
                        // which is (0, 0) in this case.
                        Iterator iterator = writer.getLongBuffer().scan(true).iterator();
                        try {
                            while (iterator.hasNext()) {
                                BufferSegment segment = (BufferSegment) iterator.next();
                                writer2.writeLongRegion(new Rectangle2(locX + segment.rect.getLeft(), locY + segment.rect.getTop(), segment.rect.getWidth(), segment.rect.getHeight()), segment.asLongArray());
                            }
                        } finally {
                            // The segment iterator is disposed if it is disposable, even when a
                            // write fails.
                            if (ObjectConverter.isIteratorInstanceOf(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    } else {
                        // Copy long array inplace.
                        long[] buffer = new long[width * height];
                        // Source index is row times source width plus column: with a source width
                        // of 100 and a region at (10, 5), the pixel at i = 0, j = 1 reads index 6
                        // * 100 + 10 = 610.
                        ExtendedInt64PixelWriter srcBuffer = writer.getLongBuffer();
                        for (int j = 0; j < height; ++j) {
                            int dstRow = j * width;
                            int srcRow = (j + locY) * sourceWidth;
                            for (int i = 0; i < width; ++i) {
                                buffer[i + dstRow] = srcBuffer.getValue(i + locX + srcRow);
                            }
                        }
                        writer2.writeLongRegion(region, buffer);
                    }
                } else {
                    // Without a long buffer the writer's raw bytes are read as 8-byte values, one
                    // pixel at a time.
                    byte[] temp = new byte[Long.BYTES];
                    long[] pixels = new long[width * height];
                    OffsetStream stream = new OffsetStream(new ByteStream(writer.getByteBuffer().toBytes()), true);
                    try {
                        for (int j = 0; j < height; ++j) {
                            int dstRow = j * width;
                            int srcRow = (j + locY) * sourceWidth;
                            for (int i = 0; i < width; ++i) {
                                // Byte offset is the pixel index times 8, so pixel 610 starts at
                                // byte 4880.
                                int srcPos = (i + locX + srcRow) * Long.BYTES;
                                int tgtPos = i + dstRow;
                                stream.seek(srcPos, 0);
                                // A short read means the byte buffer is smaller than the region
                                // needs, which stops the copy with an error.
                                if (stream.read(temp) != temp.length) {
                                    throw new ImageIOException("Cannot read color data. Unable to continue execution.");
                                }
                                pixels[tgtPos] = ByteConverter.toInt64Alt(temp, 0);
                            }
                        }
                    } finally {
                        // The stream is closed even when a read fails.
                        stream.close();
                    }
                    writer2.writeLongRegion(region, pixels);
                }
            } else {
                // Int path: used when the writer or target has no long support, even if the writer
                // is a long writer.
                IntBufferProxy srcBuffer = source.getIntBuffer();
                if (srcBuffer != null) {
                    if (directCopy) {
                        Iterator iterator = srcBuffer.scan(true).iterator();
                        try {
                            while (iterator.hasNext()) {
                                BufferSegment segment = (BufferSegment) iterator.next();
                                // Same segment copy as the long branch, with int arrays.
                                target.writeRegion(new Rectangle2(locX + segment.rect.getLeft(), locY + segment.rect.getTop(), segment.rect.getWidth(), segment.rect.getHeight()), segment.asIntArray());
                            }
                        } finally {
                            if (ObjectConverter.isIteratorInstanceOf(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    } else {
                        // Copy int array inplace.
                        int[] buffer = new int[width * height];
                        // Row-by-row gather, indexed as in the long branch, into a buffer the size
                        // of the region.
                        for (int j = 0; j < height; ++j) {
                            int dstRow = j * width;
                            int srcRow = (j + locY) * sourceWidth;
                            for (int i = 0; i < width; ++i) {
                                buffer[i + dstRow] = srcBuffer.getValue(i + locX + srcRow);
                            }
                        }
                        target.writeRegion(region, buffer);
                    }
                } else {
                    // Raw-byte fallback for int pixels: 4 bytes a pixel, so pixel 610 starts at
                    // byte 2440.
                    byte[] temp = new byte[Integer.BYTES];
                    int[] pixels = new int[width * height];
                    OffsetStream stream = new OffsetStream(new ByteStream(source.getByteBuffer().toBytes()), true);
                    try {
                        for (int j = 0; j < height; ++j) {
                            int dstRow = j * width;
                            int srcRow = (j + locY) * sourceWidth;
                            for (int i = 0; i < width; ++i) {
                                int srcPos = (i + locX + srcRow) * Integer.BYTES;
                                int tgtPos = i + dstRow;
                                stream.seek(srcPos, 0);
                                // As in the long branch, a short read stops the copy.
                                if (stream.read(temp) != temp.length) {
                                    throw new ImageIOException("Cannot read color data. Unable to continue execution.");
                                }
                                pixels[tgtPos] = ByteConverter.toInt32Unchecked(temp, 0);
                            }
                        }
                    } finally {
                        stream.close();
                    }
                    // The region is written in one call after all of its pixels are decoded.
                    target.writeRegion(region, pixels);
                }
            }
        }
    }
}
