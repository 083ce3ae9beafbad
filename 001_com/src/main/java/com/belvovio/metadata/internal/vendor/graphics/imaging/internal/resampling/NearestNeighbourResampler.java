/*
 * Resizes by taking, for each target pixel, the source pixel under its centre, working on one
 * delivered source rectangle per call. Each call finds the target area whose pixel centres fall
 * inside the rectangle using calcTargetRectangle. It then fills a tile buffer by sampling the
 * pixels array and hands each tile to the loader in target coordinates.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.buffers.BitOrFunction;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.buffers.TileBuffer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.TypeConverter;

class NearestNeighbourResampler extends PixelFilter {

    public NearestNeighbourResampler(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, IPartialArgb32PixelLoader loader) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, loader);
    }

    @Override
    public void process(Rectangle rectangle, int[] pixels, Point start, Point end) {
        // An empty target area means this chunk holds no target pixel centre, so nothing is sent.
        Rectangle targetRect = calcTargetRectangle(rectangle.Clone()).Clone();
        if (targetRect.getWidth() > 0 && targetRect.getHeight() > 0) {
            final double scaleX = getInverseScaleX();
            final double scaleY = getInverseScaleY();
            // tileTop holds the target area's left edge; dstX and dstY give the current tile's
            // offset within that area.
            final int tileTop = targetRect.getLeft();
            int y = targetRect.getTop();
            TileBuffer tileBuffer = BitOrFunction.create(targetRect.Clone());
            int processedCount = 0;
            int targetCount = targetRect.getWidth() * targetRect.getHeight();
            int srcWidth = rectangle.getWidth();
            int tileWidth = tileBuffer.getBounds().getWidth();
            int tileHeight = tileBuffer.getBounds().getHeight();
            int dstX = 0;
            int dstY = 0;
            IPartialArgb32PixelLoader loader = getLoader();
            while (processedCount < targetCount) {
                // Clip the tile at the target area's right and bottom edges.
                if (tileTop + dstX + tileWidth > targetRect.getRight()) {
                    tileWidth -= tileTop + dstX + tileWidth - targetRect.getRight();
                }
                if (y + dstY + tileHeight > targetRect.getBottom()) {
                    tileHeight -= y + dstY + tileHeight - targetRect.getBottom();
                }
                for (int i = 0; i < tileHeight; i++) {
                    for (int j = 0; j < tileWidth; j++) {
                        // Map the target pixel's centre back to the source and make it relative to
                        // the rectangle; with source 100 and target 50 the inverse scale is 2, so
                        // target column 3 reads source column 7.
                        int px = TypeConverter.toInt32(scaleX * (j + tileTop + dstX + 0.5)) - rectangle.getLeft();
                        int py = TypeConverter.toInt32(scaleY * (i + y + dstY + 0.5)) - rectangle.getTop();
                        // Tile pixels are packed by the clipped tile width.
                        tileBuffer.getPixels()[j + i * tileWidth] = pixels[px + py * srcWidth];
                    }
                }
                Rectangle tileRect = new Rectangle(tileTop + dstX, y + dstY, tileWidth, tileHeight);
                loader.process(tileRect.Clone(), tileBuffer.getPixels(), tileRect.getLocation().Clone(), new Point(tileRect.getRight(), tileRect.getBottom()));
                processedCount += tileWidth * tileHeight;
                // A multi-row tile moves the offset down; a single-row tile moves it right,
                // wrapping to the next row and restoring the buffer width.
                if (tileHeight > 1) {
                    dstY += tileHeight;
                } else {
                    dstX += tileWidth;
                    if (dstX >= targetRect.getWidth()) {
                        dstX = 0;
                        dstY++;
                        tileWidth = tileBuffer.getBounds().getWidth();
                    }
                }
            }
        }
    }
}
