/*
 * Sends the raster data of a PNG image to zlib compression through row filtering, and through bit
 * packing when samples are under eight bits. A call that covers the whole image is written at
 * once, either as one block or, when the header flags are 1, as seven Adam7 passes. Smaller
 * rectangles are copied into a temporary buffer laid out as full image rows. bytesWritten counts
 * the copied bytes across calls. Rows or passes are emitted from that buffer as tiles reach the
 * right edge, or once the count reaches the image size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngwriter;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interlace.Adam7;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.filter.PngFilterEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.holders.RasterProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;

/**
 * Raster data pre-processor. Applies required format-specific image transformations.
 */
public class PngRasterProcessor extends DisposableBase implements RasterProcessor, BytePixelProcessor {
    private final PngImageHeader imageInfo;
    private final boolean streaming;
    /**
     * Shared zlib sink; every filter encoder built here writes into it.
     */
    private final ZlibCompressionStream encoder;
    private final MemoryScope tempStreamFactory;
    /**
     * Whole-image rectangle at the origin, used to tell a full-image call apart from a tile.
     */
    private final Rectangle2 bounds;
    /**
     * Tile bytes copied into tempStream so far, summed across calls. It is compared with the image
     * size to detect that all data has arrived.
     */
    private long bytesWritten;
    /**
     * Created on the first partial-rectangle call, sized for the whole image, and disposed in
     * releaseManagedResources.
     */
    private ByteMemoryBuffer tempStream;

    public PngRasterProcessor(DataStream dataStream, PngImageHeader imageInfo, boolean streaming, MemoryScope tempStreamFactory) {
        this.imageInfo = imageInfo;
        this.streaming = streaming;
        this.tempStreamFactory = tempStreamFactory;
        this.bounds = new Rectangle2(new Point2(), new Size2((int) this.imageInfo.getWidth(), (int) this.imageInfo.getHeight()));
        this.encoder = new ZlibCompressionStream(dataStream, imageInfo.getQuality());
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] scanLines, Point2 sourcePosition, Point2 sourceSize) {
        int bpp = this.imageInfo.getBytesPerPixel();
        int rowBytes = this.imageInfo.getRowBytes(this.bounds.getWidth());
        // Below eight bits the input still holds one byte per pixel, so a row is width bytes long
        // and packing happens later in BitPackingProcessor.
        if ((this.imageInfo.getBitDepth() & 0xFF) < 8) {
            bpp = 1;
            rowBytes = this.bounds.getWidth();
        }

        // Size of the whole image in input bytes. For example, 50 rows of 100 pixels at 3 bytes
        // per pixel give 15000.
        long totalBytes = ((long) rowBytes * this.bounds.getHeight());

        // Only a rectangle as large as the image takes this direct path, and scanLines is then
        // read from offset 0 as full rows.
        if (rectangle.getWidth() == this.bounds.getWidth() && rectangle.getHeight() == this.bounds.getHeight()) {
            // Adam7 interlacing
            if ((this.imageInfo.getFlags() & 0xFF) == 1) {
                for (int i = 0; i < 7; i += 1) {
                    extractAdam7Pass(i, bpp, this.bounds.getWidth(), this.bounds.getHeight(), rowBytes, scanLines);
                }
            } else {
                this.writeSubImage(rectangle.getWidth(), rectangle.getHeight(), scanLines);
            }

            return;
        }

        // Allocated lazily, so full-image calls never need a temporary buffer.
        if (this.tempStream == null) {
            this.tempStream = this.tempStreamFactory.createBuffer(totalBytes, true);
        }

        this.writeScanlines(rectangle, bpp, scanLines, rowBytes, totalBytes);
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] scanLines, Point2 sourcePosition, Point2 sourceSize,
                        LoadOptions2 args) {
        // The load options are ignored; the call behaves like the four-argument overload.
        this.process(rectangle, scanLines, sourcePosition, sourceSize);
    }

    public void finish() {
        // Belongs after the last process call. It closes the compression stream, which also
        // disposes its target.
        this.encoder.finish();
    }

    @Override
    public final Object saveState() {
        // Only the byte count and the encoder state are saved; the contents of tempStream are not.
        RasterState state = new RasterState();
        state.setOffset(this.bytesWritten);
        state.setTargetState(this.encoder.saveState());

        return state;
    }

    @Override
    public final void restoreState(Object state) {
        // State objects of any other type are ignored.
        if (state instanceof RasterState) {
            RasterState vars = (RasterState) state;
            this.bytesWritten = vars.getOffset();
            this.encoder.restoreState(vars.getTargetState());
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Only a temp buffer that was actually created is disposed; full-image use never creates
        // one.
        if (this.tempStream != null) {
            this.tempStream.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Copies one tile into tempStream at its place in the full image, then decides row by row what
     * can already be compressed.
     */
    private void writeScanlines(Rectangle2 rectangle, int bpp, byte[] scanLines, int rowBytes, long totalBytes) {
        int fullWidth = this.bounds.getWidth();
        int fullHeight = this.bounds.getHeight();
        byte flags = this.imageInfo.getFlags();
        int tileRowBytes = rectangle.getWidth() * bpp;
        long bytesWritten = this.bytesWritten;

        byte[] scanLine = null;
        ByteArray line = null;
        long index = 0, lineOffset = 0;

        // Byte offset of the tile's first row in the full-image buffer. For example, a tile at
        // (10, 4) with bpp 3 and rowBytes 300 starts at 30 + 1200 = 1230.
        lineOffset = ((long) rectangle.getX()) * bpp + ((long) rectangle.getY()) * rowBytes;

        // True when the tile reaches the image's right edge. Each of its rows is then complete in
        // tempStream, provided the tiles to its left arrived earlier.
        boolean hasEmptyParts = ((rectangle.getX() + rectangle.getWidth()) * bpp) >= rowBytes;
        // A reusable full-row array is needed only in the non-interlaced, non-streaming case,
        // which emits rows as they complete.
        if (hasEmptyParts && (flags & 0xFF) == 0 && !this.streaming) {
            scanLine = new byte[rowBytes];
            line = new ByteArray(scanLine);
        }
        CancellationToken token = Cancellation.getCurrentToken();

        int endY = rectangle.getBottom();
        for (int y = rectangle.getY(); y < endY; y += 1, lineOffset += rowBytes, index += tileRowBytes) {
            // Checks for cancellation once every 100 rows rather than on every row.
            if (y % 100 == 0 && token.isCancelled()) {
                throw new OperationInterruptedException2("The operation has been interrupted.");
            }

            ByteMemoryBuffer.copy(new ByteArray(scanLines), index, this.tempStream, lineOffset, tileRowBytes);

            bytesWritten += tileRowBytes;
            if ((flags & 0xFF) == 0) {
                if (this.streaming) {
                    // Streaming output waits until the whole image is in tempStream, then emits
                    // every row in order.
                    if (bytesWritten == totalBytes) {
                		emitPassRows(fullWidth, fullHeight, rowBytes);
                    }
                } else if (hasEmptyParts) {
                    // Row y is copied whole from tempStream and compressed at once as a one-row
                    // image.
                    ByteMemoryBuffer.copy(this.tempStream, (long) y * rowBytes, line, 0, rowBytes);
                    this.writeSubImage(fullWidth, 1, scanLine);
                }
            } else if ((flags & 0xFF) == 1 && bytesWritten == totalBytes) {
                for (int i = 0; i < 7; i += 1) {
                    this.writeAdam7Pass(i, bpp, fullWidth, fullHeight, rowBytes);
                }
            }
        }

        // Stored back so that the next tile continues the count.
        this.bytesWritten = bytesWritten;
    }

    /**
     * Writes every row buffered in tempStream, top to bottom, each as a separate one-row image.
     */
    private void emitPassRows(int width, int height, int rowBytes) {
        byte[] row = new byte[rowBytes];
        CancellationToken token = Cancellation.getCurrentToken();

        for (int y = 0; y < height; y += 1) {
            if (y % 100 == 0 && token.isCancelled()) {
                throw new OperationInterruptedException2("The operation has been interrupted.");
            }

            ByteMemoryBuffer.copy(this.tempStream, (long) y * rowBytes, new ByteArray(row), 0, rowBytes);
            this.writeSubImage(width, 1, row);
        }
    }

    /**
     * Builds one Adam7 pass from tempStream. For each pass row y it gathers every xStep-th pixel,
     * starting at x0, into a compact row. It filters that row with an encoder sized for passWidth
     * and hands the result straight to the zlib stream.
     */
    private void writeAdam7Pass(int passNumber, int bpp, int width, int height, int rowBytes) {

        CancellationToken token = Cancellation.getCurrentToken();
        int passWidth = Adam7.passWidth(width, passNumber);
        int passHeight = Adam7.passHeight(height, passNumber);
        int yStep = Adam7.yStep(passNumber);
        int xStep = Adam7.xStep(passNumber);
        int y0 = Adam7.yStart(passNumber);
        int x0 = Adam7.xStart(passNumber);

        // Byte distance between gathered pixels, and byte offset of the first one. With bpp 3, x0
        // 4 and xStep 8, they are 24 and 12.
        int xBytes = bpp * xStep, x0bytes = bpp * x0;

        PngFilterEncoder adam7Encoder = new PngFilterEncoder(this.encoder,
                        this.imageInfo.getRowBytes(passWidth), passHeight, this.imageInfo.getBytesPerPixel(),
                        this.imageInfo.getStride());

        // Used only for its packRows method below, to pack rows of sub-byte samples before
        // filtering.
        BitPackingProcessor rawProcessor = new BitPackingProcessor(this.imageInfo, adam7Encoder);

        int start = 0;
        byte[] adam7Scan = new byte[rowBytes];
        int packedBitDepth = this.imageInfo.getBitDepth() & 0xFF;

        for (int y = y0; y < height; y += yStep) {
            if (y % 100 == 1 && token.isCancelled()) {
                throw new OperationInterruptedException2("The operation has been interrupted.");
            }

            start = x0bytes;
            int offset = 0;
            ByteArray adam7ScanLine = new ByteArray(adam7Scan);
            for (int x = x0; x < width; x += xStep, start += xBytes, offset += bpp) {
                ByteMemoryBuffer.copy(this.tempStream, (long) y * rowBytes + start, adam7ScanLine, offset, bpp);
            }

            Rectangle2 dataBounds = new Rectangle2(0, y, width, 1);

            // Below eight bits the gathered bytes are packed first. Otherwise they are filtered as
            // they are, and the filtered row replaces adam7Scan.
            if (packedBitDepth < 8) {
                byte[] packed = rawProcessor.packRows(dataBounds, adam7Scan);

                byte[] filtered = adam7Encoder.filterRow(packed, 0);

                this.encoder.process(dataBounds, filtered, dataBounds.getLocation(),
                                new Point2(dataBounds.getRight(), dataBounds.getBottom()));
            } else {
                adam7Scan = adam7Encoder.filterRow(adam7Scan, 0);

                this.encoder.process(dataBounds, adam7Scan, dataBounds.getLocation(),
                                new Point2(dataBounds.getRight(), dataBounds.getBottom()));
            }
        }
    }

    /**
     * Gathers one Adam7 pass from a full-image scanLines array into a single block of passWidth *
     * passHeight pixels. The pass rows follow each other with no gaps, and the block is written as
     * one sub-image.
     */
    private void extractAdam7Pass(int passNumber, int bpp, int width, int height, int rowBytes, byte[] scanLines) {
        int passWidth = Adam7.passWidth(width, passNumber);
        int passHeight = Adam7.passHeight(height, passNumber);

        int yStep = Adam7.yStep(passNumber);
        int xStep = Adam7.xStep(passNumber);
        int y0 = Adam7.yStart(passNumber);
        int x0 = Adam7.xStart(passNumber);

        int xBytes = bpp * xStep, x0bytes = bpp * x0;

        byte[] subImage = new byte[bpp * passWidth * passHeight];

        int start = 0;

        for (int y = y0; y < height; y += yStep) {
            // Input offset of the pass's first pixel in row y. start keeps growing across rows
            // because the output has no gaps between rows.
            int targetOffset = y * rowBytes + x0bytes;

            for (int x = x0; x < width; x += xStep, start += bpp, targetOffset += xBytes) {
                System.arraycopy(scanLines, targetOffset, subImage, start, bpp);
            }
        }

        this.writeSubImage(passWidth, passHeight, subImage);
    }

    /**
     * Compresses a width-by-height block whose rows lie back to back at bpp bytes per pixel. A
     * filter encoder sized for the block writes to the zlib stream, and sub-byte depths go through
     * BitPackingProcessor first.
     */
    private void writeSubImage(int width, int height, byte[] image) {
        PngFilterEncoder encoder = new PngFilterEncoder(this.encoder, this.imageInfo.getRowBytes(width), height,
                        this.imageInfo.getBytesPerPixel(), this.imageInfo.getStride());

        if ((this.imageInfo.getBitDepth() & 0xFF) < 8) {
            BitPackingProcessor rawProcessor = new BitPackingProcessor(this.imageInfo, encoder);
            rawProcessor.process(new Rectangle2(new Point2(), new Size2(width, height)), image, new Point2(),
                            new Point2(width, height));
        } else {
            encoder.process(new Rectangle2(new Point2(), new Size2(width, height)), image, new Point2(),
                            new Point2(width, height));
        }
    }

    /**
     * Snapshot from saveState: the tile byte count and the zlib stream's own state.
     */
    private static class RasterState {
        private long offset;
        private Object targetState;

        public final long getOffset() {
            return this.offset;
        }

        public final void setOffset(long value) {
            this.offset = value;
        }

        public final Object getTargetState() {
            return this.targetState;
        }

        public final void setTargetState(Object value) {
            this.targetState = value;
        }
    }
}
