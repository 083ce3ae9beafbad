package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.coreexceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

public final class RectangleUtil {
    /**
     * Splits the area into tiles of at most tileSize, row by row from the top-left corner,
     * clipping the last column and row to the area's edge. For example, a 10x4 area with 4x4 tiles
     * gives tiles 4, 4 and 2 wide in one row. A zero-width or zero-height area yields an empty
     * list.
     */
    public static ObjectList<Rectangle2> tile(Rectangle2 area, Rectangle2 tileSize) {
        ObjectList<Rectangle2> tiles = new ObjectList<>();
        int totalArea = area.getWidth() * area.getHeight();
        int tileX = 0;
        int tileY = 0;
        int width;
        int height;
        // The loop stops once the areas of the emitted tiles add up to the whole area, so width
        // and height must hold the size of the tile just added when the increment runs.
        for (int total = 0; total < totalArea; total += width * height) {
            width = MathHelper.min(area.getWidth(), tileSize.getWidth());
            height = MathHelper.min(area.getHeight(), tileSize.getHeight());
            if (tileX + width > area.getWidth()) {
                width = area.getWidth() - tileX;
            }

            if (tileY + height > area.getHeight()) {
                height = area.getHeight() - tileY;
            }

            tiles.addItem(new Rectangle2(area.getX() + tileX, area.getY() + tileY, width, height));
            boolean updateX = false;
            // Reaching the right edge wraps back to column 0 and moves down by this row's height.
            // Otherwise the next tile starts right after this one.
            if (tileX + width >= area.getWidth()) {
                width = area.getWidth() - tileX;
                tileX = 0;
                updateX = true;
            } else {
                tileX += width;
            }

            if (updateX) {
                if (tileY + height >= area.getHeight()) {
                    height = area.getHeight() - tileY;
                }

                tileY += height;
            }
        }

        return tiles;
    }

    /**
     * Returns the parts of area outside hole as non-overlapping rectangles. The result is empty
     * when either rectangle is empty, when they do not intersect, or when hole covers area.
     */
    public static ObjectList<Rectangle2> subtract(Rectangle2 area, Rectangle2 hole) {
        RectangleUtil.RectangleCollector collector = new RectangleUtil.RectangleCollector();
        if (!area.isEmpty() && !hole.isEmpty() && area.intersects(hole) && !hole.containsRectangle(area)) {
            Point2[] borderVertexes = getCorners(hole);
            // The number of hole corners inside the area decides the shape of the remainder.
            int innerVertexCount = 0;
            for (Point2 vertex : borderVertexes) {
                if (area.containsPoint(vertex)) {
                    innerVertexCount++;
                }
            }
            switch (innerVertexCount) {
                case 0: {
                    // The hole crosses the area: count the area corners covered by the hole grown by one.
                    Point2[] areaVertexes = getCorners(area);
                    int coveredVertexCount = 0;
                    // A corner of area lying on the hole's right or bottom edge counts as covered,
                    // so the hole is grown by one for this test only.
                    Rectangle2 grownHole = new Rectangle2(hole.getLeft(), hole.getTop(), hole.getWidth() + 1, hole.getHeight() + 1);
                    for (Point2 vertex : areaVertexes) {
                        if (grownHole.containsPoint(vertex)) {
                            coveredVertexCount++;
                        }
                    }
                    // When no hole corner is inside area, area has either no corners covered (the
                    // hole cuts straight through it) or two covered (one side is cut off). Any
                    // other count throws.
                    switch (coveredVertexCount) {
                        case 0:
                            // A hole that starts right of area's left edge is a vertical band,
                            // leaving a left and a right strip. Otherwise it is a horizontal band,
                            // leaving a top and a bottom strip.
                            if (hole.getLeft() > area.getLeft()) {
                                collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), hole.getLeft() - area.getLeft(), area.getHeight()));
                                collector.addRectangle(new Rectangle2(hole.getRight(), area.getTop(), area.getRight() - hole.getRight(), area.getHeight()));
                            } else {
                                collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), area.getWidth(), hole.getTop() - area.getTop()));
                                collector.addRectangle(new Rectangle2(area.getLeft(), hole.getBottom(), area.getWidth(), area.getBottom() - hole.getBottom()));
                            }
                            break;
                        case 2:
                            if (grownHole.containsPoint(areaVertexes[0].toPoint())) {
                                if (grownHole.containsPoint(areaVertexes[1].toPoint())) {
                                    collector.addRectangle(new Rectangle2(area.getLeft(), hole.getBottom(), area.getWidth(), area.getBottom() - hole.getBottom()));
                                } else {
                                    collector.addRectangle(new Rectangle2(hole.getRight(), area.getTop(), area.getRight() - hole.getRight(), area.getHeight()));
                                }
                            } else if (grownHole.containsPoint(areaVertexes[1].toPoint())) {
                                collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), hole.getLeft() - area.getLeft(), area.getHeight()));
                            } else {
                                collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), area.getWidth(), hole.getTop() - area.getTop()));
                            }
                            break;
                        default:
                            throw new ImagingException("Unexpected number of vertex.");
                    }
                    break;
                }
                case 1:
                    // With one hole corner inside, the remainder is an L shape, built from a
                    // full-width strip and a side piece. The corner indexes rely on the order
                    // produced by getCorners.
                    if (area.containsPoint(borderVertexes[0])) {
                        collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), area.getWidth(), hole.getTop() - area.getTop()));
                        collector.addRectangle(new Rectangle2(area.getLeft(), hole.getTop(), hole.getLeft() - area.getLeft(), area.getBottom() - hole.getTop()));
                    } else if (area.containsPoint(borderVertexes[1])) {
                        collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), area.getWidth(), hole.getTop() - area.getTop()));
                        collector.addRectangle(new Rectangle2(hole.getRight(), hole.getTop(), area.getRight() - hole.getRight(), area.getBottom() - hole.getTop()));
                    } else if (area.containsPoint(borderVertexes[2].toPoint())) {
                        collector.addRectangle(new Rectangle2(hole.getRight(), area.getTop(), area.getRight() - hole.getRight(), hole.getBottom() - area.getTop()));
                        collector.addRectangle(new Rectangle2(area.getLeft(), hole.getBottom(), area.getWidth(), area.getBottom() - hole.getBottom()));
                    } else {
                        collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), hole.getLeft() - area.getLeft(), hole.getBottom() - area.getTop()));
                        collector.addRectangle(new Rectangle2(area.getLeft(), hole.getBottom(), area.getWidth(), area.getBottom() - hole.getBottom()));
                    }
                    break;
                case 2:
                    // With two hole corners inside, the hole covers one side of area, and up to
                    // three pieces surround it.
                    if (area.containsPoint(borderVertexes[0])) {
                        if (area.containsPoint(borderVertexes[1])) {
                            collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), area.getWidth(), hole.getTop() - area.getTop()));
                            collector.addRectangle(new Rectangle2(area.getLeft(), hole.getTop(), hole.getLeft() - area.getLeft(), area.getBottom() - hole.getTop()));
                            collector.addRectangle(new Rectangle2(hole.getRight(), hole.getTop(), area.getRight() - hole.getRight(), area.getBottom() - hole.getTop()));
                        } else {
                            collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), area.getWidth(), hole.getTop() - area.getTop()));
                            collector.addRectangle(new Rectangle2(area.getLeft(), hole.getTop(), hole.getLeft() - area.getLeft(), hole.getHeight()));
                            collector.addRectangle(new Rectangle2(area.getLeft(), hole.getBottom(), area.getWidth(), area.getBottom() - hole.getBottom()));
                        }
                    } else if (area.containsPoint(borderVertexes[1].toPoint())) {
                        collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), area.getWidth(), hole.getTop() - area.getTop()));
                        collector.addRectangle(new Rectangle2(hole.getRight(), hole.getTop(), area.getRight() - hole.getRight(), hole.getHeight()));
                        collector.addRectangle(new Rectangle2(area.getLeft(), hole.getBottom(), area.getWidth(), area.getBottom() - hole.getBottom()));
                    } else {
                        collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), hole.getLeft() - area.getLeft(), hole.getBottom() - area.getTop()));
                        collector.addRectangle(new Rectangle2(hole.getRight(), area.getTop(), area.getRight() - hole.getRight(), hole.getBottom() - area.getTop()));
                        collector.addRectangle(new Rectangle2(area.getLeft(), hole.getBottom(), area.getWidth(), area.getBottom() - hole.getBottom()));
                    }
                    break;
                // The hole lies fully inside, so it leaves a top strip, a left and a right piece
                // level with the hole, and a bottom strip.
                case 4:
                    collector.addRectangle(new Rectangle2(area.getLeft(), area.getTop(), area.getWidth(), hole.getTop() - area.getTop()));
                    collector.addRectangle(new Rectangle2(area.getLeft(), hole.getTop(), hole.getLeft() - area.getLeft(), hole.getHeight()));
                    collector.addRectangle(new Rectangle2(hole.getRight(), hole.getTop(), area.getRight() - hole.getRight(), hole.getHeight()));
                    collector.addRectangle(new Rectangle2(area.getLeft(), hole.getBottom(), area.getWidth(), area.getBottom() - hole.getBottom()));
                    break;
                default:
                    throw new ImagingException("Unexpected number of vertex.");
            }

            return collector.getRectangles();
        } else {
            return collector.getRectangles();
        }
    }

    /**
     * Corners come in the order top-left, top-right, bottom-right, bottom-left, and subtract
     * indexes them in that order.
     */
    private static Point2[] getCorners(Rectangle2 rect) {
        Point2[] borderVertexes = new Point2[]{new Point2(rect.getLeft(), rect.getTop()), new Point2(rect.getRight(), rect.getTop()), new Point2(rect.getRight(), rect.getBottom()), new Point2(rect.getLeft(), rect.getBottom())};
        return borderVertexes;
    }

    private static class RectangleCollector {
        private final ObjectList<Rectangle2> rectangles = new ObjectList<>();

        public final ObjectList<Rectangle2> getRectangles() {
            return this.rectangles;
        }

        public final void addRectangle(Rectangle2 rect) {
            // Degenerate pieces of zero or negative size are dropped, so callers never see empty
            // rectangles. Stored rectangles are copies of the ones passed in.
            if (rect.getWidth() > 0 && rect.getHeight() > 0) {
                this.rectangles.addItem(rect.copy());
            }
        }
    }
}
