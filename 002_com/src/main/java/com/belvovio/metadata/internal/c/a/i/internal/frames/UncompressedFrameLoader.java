/*
 * Treats frames as raw uncompressed bytes stored back to back and copies rectangles of them to a
 * byte sink. create lays out frame offsets from the pixel data offset and the frame size.
 * readFrame only keeps the stream, and decodeRawFrame seeks into that stream for every row, so
 * readFrame must run before decoding.
 */
package com.belvovio.metadata.internal.c.a.i.internal.frames;

import com.belvovio.metadata.internal.core.raster.imaging.ByteSink;
import com.belvovio.metadata.internal.core.raster.imaging.IntPixelSink;
import com.belvovio.metadata.internal.core.raster.imaging.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.raster.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.raster.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.core.raster.imaging.fileformats.dicom.DicomImage;
import com.belvovio.metadata.internal.core.raster.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.raster.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.raster.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.raster.imaging.internal.geometry.RectangleUtil;
import com.belvovio.metadata.internal.core.raster.imaging.internal.pixels.ExtraBytesProvider;
import com.belvovio.metadata.internal.core.raster.imaging.multithreading.CancellationToken;
import com.belvovio.metadata.internal.core.raster.imaging.multithreading.CancellationTokenProvider;
import com.belvovio.metadata.internal.core.raster.imaging.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Arrays;
import java.util.Iterator;

class UncompressedFrameLoader extends DicomFrameLoader {

    /**
     * Set by readFrame and used by decodeRawFrame; null until readFrame runs.
     */
    private Stream2 stream;

    public UncompressedFrameLoader(DicomImage dicomImage) {
        super(dicomImage);
    }

    @Override
    public boolean usesRawData() {
        return true;
    }

    @Override
    public void create(Stream2 stream) {
        long offset = dicomImage.getPixelDataOffset();
        // Long arithmetic keeps large frames from overflowing: 512 x 512 at 2 bytes gives 524288.
        long frameSize = (long) dicomImage.getWidth() * dicomImage.getHeight() * getFrameByteSize(); // in bytes

        frames = new FrameData[(dicomImage.getNumberOfFrames() == 0) ? 1 : dicomImage.getNumberOfFrames()];

        long streamLength = stream.getLength();
        for (int i = 0; i < frames.length; i++) {
            // The first frame is always kept; the first later frame that does not fit ends the
            // array. With offset 1000, frame size 524288 and length 1100000, frames at 1000 and
            // 525288 fit, the third would end at 1573864, so two remain.
            if (i == 0 || offset + frameSize <= streamLength) {
                frames[i] = new FrameData();
                frames[i].setOffset(offset);
                frames[i].setDataLength(frameSize);
                offset += frameSize;
            } else {
                frames = Arrays.copyOf(frames, i);
                break;
            }
        }
    }

    @Override
    protected void decodeRawFrame(Rectangle2 rect, int frameIndex, ByteSink sink) {

        // Validate rectangle
        if (rect.getRight() > dicomImage.getWidth() || rect.getLeft() < 0
                || rect.getBottom() > dicomImage.getHeight() || rect.getTop() < 0) {
            throw new ArgumentException2("rectangle", "The requested rectangle bounds are out of image bounds.");
        }

        // Checked once per row, so cancellation stops between rows with
        // OperationInterruptedException.
        CancellationToken token = CancellationTokenProvider.current();

        try {
            int pixelSize = super.getFrameByteSize();
            // The sink must implement ExtraBytesProvider; padding only affects the tile size the
            // pool picks, not the buffer layout.
            int dstPixelSize = pixelSize + (int) ((ExtraBytesProvider) sink).getPadding(1L);

            Rectangle2 subRect = getBufferPool().acquire(dstPixelSize, rect, this);
            byte[] buffer = new byte[subRect.getWidth() * subRect.getHeight() * pixelSize];

            Iterator<Rectangle2> rects = RectangleUtil.tile(rect, subRect).iterator();

            try {
                while (rects.hasNext()) {
                    Rectangle2 next = rects.next();
                    // Each tile's rows are packed into the buffer from offset 0, width * pixelSize
                    // bytes each.
                    int index = 0;

                    int bottom = next.getBottom();
                    for (int y = next.getTop(); y < bottom; y++) {
                        if (token != null && token.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        // Each row is found independently: row 3 of a 512-wide image at 2 bytes
                        // per pixel starts 3072 bytes into the frame, plus 20 for a left edge of
                        // 10.
                        int rowOffset = y * dicomImage.getWidth() * pixelSize;
                        stream.setPosition(frames[frameIndex].getOffset() + (long) next.getLeft() * pixelSize + rowOffset);
                        // Read data
                        stream.read(buffer, index, next.getWidth() * pixelSize);
                        index += next.getWidth() * pixelSize;
                    }

                    // Write data
                    sink.write(next, buffer, next.toPoint(), new Point2(next.getRight(), bottom));
                }
            } finally {
                if (ObjectConverter.isIteratorOf(rects, Disposable.class)) {
                    ((Disposable) rects).dispose();
                }
            }
        } finally {
            // Released even when a row read or cancellation throws.
            getBufferPool().release(this);
        }
    }

    @Override
    protected void decodeFrame(Rectangle2 rect, int frameIndex, IntPixelSink sink) {
        throw new NotSupportedException2();
    }

    @Override
    protected void readFrame(Stream2 stream, int frameIndex, LoadOptions2 options) {
        this.stream = stream;
    }
}
