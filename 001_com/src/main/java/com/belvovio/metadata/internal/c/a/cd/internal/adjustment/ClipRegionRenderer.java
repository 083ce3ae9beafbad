/*
 * Forwards pixel regions to the raster adjustment layer that owns it. If a non-empty clip is set,
 * it first copies the clipped part into a scratch buffer so the adjustment runs only on those
 * pixels, and then copies them back into the caller's buffer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.PixelBlender;

public class ClipRegionRenderer implements ImageDataSink {
    private final RasterAdjustmentLayer owner;
    /**
     * Filled by copying the constructor argument with CloneTo rather than keeping a reference to
     * it; the one-argument constructor leaves it as a freshly constructed Rectangle.
     */
    private final Rectangle clipBounds = new Rectangle();

    public ClipRegionRenderer(RasterAdjustmentLayer owner, Rectangle clipBounds) {
        this.owner = owner;
        clipBounds.CloneTo(this.clipBounds);
    }

    public ClipRegionRenderer(RasterAdjustmentLayer owner) {
        this.owner = owner;
    }

    @Override
    public final void renderRegion(Rectangle rect, int[] pix, Point ls, Point sp) {
        // Cropping is used only when a non-empty clip is smaller than the region in width or
        // height; otherwise the whole region is processed.
        if (!clipBounds.isEmpty() && (clipBounds.getWidth() < rect.getWidth() || clipBounds.getHeight() < rect.getHeight())) {
            // If an OutOfMemoryError is raised while cropping, the catch falls back to processing
            // the full region in place with the original points.
            try {
                Rectangle cropRect = Rectangle.intersect(rect, clipBounds);
                // The scratch buffer is sized by the clip, not the intersection, and the owner
                // receives the intersection's corners as its two points.
                int[] pixels = new int[clipBounds.getWidth() * clipBounds.getHeight()];
                PixelBlender.extractRegion(pix, rect, pixels, cropRect);

                Point lp = new Point(cropRect.getLeft(), cropRect.getTop());
                Point sp2 = new Point(cropRect.getRight(), cropRect.getBottom());
                owner.processRegion(cropRect, pixels, lp, sp2);

                PixelBlender.insertRegion(pix, rect, pixels, cropRect);
            } catch (OutOfMemoryError ignored) {
                // no more memory, render whole region
                owner.processRegion(rect, pix, ls, sp);
            }
        } else {
            owner.processRegion(rect, pix, ls, sp);
        }
    }
}
