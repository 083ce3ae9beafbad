/*
 * Resizes each incoming source strip by nearest-neighbour sampling: the strip's bounds are aligned
 * to destination pixels, each destination pixel takes the source pixel under its centre, and the
 * results are written into a scratch buffer from the allocator and handed to the next processor
 * piece by piece. Pieces take the buffer's own width and height, clipped at the region's right and
 * bottom edges. They are walked down in blocks or right along single rows, and the memory scope is
 * flushed once the whole region is done.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 Common algorithm for Nearest Neighbor image resize.
 */
public class NearestNeighborResizer extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling.ResizeProcessor {

    public NearestNeighborResizer(int sourceWidth, int sourceHeight, int destWidth, int destHeight, com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor nextProcessor, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope context) {
        super(sourceWidth, sourceHeight, destWidth, destHeight, nextProcessor, context);
    }

    /**
     Handle pixel array.

     @param targetBounds The image region to process.
     @param sourcePixels The input pixels.
     */
    @Override
    public void process(com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 targetBounds, int[] sourcePixels, com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2 sourceOffset, com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2 sourceStride) {
        // Destination rectangle whose pixel centres map into targetBounds; nothing is emitted or
        // flushed when it is empty.
        com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 region = alignRegion(targetBounds);
        if (region.getWidth() > 0 && region.getHeight() > 0) {
            double invX = this.getInverseScaleX();
            double invY = this.getInverseScaleY();
            int destLeft = region.getLeft();
            int destTop = region.getTop();

            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.Array2D pixelBuffer = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory.get(0).allocate(int.class, region.getWidth(), region.getHeight());
            int bufferW = pixelBuffer.getWidth();
            int bufferH = pixelBuffer.getHeight();
            // i counts destination pixels already emitted; xi and yi are the current piece's
            // offset inside region.
            int i = 0;
            int xi = 0;
            int yi = 0;

            int pixelCount = region.getWidth() * region.getHeight();
            int srcWidth = targetBounds.getWidth();

            com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor processor = this.getNextProcessor();

            int[] destData = null;
            int xsi;
            int ysi;
            int correctedRight;
            int correctedBottom;

            com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 localRegion;
            int xs;
            int ys;

            while (i < pixelCount) {
                xsi = destLeft + xi;
                correctedRight = xsi + bufferW;
                // Clip the piece at the region's right edge; the clipped width is kept until it is
                // reset when a new row starts.
                if (correctedRight > region.getRight()) {
                    bufferW -= (correctedRight - region.getRight());
                }

                ysi = destTop + yi;
                correctedBottom = ysi + bufferH;
                // Same clipping at the region's bottom edge.
                if (correctedBottom > region.getBottom()) {
                    bufferH -= (correctedBottom - region.getBottom());
                }

                destData = (int[]) pixelBuffer.getData();
                for (int y = 0; y < bufferH; y++) {
                    for (int x = 0; x < bufferW; x++) {
                        // Source position is the destination pixel centre scaled back: when
                        // halving, invX is 2, so destination column 3 samples at 2 * 3.5 = 7. The
                        // lookup is then made relative to targetBounds, with its width as the row
                        // stride.
                        xs = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToInt(invX * (xsi + x + 0.5));
                        ys = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.doubleToInt(invY * (ysi + y + 0.5));
                        // The destination row stride is the piece width, matching the region
                        // handed to the next processor.
                        destData[x + y * bufferW] = sourcePixels[(xs - targetBounds.getLeft()) + (ys - targetBounds.getTop()) * srcWidth];
                    }
                }

                // The piece is in destination coordinates and is handed to the next processor as
                // soon as it is filled.
                localRegion = new Rectangle2(xsi, ysi, bufferW, bufferH);
                processor.process(localRegion, destData, localRegion.getLocation(), new Point2(localRegion.getRight(), localRegion.getBottom()));

                // i grows by the piece area, so the loop ends once width times height pixels were
                // emitted; a 4x3 region filled by one 4x3 piece ends after a single pass.
                i += bufferW * bufferH;
                if (bufferH > 1) {
                    // When moving down we process all segment's contents.
                    yi += bufferH;
                } else {
                    // When moving right we process only 1 row.
                    xi += bufferW;

                    // If we are at the right side of the source region we:
                    // 1. Move to the next row.
                    // 2. Get maximum available width.
                    if (xi >= region.getWidth()) {
                        yi++;
                        xi = 0;
                        // Restore the full buffer width, undoing any clipping of the previous
                        // row's last piece.
                        bufferW = pixelBuffer.getWidth();
                    }
                }
            }

            // Flush once, after every piece of this region has been passed on.
            this.getContext().flush();
        }
    }
}
