/*
 * Decodes frames whose data is split into up to 15 byte segments that are read forward only.
 * loadFrameOffsets locates each frame through the offset table, and loadFrame reads the frame's
 * segment header into SegmentStream objects stored in the page entry. decodeRegion first releases
 * those segments and sets firstRowPending. It then skips each segment forward to the rectangle's
 * start and, between rows, over the bytes outside the rectangle, copying each row into a tile
 * buffer for the byte pixel processor. With three segments each one fills its own plane of that
 * buffer; loadFrame must run before decodeRegion.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RectangleOps;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.SegmentStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.ProcessorParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.MissingDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.dicom.DicomMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/// Used for segmented streams, whose frames consist of one or more segments listed in a frame header.
class RlePageSource extends PageSourceBase {
    /**
     * Eight bytes are skipped before the segment header, and the same amount is subtracted when
     * sizing the last segment.
     */
    private static final int HEADER_SIZE = 8;

    /**
     * This is set by loadFrame from getPixelSize; it scales row widths for single-segment frames
     * and sizes the tile buffer.
     */
    private int samplesPerPixel;
    // true until a rectangle has been decoded since the segments were last released
    private boolean firstRowPending = true;

    public RlePageSource(DicomMetadata header) {
        super(header);
    }

    @Override
    public boolean isRandomAccess() {
        return true;
    }

    @Override
    public void loadFrameOffsets(DataStream stream) {
        // Unlike the encapsulated source, the table is read even for a single page, and an empty
        // table leaves page 0 at framesStart.
        stream.setPosition(0);
        // offset table
        seekTo(header.getDataOffset() + 4, stream);
        pages = new PageEntry[(header.getFrameCount() == 0) ? 1 : header.getFrameCount()];
        // frames start right after the offset table
        long framesStart = stream.getPosition() + 4 + readUInt32(stream);
        int frameIndex = 0;
        while (stream.getPosition() < framesStart && stream.getPosition() < stream.getLength()) {
            // Entries are relative to framesStart, and more entries than pages throws.
            long frameOffset = readUInt32(stream) + framesStart;
            PageEntry entry = new PageEntry();
            entry.setOffset(frameOffset);
            if (frameIndex >= pages.length)
                throw new ArgumentOutOfRangeException("Page index out of range.");
            pages[frameIndex] = entry;
            frameIndex++;
        }
        // Frames without a table entry are taken as one fragment each, following the last one.
        for (; frameIndex < pages.length; frameIndex++) {
            // Chained pages start at the previous offset plus 8 plus the fragment length read 4
            // bytes before that point. For example, 5112 with length 3000 gives 8120; beyond the
            // stream end the length is not read.
            long fragmentOffset = frameIndex == 0 ? framesStart : pages[frameIndex - 1].getOffset() + 8;
            if (frameIndex > 0 && fragmentOffset <= stream.getLength()) {
                seekTo(fragmentOffset - 4, stream);
                fragmentOffset += readUInt32(stream) & 0xFFFFFFFFL;
            }
            pages[frameIndex] = new PageEntry();
            pages[frameIndex].setOffset(fragmentOffset);
        }
    }

    @Override
    protected void decodeFrame(Rectangle rectangle, int frameIndex, PixelProcessor pixelProcessor) {
        throw new NotSupportedException();
    }

    @Override
    protected void decodeRegion(Rectangle rectangle, int frameIndex, BytePixelProcessor pixelProcessor) {
        // Releasing first makes every call start with firstRowPending true. If the page data is
        // not a segment array, the flag is not reset and the null check below throws.
        releaseSegments(frameIndex);
        SegmentStream[] segments = ValueConverter.tryCast(pages[frameIndex].getData(), SegmentStream[].class);
        if (segments == null)
            throw new MissingDataException("The Decoder data is missing");
        // Right and bottom are exclusive edges; negative left or top values are rejected.
        if (rectangle.getRight() > header.getWidth() ||
                rectangle.getLeft() < 0 ||
                rectangle.getBottom() > header.getHeight() ||
                rectangle.getTop() < 0)
            throw new ArgumentOutOfRangeException("rectangle", "The requested rectangle bounds are out of image bounds.");
        int writeLength = 0;
        int stride = 0;
        // For example, with width 512, 3 samples and a rectangle width of 100, one segment gives
        // writeLength 300 and stride 1536, while several segments give 100 and 512.
        if (segments.length > 1) {
            writeLength = rectangle.getWidth();
            stride = header.getWidth();
        } else {
            writeLength = rectangle.getWidth() * samplesPerPixel;
            stride = header.getWidth() * samplesPerPixel;
        }
        // Multi-segment frames hold one byte per pixel in each segment, so x is not scaled there.
        int offset = rectangle.getX() * (segments.length > 1 ? 1 : samplesPerPixel) + rectangle.getY() * stride;
        // Segment 0, or all three when there are exactly three, is advanced by discarding bytes up
        // to the rectangle's first byte.
        if (firstRowPending) {
            // pass substitute bytes if needed
            padSegment(segments[0], offset);
            if (segments.length == 3) {
                padSegment(segments[1], offset);
                padSegment(segments[2], offset);
            }
        }
        // This is the gap between the end of one row's slice and the next, for example 512 minus
        // 100, which is 412.
        int padLength = stride - writeLength;
        byte[] pixelLine = new byte[writeLength];
        try {
            int bitsPerComponent = samplesPerPixel + (int) ((ProcessorParameters) pixelProcessor).getParameter(1L);
            // The width passed to the cache is writeLength, the byte count per row, rather than
            // the rectangle's pixel width.
            Rectangle tileRectangle = getCache().acquire(bitsPerComponent, new Rectangle(0, 0, writeLength, rectangle.getHeight()), this);
            byte[] data = new byte[tileRectangle.getWidth() * tileRectangle.getHeight() * samplesPerPixel];
            Iterator iterator = RectangleOps.splitIntoTiles(rectangle, tileRectangle).iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle tile = (Rectangle) iterator.next();
                    int offset0 = 0;
                    // Planes 1 and 2 start one and two tile areas into the buffer, for example at
                    // 1000 and 2000 for a 100 by 10 tile.
                    int offset1 = tile.getWidth() * tile.getHeight();
                    int offset2 = offset1 + tile.getWidth() * tile.getHeight();
                    for (int y = tile.getY(); y < tile.getBottom(); y++) {
                        // While firstRowPending holds, each tile's first row is read without a
                        // gap, because the start skip has already placed the segments; every later
                        // row first skips padLength.
                        if (y > tile.getY() || !firstRowPending) {
                            // pass substitute bytes if needed
                            padSegment(segments[0], padLength);
                            if (segments.length == 3) {
                                padSegment(segments[1], padLength);
                                padSegment(segments[2], padLength);
                            }
                        }
                        // A single segment copies interleaved samples row by row, while three
                        // segments each copy one plane.
                        segments[0].read(pixelLine, 0, writeLength);
                        System.arraycopy(pixelLine, 0, data, offset0, writeLength);
                        offset0 += writeLength;
                        if (segments.length == 3) {
                            segments[1].read(pixelLine, 0, writeLength);
                            System.arraycopy(pixelLine, 0, data, offset1, writeLength);
                            segments[2].read(pixelLine, 0, writeLength);
                            System.arraycopy(pixelLine, 0, data, offset2, writeLength);
                            offset1 += writeLength;
                            offset2 += writeLength;
                        }
                    }
                    pixelProcessor.process(tile, data, tile.getLocation(), new Point(tile.getRight(), tile.getBottom()));
                }
            } finally {
                if (ValueConverter.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        } finally {
            getCache().release(this);
        }
        // The flag is cleared only after a completed call, so an exception leaves it true.
        firstRowPending = false;
    }

    @Override
    public void loadFrame(DataStream stream, int frameIndex, LoadOptions options) {
        samplesPerPixel = getPixelSize();
        // The entry is cleared before the new segments are stored.
        pages[frameIndex].clear();
        pages[frameIndex].setData(readSegments(stream, pages[frameIndex]));
    }

    private static SegmentStream[] readSegments(DataStream stream, PageEntry entry) {
        // Segment offsets in the header are relative to startOffset, the first byte after the 8
        // skipped bytes.
        skipTo(entry.getOffset() + HEADER_SIZE, stream);
        long startOffset = stream.getPosition();
        int[] offsets = readSegmentOffsets(stream);
        SegmentStream[] segments = new SegmentStream[offsets.length];
        for (int i = 0; i < offsets.length; i++) {
            stream.setPosition(startOffset + offsets[i]);
            long length = 0;
            // For example, offsets 64 and 5000 after start 1000 place segment 0 at 1064 with
            // length 4936; the last segment runs to the stream length minus 8.
            if (i == offsets.length - 1)
                length = stream.getLength() - HEADER_SIZE - stream.getPosition();
            else
                length = offsets[i + 1] - offsets[i];
            segments[i] = new SegmentStream(new StreamContainer(stream), length);
        }
        return segments;
    }

    private static int[] readSegmentOffsets(DataStream stream) {
        // The header is always 16 four-byte words, a count and 15 offset slots, and only counts
        // from 0 to 15 are accepted.
        int segmentCount = readUInt32(stream);
        if (segmentCount < 0 || segmentCount > 15)
            throw new ArgumentOutOfRangeException("segmentCount", "The number of segments is out of range.");
        int[] offsets = new int[segmentCount];
        for (int i = 0; i < segmentCount; i++)
            offsets[i] = readUInt32(stream);
        // For example, 3 segments leave 12 unused slots, so 48 bytes are skipped.
        int remaining = (15 - segmentCount) * 4;
        // set position to the first segment
        stream.setPosition(stream.getPosition() + remaining);
        return offsets;
    }

    /**
     * Advances the segment by length bytes by reading into a null buffer, and does nothing for
     * zero or negative lengths.
     */
    private static void padSegment(SegmentStream segment, int length) {
        if (length > 0)
            segment.read(null, 0, length);
    }

    /**
     * Calls release on every stored segment and sets firstRowPending again, but returns without
     * changes when the page holds no segment array.
     */
    private void releaseSegments(int frameIndex) {
        SegmentStream[] streams = ValueConverter.tryCast(pages[frameIndex].getData(), SegmentStream[].class);
        if (streams == null)
            return;
        for (SegmentStream s : streams)
            s.release();
        firstRowPending = true;
    }
}
