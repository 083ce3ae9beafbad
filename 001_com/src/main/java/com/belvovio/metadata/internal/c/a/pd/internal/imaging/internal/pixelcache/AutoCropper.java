/*
 * Finds the bounding box of non-background pixels by running two scanners over a rectangle: a
 * top-left scanner first, then a bottom-right scanner. Each scanner keeps its own absolute bounds
 * between calls until reset, and the box counts as found only when both have bounds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;

public class AutoCropper extends PixelBoundsScanner {
    private final BottomRightScanner bottomRightScanner;
    private final TopLeftScanner topLeftScanner;

    public AutoCropper(ImageSource source, int background) {
        super(source, background);
        bottomRightScanner = new BottomRightScanner(source, background);
        topLeftScanner = new TopLeftScanner(source, background);
    }

    @Override
    public boolean hasBounds() {
        return topLeftScanner.hasBounds() && bottomRightScanner.hasBounds();
    }

    public int getTop() {
        return topLeftScanner.getTop();
    }

    public int getLeft() {
        return topLeftScanner.getLeft();
    }

    public int getBottom() {
        return bottomRightScanner.getBottom();
    }

    public int getRight() {
        return bottomRightScanner.getRight();
    }

    @Override
    public void apply(Rectangle2 rect) {
        DrawingUtils.draw(rect.Clone(), topLeftScanner, source);
        // The bottom-right pass is skipped when the top-left pass found nothing. It is also
        // skipped when the found top is on or past the rectangle's last row and the found left is
        // on or past its last column; for a 10 x 10 rectangle at the origin, top 9 and left 9 skip
        // it.
        if (topLeftScanner.hasBounds() && (getTop() < rect.getY() + rect.getHeight() - 1 || getLeft() < rect.getX() + rect.getWidth() - 1)) {
            DrawingUtils.draw(rect.Clone(), bottomRightScanner, source);
        }
    }

    @Override
    public void reset() {
        topLeftScanner.reset();
        bottomRightScanner.reset();
    }
}
