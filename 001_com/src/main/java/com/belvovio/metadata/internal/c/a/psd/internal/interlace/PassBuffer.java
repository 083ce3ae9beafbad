/*
 * Forwards image data to another PixelSink as one whole image. A write covering the full width and
 * height passes straight through. Smaller rectangles are copied into a buffer allocated on first
 * use. Once the byte count of the received data equals the buffer size, the whole buffer is sent
 * on. The buffer and the count persist across calls.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.interlace;

import com.belvovio.metadata.internal.codec.formats.psd.internal.errors.ImageException;
import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.codec.formats.psd.internal.png.ImageInfo;
import com.belvovio.metadata.internal.codec.psd.internal.buffers.Point2;
import com.belvovio.metadata.internal.codec.formats.psd.internal.buffers.Rectangle2;
import com.belvovio.metadata.internal.codec.formats.psd.internal.buffers.Size2;

/**
 * Collects partial pixel rectangles into a whole image before passing it on.
 */
public class PassBuffer implements PixelSink {

    /**
     * Image info.
     */
    private final ImageInfo imageInfo;
    /**
     * Destination sink.
     */
    private final PixelSink sink;
    /**
     * Size of a whole image.
     */
    private final Rectangle2 fullRect;
    /**
     * Merged pixel data.
     */
    private byte[] pixelBuffer;
    /**
     * Write counter.
     */
    private int bytesWritten;


    public PassBuffer(ImageInfo imageInfo, PixelSink sink) {
        this.imageInfo = imageInfo;
        this.sink = sink;

        fullRect = new Rectangle2(
                new Point2(),
                new Size2(imageInfo.getWidth(), imageInfo.getHeight())
        );
    }


    @Override
    public void write(Rectangle2 rect, byte[] data, Point2 srcOrigin, Point2 dstOrigin) {

        // Only width and height are compared; the position is not checked.
        if (rect.getWidth() == fullRect.getWidth() && rect.getHeight() == fullRect.getHeight()) {
            // non-progressive
            sink.write(
                    rect.getBounds(),
                    data,
                    srcOrigin.copy(),
                    dstOrigin.copy()
            );

            return;
        }

        if (pixelBuffer == null) {
            try {
                // Uses getChannelCount bytes per pixel, e.g. a 4 x 4 image with 3 channels gives
                // 48.
                pixelBuffer = new byte[fullRect.getHeight() * imageInfo.getChannelCount() * fullRect.getWidth()];
            } catch (OutOfMemoryError ex) {
                throw new ImageException("Not enough memory to process image.", ex);
            }
        }

        // Each source row is copied as wide as the rectangle and placed at its destination row
        // and column.
        for (int row = 0; row < rect.getHeight(); row++) {
            // E.g. full width 4, 3 channels, rect at column 2, row 1: row 0 lands at 1 * 12 + 2 *
            // 3 = 18 and is 6 bytes long.
            System.arraycopy(
                    data,
                    row * rect.getWidth() * imageInfo.getChannelCount(),
                    pixelBuffer,
                    (rect.getDestY() + row) * fullRect.getWidth() * imageInfo.getChannelCount() + rect.getDestX() * imageInfo.getChannelCount(),
                    rect.getWidth() * imageInfo.getChannelCount()
            );
        }

        // Counts data.length, not the bytes copied. Forwarding happens only when the total hits
        // the buffer length exactly, so later partial writes push past it and send nothing more.
        bytesWritten += data.length;

        if (bytesWritten == pixelBuffer.length) {
            // (re)write
            sink.write(
                    fullRect.getBounds(),
                    pixelBuffer,
                    new Point2(),
                    new Point2(imageInfo.getWidth(), imageInfo.getHeight())
            );
        }
    }
}
