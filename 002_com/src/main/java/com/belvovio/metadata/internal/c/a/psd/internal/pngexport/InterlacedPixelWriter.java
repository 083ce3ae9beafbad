/*
 * Turns pixel blocks into PNG scanline data and writes them through a PrefixedWriter. A block that
 * covers the whole image goes straight out: as one filtered block when not interlaced, or split
 * into seven interlace passes. A smaller block is first copied into pixelCache, a byte store laid
 * out like the whole image. The cache is flushed row by row when a block reaches a row's right
 * edge, or in full once every byte has arrived. bytesWritten carries progress across calls and is
 * saved and restored together with the sink's state; finish closes out the sink after the last
 * block.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pngexport;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.state.compositingMode;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngformat.PngHeader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.buffers.BufferCopier;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.bytes.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.interlace.InterlaceGeometry;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngfilters.ScanlineFilter;
import com.belvovio.metadata.internal.imaging.engine.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.imaging.engine.psd.multithreading.CancellationToken;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.engine.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.engine.psd.Canvas;
import com.belvovio.metadata.internal.imaging.engine.psd.ClipMode;
import com.belvovio.metadata.internal.imaging.engine.psd.DisposableBase;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.engine.psd.Rectangle2;

public class InterlacedPixelWriter extends DisposableBase implements ClipMode, compositingMode {
    private final PngHeader header;
    private final PrefixedWriter rowSink;
    private final MemoryScope cacheFactory;
    private final boolean directWrite;
    private BufferCopier pixelCache;
    private final Rectangle2 bounds;
    /**
     * Running count of source bytes copied into pixelCache over all write calls; writeRegion
     * compares it with the image's total byte size to detect that the cache is complete.
     */
    private long bytesWritten;

    public InterlacedPixelWriter(Stream2 output, PngHeader pngHeader, boolean directWrite, MemoryScope cacheFactory) {
        this.header = pngHeader;
        this.directWrite = directWrite;
        this.cacheFactory = cacheFactory;
        this.bounds = new Rectangle2(new ChangeSource(), new Canvas((int) header.getWidth(), (int) header.getHeight()));
        this.rowSink = new PrefixedWriter(output, pngHeader.getHeaderLength());
    }

    @Override
    public void write(Rectangle2 rect, byte[] image, ChangeSource imageSize, ChangeSource region) {
        // Below 8 bits per sample each incoming pixel fills a whole byte, so the cache uses one
        // byte per pixel and a row of width bytes; IndexedPixelWriter packs them when rows are
        // written.
        int bbp = header.getBytesPerPixel();
        int rowbyte = header.getBytesPerRow(bounds.getWidth());
        if ((header.getBitDepth() & 0xff) < 8)
        /*bit packing*/ {
            bbp = 1;
            rowbyte = bounds.getWidth();
        }
        // Computed in long because a large image overflows int, e.g. 30000 rows of 120000 bytes is
        // 3.6e9.
        long totalbyte = (long) rowbyte * (long) bounds.getHeight();
        // Any block narrower or shorter than the image goes through the cache, which is created on
        // the first such block and reused by later ones.
        if (rect.getWidth() != bounds.getWidth() || rect.getHeight() != bounds.getHeight()) {
            if (pixelCache == null) {
                pixelCache = cacheFactory.createByteStream(totalbyte, true);
            }

            writeRegion(rect, bbp, image, rowbyte, totalbyte);
        } else if ((header.getInterlaceMethod() & 0xff) == 1) {
            for (int pass = 0; pass < 7; pass++) {
                extractPass(pass, bbp, bounds.getWidth(), bounds.getHeight(), rowbyte, image);
            }
        } else {
            writeRowBlock(rect.getWidth(), rect.getHeight(), image);
        }
    }

    @Override
    public void write(Rectangle2 rect, byte[] image, ChangeSource imageSize, ChangeSource region, LoadOptions2 options) {
        // The load options are not used; the call behaves exactly like the four-argument write.
        write(rect, image, imageSize, region);
    }

    public void finish() {
        rowSink.finish();
    }

    @Override
    public final Object saveState() {
        ImageState state = new ImageState();
        state.setPosition(bytesWritten);
        state.setPayload(rowSink.getState());
        return state;
    }

    @Override
    public final void restoreState(Object state) {
        // Objects of any other type are ignored and leave the current state unchanged.
        if (state instanceof ImageState) {
            ImageState imgState = (ImageState) state;
            bytesWritten = imgState.getPosition();
            rowSink.setState(imgState.getPayload());
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The cache exists only if at least one partial block was written.
        if (pixelCache != null) {
            pixelCache.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Copies each row of rect into the cache at its place in the image; source rows are packed
     * back to back, linebytes apart. Completion is detected by byte count, so blocks must tile the
     * image without overlap, since overlapping bytes would be counted twice.
     */
    private void writeRegion(Rectangle2 rect, int bbp, byte[] image, int rowbyte, long totalbyte) {
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        byte interlaceMethod = header.getInterlaceMethod();
        int linebytes = rect.getWidth() * bbp;
        long accumulated = bytesWritten;
        long srcpos = 0;
        // Byte offset of the block's top-left pixel, e.g. x=2, y=3, bbp=4, rowbyte=40 gives 8 +
        // 120 = 128.
        long targetpos = (long) rect.getX() * bbp + (long) rect.getY() * rowbyte;
        // True when the block reaches the right end of the row, e.g. x=6, width 4, bbp 4 gives 40
        // >= 40.
        boolean woldDirtyRow = (rect.getX() + rect.getWidth()) * bbp >= rowbyte;
        byte[] row = null;
        ByteBuffer2 writer = null;
        // A scratch row is needed only for non-interlaced output that is not in direct mode, where
        // each cached row is sent as soon as the block covering its right end arrives.
        if (woldDirtyRow && (interlaceMethod & 0xff) == 0 && !directWrite)
        /*progressive scanline*/ {
            row = new byte[rowbyte];
            writer = new ByteBuffer2(row);
        }

        CancellationToken token = Cancellation.current();
        int bottom = rect.getBottom();
        for (int y = rect.getY(); y < bottom; y++) {
            // Cancellation is polled only on rows whose index is a multiple of 100.
            if (y % 100 == 0) {
                if (token.isCancellationRequested()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
            }

            ByteBuffer2 reader = new ByteBuffer2(image);
            BufferCopier.copy(reader, srcpos, pixelCache, targetpos, linebytes);
            targetpos += rowbyte;
            accumulated += linebytes;
            if ((interlaceMethod & 0xff) == 0)
            /*progressive scanline*/ {
                if (directWrite) {
                    // In direct mode nothing is sent until the last byte of the image is cached;
                    // then every row is flushed at once.
                    if (accumulated == totalbyte) {
                        writeBlankRows(width, height, rowbyte);
                    }
                } else if (woldDirtyRow) {
                    // Copies the whole cached row, including parts filled by earlier blocks to its
                    // left, then sends it as a one-row block.
                    BufferCopier.copy(pixelCache, (long) y * rowbyte, writer, 0, rowbyte);
                    writeRowBlock(width, 1, row);
                }
            } else if ((interlaceMethod & 0xff) == 1) {
                // Passes take pixels from rows spread over the entire image, so they can only be
                // written after the cache is full.
                if (accumulated == totalbyte) {
                    for (int pass = 0; pass < 7; pass++) {
                        writePass(pass, bbp, width, height, rowbyte);
                    }
                }
            }

            srcpos += linebytes;
        }
        // Stored only after the loop; if cancellation throws, the counter keeps its old value
        // although part of the block is already cached.
        bytesWritten = accumulated;
    }

    /**
     * Sends every cached row from top to bottom, each as its own one-row block, reusing one row
     * buffer.
     */
    private void writeBlankRows(int width, int height, int rowbyte) {
        byte[] row;
        ByteBuffer2 writer;
        CancellationToken token2 = Cancellation.current();
        row = new byte[rowbyte];
        for (int y = 0; y < height; y++) {
            if (y % 100 == 0) {
                if (token2.isCancellationRequested()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
            }
            writer = new ByteBuffer2(row);
            BufferCopier.copy(pixelCache, (long) y * rowbyte, writer, 0, rowbyte);
            writeRowBlock(width, 1, row);
        }
    }

    /**
     * Gathers one interlace pass from the full cache and writes it row by row through a
     * ScanlineFilter that is sized for the pass and shared by all of its rows.
     */
    private void writePass(int pass, int bbp, int width, int height, int rowbyte) {
        CancellationToken token3 = Cancellation.current();
        int passWidth = InterlaceGeometry.passWidth(width, pass);
        int passHeight = InterlaceGeometry.passHeight(height, pass);
        int rowIncrement = InterlaceGeometry.rowStep(pass);
        int colIncrement = InterlaceGeometry.columnStep(pass);
        int rowBegin = InterlaceGeometry.startRow(pass);
        int colBegin = InterlaceGeometry.startColumn(pass);
        // Byte distance between sampled pixels, and the byte offset of the first one in each row.
        int colincPixel = bbp * colIncrement;
        int linestart = bbp * colBegin;
        ScanlineFilter handler = new ScanlineFilter(rowSink, header.getBytesPerRow(passWidth), passHeight, header.getBytesPerPixel(), header.getComponentCount());
        IndexedPixelWriter interface2 = new IndexedPixelWriter(header, handler);
        // Sized to a full image row, larger than a pass row; only the first passWidth * bbp bytes
        // are filled.
        byte[] passrow = new byte[rowbyte];
        int bitDepth = header.getBitDepth() & 0xff;

        for (int y = rowBegin; y < height; y += rowIncrement) {
            // This loop polls cancellation when the row index leaves remainder 1 on division by
            // 100.
            if (y % 100 == 1) {
                if (token3.isCancellationRequested()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
            }

            int srcposLine = linestart;
            int targetposLine = 0;
            ByteBuffer2 writer2 = new ByteBuffer2(passrow);
            // Takes every colIncrement-th pixel starting at colBegin, packing them to the front of
            // passrow.
            for (int passx = colBegin; passx < width; passx += colIncrement) {
                BufferCopier.copy(pixelCache, (long) y * (long) rowbyte + srcposLine, writer2, targetposLine, bbp);
                srcposLine += colincPixel;
                targetposLine += bbp;
            }

            Rectangle2 rc = new Rectangle2(0, y, width, 1);
            // Sub-8-bit rows are packed by IndexedPixelWriter before filtering; other depths are
            // filtered as gathered.
            if (bitDepth < 8) {
                byte[] expanded = interface2.encodeRows(rc, passrow);
                expanded = handler.filter(expanded, 0);
                rowSink.write(rc, expanded, rc.getOrigin(), new ChangeSource(rc.getRight(), rc.getBottom()));
            } else {
                // The filtered array replaces passrow, so the next row is gathered into the array
                // the filter returned.
                passrow = handler.filter(passrow, 0);
                rowSink.write(rc, passrow, rc.getOrigin(), new ChangeSource(rc.getRight(), rc.getBottom()));
            }
        }
    }

    /**
     * Cuts one pass out of a full-image block into a compact array of passWidth * passHeight
     * pixels and writes it as a single block.
     */
    private void extractPass(int pass, int bbp, int width, int height, int rowbyte, byte[] image) {
        int passWidth = InterlaceGeometry.passWidth(width, pass);
        int passHeight = InterlaceGeometry.passHeight(height, pass);
        int stepY = InterlaceGeometry.rowStep(pass);
        int stepX = InterlaceGeometry.columnStep(pass);
        int offsetY = InterlaceGeometry.startRow(pass);
        int offsetX = InterlaceGeometry.startColumn(pass);
        int stepPixelsX = bbp * stepX;
        int offsetPixelsX = bbp * offsetX;
        byte[] passimage = new byte[passWidth * passHeight * bbp];
        int targetpos = 0;
        for (int y = offsetY; y < height; y += stepY) {
            // Source offset of the pass's first pixel in row y, e.g. y=4, rowbyte=40, offsetX=2,
            // bbp=4 gives 168.
            int srcpos = y * rowbyte + offsetPixelsX;
            for (int x = offsetX; x < width; x += stepX) {
                System.arraycopy(image, srcpos, passimage, targetpos, bbp);
                targetpos += bbp;
                srcpos += stepPixelsX;
            }
        }

        writeRowBlock(passWidth, passHeight, passimage);
    }

    /**
     * Builds a new ScanlineFilter for each call, sized for the given width and height; sub-8-bit
     * data is handed to IndexedPixelWriter wrapped around that filter, and other depths go to the
     * filter directly.
     */
    private void writeRowBlock(int width, int height, byte[] image) {
        ScanlineFilter handler = new ScanlineFilter(rowSink, header.getBytesPerRow(width), height, header.getBytesPerPixel(), header.getComponentCount());
        if ((header.getBitDepth() & 0xff) < 8) {
            IndexedPixelWriter writer = new IndexedPixelWriter(header, handler);
            Rectangle2 pngBounds = new Rectangle2(new ChangeSource(), new Canvas(width, height));
            writer.write(pngBounds, image, new ChangeSource(), new ChangeSource(width, height));
        } else {
            Rectangle2 pngBounds = new Rectangle2(new ChangeSource(), new Canvas(width, height));
            handler.write(pngBounds, image, new ChangeSource(), new ChangeSource(width, height));
        }
    }

    /**
     * Holder that saveState returns and restoreState accepts.
     */
    private static class ImageState {
        private long position;
        private Object payload;

        public final long getPosition() {
            return position;
        }

        public final void setPosition(long value) {
            position = value;
        }

        public final Object getPayload() {
            return payload;
        }

        public final void setPayload(Object value) {
            payload = value;
        }
    }
}
