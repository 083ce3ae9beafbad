/*
 * Serves uncompressed frames by reading them directly from the original stream rather than
 * buffering them. loadFrameOffsets lays the frames end to end from the header's data offset, each
 * with the same computed length. loadFrame only records the stream and the pixel size, and
 * decodeRegion uses both to read each row of a requested rectangle straight from the stream into a
 * tile buffer for the byte pixel processor. loadFrame must therefore run before decodeRegion;
 * per-pixel decodeFrame is refused.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RectangleOps;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.ProcessorParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.dicom.DicomMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;

/// Used for uncompressed streams.
class RawPageSource extends PageSourceBase {
    /**
     * This is the stream object passed to loadFrame, kept as the same reference, and decodeRegion
     * moves its position for every row it reads.
     */
    private DataStream stream;
    /**
     * This is cached from getPixelSize by loadFrame and is zero until then, in which case
     * decodeRegion would read nothing.
     */
    private int bytesPerPixel;

    public RawPageSource(DicomMetadata header) {
        super(header);
    }

    @Override
    public boolean isRandomAccess() {
        // Any region can be read in any order, because every row is located by offset arithmetic
        // instead of by sequential decoding.
        return true;
    }

    @Override
    public void loadFrameOffsets(DataStream stream) {
        long frameOffset = header.getDataOffset();
        // Example: a 512 by 512 image with 2 bytes per pixel gives 524288 bytes per frame. The
        // long cast keeps the width times height product from overflowing.
        long frameLength = ((long) header.getWidth() * header.getHeight()) * getPixelSize();
        // The first frame is always kept. A later frame that would run past the stream end
        // truncates pages to the frames before it. For example, with data offset 1000, frame
        // length 524288, three frames and a stream length of 1200000, frame 2 would end at
        // 1573864, so only 2 pages remain.
        pages = new PageEntry[(header.getFrameCount() == 0) ? 1 : header.getFrameCount()];
        long length = stream.getLength();
        for (int i = 0; i < pages.length; i++) {
            // check, that frames do not exceed stream length
            if (i != 0 && frameOffset + frameLength > length) {
                pages = Arrays.copyOf(pages, i);
                break;
            }
            pages[i] = new PageEntry();
            pages[i].setOffset(frameOffset);
            pages[i].setLength(frameLength);
            frameOffset += frameLength;
        }
    }

    @Override
    protected void decodeFrame(Rectangle rectangle, int frameIndex, PixelProcessor pixelProcessor) {
        // Only decodeRegion produces pixels for this source.
        throw new NotSupportedException();
    }

    @Override
    protected void decodeRegion(Rectangle rectangle, int frameIndex, BytePixelProcessor pixelProcessor) {
        // Right and bottom are exclusive edges, so they may equal the width and height but not
        // exceed them.
        if (rectangle.getRight() > header.getWidth() ||
                rectangle.getLeft() < 0 ||
                rectangle.getBottom() > header.getHeight() ||
                rectangle.getTop() < 0)
            throw new ArgumentOutOfRangeException("rectangle", "The requested rectangle bounds are out of image bounds.");
        // Cancellation is checked before each row, so an interrupted read stops between rows; a
        // null token disables the check.
        CancellationToken cancellation = Cancellation.createToken();
        try {
            // The cache chooses the tile size from bytesPerPixel plus processor parameter 1. The
            // buffer is sized for a full tile, so smaller edge tiles fill only its front part.
            int bitsPerComponent = bytesPerPixel + (int) ((ProcessorParameters) pixelProcessor).getParameter(1L);
            Rectangle tileRectangle = getCache().acquire(bitsPerComponent, rectangle, this);
            byte[] data = new byte[tileRectangle.getWidth() * tileRectangle.getHeight() * bytesPerPixel];
            Iterator iterator = RectangleOps.splitIntoTiles(rectangle, tileRectangle).iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle tile = (Rectangle) iterator.next();
                    int index = 0;
                    for (int y = tile.getTop(); y < tile.getBottom(); y++) {
                        if (cancellation != null && cancellation.isCancelled()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        // For example, a width of 512, 2 bytes per pixel, row 10 and tile left 100
                        // place the read at the page offset plus 10240 plus 200.
                        int baseOffset = y * header.getWidth() * bytesPerPixel;
                        stream.setPosition(pages[frameIndex].getOffset() + (long) tile.getLeft() * bytesPerPixel + baseOffset);
                        stream.read(data, index, tile.getWidth() * bytesPerPixel);
                        // Rows are packed back to back using the tile's width, not the image's,
                        // which gives the layout that process receives.
                        index = index + tile.getWidth() * bytesPerPixel;
                    }
                    // The corners passed are the tile's top-left and its exclusive bottom-right.
                    pixelProcessor.process(tile, data, tile.getLocation(), new Point(tile.getRight(), tile.getBottom()));
                }
            } finally {
                if (ValueConverter.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        } finally {
            // The reservation is released even when the read fails or is cancelled.
            getCache().release(this);
        }
    }

    @Override
    public void loadFrame(DataStream stream, int frameIndex, LoadOptions options) {
        // Here the pixel size is computed once, so that decodeRegion does not query it for each
        // row.
        bytesPerPixel = getPixelSize();
        // we do not load frame data here, we decode region from original stream instead
        // keep data stream for future usages
        this.stream = stream;
    }
}
