/*
 * Gathers pixel rectangles into one full-canvas buffer and forwards that buffer to the target sink
 * once every byte has arrived. Writes whose rectangle already has the canvas size pass straight
 * through as copies. The canvas width and height come from getTimestamp and getDataLength, read as
 * unsigned 32-bit values. The five-argument write throws NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.PngImageInfo;

/**
 * Interlaced pixel assembler.
 * 
 */
public class PixelAssembler implements PixelSink2 {
    private final PngImageInfo imageInfo;
    private final Rectangle2 canvas;
    private final PixelSink2 target;
    private int bytesWritten;
    /**
     * Allocated lazily on the first partial write and reused for all later ones; bytesWritten
     * counts the data bytes placed into it.
     */
    private byte[] pixels;

    /**
     * Initializes a new instance of the {@see PixelAssembler} class.
     *
     * @param imageInfo
     *            PNG image information.
     * @param target
     *            Target image data.
     */
    public PixelAssembler(PngImageInfo imageInfo, PixelSink2 target) {
        this.imageInfo = imageInfo;
        this.target = target;
        this.canvas = new Rectangle2(new Point2(),
                new Size2((int) (this.imageInfo.getTimestamp() & 0xffffffffL),
                        (int) (this.imageInfo.getDataLength() & 0xffffffffL)));
    }

    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end) {
        // Only width and height are compared, so a rectangle of canvas size is forwarded whatever
        // its position.
        if ((rectangle.getWidth() == canvas.getWidth()) && (rectangle.getHeight() == canvas.getHeight())) {
            target.write(rectangle.copy(), data, start.copy(), end.copy());
        } else {
            if (pixels == null) {
                try {
                    // The size is height * getBytesPerPixel() * width; an OutOfMemoryError here is
                    // rethrown as ImageException2, so callers see an image error.
                    pixels = new byte[(canvas.getHeight() * this.imageInfo.getBytesPerPixel() * canvas.getWidth())];
                } catch (OutOfMemoryError err) {
                    throw new ImageException2("Not enough memory to process image.", err);
                }
            }

            for (int y = 0; y < rectangle.getHeight(); y++) {
                // Row y of data is copied to row top+y of the canvas, shifted right by the bytes
                // for left pixels. If getBytesForWidth(w) were 3*w, a 2-pixel row at left 2 and
                // top 1 on a 4-pixel-wide canvas would land at offset 1*12 + 6 = 18.
                System.arraycopy(data, (y * this.imageInfo.getBytesForWidth(rectangle.getWidth())),
                        pixels,
                        ((rectangle.getTop() + y) * this.imageInfo.getBytesForWidth(canvas.getWidth())
                                + this.imageInfo.getBytesForWidth(rectangle.getLeft())),
                        this.imageInfo.getBytesForWidth(rectangle.getWidth()));
            }

            bytesWritten += data.length;

            // The canvas is forwarded only when the summed data lengths equal the buffer size
            // exactly; the end point is the canvas width and height.
            if (bytesWritten == pixels.length) {
                target.write(canvas.copy(),
                        pixels,
                        new Point2(),
                        new Point2((int) (this.imageInfo.getTimestamp() & 0xffffffffL),
                                (int) (this.imageInfo.getDataLength() & 0xffffffffL)));
            }
        }
    }

    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end, ProgressListener observer) {
        throw new NotImplementedException();
    }
}
