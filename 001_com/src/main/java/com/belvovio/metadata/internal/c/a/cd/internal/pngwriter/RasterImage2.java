/*
 * Receives decoded pixel rectangles and writes them as PNG scanlines through a StreamPixelWriter,
 * with ScanlineEncoder doing the filtering and, for bit depths below 8, IndexedPixelEncoder
 * packing indices into bits first. A rectangle that covers the whole image is written at once:
 * directly, or split into seven interlace passes when the header's interlace method is 1. Smaller
 * rectangles are first copied into a full-image buffer. From that buffer they are written either
 * row by row as rows reach the right edge, or all together once the running byte count equals the
 * image size. saveState and restoreState capture that byte count together with the pixel writer's
 * state.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pngwriter;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.internal.state.StatefulObject;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.pngfilters.ScanlineEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.pngformat.PngHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.interlacing.InterlaceUtil;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.cancellation.CancellationTokens;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.ByteArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Writes raster pixel data of a PNG image.
 */
public class RasterImage2 extends DisposableObject implements StatefulObject, ImageDecodeOptions {
    /**
     * Used together with the header's interlace method: when that method is 0 and this flag is
     * set, partial rectangles are held back until the whole image has been buffered.
     */
    private final boolean interlaced;
    private final PngHeader header;
    private final StreamPixelWriter pixelWriter;
    private final ArrayPool decoder;
    /**
     * Full-image buffer, allocated on the first rectangle that is smaller than the image and
     * reused by every later one.
     */
    private ByteBuffer2 decodedData;
    private final Rectangle bounds;
    /**
     * Running total of bytes copied into decodedData across writePixels calls; it is compared with
     * the full buffer length to detect that the last rectangle has arrived.
     */
    private long writtenBytes;

    /**
     * Initializes a new instance of the {@link RasterImage2} class.
     *
     * @param stream Output stream.
     * @param header The PNG header.
     * @param interlaced If set to {@code true} image is interlaced.
     * @param decoder Allocator of the buffer for decoded data.
     */
    public RasterImage2(Stream stream, PngHeader header, boolean interlaced, ArrayPool decoder) {
        this.header = header;
        this.interlaced = interlaced;
        this.decoder = decoder;
        this.bounds = new Rectangle(new Point(), new Size((int) this.header.getWidth(), (int) this.header.getHeight()));
        // The writer's buffer size comes from the header, and every tile and row below is written
        // through this single writer.
        this.pixelWriter = new StreamPixelWriter(stream, header.getBufferSize());
    }

    /**
     * Reports a rectangular area of an image that has been decoded.
     *
     * @param displayRect A rectangle specifying the area of the image that has been decoded.
     * @param pixels The pixel colors that have been decoded.
     * @param startPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[0] goes.
     * @param endPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[{@code pixels}.Length - 1] goes.
     */
    @Override
    public void writePixels(Rectangle displayRect, byte[] pixels, Point startPoint, Point endPoint) {
        int pixelBytes = this.header.getBytesPerPixel();
        int interlacedBytes = this.header.getStride(this.bounds.getWidth());

        // for less than byte wide pixels
        if ((this.header.getBitDepth() & 255) < 8) {
            // Below 8 bits each pixel arrives as one unpacked byte, so a row is width bytes long;
            // packing happens later in IndexedPixelEncoder. For example, a width of 10 at bit
            // depth 2 gives 10 bytes per row here rather than the packed stride.
            pixelBytes = 1;
            interlacedBytes = this.bounds.getWidth();
        }

        // Computed as long so that a large width times height does not overflow int before the
        // buffer is allocated.
        long length = (long) interlacedBytes * this.bounds.getHeight();

        // Any rectangle narrower or shorter than the image goes through the buffered path, even
        // when the image is not interlaced.
        if ((displayRect.getWidth() != this.bounds.getWidth()) || (displayRect.getHeight() != this.bounds.getHeight())) {
            if (this.decodedData == null) {
                this.decodedData = this.decoder.allocate(length, true);
            }

            writeInterlacedRows(displayRect, pixelBytes, pixels, interlacedBytes, length);
        } else if ((this.header.getInterlaceMethod() & 255) == 1) {
            for (int pass = 0; pass < 7; pass++) {
                // Each pass is gathered from the full pixel array and written as its own filtered
                // tile, in pass order 0 to 6.
                copyTileData(pass, pixelBytes, this.bounds.getWidth(), this.bounds.getHeight(), interlacedBytes, pixels);
            }
        } else {
            writeTile(displayRect.getWidth(), displayRect.getHeight(), pixels);
        }
    }

    /**
     * Reports a rectangular area of an image that has been decoded.
     *
     * @param displayRect A rectangle specifying the area of the image that has been decoded.
     * @param pixels The pixel indexes that have been decoded.
     * @param startPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[0] goes.
     * @param endPoint A 2-value tuple that specifies the point within the subset where {@code pixels}[{@code pixels}.Length - 1] goes.
     * @param colorMap Color map corresponding to {@code pixels}.
     */
    @Override
    public void writeIndexedPixels(Rectangle displayRect, byte[] pixels, Point startPoint, Point endPoint, ColorMap colorMap) {
        // Indexed pixels are handled exactly like colour bytes; the colour map is not used.
        this.writePixels(displayRect, pixels, startPoint, endPoint);
    }

    /**
     * Closes stream.
     */
    public void closeOutput() {
        // Closes the pixel writer, which disposes its buffer and then flushes and disposes the
        // output stream; releaseManagedResources does not do this.
        this.pixelWriter.close();
    }

    /**
     * Saves current raster state and returns it as object.
     *
     * @return Returns saved raster state.
     */
    @Override
    public final Object saveState() {
        RasterState state = new RasterState();
        state.setPosition(this.writtenBytes);
        state.setState(this.pixelWriter.saveState());
        return state;
    }

    /**
     * Restores raster state from object.
     *
     * @param obj State to restore from.
     */
    @Override
    public final void restoreState(Object obj) {
        // Any object that is not a RasterState is ignored, leaving the current state unchanged.
        if (obj instanceof RasterState) {
            RasterState state = (RasterState) obj;
            this.writtenBytes = state.getPosition();
            this.pixelWriter.restoreState(state.getState());
        }
    }

    /**
     * Saved state of the raster.
     */
    private static class RasterState {
        private long position;

        public final long getPosition() {
            return this.position;
        }

        public final void setPosition(long value) {
            this.position = value;
        }

        private Object state;

        public final Object getState() {
            return this.state;
        }

        public final void setState(Object value) {
            this.state = value;
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (this.decodedData != null) {
            this.decodedData.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Copies one rectangle into decodedData and decides whether anything can be written yet;
     * writtenBytes is updated only after the loop finishes.
     */
    private void writeInterlacedRows(Rectangle displayRect, int pixelBytes, byte[] pixels, int interlacedBytes, long length) {
        int width = this.bounds.getWidth();
        int height = this.bounds.getHeight();
        byte lastInterlaceMode = this.header.getInterlaceMethod();

        int bytesPerRow = displayRect.getWidth() * pixelBytes;
        long srcOffset = 0;
        long written = this.writtenBytes;
        // Byte offset of the rectangle's top-left corner in the buffer. For example, x=4, y=2,
        // pixelBytes=3 and interlacedBytes=300 give 12 + 600 = 612.
        long dstOffset = displayRect.getX() * (long) pixelBytes + displayRect.getY() * (long) interlacedBytes;
        // Set to 1 only when the rectangle reaches the right edge of the row. With x=4, width=96
        // and pixelBytes=3, (4+96)*3 = 300 >= 300, so a completed row can be emitted immediately.
        int filledRows = (displayRect.getX() + displayRect.getWidth()) * pixelBytes >= interlacedBytes ? 1 : 0;
        // buffered row for rows written one by one
        byte[] buffer = null;
        ByteArrayBuffer buf = null;
        // The scratch row is needed only for the row-by-row path: non-interlaced header, flag not
        // set, and the rectangle reaching the right edge.
        if ((filledRows != 0) && ((lastInterlaceMode & 255) == 0) && !this.interlaced) {
            buffer = new byte[interlacedBytes];
            buf = new ByteArrayBuffer(buffer);
        }

        CancellationToken cancellationToken = CancellationTokens.current();
        for (int y = displayRect.getY(); y < displayRect.getBottom(); y++) {
            // Cancellation is checked on rows 0, 100, 200 and so on, not on every row.
            if (y % 100 == 0 && cancellationToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            // A new ByteArrayBuffer over pixels is created for each row; srcOffset advances by
            // bytesPerRow because the source rows are tightly packed at the rectangle width.
            ByteBuffer2.copy(new ByteArrayBuffer(pixels), srcOffset, decodedData, dstOffset, bytesPerRow);
            dstOffset += interlacedBytes;
            written += bytesPerRow;

            if ((lastInterlaceMode & 255) == 0) {
                if (this.interlaced) {
                    if (written == length) {
                        writeRowsBuffered(width, height, interlacedBytes);
                    }
                } else if (filledRows != 0) {
                    // write the row data
                    ByteBuffer2.copy(decodedData, (long) y * interlacedBytes, buf, 0L, interlacedBytes);
                    writeTile(width, 1, buffer);
                }
            } else if (((lastInterlaceMode & 255) == 1) && (written == length)) {
                // Adam7 output can start only once every pixel is buffered, because each pass
                // samples rows from the whole image.
                for (int pass = 0; pass < 7; pass++) {
                    writeTiles(pass, pixelBytes, width, height, interlacedBytes);
                }
            }

            srcOffset += bytesPerRow;
        }

        // store written total
        this.writtenBytes = written;
    }

    /**
     * Writes every buffered row as a separate one-row tile, each through its own ScanlineEncoder.
     */
    private void writeRowsBuffered(int width, int height, int interlacedBytes) {
        CancellationToken cancellationToken = CancellationTokens.current();
        byte[] buffer = new byte[interlacedBytes];
        for (int y = 0; y < height; y++) {
            if (y % 100 == 0 && cancellationToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            ByteBuffer2.copy(decodedData, (long) y * interlacedBytes, new ByteArrayBuffer(buffer), 0L, interlacedBytes);
            writeTile(width, 1, buffer);
        }
    }

    private void writeTiles(int pass, int pixelBytes, int width, int height, int interlacedBytes) {
        CancellationToken cancellationToken = CancellationTokens.current();
        // Despite its name, rowsPassCount holds the pass width in pixels and columnsPassCount
        // holds the pass height; both are used that way below.
        int rowsPassCount = InterlaceUtil.getPassWidth(width, pass);
        int columnsPassCount = InterlaceUtil.getPassHeight(height, pass);
        int rowsStep = InterlaceUtil.getRowStep(pass);
        int columnsStep = InterlaceUtil.getColumnStep(pass);
        int startRow = InterlaceUtil.getStartRow(pass);
        int startColumn = InterlaceUtil.getStartColumn(pass);

        // For example, a pass starting at column 4 with a column step of 8 and 3 bytes per pixel
        // reads from byte 12 of each row and advances 24 bytes per sample.
        int columnsStepBytes = pixelBytes * columnsStep;
        int startColumnBytes = pixelBytes * startColumn;

        // This encoder is only used to filter rows through encode; the encoded bytes are then
        // written directly to pixelWriter.
        ScanlineEncoder tileWriter =
                new ScanlineEncoder(this.pixelWriter, this.header.getStride(rowsPassCount), columnsPassCount, this.header.getBytesPerPixel(), this.header.getFilterMethod());

        IndexedPixelEncoder writer = new IndexedPixelEncoder(this.header, tileWriter);

        //Buffer offsets
        byte[] rowBuffer = new byte[interlacedBytes];
        int sourceOffset;
        int destinationOffset;

        int bitCount = (this.header.getBitDepth() & 255);
        for (int row = startRow; row < height; row += rowsStep) {
            // Here cancellation is checked on rows 99, 199 and so on, which differs from the other
            // loops.
            if ((row % 100 == 99) && cancellationToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            sourceOffset = startColumnBytes;
            destinationOffset = 0;

            ByteArrayBuffer rowBufferWrapper = new ByteArrayBuffer(rowBuffer);
            for (int column = startColumn; column < width; column += columnsStep) {
                // Gathers this pass's samples of the row into the front of rowBuffer, packed one
                // pixel after another.
                ByteBuffer2.copy(decodedData, (long) (row * interlacedBytes) + sourceOffset, rowBufferWrapper, destinationOffset, pixelBytes);

                sourceOffset += columnsStepBytes;
                destinationOffset += pixelBytes;
            }

            // A one-row rectangle at the source row, whose width is the pass width.
            Rectangle passRect = new Rectangle(0, row, rowsPassCount, 1);
            /* Se scriu pixeli indexati */
            if (bitCount < 8) {
                // Below 8 bits the gathered one-byte indices are first packed into bits, then
                // filtered.
                byte[] indexedRow = writer.encodeRows(passRect, rowBuffer);
                byte[] encodedRow = tileWriter.encode(indexedRow, 0);
                this.pixelWriter.writePixels(passRect, encodedRow, passRect.getLocation(), new Point(passRect.getRight(), passRect.getBottom()));
            } else {
                rowBuffer = tileWriter.encode(rowBuffer, 0);
                this.pixelWriter.writePixels(passRect, rowBuffer, passRect.getLocation(), new Point(passRect.getRight(), passRect.getBottom()));
            }
        }
    }

    /**
     * Used only when the whole image arrives in a single call; it reads straight from pixels, not
     * from decodedData.
     */
    private void copyTileData(int pass, int pixelBytes, int width, int height, int interlacedBytes, byte[] pixels) {
        int rowsPassCount = InterlaceUtil.getPassWidth(width, pass);
        int columnsPassCount = InterlaceUtil.getPassHeight(height, pass);
        int rowsStep = InterlaceUtil.getRowStep(pass);
        int columnsStep = InterlaceUtil.getColumnStep(pass);
        int startRow = InterlaceUtil.getStartRow(pass);
        int startColumn = InterlaceUtil.getStartColumn(pass);

        int columnsStepBytes = pixelBytes * columnsStep;
        int startColumnBytes = pixelBytes * startColumn;

        int destinationOffset = 0;
        // Sized as the pass width times the pass height times pixelBytes; the nested loops fill it
        // in row order.
        byte[] passedData = new byte[pixelBytes * rowsPassCount * columnsPassCount];

        for (int row = startRow; row < height; row += rowsStep) {
            int sourceOffset = row * interlacedBytes + startColumnBytes;

            for (int column = startColumn; column < width; column += columnsStep) {
                System.arraycopy(pixels, sourceOffset, passedData, destinationOffset, pixelBytes);

                destinationOffset += pixelBytes;
                sourceOffset += columnsStepBytes;
            }
        }

        // The gathered pass is written as one tile whose width is the pass width and whose height
        // is the pass height.
        writeTile(rowsPassCount, columnsPassCount, passedData);
    }

    /**
     * Each call builds a new ScanlineEncoder whose stride is computed from the tile width and
     * whose row count is the tile height.
     */
    private void writeTile(int rowsPassCount, int columnsPassCount, byte[] pixels) {
        ScanlineEncoder writer =
                new ScanlineEncoder(this.pixelWriter, this.header.getStride(rowsPassCount), columnsPassCount, this.header.getBytesPerPixel(), this.header.getFilterMethod());
        // Sub-byte pixels go through IndexedPixelEncoder, which packs each row and then forwards
        // it to the ScanlineEncoder with the stride as the rectangle width.
        if ((this.header.getBitDepth() & 255) < 8) {
            IndexedPixelEncoder indexedPixelEncoder = new IndexedPixelEncoder(this.header, writer);
            indexedPixelEncoder.writePixels(
                    new Rectangle(new Point(), new Size(rowsPassCount, columnsPassCount)),
                    pixels,
                    new Point(),
                    new Point(rowsPassCount, columnsPassCount));
        } else {
            writer.writePixels(
                    new Rectangle(new Point(), new Size(rowsPassCount, columnsPassCount)),
                    pixels,
                    new Point(),
                    new Point(rowsPassCount, columnsPassCount));
        }
    }
}
