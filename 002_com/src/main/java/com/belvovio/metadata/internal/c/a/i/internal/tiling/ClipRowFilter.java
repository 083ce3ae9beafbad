package com.belvovio.metadata.internal.c.a.i.internal.tiling;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.streams2.internal.common.IntPixelLoader;

/**
 * The clipping {@link IntPixelLoader} pixel filter.
 */
public class ClipRowFilter extends IntPixelLoader {
    /**
     * Accumulates the loaded pieces. It starts empty and afterwards grows only in width.
     */
    private final Rectangle2 pixelsRectangle = new Rectangle2();

    /**
     * Initializes a new instance of the {@link ClipRowFilter} class.
     *
     * @param region The target region of the pixel filter
     */
    public ClipRowFilter(Rectangle2 region) {
        super(region);
    }

    /**
     * Gets a value indicating whether all filter pixels are loaded.
     */
    public final boolean isComplete() {
        return Rectangle2.areEqual(pixelsRectangle, this.getFullRect());
    }

    /**
     * Loads the pixels.
     *
     * @param source   The source rectangle
     * @param pixels   The pixels
     * @param srcPos   The start point within the source
     * @param destPos  The target point within the filter
     */
    @Override
    public void loadPixels(Rectangle2 source, int[] pixels, Point2 srcPos, Point2 destPos) {
        // Pieces are accepted only while the accumulated right edge is short of the region's right
        // edge; a call after completion throws.
        if (pixelsRectangle.getRight() < this.getFullRect().getRight()) {
            super.loadPixels(source, pixels, srcPos, destPos);
            if (pixelsRectangle.isEmpty()) {
                source.copyTo(pixelsRectangle);
            } else {
                // Pieces must arrive left to right over the same rows, because only the width
                // grows and X, Y and height stay those of the first piece.
                pixelsRectangle.setWidth(pixelsRectangle.getWidth() + source.getWidth());
            }
        } else {
            throw new ArgumentException2("pixelsRectangle");
        }
    }
}
