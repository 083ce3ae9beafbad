/*
 * Handles each source strip by aligning its bounds to destination pixels with alignRegion and,
 * when that region is not empty, passing a pixel array built by RasterBuilder from the incoming
 * pixels straight to the next processor, with no per-pixel resampling done here; the memory scope
 * is flushed after each hand-off.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RasterBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class DirectResizeProcessor extends ResizeProcessor {

    public DirectResizeProcessor(int sourceWidth, int sourceHeight, int destWidth, int destHeight, PixelProcessor nextProcessor, MemoryScope context) {
        super(sourceWidth, sourceHeight, destWidth, destHeight, nextProcessor, context);
    }

    @Override
    public void process(Rectangle2 targetBounds, int[] sourcePixels, Point2 sourceOffset, Point2 sourceStride) {
        Rectangle2 region = alignRegion(targetBounds);
        // The incoming bounds' width is given to extractRegion along with the aligned region's
        // width and height, so incoming and outgoing rows can differ in length.
        int sourceWidth = targetBounds.getWidth();
        int regionWidth = region.getWidth();
        int regionHeight = region.getHeight();

        if (regionWidth > 0 && regionHeight > 0) {
            getNextProcessor().process(region, new RasterBuilder().withMode(0).extractRegion(sourcePixels, sourceWidth, regionWidth, regionHeight), region.getLocation(), new Point2(region.getRight(), region.getBottom()));
            getContext().flush();
        }

    }
}
