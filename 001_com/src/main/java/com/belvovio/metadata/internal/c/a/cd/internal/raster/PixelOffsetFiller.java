package com.belvovio.metadata.internal.c.a.cd.internal.raster;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;

/**
 * A {@link RegionSource} implementation that offsets a target region of a {@link ColorTarget} by exactly the specified
 * X and Y offsets.
 */
public class PixelOffsetFiller implements RegionSource {
    private final ColorTarget pixelSource;
    private final int fillColor;
    private final int topOffset;
    private final int leftOffset;

    /**
     * Creates an instance of {@link PixelOffsetFiller}.
     *
     * @param pixelSource the pixel source to fill pixels in.
     * @param fillColor   the color to mark filled pixels with.
     * @param topOffset   specifies a number of pixels to offset target region vertically.
     * @param leftOffset  specifies a number of pixels to offset target region horizontally.
     */
    public PixelOffsetFiller(ColorTarget pixelSource, int fillColor, int topOffset, int leftOffset) {
        this.pixelSource = pixelSource;
        this.fillColor = fillColor;
        this.topOffset = topOffset;
        this.leftOffset = leftOffset;
    }

    /**
     * Moves the pixels of the specified region up by the top offset and left by the left offset.
     *
     * @param rect the {@link Rectangle} instance which location should be shifted.
     */
    @Override
    public void processRegion(Rectangle rect) {
        // Zero offsets mean the region stays where it is, so no pixels are moved and no edges are
        // filled.
        if (topOffset == 0 && leftOffset == 0) {
            return;
        }

        // The destination lies up and left of the source for positive offsets. For example, rect
        // (10,20) with topOffset 3 and leftOffset 2 is written at (8,17).
        int y = rect.getY() - this.topOffset;
        int x = rect.getX() - this.leftOffset;
        Rectangle requestedRect = new Rectangle(x, y, rect.getWidth(), rect.getHeight());
        // All source pixels are read before any are written, so the overlap between source and
        // destination cannot corrupt the data being copied.
        int[] pixels = this.pixelSource.loadArgb32Pixels(rect.Clone());
        this.pixelSource.saveArgb32Pixels(requestedRect.Clone(), pixels);
        // Filling runs after the copy. Otherwise the copy would overwrite the freshly filled
        // strips.
        fillEdges(rect.Clone());
    }

    /**
     * Fills the space left vacant at the bottom and/or right edges of the region after the shift with the
     * filling color.
     *
     * @param boundRect region to fill.
     */
    private void fillEdges(final Rectangle boundRect) {
        Rectangle yRem = Rectangle.getEmpty();
        // By default the whole height is filled. The offset is used as the strip height only when
        // it is positive, fits the region and the region does not start at row 0.
        int _topOffset_w = boundRect.getHeight();
        if (topOffset > 0 && boundRect.getTop() > 0 && topOffset <= boundRect.getHeight()) {
            _topOffset_w = topOffset;
        }
        else if (topOffset == 0) {
            _topOffset_w = 0;
        }

        // The same rule applies horizontally: the full width is filled unless a positive offset
        // fits and the region does not start at column 0.
        int _leftOffset_w = boundRect.getWidth();
        if (leftOffset > 0 && boundRect.getLeft() > 0 && leftOffset <= boundRect.getWidth()) {
            _leftOffset_w = leftOffset;
        }
        else if (leftOffset == 0) {
            _leftOffset_w = 0;
        }

        FillTarget fillColorTarget = new FillTarget(pixelSource, this.fillColor);
        if (_topOffset_w > 0) {
            // The bottom strip is _topOffset_w rows high. For example, bottom 50 with an offset of
            // 3 gives rows 47 to 49.
            yRem = new Rectangle(boundRect.getX(), boundRect.getBottom() - _topOffset_w, boundRect.getWidth(), _topOffset_w);
            CommandDispatcher.dispatch(yRem, fillColorTarget, pixelSource);
        }

        if (_leftOffset_w > 0) {
            Rectangle xRem = new Rectangle(boundRect.getRight() - _leftOffset_w, boundRect.getY(), _leftOffset_w, boundRect.getHeight());
            // When the bottom strip is already filled, the right strip is shortened by its height
            // so the corner is not filled twice.
            if (!yRem.isEmpty() && !xRem.equals(yRem)) {
                xRem = new Rectangle(boundRect.getRight() - _leftOffset_w, boundRect.getY(), _leftOffset_w, boundRect.getHeight() - _topOffset_w);
            }
            CommandDispatcher.dispatch(xRem, fillColorTarget, pixelSource);
        }
    }
}
