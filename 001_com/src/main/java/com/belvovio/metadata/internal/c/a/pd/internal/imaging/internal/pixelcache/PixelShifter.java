/*
 * Moves the pixels of a rectangle up by offsetY and left by offsetX, then paints the part of the
 * rectangle left behind with a background colour through SolidRenderer. Zero offsets make apply a
 * no-op.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;

public class PixelShifter implements FillRenderer {
    private final ImageSource source;
    private final int background;
    private final int offsetY;
    private final int offsetX;

    public PixelShifter(ImageSource source, int background, int offsetY, int offsetX) {
        this.source = source;
        this.background = background;
        this.offsetY = offsetY;
        this.offsetX = offsetX;
    }

    /**
     * Moves the pixels of {@code rect} up by the vertical offset and left by the
     * horizontal offset, then fills the vacated bottom and right edges with the
     * background colour.
     */
    @Override
    public void apply(Rectangle2 rect) {
        if (offsetY == 0 && offsetX == 0)
            return;

        // The destination is the source rectangle moved back by the offsets; a rectangle at (10,
        // 10) with offsetY 5 and offsetX 3 is written at (7, 5).
        int areaToShiftTop = rect.getY() - offsetY;
        int areaToShiftLeft = rect.getX() - offsetX;
        Rectangle2 result = new Rectangle2(
                areaToShiftLeft,
                areaToShiftTop,
                rect.getWidth(),
                rect.getHeight());

        int[] pixels = source.loadArgb32Pixels(rect.Clone());
        source.saveArgb32Pixels(result.Clone(), pixels);

        fillVacatedEdges(rect.Clone());
    }

    private void fillVacatedEdges(Rectangle2 rect) {
        Rectangle2 prevResult = Rectangle2.getEmpty();

        // Each strip defaults to the rectangle's full size on its axis. It shrinks to the offset
        // only when the offset is positive, no larger than the rectangle, and the rectangle does
        // not start at 0 on that axis; a zero offset gives no strip. For a 100 x 50 rectangle at
        // (10, 10), offsetY 5 gives a 5-row bottom strip, while offsetY 60 gives all 50 rows.
        int zoneToDrawTop = rect.getHeight();
        if (offsetY > 0 && rect.getTop() > 0 && offsetY <= rect.getHeight())
            zoneToDrawTop = offsetY; else if (offsetY == 0)
                zoneToDrawTop = 0;

        int zoneToDrawLeft = rect.getWidth();
        if (offsetX > 0 && rect.getLeft() > 0 && offsetX <= rect.getWidth())
            zoneToDrawLeft = offsetX; else if (offsetX == 0)
                zoneToDrawLeft = 0;

        SolidRenderer solidRenderer = new SolidRenderer(source, background);

        // The bottom strip is filled first.
        if (zoneToDrawTop > 0) {
            prevResult = new Rectangle2(
                    rect.getX(),
                    rect.getBottom() - zoneToDrawTop,
                    rect.getWidth(),
                    zoneToDrawTop);

            DrawingUtils.draw(prevResult, solidRenderer, source);
        }

        // The right strip leaves out the rows already filled by the bottom strip.
        if (zoneToDrawLeft > 0) {
            Rectangle2 zoneToDraw = new Rectangle2(
                    rect.getRight() - zoneToDrawLeft,
                    rect.getY(),
                    zoneToDrawLeft,
                    rect.getHeight());

            // When both strips were drawn and differ, the right strip is shortened by the bottom
            // strip's height so the corner is not painted twice. For example, offsets 5 and 3 on a
            // 100 x 50 rectangle give a right strip 3 wide and 45 tall, while identical strips
            // keep the full height.
            if (!prevResult.isEmpty() && !zoneToDraw.equals(prevResult)) {
                zoneToDraw = new Rectangle2(
                        rect.getRight() - zoneToDrawLeft,
                        rect.getY(),
                        zoneToDrawLeft,
                        rect.getHeight() - zoneToDrawTop);
            }

            DrawingUtils.draw(zoneToDraw, solidRenderer, source);
        }
    }
}
