/*
 * Receives pixel rows for an image and writes them as PNG image data: rows are filtered by
 * EncodedRowWriter, packed by BitPackingEncoder when the bit depth is below 8, and compressed by a
 * ZlibWriter over the target stream. A call with the full image size is written at once, as one
 * block or as seven interlace passes gathered from the array. Partial regions are copied into a
 * full-image buffer created on first use, and the bytesWritten counter tells when enough has
 * arrived to emit rows or passes. flush must run after the last rows to finish the compressed
 * stream; saveState and restoreState capture the counter and the zlib writer state.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.encoding;

import com.belvovio.metadata.internal.vendor.graphics.imaging.ByteSink;
import com.belvovio.metadata.internal.vendor.graphics.imaging.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Size;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.state.IStateful;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.interlace.InterlaceHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngmodel.PngData;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngfilters.EncodedRowWriter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.arrays.BytePlane;
import com.belvovio.metadata.internal.vendor.graphics.imaging.multithreading.CancellationToken;
import com.belvovio.metadata.internal.vendor.graphics.imaging.multithreading.CancellationTokenProvider;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 *  Png custom writer for bitmap data
 */
public class PngPixelWriter extends TextFormatBase implements ByteSink, IStateful
{
    /**
     * Supplies the full-image byte buffer used for partial regions.
     */
    private final ImageOptions tileSource;
    private final PngData header;
    private final ZlibWriter rowSink;
    /**
     * Buffer for the whole image, created lazily on the first partial region and disposed with the
     * writer; full-image calls never create it.
     */
    private BufferProxy compressor;
    private final Rectangle2 bounds;
    /**
     * Source bytes copied into the buffer so far across calls; reaching the total byte count of
     * the image triggers the deferred writes.
     */
    private long bytesWritten;
    /**
     * When set, non-interlaced partial regions are held until the whole image is buffered instead
     * of writing each row once its right end arrives.
     */
    private final boolean directWrite;

    /**
     *  Initializes a new instance of the {@link PngPixelWriter} class with specific underlying stream.
     *
     * @param stream The base stream to write to. Must support writing operations.
     * @param header Png header data
     * @param directWrite Direct write 
     * @param tileSource Scanline yielder
     */
    public PngPixelWriter(Stream2 stream, PngData header, boolean directWrite, ImageOptions tileSource)
    {
        this.header = header;
        this.directWrite = directWrite;
        this.tileSource = tileSource;
        // Bounds start at the origin and take the header size, cast back to int from the unsigned
        // values kept in PngData.
        this.bounds = new Rectangle2(new Point2(), new Size((int)this.header.getWidth(), (int)this.header.getHeight()));
        this.rowSink = new ZlibWriter(stream, header.getCompressionSettings());
    }
    
    @Override
    public void writeRows(Rectangle2 region, byte[] rows, Point2 start, Point2 end)
    {
        int bytesPerPixel = this.header.getPixelSize();
        int bytesPerRow = this.header.getRowBytes(this.bounds.getWidth());
        // Below 8 bits per pixel the incoming rows hold one pixel per byte; BitPackingEncoder
        // packs them later, so a 1-bit row of 10 pixels arrives as 10 bytes.
        if ((this.header.getBitDepth() & 0xFF) < 8)
        {
            bytesPerPixel = 1;
            bytesPerRow = this.bounds.getWidth();
        }

        // The total is computed in long so large images do not overflow int; 50000 by 50000 pixels
        // at 4 bytes is 10,000,000,000 bytes.
        long totalBytes = (long)bytesPerRow * bounds.getHeight();

        // Only the size of the region is compared, not its position, to detect a call that holds
        // the whole image.
        if (region.getWidth() == this.bounds.getWidth() && region.getHeight() == this.bounds.getHeight())
        {
            final byte interlaceMethod = this.header.getInterlaceMethod();
            if ((interlaceMethod & 0xFF) == 1)
            {
                // Adam7 interlacing writes seven passes, each gathered from the full array.
                for (int pass = 0; pass < 7; pass++)
                {
                    gatherPass(pass, bytesPerPixel, this.bounds.getWidth(), this.bounds.getHeight(), 
                        bytesPerRow, rows);
                }
            }
            else
            {
                writeBlock(region.getWidth(), region.getHeight(), rows);
            }

            return;
        }

        // The buffer is sized for the whole image so each partial region can be placed at its own
        // position.
        if (this.compressor == null)
            this.compressor = this.tileSource.createByteStream(totalBytes, true);

        writeRegion(region, bytesPerPixel, rows, bytesPerRow, totalBytes);
    }
    
    @Override
    public void writeRowsWithContext(Rectangle2 region, byte[] rows, Point2 start, Point2 end, LoadOptions2 context)
    {
        // The context is ignored.
        writeRows(region, rows, start, end);
    }

    public void flush()
    {
        // Must run after the last rows so the compressed stream is completed.
        this.rowSink.finish();
    }

    @Override
    public final Object saveState()
    {
        final PixelWriterState state = new PixelWriterState();
        state.setPosition(this.bytesWritten);
        // The zlib writer state is stored with the counter, so restoring rewinds both together.
        state.setState(this.rowSink.saveState());
        return state;
    }

    @Override
    public final void restoreState(final Object state)
    {
        // Objects of any other type are ignored and leave the current state unchanged.
        if (state instanceof PixelWriterState)
        {
            final PixelWriterState pixelWriterState = (PixelWriterState)state;
            this.bytesWritten = pixelWriterState.getPosition();
            this.rowSink.restoreState(pixelWriterState.getState());
        }
    }
    
    @Override
    protected void releaseManagedResources()
    {
        // The buffer is disposed only if a partial region created it; rowSink is always disposed
        // before the base class releases its resources.
        if (this.compressor != null)
            this.compressor.dispose();

        this.rowSink.dispose();
        super.releaseManagedResources();
    }

    private void writeRegion(Rectangle2 region, int bytesPerPixel, byte[] rows, int bytesPerRow, long totalBytes)
    {
        final int width = this.bounds.getWidth();
        final int height = this.bounds.getHeight();
        byte interlaceMethod = this.header.getInterlaceMethod();
        // Source rows are packed tightly at region width times pixel size, while destination rows
        // use the full image row stride.
        final int srcLength = region.getWidth() * bytesPerPixel;
        long written = this.bytesWritten;
        long srcOffset = 0;
        // Destination offset is the region position in the full-image buffer; x = 2, y = 3 with 3
        // bytes per pixel and 30 bytes per row give 6 + 90 = 96.
        long dstOffset = region.getX() * (long)bytesPerPixel + region.getY() * (long)bytesPerRow;

        // the region reaches the end of the image row, so each buffered row is complete
        boolean bufferCopy = (region.getX() + region.getWidth()) * bytesPerPixel >= bytesPerRow;
        byte[] rowBuffer = null;
        BytePlane tempRow = null;
        // A row buffer is needed only when rows are emitted one by one: non-interlaced, not
        // direct, and the region reaching the end of the row.
        if (bufferCopy && (interlaceMethod & 0xFF) == 0)
        {
            if (!this.directWrite)
            {
                rowBuffer = new byte[bytesPerRow];
                tempRow = new BytePlane(rowBuffer);
            }
        }

        final CancellationToken token = CancellationTokenProvider.getCancellationToken();
        int regionBottom = region.getBottom();
        for (int row = region.getY(); row < regionBottom; row++)
        {
            // Cancellation is polled on rows divisible by 100 and stops the copy with
            // OperationInterruptedException.
            if (row % 100 == 0 && token.isCancellationRequested())
                throw new OperationInterruptedException("The operation has been interrupted.");

            BufferProxy.copyRange(new BytePlane(rows), srcOffset, this.compressor, dstOffset, srcLength);
            dstOffset += bytesPerRow;
            written += srcLength;

            if ((interlaceMethod & 0xFF) == 0)
            {
                if (this.directWrite)
                {
                    // With direct write nothing is emitted until the last byte of the image
                    // arrives, then all rows go out in order.
                    if (written == totalBytes)
                        writeRowRange(width, height, bytesPerRow);
                }
                else if (bufferCopy)
                {
                    // The completed row is read back from the buffer, not the source, so its left
                    // part must already have been copied by earlier regions.
                    BufferProxy.copyRange(this.compressor, (long)row * bytesPerRow, tempRow, 0, bytesPerRow);
                    writeBlock(width, 1, rowBuffer);
                }
            }
            else if ((interlaceMethod & 0xFF) == 1)
            {
                // Interlaced output needs the whole image, so the seven passes are written only
                // once the buffer is full.
                if (written == totalBytes)
                {
                    for (int pass = 0; pass < 7; pass++)
                    {
                        writeInterlacedPass(pass, bytesPerPixel, width, height, bytesPerRow);
                    }
                }
            }

            srcOffset += srcLength;
        }

        // The counter is stored back once after the loop; an exception mid-loop leaves it at its
        // old value.
        this.bytesWritten = written;
    }

    private void writeRowRange(int width, int height, int bytesPerRow)
    {
        CancellationToken token = CancellationTokenProvider.getCancellationToken();
        // One row buffer is reused; each row is filtered and written as its own one-row block
        // through writeBlock.
        byte[] rowBuffer = new byte[bytesPerRow];
        for (int row = 0; row < height; row++)
        {
            if (row % 100 == 0 && token.isCancellationRequested())
                throw new OperationInterruptedException("The operation has been interrupted.");

            BufferProxy.copyRange(this.compressor, (long)row * bytesPerRow, new BytePlane(rowBuffer), 0, bytesPerRow);
            writeBlock(width, 1, rowBuffer);
        }
    }

    private void writeInterlacedPass(int pass, int bytesPerPixel, int width, int height, int bytesPerRow)
    {
        final CancellationToken token = CancellationTokenProvider.getCancellationToken();
        final int passWidth = InterlaceHelper.passWidth(width, pass);
        final int passHeight = InterlaceHelper.passHeight(height, pass);
        final int rowStep = InterlaceHelper.rowStep(pass);
        final int colStep = InterlaceHelper.columnStep(pass);
        final int startRow = InterlaceHelper.startRow(pass);
        final int startCol = InterlaceHelper.startColumn(pass);
        // Stepping colStep pixels in the source moves srcSpan bytes; 3 bytes per pixel with a
        // column step of 8 moves 24 bytes per pass pixel.
        final int srcSpan = bytesPerPixel * colStep;
        final int startOffset = bytesPerPixel * startCol;
        // The row writer is sized for the pass width and height and writes straight into rowSink.
        final EncodedRowWriter rowWriter = new EncodedRowWriter(this.rowSink, this.header.getRowBytes(passWidth), passHeight,
            this.header.getPixelSize(), this.header.getFilterMethod());
        final BitPackingEncoder draw = new BitPackingEncoder(this.header, rowWriter);
        // The buffer is a full image row wide, enough for any pass row.
        byte[] rowBuffer = new byte[bytesPerRow];
        int mask = this.header.getBitDepth() & 0xFF;
        for (int y = startRow; y < height; y += rowStep)
        {
            if (y % 100 == 1 && token.isCancellationRequested())
                throw new OperationInterruptedException("The operation has been interrupted.");

            int pos = startOffset;
            int i = 0;
            BytePlane tempRow = new BytePlane(rowBuffer);
            for (int x = startCol; x < width; x += colStep)
            {
                // Pixels of the pass are gathered from buffered row y, one pixel every colStep
                // columns from startCol onward.
                BufferProxy.copyRange(this.compressor, (long)y * bytesPerRow + pos, tempRow, i, bytesPerPixel);
                pos += srcSpan;
                i += bytesPerPixel;
            }

            final Rectangle2 region = new Rectangle2(0, y, width, 1);
            // Below 8 bits the gathered bytes are packed first, then filtered by convert, then
            // written to rowSink.
            if (mask < 8)
            {
                byte[] rows = draw.encodeRows(region, rowBuffer);
                rows = rowWriter.convert(rows, 0);
                this.rowSink.writeRows(region, rows, region.toPoint(), new Point2(region.getRight(), region
                    .getBottom()));
            }
            else
            {
                // At 8 bits and above the gathered bytes are filtered directly and the filtered
                // row is written.
                rowBuffer = rowWriter.convert(rowBuffer, 0);
                this.rowSink.writeRows(region, rowBuffer, region.toPoint(), new Point2(region.getRight(), region
                    .getBottom()));
            }
        }
    }

    private void gatherPass(int pass, int bytesPerPixel, int width, int height, int bytesPerRow, byte[] rows)
    {
        final int passWidth = InterlaceHelper.passWidth(width, pass);
        final int passHeight = InterlaceHelper.passHeight(height, pass);
        final int rowStep = InterlaceHelper.rowStep(pass);
        final int colStep = InterlaceHelper.columnStep(pass);
        final int startRow = InterlaceHelper.startRow(pass);
        final int startCol = InterlaceHelper.startColumn(pass);
        final int srcSpan = bytesPerPixel * colStep;
        final int startOffset = bytesPerPixel * startCol;
        // One array holds the whole pass in row-major order, passWidth by passHeight pixels,
        // written with a single writeBlock.
        final byte[] entry = new byte[passWidth * passHeight * bytesPerPixel];
        int offset = 0;

        for (int y = startRow; y < height; y += rowStep)
        {
            // Each pass row starts at its image row and the first column of the pass; with width
            // 10, start column 0 and step 8, columns 0 and 8 are taken.
            int pos = y * bytesPerRow + startOffset;

            for (int x = startCol; x < width; x += colStep)
            {
                System.arraycopy(rows, pos, entry, offset, bytesPerPixel);
                offset += bytesPerPixel;
                pos += srcSpan;
            }
        }

        writeBlock(passWidth, passHeight, entry);
    }

    private void writeBlock(int width, int height, byte[] rows)
    {
        // A new row writer is made per block, sized from the block width and height, so each block
        // is filtered over its own rows only.
        final EncodedRowWriter rowWriter = new EncodedRowWriter(this.rowSink, this.header.getRowBytes(width), height,
            this.header.getPixelSize(), this.header.getFilterMethod());
        // Below 8 bits the one-pixel-per-byte data goes through BitPackingEncoder, which packs it
        // before handing rows to the row writer.
        if ((this.header.getBitDepth() & 0xFF) < 8)
        {
            final BitPackingEncoder encoder = new BitPackingEncoder(this.header, rowWriter);
            Rectangle2 bounds = new Rectangle2(new Point2(), new Size(width, height));
            encoder.writeRows(bounds, rows, new Point2(), new Point2(width, height));
        }
        else
        {
            rowWriter.writeRows(new Rectangle2(new Point2(), new Size(width, height)), rows, new Point2(),
                new Point2(width, height));
        }
    }
    
    /**
     * Holds the byte counter and the zlib writer state returned by saveState.
     */
    private static class PixelWriterState
    {
        /**
         *  Gets or sets the position.
         
         *
         * @return the position.
         **/
        private long position;

        public final long getPosition()
        {
            return position;
        }

        public final void setPosition(long value)
        {
            position = value;
        }

        /**
         *  Gets or sets the state.
         
         *
         * @return the state.
         **/
        private Object state;

        public final Object getState()
        {
            return state;
        }

        public final void setState(Object value)
        {
            state = value;
        }

    }
}
