/*
 * Reads uncompressed DICOM pixel data straight from the stream, one frame per page entry, and
 * passes the raw bytes for a requested rectangle to the decode options. readHeader splits the
 * pixel data into equal-sized page entries starting at the pixel data offset. loadPage records the
 * stream and bytes per pixel, so it must run before decodeRegionRaw, which reads the rectangle row
 * by row in memory-limited tiles.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiles;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TileGrid;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationTokens;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

class TiledRasterReader extends PageDecoder {

    private int bytesPerPixel;
    private Stream stream;

    public TiledRasterReader(DicomImageInfo info) {
        super(info);
    }


    /**
     * Gets a value indicating whether the reader returns raw pixel data by rectangle
     */
    @Override
    public boolean isRawData() {
        return true;
    }

    @Override
    public void readHeader(Stream stream) {
        long offset = info.getPixelDataOffset();
        // Frame size in bytes, computed in long: a 512 x 512 frame at 16 bits per pixel is 512 *
        // 512 * 16 / 8 = 524288 bytes.
        long length = (long) info.getWidth() * (long) info.getHeight() * (long) info.getBitsPerPixel() / 8l;
        // A frame count of 0 is treated as a single frame.
        int frameCount = info.getFrameCount() == 0 ? 1 : info.getFrameCount();
        if (length > 0 && frameCount > 1) {
            // only the pages that fit into the stream are kept
            long fitting = (stream.getLength() - offset) / length;
            if (fitting < frameCount) {
                // Math.max keeps at least one page even when not one full frame fits.
                frameCount = (int) Math.max(1L, fitting);
            }
        }
        pages = new PageEntry[frameCount];
        for (int i = 0; i < pages.length; i++) {
            if (i != 0 && offset + length > stream.getLength()) {
                // keep only the pages that fit into the stream
                PageEntry[][] resized = {pages};
                // The array is passed wrapped in a one-element array, and the shortened array is
                // read back from it.
                SystemArray.resize(resized, i);
                pages = resized[0];
                break;
            }
            pages[i] = new PageEntry();
            pages[i].setOffset(offset);
            pages[i].setLength(length);
            offset += length;
        }
    }

    @Override
    protected void decodeRegionRaw(Rectangle rectangle, int pageIndex, ImageDecodeOptions options) {
        // Right and bottom may equal width and height, so they act as exclusive edges.
        if (rectangle.getRight() > info.getWidth() || rectangle.getLeft() < 0 || rectangle.getBottom() > info.getHeight() || rectangle.getTop() < 0) {
            throw new ArgumentOutOfRangeException("rectangle", "The requested rectangle bounds are out of image bounds.");
        }

        CancellationToken ct = CancellationTokens.current();

        try {

            // options must also be a ProgressTracker, or the cast throws ClassCastException.
            int workingMemory = bytesPerPixel + (int) ((ProgressTracker) options).getStep(1L);
            Rectangle clipRectangle = getMemoryManager().fitRectangle(workingMemory, rectangle.Clone(), this).Clone();
            // One buffer sized for the clipped rectangle is reused for every tile, and
            // bufferPosition restarts at 0 for each tile.
            byte[] buffer = new byte[clipRectangle.getWidth() * clipRectangle.getHeight() * this.bytesPerPixel];
            Iterator iterator = TileGrid.split(rectangle.Clone(), clipRectangle.Clone()).iterator();
            while (iterator.hasNext()) {
                Rectangle gridRect = (Rectangle) iterator.next();
                int bufferPosition = 0;
                for (int y = gridRect.getTop(); y < gridRect.getBottom(); y++) {
                    // Cancellation is checked once per row, so a cancelled call stops before its
                    // next read.
                    if (ct != null && ct.isCancellationRequested()) {
                        throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException("The operation has been interrupted.");
                    }
                    // Row start inside the page: with width 512 and 2 bytes per pixel, row 3
                    // begins 3 * 512 * 2 = 3072 bytes after the page offset, and the tile's left
                    // edge adds left * 2 more.
                    long offset = pages[pageIndex].getOffset() + y * info.getWidth() * bytesPerPixel;

                    stream.setPosition(offset + gridRect.getLeft() * bytesPerPixel);
                    stream.read(buffer, bufferPosition, (int) (gridRect.getWidth() * bytesPerPixel));
                    bufferPosition += gridRect.getWidth() * bytesPerPixel;
                }

                // Each tile is handed over with its top-left corner and its exclusive bottom-right
                // corner.
                options.processData(gridRect.Clone(), buffer, gridRect.getLocation().Clone(), new Point(gridRect.getRight(), gridRect.getBottom()));
            }
        } finally {
            // Runs even on cancellation or a failed read, so the memory manager's hold for this
            // reader is always released.
            getMemoryManager().release(this);
        }
    }

    @Override
    protected void decodeRegion(Rectangle rectangle, int pageIndex, final ImageDataSink sink) {
        throw new NotSupportedException();
    }

    @Override
    public void loadPage(Stream dcm, int pageIndex, ColorMap colors) {
        // pageIndex and colors are not used; only the stride and the stream are stored for later
        // reads.
        this.bytesPerPixel = getStride();
        stream = dcm;
    }
}
