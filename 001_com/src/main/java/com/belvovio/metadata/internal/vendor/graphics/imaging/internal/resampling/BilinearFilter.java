/*
 * Resizes a source strip with bilinear interpolation. The strip first goes through the optional
 * mask filter from the base class. Each destination pixel in the strip's destination rectangle is
 * then blended from the four source pixels around its mapped position. Output is gathered in a
 * pixel buffer whose bounds set the window size, and each filled window is passed to the
 * destination loader before the next one is computed.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.PixelBufferFactory;

class BilinearFilter extends ResizeFilterBase {
    public BilinearFilter(int sourceWidth, int sourceHeight, int destinationWidth, int destinationHeight, IPartialArgb32PixelLoader destination) {
        super(sourceWidth, sourceHeight, destinationWidth, destinationHeight, destination);
    }

    /**
     * Expects sourceBuffer to hold sourceRectangle row by row, with stride
     * sourceRectangle.getWidth(); the repeat points are only forwarded to applyFilter.
     */
    @Override
    public void process(Rectangle sourceRectangle, int[] sourceBuffer, Point repeatLeft, Point repeatRight) {
        // The returned array replaces the input, so the sampling below reads filtered pixels.
        sourceBuffer = applyFilter(sourceRectangle.Clone(), sourceBuffer, repeatLeft.Clone(), repeatRight.Clone());
        final Rectangle destRect = toDestinationRectangle(sourceRectangle.Clone()).Clone();
        PixelBuffer buffer = PixelBufferFactory.create(destRect.Clone());
        // Gives the number of source pixels per destination pixel; e.g. a 200-wide source resized
        // to 100 gives stepX 2.0.
        final double stepX = ((double) (getSourceWidth()) / getDestinationWidth());
        final double stepY = ((double) (getSourceHeight()) / getDestinationHeight());
        final IPartialArgb32PixelLoader destination = getDestination();
        // The loop ends once the number of pixels sent out reaches the destination rectangle's
        // area.
        int dcount = destRect.getWidth() * destRect.getHeight();
        int processed = 0;
        int windowWidth = buffer.getBounds().getWidth();
        int windowHeight = buffer.getBounds().getHeight();
        int left = destRect.getLeft();
        int top = destRect.getTop();
        int px0 = 0;
        int py0 = 0;
        // row stride of the output buffer; stays fixed while the window is clipped
        int windowStep = buffer.getBounds().getWidth();
        while ((processed < dcount)) {
            // Shrinks the window so it never crosses the destination rectangle's right or bottom
            // edge.
            if ((left + px0 + windowWidth) > destRect.getRight())
                windowWidth -= left + px0 + windowWidth - destRect.getRight();
            if ((top + py0 + windowHeight) > destRect.getBottom())
                windowHeight -= top + py0 + windowHeight - destRect.getBottom();
            for (int py = 0; py < windowHeight; py++) {
                try {
                    for (int px = 0; px < windowWidth; px++) {
                        // Maps the destination pixel centre into coordinates local to the strip;
                        // with stepX 2.0, left 0, px0 0 and a strip starting at x 0, px 3 maps to
                        // sx 7.0.
                        double sx = ((stepX * (px + left + px0 + 0.5)) - sourceRectangle.getLeft());
                        double sy = ((stepY * (py + top + py0 + 0.5)) - sourceRectangle.getTop());
                        // ix and iy are the integer positions from TypeConverter.toInt32, and fx
                        // and fy are what remains of sx and sy.
                        int ix = TypeConverter.toInt32(sx);
                        int iy = TypeConverter.toInt32(sy);
                        double fx = (sx - ix);
                        double fy = (sy - iy);
                        if (fx == 0) fx += 1;
                        if (fy == 0) fy += 1;
                        // Index of the upper-left neighbour c00; c10 lies to its right, c01 one
                        // strip row below it, and c11 diagonally below-right.
                        int src = ((iy * sourceRectangle.getWidth()) + ix);
                        // Near the end of the buffer the lower-right neighbour would fall outside
                        // it, so a single pixel is copied unblended, clamped to the last element.
                        if ((src + sourceRectangle.getWidth() + 1) >= sourceBuffer.length) {
                            if ((src) >= sourceBuffer.length)
                                src = (sourceBuffer.length - 1);
                            buffer.getPixels()[px + (py * windowStep)] = sourceBuffer[src];
                        } else {
                            int c00 = sourceBuffer[src];
                            int c10 = sourceBuffer[(src + 1)];
                            int c01 = sourceBuffer[(src + sourceRectangle.getWidth())];
                            int c11 = sourceBuffer[(src + sourceRectangle.getWidth() + 1)];
                            // Each channel is unpacked to 0..255 and blended vertically with fy
                            // between the upper and lower neighbour, for the left column (names
                            // ending in 1) and the right column (names ending in 2); v, r and g
                            // hold bits 16, 8 and 0.
                            double a1 = (((fy * (((byte) (c01 >> 24 & 255) & 255))) + ((1 - fy) * (((byte) (c00 >> 24 & 255) & 255)))));
                            double a2 = (((fy * (((byte) (c11 >> 24 & 255) & 255))) + ((1 - fy) * (((byte) (c10 >> 24 & 255) & 255)))));
                            double v1 = (((fy * (((byte) (c01 >> 16 & 255) & 255))) + ((1 - fy) * (((byte) (c00 >> 16 & 255) & 255)))));
                            double v2 = (((fy * (((byte) (c11 >> 16 & 255) & 255))) + ((1 - fy) * (((byte) (c10 >> 16 & 255) & 255)))));
                            double r1 = (((fy * (((byte) (c01 >> 8 & 255) & 255))) + ((1 - fy) * (((byte) (c00 >> 8 & 255) & 255)))));
                            double r2 = (((fy * (((byte) (c11 >> 8 & 255) & 255))) + ((1 - fy) * (((byte) (c10 >> 8 & 255) & 255)))));
                            double g1 = (((fy * (((byte) (c01 & 255) & 255))) + ((1 - fy) * (((byte) (c00 & 255) & 255)))));
                            double g2 = (((fy * (((byte) (c11 & 255) & 255))) + ((1 - fy) * (((byte) (c10 & 255) & 255)))));
                            // The two column results are blended horizontally with fx and packed
                            // back into one ARGB int.
                            double ia = (((fx * (a2)) + ((1 - fx) * (a1))));
                            double ir = (((fx * (v2)) + ((1 - fx) * (v1))));
                            double ig = (((fx * (r2)) + ((1 - fx) * (r1))));
                            double ib = (((fx * (g2)) + ((1 - fx) * (g1))));
                            buffer.getPixels()[px + (py * windowStep)] =
                                    (((TypeConverter.toInt32(ia) << 24) | (TypeConverter.toInt32(ir) << 16) | (TypeConverter.toInt32(ig) << 8) | (TypeConverter.toInt32(ib))));
                        }
                    }
                } catch (RuntimeException ex) {
                    throw ex;
                }
            }
            Rectangle winRect = new Rectangle(left + px0, top + py0, windowWidth, windowHeight);
            // Hands the filled window to the destination; the second point is the window's
            // bottom-right corner.
            destination.process(winRect.Clone(), buffer.getPixels(), winRect.getLocation().Clone(),
                    new Point(winRect.getRight(), winRect.getBottom()));
            processed += (windowWidth * windowHeight);
            // A window taller than one row moves down by its height. A one-row window steps right
            // and wraps to the next row at the destination width, where the full window width is
            // restored.
            if (windowHeight > 1) {
                py0 += windowHeight;
            } else {
                px0 += windowWidth;
                if (px0 >= destRect.getWidth()) {
                    px0 = 0;
                    py0++;
                    windowWidth = buffer.getBounds().getWidth();
                }
            }
        }
    }
}
