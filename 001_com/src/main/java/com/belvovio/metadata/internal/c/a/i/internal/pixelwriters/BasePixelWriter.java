/*
 * Writes a rectangle of image pixels to the stream as bytes; subclasses choose how many bytes a
 * pixel takes and how one RGB color is stored. writeArea reads only the pixels that lie inside the
 * image bounds. Any part of the rectangle outside the bounds is padded with background pixels, so
 * every pixel of the rectangle is emitted in row order. Each write allocates its own buffer,
 * rounded up to an even number of bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelwriters;

import com.belvovio.metadata.internal.imaging.engine.core.Color2;
import com.belvovio.metadata.internal.imaging.engine.core.Image3;
import com.belvovio.metadata.internal.imaging.engine.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.imagehelpers.EvenAligner;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.Stream2;

public abstract class BasePixelWriter extends com.belvovio.metadata.internal.imaging.engine.core.internal.encoding.RasterDataWriter {

    /**
     * Bytes per pixel. newBuffer multiplies the pixel count by this before aligning to even.
     */
    protected abstract int getChannelCount();

    /**
     * index counts pixels, not bytes, so each subclass scales it by its own channel count.
     */
    protected abstract void writePixel(int index, byte red, byte green, byte blue, byte[] buffer);

    protected BasePixelWriter(Stream2 stream, Image3 image, ImageOptions options) {
        super(stream, image, options);
    }

    @Override
    public void writeArea(Rectangle2 rectangle2) {
        Rectangle2 bounds = getImage().getBounds();
        // There are three cases: the rectangle is fully inside the bounds, partly inside, or
        // entirely outside.
        if (rectangle2.intersectsWith(bounds)) {
            if (bounds.contains(rectangle2)) {
                int[] scanLines = readPixels(rectangle2);
                writeScanline(scanLines, 0, scanLines.length);
                return;
            }
            Rectangle2 intersection = Rectangle2.intersect(bounds, rectangle2);
            writeClipped(rectangle2, intersection, readPixels(intersection));
            return;
        }
        // With no overlap, the whole rectangle is written as background.
        writeBackground(rectangle2.getWidth() * rectangle2.getHeight());
    }

    // Parts of the rectangle outside the image bounds are filled with background.
    private void writeClipped(Rectangle2 rectangle, Rectangle2 intersect, int[] clippedScanLines) {
        // Background rows above the overlap. For example, a rectangle with top 0 and width 10 over
        // an intersection with top 3 gives 30 pixels.
        writeBackground(rectangle.getWidth() * (intersect.getTop() - rectangle.getTop()));
        // When the widths match there is no side padding, so all clipped rows go out in a single
        // write.
        if (rectangle.getWidth() == intersect.getWidth()) {
            writeScanline(clippedScanLines, 0, clippedScanLines.length);
        } else {
            int scanLineOffset = 0;
            for (int y = 0; y < intersect.getHeight(); ++y) {
                // Each row is written as three pieces: left padding, the clipped pixels, then
                // right padding. Every piece is a separate buffer, so each one is aligned to even
                // bytes on its own.
                writeBackground(intersect.getLeft() - rectangle.getLeft());
                writeScanline(clippedScanLines, scanLineOffset, intersect.getWidth());
                scanLineOffset += intersect.getWidth();
                writeBackground(rectangle.getRight() - intersect.getRight());
            }
        }
        // Background rows below the overlap, computed from the difference between the two bottoms.
        writeBackground(rectangle.getWidth() * (rectangle.getBottom() - intersect.getBottom()));
    }

    private void writeScanline(int[] colors, int scanLineOffset, int count) {
        // For example, with 3 bytes per pixel, 5 pixels need 15 bytes, which is rounded up to a
        // 16-byte buffer.
        byte[] dsc = newBuffer(count);
        for (int scanLineIndex = 0; scanLineIndex < count; ++scanLineIndex) {
            int color = colors[scanLineOffset + scanLineIndex];
            int red = color >> 16 & 255;
            int green = color >> 8 & 255;
            int blue = color & 255;
            writePixel(scanLineIndex, (byte) red, (byte) green, (byte) blue, dsc);
        }

        // The whole buffer is written, including any alignment byte.
        getStream().write(dsc, 0, dsc.length);
    }

    private byte[] newBuffer(int pixelQty) {
        return new byte[EvenAligner.alignToEven(pixelQty * this.getChannelCount())];
    }

    private void writeBackground(int pixels) {
        // A count of zero is skipped, so edges that touch the bounds add no bytes.
        if (pixels == 0) {
            return;
        }
        byte[] dsc = newBuffer(pixels);
        if (this.getImage().hasBackgroundColor()) {
            Color2 color = this.getImage().getBackgroundColor();
            // A black background skips the loop because the buffer is already zeros. With no
            // background color set, the pixels are also written as zeros.
            if ((color.getR() & 255) > 0 || (color.getG() & 255) > 0 || (color.getB() & 255) > 0) {
                for (int i = 0; i < pixels; ++i) {
                    this.writePixel(i, color.getR(), color.getG(), color.getB(), dsc);
                }
            }
        }
        this.getStream().write(dsc, 0, dsc.length);
    }
}
