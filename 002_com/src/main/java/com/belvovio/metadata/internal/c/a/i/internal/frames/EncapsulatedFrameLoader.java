/*
 * Finds each frame of encapsulated pixel data and copies rectangles of a frame's raw bytes to a
 * byte sink. create reads the frame offset table and fills frames. readFrame then wraps the
 * frame's fragments as memory streams and stores them in the frame payload. decodeRawFrame reads
 * from those streams, so for any frame the three must run in that order. The fragment streams are
 * read forward only: each decode rewinds them, skips to the rectangle's first byte and reads row
 * by row.
 */
package com.belvovio.metadata.internal.c.a.i.internal.frames;

import com.belvovio.metadata.internal.core.raster.imaging.ByteSink;
import com.belvovio.metadata.internal.core.raster.imaging.IntPixelSink;
import com.belvovio.metadata.internal.core.raster.imaging.LoadOptions2;
import com.belvovio.metadata.internal.core.raster.imaging.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.raster.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.raster.imaging.coreexceptions.DecoderMissingException;
import com.belvovio.metadata.internal.core.raster.imaging.fileformats.dicom.DicomImage;
import com.belvovio.metadata.internal.core.raster.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.raster.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.raster.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.raster.imaging.internal.geometry.RectangleUtil;
import com.belvovio.metadata.internal.core.raster.imaging.internal.pixels.ExtraBytesProvider;
import com.belvovio.metadata.internal.core.raster.imaging.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.core.raster.imaging.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Iterator;

class EncapsulatedFrameLoader extends DicomFrameLoader {

    /**
     * Set by resetFragments and cleared only when decodeRawFrame finishes; while it is set, the
     * first row of each tile is read without a gap skip before it.
     */
    private boolean firstPass = true;

    public EncapsulatedFrameLoader(DicomImage dicomImage) {
        super(dicomImage);
    }

    @Override
    public boolean usesRawData() {
        return true;
    }

    @Override
    public void create(Stream2 stream) {

        stream.setPosition(0);
        // Moves 4 bytes past the pixel data offset, measured from the stream start, so the next 4
        // bytes read are the offset table length.
        DicomFrameLoader.seekRelative(dicomImage.getPixelDataOffset() + 4, stream);

        frames = new FrameData[(dicomImage.getNumberOfFrames() == 0) ? 1 : dicomImage.getNumberOfFrames()];

        // The position is taken before readInt32 advances the stream: position 132 and length 16
        // give 152, room for four 4-byte entries.
        long offsetTableEnd = stream.getPosition() + 4 + DicomFrameLoader.readInt32(stream);

        int i = 0;
        // Each 4-byte entry is a frame offset relative to the table end; the loop also stops at
        // the stream end, and more entries than frame slots is rejected.
        while (stream.getPosition() < offsetTableEnd && stream.getPosition() < stream.getLength()) {

            long offset = offsetTableEnd + DicomFrameLoader.readInt32(stream);

            FrameData frameData = new FrameData();
            frameData.setOffset(offset);

            if (i < frames.length) {
                frames[i] = frameData;
                i++;
            } else {
                throw new ArgumentException2("Page index is out of range.");
            }
        }

        // Frames without a table entry are taken as one fragment each, following the last one.
        for (; i < frames.length; i++) {
            // A later frame starts after the previous one: its offset plus 8 plus the unsigned
            // length stored 4 bytes after it, so 200 with length 1000 gives 1208. Past the stream
            // end the length is not read and the offset stays previous + 8.
            long fragmentOffset = i == 0 ? offsetTableEnd : frames[i - 1].getOffset() + 8;
            if (i > 0 && fragmentOffset <= stream.getLength()) {
                seekAbsolute(fragmentOffset - 4, stream);
                fragmentOffset += readInt32(stream) & 0xFFFFFFFFL;
            }
            frames[i] = new FrameData();
            frames[i].setOffset(fragmentOffset);
        }
    }

    @Override
    protected void decodeFrame(Rectangle2 rect, int frameIndex, IntPixelSink sink) {
        throw new  NotSupportedException2();
    }

    @Override
    protected void decodeRawFrame(Rectangle2 rect, int frameIndex, ByteSink sink) {

        this.resetFragments(frameIndex);

        // Only fragment arrays stored by readFrame for this frame are found here.
        MemoryStream[] fragments = ObjectConverter.castTo(frames[frameIndex].getPayload(), MemoryStream[].class);
        if (fragments == null)
            throw new DecoderMissingException("The data decoder is missing.");

        // Validate rectangle
        if (rect.getRight() > dicomImage.getWidth() || rect.getLeft() < 0
                || rect.getBottom() > dicomImage.getHeight() || rect.getTop() < 0) {
            throw new ArgumentException2("rectangle", "The requested rectangle bounds are out of image bounds.");
        }

        int fragmentPixelSize = super.getFrameByteSize();

        // Stride depends on the number of fragments.
        int stride, restoreStride;
        // With several fragments each row is treated as one byte per pixel in each fragment; a
        // single fragment holds whole pixels, so rows are width times the pixel size.
        if (fragments.length > 1) {
            stride = rect.getWidth();
            restoreStride = dicomImage.getWidth();
        } else {
            stride = rect.getWidth() * fragmentPixelSize;
            restoreStride = dicomImage.getWidth() * fragmentPixelSize;
        }

        // Bytes to skip in each fragment to reach the rectangle's top-left: three fragments, image
        // width 512 and rect at (10, 20) give 10 + 20 * 512 = 10250.
        int offset = rect.getX() * (fragments.length > 1 ? 1 : fragmentPixelSize) + rect.getY() * restoreStride;

        // Skip first part
        if (firstPass) {
            skipFragment(fragments[0], offset);

            // Only a count of exactly three reads the second and third fragments; any other count
            // reads fragment 0 alone.
            if (fragments.length == 3) {
                skipFragment(fragments[1], offset);
                skipFragment(fragments[2], offset);
            }
        }

        // Gap from the end of one rectangle row to the next row's start; zero for a full-width
        // rectangle, where skipFragment does nothing.
        int restoreAhead = restoreStride - stride;
        byte[] dst = new byte[stride];
        try {
            // The sink must implement ExtraBytesProvider or the cast throws; its padding only
            // enlarges the pixel size the pool uses to pick the tile, while the buffer holds
            // unpadded bytes.
            int pixelSize = fragmentPixelSize + (int) ((ExtraBytesProvider) sink).getPadding(1L);
            Rectangle2 subRect = getBufferPool().acquire(pixelSize, new Rectangle2(0, 0, stride, rect.getHeight()), this);
            byte[] buffer = new byte[subRect.getWidth() * subRect.getHeight() * fragmentPixelSize];

            Iterator<Rectangle2> subRects = RectangleUtil.tile(rect, subRect).iterator();
            try {
                while (subRects.hasNext()) {
                    Rectangle2 next = subRects.next();

                    // The buffer is filled as planes, fragment 0 from 0, fragment 1 from
                    // width*height, fragment 2 from twice that: 0, 8 and 16 for a 4 by 2 tile.
                    int firstOffset = 0,
                            secondOffset = next.getWidth() * next.getHeight(),
                            thirdOffset = secondOffset + next.getWidth() * next.getHeight();

                    for (int y = next.getY(); y < next.getBottom(); y++) {
                        // Since firstPass stays set until the call ends, only rows after each
                        // tile's first row skip the gap.
                        if (y > next.getY() || !firstPass) {
                            skipFragment(fragments[0], restoreAhead);
                            if (fragments.length == 3) {
                                skipFragment(fragments[1], restoreAhead);
                                skipFragment(fragments[2], restoreAhead);
                            }
                        }

                        fragments[0].read(dst, 0, stride);
                        System.arraycopy(dst, 0, buffer, firstOffset, stride);
                        firstOffset += stride;

                        if (fragments.length == 3) {
                            fragments[1].read(dst, 0, stride);
                            System.arraycopy(dst, 0, buffer, secondOffset, stride);
                            fragments[2].read(dst, 0, stride);
                            System.arraycopy(dst, 0, buffer, thirdOffset, stride);

                            secondOffset += stride;
                            thirdOffset += stride;
                        }
                    }

                    sink.write(next, buffer, next.toPoint(), new Point2(next.getRight(), next.getBottom()));
                }
            } finally {
                if (ObjectConverter.isIteratorOf(subRects, Disposable.class)) {
                    ((Disposable) subRects).dispose();
                }
            }
        } finally {
            getBufferPool().release(this);
        }
        // Stays set if any tile throws.
        firstPass = false;
    }

    @Override
    protected void readFrame(Stream2 stream, int frameIndex, LoadOptions2 options) {
        // Disposes the old payload before storing the new fragment streams.
        frames[frameIndex].dispose();
        frames[frameIndex].setPayload(readFragments(stream, frames[frameIndex]));
    }

    private static MemoryStream[] readFragments(Stream2 stream, FrameData frame) {
        // The offsets read next are relative to the position 8 bytes past the frame offset.
        seekAbsolute(frame.getOffset() + 8, stream);
        long offsetTableOffset = stream.getPosition();
        int[] offsetTable = readFragmentOffsets(stream);
        MemoryStream[] fragments = new MemoryStream[offsetTable.length];

        for (int i = 0; i < offsetTable.length; i++) {
            stream.setPosition(offsetTableOffset + offsetTable[i]);

            long fragmentSize;
            // The last fragment runs to 8 bytes before the stream end; others end where the next
            // begins: offsets 64 and 1064 from 1000 give fragment 0 at 1064 with 1000 bytes.
            if (i == offsetTable.length - 1) {
                fragmentSize = stream.getLength() - 8 - stream.getPosition();
            } else {
                fragmentSize = offsetTable[i + 1] - offsetTable[i];
            }

            fragments[i] = new MemoryStream(new OffsetStream(stream), fragmentSize);
        }

        return fragments;
    }

    private static int[] readFragmentOffsets(Stream2 stream) {
        // A count followed by 15 fixed 4-byte slots, 64 bytes in all; counts outside 0..15 are
        // rejected, and zero yields an empty array.
        int count = readInt32(stream);
        if (count < 0 || count > 15) {
            throw new ArgumentException2("Fragment count is out of range.");
        }

        int[] array = new int[count];
        for (int i = 0; i < count; i++)
            array[i] = readInt32(stream);

        // Skip the unused entries of the fixed-size offset table.
        stream.setPosition(stream.getPosition() + (15 - count) * 4L);

        return array;
    }

    private static void skipFragment(MemoryStream frame, int count) {
        // Reads into a null buffer only to advance; zero or negative counts leave the stream
        // unchanged.
        if (count > 0) {
            frame.read(null, 0, count);
        }
    }

    /**
     * With no payload there is nothing to rewind, and firstPass is left as it was.
     */
    private void resetFragments(int frameIndex) {
        MemoryStream[] fragments = ObjectConverter.castTo(frames[frameIndex].getPayload(), MemoryStream[].class);
        if (fragments == null)
            return;

        for (MemoryStream stream : fragments) {
            stream.setPosition(0);
        }
        firstPass = true;
    }
}
