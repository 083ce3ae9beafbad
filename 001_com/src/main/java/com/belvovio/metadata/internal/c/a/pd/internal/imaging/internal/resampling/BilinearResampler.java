/*
 * Bilinear resampling stage. applyFilter first prefilters the incoming source pixels. Each
 * destination pixel of the aligned region is then mapped back to a source position and blended
 * from its four neighbours, one ARGB channel at a time. Results go into an int buffer from
 * AllocatorFactory and are handed to the next PixelProcessor tile by tile, with rectangles in
 * destination coordinates. The context's buffers are released only after the loop has passed every
 * tile on.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.Array2D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class BilinearResampler extends FilteredResampler {
    public BilinearResampler(int destWidth, int destHeight, int sourceWidth, int sourceHeight, PixelProcessor next, MemoryScope context) {
        super(destWidth, destHeight, sourceWidth, sourceHeight, next, context);
    }

    @Override
    public void process(Rectangle2 sourceRect, int[] pixels, Point2 srcPos, Point2 destPos) {
        int[] srcData = this.applyFilter(sourceRect, pixels, srcPos, destPos);
        Rectangle2 rect = this.alignRegion(sourceRect);
        // The buffer is requested at the aligned region's size, so the first tile starts out as
        // wide and as tall as that region.
        Array2D buffer = AllocatorFactory.get(0).create(int.class, rect.getWidth(), rect.getHeight());
        double xFactor = (double) this.getSourceWidth() / (double) this.getDestWidth();
        double yFactor = (double) this.getSourceHeight() / (double) this.getDestHeight();
        PixelProcessor next = this.getNextProcessor();
        int totalPixels = rect.getWidth() * rect.getHeight();
        int tileWidth = buffer.getWidth();
        int tileHeight = buffer.getHeight();
        int startX = rect.getLeft();
        int startY = rect.getTop();
        int offsetX = 0;
        int offsetY = 0;
        int processedPixels = 0;
        int bufferWidth = buffer.getWidth();

        // Each tile is clipped against the region's right and bottom edges. A tile taller than one
        // row moves the offset down by its height. A one-row tile moves across and wraps to the
        // next row, with its width reset. The loop ends once processedPixels reaches the region's
        // area.
        while (processedPixels < totalPixels) {
            if (startX + offsetX + tileWidth > rect.getRight()) {
                tileWidth -= startX + offsetX + tileWidth - rect.getRight();
            }

            if (startY + offsetY + tileHeight > rect.getBottom()) {
                tileHeight -= startY + offsetY + tileHeight - rect.getBottom();
            }

            int[] dstData = (int[]) buffer.getData();

            for (int ty = 0; ty < tileHeight; ++ty) {
                for (int tx = 0; tx < tileWidth; ++tx) {
                    // The +0.5 maps the destination pixel centre into source space, made relative
                    // to the source rectangle. Example: a source width of 200 and a destination
                    // width of 100 give xFactor 2, so destination column 10 samples at 2 * 10.5 =
                    // 21 minus the source left edge.
                    double srcX = xFactor * ((double) (startX + offsetX) + (double) tx + 0.5D) - (double) sourceRect.getLeft();
                    double dy = yFactor * ((double) (startY + offsetY) + (double) ty + 0.5D) - (double) sourceRect.getTop();
                    int x1 = TypeCast.doubleToInt(srcX);
                    int y1 = TypeCast.doubleToInt(dy);
                    // dx and dy are the fractional distances from the top-left neighbour (x1, y1)
                    // and serve as the blend weights.
                    double dx = srcX - (double) x1;
                    dy -= (double) y1;
                    if (dx == 0.0D) {
                        dx += 1.0D;
                    }

                    if (dy == 0.0D) {
                        dy += 1.0D;
                    }

                    int srcIdx = y1 * sourceRect.getWidth() + x1;
                    // Near the end of the row-major data the right and lower neighbours may not
                    // exist. In that case the pixel is copied from a single sample, clamped to the
                    // last element, rather than blended.
                    if (srcIdx + sourceRect.getWidth() + 1 >= srcData.length) {
                        if (srcIdx >= srcData.length) {
                            srcIdx = srcData.length - 1;
                        }

                        dstData[tx + ty * bufferWidth] = srcData[srcIdx];
                    } else {
                        int v1 = srcData[srcIdx];
                        int v2 = srcData[srcIdx + 1];
                        int v3 = srcData[srcIdx + sourceRect.getWidth()];
                        int v4 = srcData[srcIdx + sourceRect.getWidth() + 1];
                        double resultA = interpolateChannel(v1, v2, v3, v4, dx, dy, 24);
                        double resultR = interpolateChannel(v1, v2, v3, v4, dx, dy, 16);
                        double resultG = interpolateChannel(v1, v2, v3, v4, dx, dy, 8);
                        double resultB = interpolateChannel(v1, v2, v3, v4, dx, dy, 0);
                        // Each blended channel is converted with TypeCast.doubleToInt and shifted
                        // back into its ARGB position.
                        dstData[tx + ty * bufferWidth] = TypeCast.doubleToInt(resultA) << 24 | TypeCast.doubleToInt(resultR) << 16 | TypeCast.doubleToInt(resultG) << 8 | TypeCast.doubleToInt(resultB);
                    }
                }
            }

            Rectangle2 tileRect = new Rectangle2(startX + offsetX, startY + offsetY, tileWidth, tileHeight);
            next.process(tileRect, dstData, tileRect.getLocation(), new Point2(tileRect.getRight(), tileRect.getBottom()));
            processedPixels += tileWidth * tileHeight;
            if (tileHeight > 1) {
                offsetY += tileHeight;
            } else {
                offsetX += tileWidth;
                if (offsetX >= rect.getWidth()) {
                    offsetX = 0;
                    ++offsetY;
                    tileWidth = buffer.getWidth();
                }
            }
        }

        this.getContext().releaseBuffers();
    }

    /**
     * Blends one 8-bit channel, selected by shift (24 alpha, 16 red, 8 green, 0 blue), from the
     * top-left v1, right v2, lower v3 and lower-right v4 samples. The weights are (1-dx)(1-dy) for
     * v1, (1-dx)dy for v3, dx(1-dy) for v2 and dx*dy for v4. With dx = dy = 0.5, each sample
     * contributes a quarter.
     */
    private static double interpolateChannel(int v1, int v2, int v3, int v4, double dx, double dy, int shift) {
        return (1.0D - dx) * ((double) ((byte) (v1 >> shift & 255) & 255) * (1.0D - dy) + (double) ((byte) (v3 >> shift & 255) & 255) * dy) + dx * ((double) ((byte) (v2 >> shift & 255) & 255) * (1.0D - dy) + (double) ((byte) (v4 >> shift & 255) & 255) * dy);
    }
}
