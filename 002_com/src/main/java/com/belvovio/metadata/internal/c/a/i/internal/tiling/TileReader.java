package com.belvovio.metadata.internal.c.a.i.internal.tiling;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams2.internal.buffers.ByteSource;
import com.belvovio.metadata.internal.streams2.internal.buffers.Int32PixelWriter;
import com.belvovio.metadata.internal.streams2.internal.helpers.GarbageCollector;
import com.belvovio.metadata.internal.streams2.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.lang.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.tiles.TileCalculator;
import com.belvovio.metadata.internal.streams2.system.Disposable;

/**
 * The tiled image helper.
 */
public class TileReader implements Disposable {
    private final com.belvovio.metadata.internal.streams2.internal.collections.Queue<Rectangle2> tiles = new com.belvovio.metadata.internal.streams2.internal.collections.Queue<Rectangle2>();
    private final ImageOptions tiff;
    private Rectangle2 dirtyRegion = new Rectangle2();
    private Rectangle2 filledRegion = new Rectangle2();

    private ClipRowFilter clipFilter;
    private final com.belvovio.metadata.internal.streams2.internal.disposal.DisposableList disposables = new com.belvovio.metadata.internal.streams2.internal.disposal.DisposableList();
    private final com.belvovio.metadata.internal.streams2.internal.memory.BufferFactory bufferFactory;

    private Int32PixelWriter pixelBuffer;
    private ByteSource rawBuffer;
    private int[] pixels;
    private byte[] rawData;
    private int rawBytesPerPixel;

    private final int tilesAcross;
    private final int tilesDown;

    /**
     * Initializes a new instance of the {@link TileReader} class.
     *
     * @param tiff           The tiff.
     * @param streamsFactory The streams factory.
     */
    public TileReader(ImageOptions tiff, com.belvovio.metadata.internal.streams2.internal.memory.BufferFactory streamsFactory) {
        this(tiff, streamsFactory, true);
    }

    /**
     * Initializes a new instance of the {@link TileReader} class.
     *
     * @param tiff           The tiff.
     * @param streamsFactory The streams factory.
     * @param allowStrips    Value indicating, whether a non-tiled image is accepted.
     */
    public TileReader(ImageOptions tiff, com.belvovio.metadata.internal.streams2.internal.memory.BufferFactory streamsFactory, boolean allowStrips) {
        // Strip images are accepted only when allowStrips is set; a strip then acts as a tile of
        // full image width and rowsPerStrip rows.
        if (!tiff.isTiled()) {
            if (!allowStrips) {
                throw new ArgumentException("Tiff is not tiled.");
            }
        }

        this.tiff = tiff;

        tilesAcross = TileCalculator.getTilesAcross(getImageWidth(), getTileWidth());
        tilesDown = TileCalculator.getTilesDown(getImageHeight(), getTileHeight());

        // Tiles are queued row by row, with edge tiles clipped to the image; for example, width
        // 100 with tile width 64 gives tile widths 64 and 36.
        for (int y = 0; y < getImageHeight(); y += getTileHeight()) {
            for (int x = 0; x < getImageWidth(); x += getTileWidth()) {
                Rectangle2 tile = new Rectangle2(x, y, MathHelper.min(getTileWidth(), getImageWidth() - x), MathHelper.min(getTileHeight(), getImageHeight() - y));
                tiles.enqueue(tile);
            }
        }

        // A null factory falls back to BufferFactory.root.
        this.bufferFactory = streamsFactory != null ? streamsFactory : com.belvovio.metadata.internal.streams2.internal.memory.BufferFactory.root;
    }

    /**
     * Gets the integer buffer, accumulating pixels in form of integers.
     */
    public final Int32PixelWriter getPixelBuffer() {
        return pixelBuffer;
    }

    /**
     * Gets the unpacked pixels.
     */
    public final int[] getPixels() {
        return pixels;
    }

    /**
     * Gets the raw data.
     */
    public final byte[] getRawData() {
        return rawData;
    }

    /**
     * Gets a value indicating whether reader contains raw data instead of unpacked pixels.
     */
    public final boolean hasRawData() {
        // Raw mode holds once raw bytes were written or a raw buffer exists; the write methods
        // refuse to mix raw data and pixels.
        return rawData != null || rawBuffer != null;
    }

    /**
     * Gets the width of the image.
     */
    public final int getImageWidth() {
        return (int) tiff.getImageWidth();
    }

    /**
     * Gets the height of the image.
     */
    public final int getImageHeight() {
        return (int) tiff.getImageLength();
    }

    /**
     * Gets the height of the tile.
     */
    public final int getTileHeight() {
        return (int) (tiff.isTiled() ? tiff.getTileLength() : tiff.getRowsPerStrip());
    }

    /**
     * Gets the width of single tile.
     */
    public final int getTileWidth() {
        return tiff.isTiled() ? (int) tiff.getTileWidth() : getImageWidth();
    }

    /**
     * Gets the filled image region, i.e. region, which contains actual unpacked pixels or raw bytes.
     */
    public final Rectangle2 getFilledRegion() {
        return filledRegion.copy();
    }

    /**
     * Gets the dirty image region, i.e. region, representing image with at least one written value.
     */
    public final Rectangle2 getDirtyRegion() {
        return dirtyRegion.copy();
    }

    /**
     * Gets a value indicating whether reader contains tiles to process.
     */
    public final boolean hasTiles() {
        return tiles.size() > 0;
    }

    private byte getBytesPerPixel() {
        if (getPixels() == null && getRawData() == null) {
            throw new ArgumentException("No image data");
        }

        // Raw data gives bytes / written rows / written width, for example 6000 / 10 / 200 = 3; an int
        // pixel array counts as 1. The result is a byte, so callers mask it with 0xFF.
        return (byte) (getPixels() == null ? rawBytesPerPixel : 1);
    }

    /**
     * Writes tiff pixels.
     *
     * @param pixels The pixels to write.
     * @param rect   The region to write.
     */
    public final void writePixels(int[] pixels, Rectangle2 rect) {
        if (this.getRawData() != null) {
            throw new ArgumentException("Use raw data");
        }

        // A narrower rect is part of a band. Pieces gather in clipFilter at full image width, and
        // until every column is loaded the call returns without touching pixels or the dirty
        // region.
        if (rect.getWidth() < this.getImageWidth()) {
            ClipRowFilter filter = this.clipFilter != null ? this.clipFilter : new ClipRowFilter(new Rectangle2(rect.getX(), rect.getY(), this.getImageWidth(), rect.getHeight()));
            this.clipFilter = filter;

            filter.loadPixels(rect, pixels, Point2.getEmpty(), Point2.getEmpty());

            if (filter.isComplete()) {
                pixels = filter.getPixels();
                // Clearing the filter makes the next narrow write start a new band.
                this.clipFilter = null;
            } else {
                return;
            }
        }

        // Each write replaces the previous pixels, and the dirty region moves to the new rows.
        this.pixels = pixels;
        extendDirtyRegion(pixels.length);
    }

    /**
     * Writes raw tiff pixels to the buffer.
     *
     * @param data The data to write.
     * @param rect The tile rectangle to write.
     */
    public final void writeRawData(byte[] data, Rectangle2 rect) {
        if (pixels != null) {
            throw new ArgumentException("Use pixels");
        }

        this.rawData = data;
        this.rawBytesPerPixel = data.length / rect.getHeight() / rect.getWidth();
        extendDirtyRegion(data.length);
    }

    /**
     * Takes the next tile from the queue, or returns an empty rectangle when there are no tiles left.
     */
    public final Rectangle2 getNextTile() {
        return hasTiles() ? tiles.dequeue() : Rectangle2.empty();
    }

    /**
     * Gets the current tile rectangle.
     */
    public final Rectangle2 getCurrentTile() {
        return tiles.peek();
    }

    /**
     * Gets the next processable image region.
     *
     * @param region The next processable image region.
     * @return true if the next processable image region to process was retrieved; false if there is no next region to process.
     */
    public final boolean nextRegion(Rectangle2[] region) {
        // region[0] is an out-parameter and is reset first, so a false return leaves it empty.
        region[0] = Rectangle2.empty();

        // Nothing is produced until some data has been written.
        if (hasTiles() && !getDirtyRegion().isEmpty()) {
            Rectangle2 current = tiles.peek();

            if (findRegionKind(current) == -1) {
                // When the tile starts at or below the filled bottom, the buffered rows are no
                // longer needed, so filling restarts from an empty region.
                if (getFilledRegion().getHeight() > 0 && current.getY() >= getFilledRegion().getBottom()) {
                    filledRegion = Rectangle2.empty();
                }

                advanceFilledRegion();
                // The tile is dequeued only if the buffer now covers it; otherwise it stays queued
                // until more rows arrive.
                region[0] = findRegionKind(current) == -1 ? Rectangle2.empty() : tiles.dequeue();
            } else {
                tiles.dequeue().copyTo(region[0]);
            }

            return !region[0].isEmpty();
        }

        return false;
    }

    /**
     * Create pixel cursor for the specified rectangle.
     *
     * @param rect The region for pixel cursor.
     */
    public final PixelRow getCursor(Rectangle2 rect) {
        short kind = findRegionKind(rect);
        // A rectangle covered by neither region gets a default cursor with no source.
        return kind == -1 ? new PixelRow() : new PixelRow(rect, kind, this);
    }

    /**
     * Gets the region of the tiff with the given identifier.
     *
     * @param regionKind The kind of region (0 for filled region, 1 - for modified, -1 - for neither).
     */
    public final Rectangle2 getRegion(short regionKind) {
        if (regionKind == -1) {
            return Rectangle2.empty();
        } else if (regionKind == 1) {
            return getDirtyRegion();
        } else {
            return getFilledRegion();
        }
    }

    private void extendDirtyRegion(int bufferLength) {
        int width = getImageWidth();
        // Rows written equal length / width / bytes per pixel; for example, 12800 ints at width
        // 640 give 20 rows.
        int rows = bufferLength / width / (getBytesPerPixel() & 0xFF);

        Rectangle2 dirty = getDirtyRegion();

        // The first write starts at row 0. Later writes move the region to begin at the previous
        // bottom, for example rows 0 to 20, then 20 to 40.
        if (dirty.isEmpty()) {
            dirtyRegion = new Rectangle2(0, 0, width, rows);
        } else if (dirty.getHeight() < MathHelper.max(getTileHeight(), getImageHeight())) {
            dirtyRegion.setY(dirty.getBottom());
            dirtyRegion.setHeight(rows);
        }
    }

    private short findRegionKind(Rectangle2 region) {
        // The dirty region is checked before the filled one; both must span the full image width
        // because cursors index full-width scanlines.
        if (getDirtyRegion().containsRectangle(region) && getDirtyRegion().getWidth() == getImageWidth()) {
            return 1;
        } else if (getFilledRegion().containsRectangle(region) && getFilledRegion().getWidth() == getImageWidth()) {
            return 0;
        }

        return -1;
    }

    private void advanceFilledRegion() {
        Rectangle2 tile = tiles.peek().copy();

        Rectangle2 intersect = Rectangle2.intersect(tile, getDirtyRegion());

        // Nothing is copied when the dirty rows hold the whole tile or the buffer already holds
        // these rows.
        if (Rectangle2.areEqual(tile, intersect) || getFilledRegion().containsRectangle(intersect)) {
            return;
        }

        // Counted in elements from the dirty region's top; for example, 5 rows down at width 100
        // and 1 byte per pixel gives 500.
        int offset = (intersect.getY() - getDirtyRegion().getY()) * getImageWidth() * (getBytesPerPixel() & 0xFF);
        int length = intersect.getHeight() * getImageWidth() * (getBytesPerPixel() & 0xFF);

        if (length == 0) {
            return;
        }

        appendBytes(offset, length);
    }

    private void appendBytes(int offset, int count) {
        ensureBuffer();

        byte bpp = getBytesPerPixel();

        // New rows go after those already buffered, and to is clamped to the buffer size, so
        // copying stops once the buffer is full.
        int byteOffset = getFilledRegion().getHeight() * getImageWidth() * (bpp & 0xFF);
        int to = MathHelper.min(hasRawData() ? rawBuffer.size() : pixelBuffer.size(), byteOffset + count);

        if (hasRawData()) {
            byte[] rawData = getRawData();

            for (int i = byteOffset, k = offset; i < to; i++, k++) {
                rawBuffer.set(i, rawData[k]);
            }
        } else {
            int[] pixels = getPixels();

            for (int i = byteOffset, k = offset; i < to; i++, k++) {
                pixelBuffer.set(i, pixels[k]);
            }
        }

        // Element counts are converted back to scanlines to update the filled region.
        int scanlineOffset = offset / getImageWidth() / (bpp & 0xFF);
        int scanlineCount = (to - byteOffset) / getImageWidth() / (bpp & 0xFF);

        // The first fill anchors the region at the dirty region shifted down by the offset rows;
        // later fills only add height, so they must be contiguous.
        if (filledRegion.isEmpty()) {
            getDirtyRegion().copyTo(filledRegion);
            filledRegion.setY(filledRegion.getY() + scanlineOffset);
            filledRegion.setHeight(scanlineCount);
        } else {
            filledRegion.setHeight(filledRegion.getHeight() + scanlineCount);
        }
    }

    private void ensureBuffer() {
        // Buffers are created lazily, once each, holding image width times tile height elements.
        if (hasRawData() && rawBuffer == null) {
            rawBuffer = bufferFactory.createByteStream((long) getImageWidth() * getTileHeight(), true);
            disposables.add((Disposable) rawBuffer);
        } else if (pixelBuffer == null) {
            pixelBuffer = bufferFactory.createIntStream((long) getImageWidth() * getTileHeight(), true);
            disposables.add((Disposable) pixelBuffer);
        }
    }

    /**
     * Disposes this instance.
     */
    @Override
    public final void dispose() {
        // Each disposal swallows runtime exceptions so that a failing buffer does not stop the
        // remaining cleanup.
        Disposable handler1 = ObjectConverter.castTo(pixelBuffer, Disposable.class);

        if (handler1 != null) {
            try {
                handler1.dispose();
            } catch (RuntimeException ex) {
            }
        }

        Disposable handler2 = ObjectConverter.castTo(rawBuffer, Disposable.class);

        if (handler2 != null) {
            try {
                handler2.dispose();
            } catch (RuntimeException ex) {
            }
        }

        disposables.disposeAll();
        GarbageCollector.suppressFinalize(this);
    }
}
