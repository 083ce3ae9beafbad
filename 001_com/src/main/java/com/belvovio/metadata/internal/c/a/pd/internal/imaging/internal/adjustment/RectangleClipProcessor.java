package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.imaging.internal.raster.PixelUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PixelChunkProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point;

/**
 * Runs a layer's adjustment only inside a clip rectangle when the clip is strictly smaller than
 * the chunk in at least one direction, and over the whole chunk otherwise.
 */
public class RectangleClipProcessor implements PixelChunkProcessor {

    private final BaseAdjustmentLayer layer;
    /**
     * Stays empty when no clip is given, which sends every chunk down the whole-area path.
     */
    private final Rectangle clip = new Rectangle();

    public RectangleClipProcessor(BaseAdjustmentLayer processor, Rectangle clipRegion) {
        layer = processor;
        clipRegion.CloneTo(clip);
    }

    public RectangleClipProcessor(BaseAdjustmentLayer processor) {
        layer = processor;
    }

    @Override
    public final void process(Rectangle rect, int[] data, Point start, Point end) {
        // The clip must be narrower or shorter than the chunk; if it matches or exceeds both
        // sides, the whole chunk is processed.
        if (!clip.isEmpty() && (clip.getWidth() < rect.getWidth() || clip.getHeight() < rect.getHeight())) {
            try {
                Rectangle intersect = Rectangle.intersect(rect, clip);
                // Sized to the full clip, not the intersection, so it is at least as large as the
                // extracted region.
                int[] pixels = new int[clip.getWidth() * clip.getHeight()];
                PixelUtils.extractRegion(data, rect, pixels, intersect);
                Point nstart = new Point(intersect.getLeft(), intersect.getTop());
                Point nend = new Point(intersect.getRight(), intersect.getBottom());
                layer.applyAdjustment(intersect, pixels, nstart, nend);
                // Copies the adjusted pixels back into the chunk, so only the intersected area
                // changes.
                PixelUtils.mergeRegion(data, rect, pixels, intersect);
            } catch (OutOfMemoryError e) {
                // Fall back to processing the whole area
                layer.applyAdjustment(rect, data, start, end);
            }

        } else {
            layer.applyAdjustment(rect, data, start, end);
        }
    }
}
