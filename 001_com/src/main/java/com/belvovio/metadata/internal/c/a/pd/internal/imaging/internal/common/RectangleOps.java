/*
 * Rectangle geometry helpers that cut a rectangle into pieces. splitIntoTiles covers a bounds
 * rectangle with tiles in row-major order and trims the tiles at the right and bottom edges.
 * subtractRectangle returns what is left of one rectangle after another is removed. It sorts the
 * overlap into cases by how many corners of each rectangle lie inside the other, then emits up to
 * four strips through a collector that drops pieces with no area.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public final class RectangleOps {
    /**
     * Positions are tracked relative to the bounds and shifted by its X and Y when each tile is
     * built. For 10 by 5 bounds at (2,3) and 4 by 4 tiles, the result is (2,3,4,4), (6,3,4,4),
     * (10,3,2,4), (2,7,4,1), (6,7,4,1) and (10,7,2,1). Empty bounds give an empty list.
     */
    public static ObjectList<Rectangle2> splitIntoTiles(final Rectangle2 rectangleBounds, final Rectangle2 tileSize) {
        final ObjectList<Rectangle2> result = new ObjectList<>();

        final int startX = 0;
        final int startY = 0;

        int bitmapWidth = rectangleBounds.getWidth();
        int bitmapHeight = rectangleBounds.getHeight();
        int pixelsToLoad = bitmapWidth * bitmapHeight;

        int x = startX;
        int y = startY;

        // The loop ends once the summed tile areas reach width times height; in the example
        // 16+16+8+4+4+2 = 50.
        for (int pixelsLoaded = 0; pixelsLoaded < pixelsToLoad; ) {
            int nextWidth = MathUtils.min(rectangleBounds.getWidth(), tileSize.getWidth());
            int nextHeight = MathUtils.min(rectangleBounds.getHeight(), tileSize.getHeight());

            // Trim a tile that would cross the right or bottom edge down to what remains of the
            // bounds.
            if (x + nextWidth > startX + bitmapWidth) {
                nextWidth = startX + bitmapWidth - x;
            }

            if (y + nextHeight > startY + bitmapHeight) {
                nextHeight = startY + bitmapHeight - y;
            }

            // Create the rectangle
            Rectangle2 loadArea = new Rectangle2(x + rectangleBounds.getX(), y + rectangleBounds.getY(), nextWidth, nextHeight);
            result.addItem(loadArea);

            boolean nextLine = false;
            // A tile that reaches the right edge ends the row, so x returns to the left and y
            // moves down by this row's tile height.
            if (x + nextWidth >= startX + bitmapWidth) {
                nextWidth = startX + bitmapWidth - x;
                x = startX;
                nextLine = true;
            } else {
                x += nextWidth;
            }

            // nextHeight may have been alterred by the previous if statement
            if (nextLine) {
                if (y + nextHeight >= startY + bitmapHeight) {
                    nextHeight = startY + bitmapHeight - y;
                }

                y += nextHeight;
            }

            // The trimmed sizes are used here, so edge tiles add only the pixels they actually
            // cover.
            pixelsLoaded += nextWidth * nextHeight;
        }

        return result;
    }

    /**
     * Returns an empty list when either rectangle is empty, when they do not intersect, or when
     * toSubtract covers rectangle. Otherwise the leftover area is built from full-width strips
     * above and below toSubtract plus side pieces between them.
     */
    public static ObjectList<Rectangle2> subtractRectangle(Rectangle2 rectangle, Rectangle2 toSubtract) {
        RectangleCollector result = new RectangleCollector();

        if ((rectangle.isEmpty()) || (toSubtract.isEmpty()) || (!rectangle.intersectsWith(toSubtract.Clone()))) {
            return result.getRectangles();
        }

        if (toSubtract.contains(rectangle.Clone())) {
            return result.getRectangles();
        }

        // The index checks below rely on getCorners' fixed corner order.
        Point2[] subtractedVertexes = getCorners(toSubtract.Clone());
        int acceptedSourceVertexes = 0;
        for (Point2 item : subtractedVertexes) {
            if (rectangle.contains(item.Clone())) {
                acceptedSourceVertexes++;
            }
        }

        // Two corners inside always share a side, because two opposite corners inside would bring
        // the other two inside as well.
        switch (acceptedSourceVertexes) {
            // No toSubtract corner is inside, so toSubtract either crosses rectangle as a band or
            // covers one whole side; counting the source corners inside toSubtract tells which.
            case 0:
                Point2[] sourceVertexes = getCorners(rectangle.Clone());
                int acceptedSubtractedVertexes = 0;
                // This rectangle reaches one unit further right and down than toSubtract, so a
                // source corner that lies on toSubtract's right or bottom edge is also counted.
                Rectangle2 subtractedRectangleWithThickness = new Rectangle2(toSubtract.getLeft(), toSubtract.getTop(),
                        toSubtract.getWidth() + 1, toSubtract.getHeight() + 1);
                for (Point2 item : sourceVertexes) {
                    if (subtractedRectangleWithThickness.contains(item.Clone())) {
                        acceptedSubtractedVertexes++;
                    }
                }

                switch (acceptedSubtractedVertexes) {
                    // If toSubtract starts right of rectangle's left edge, it is a vertical band
                    // and leaves a left and a right piece; otherwise it is a horizontal band and
                    // leaves a top and a bottom piece. For rectangle (0,0,10,10) and toSubtract
                    // (3,-2,4,14), the pieces are (0,0,3,10) and (7,0,3,10).
                    case 0:
                        if (toSubtract.getLeft() > rectangle.getLeft()) {
                            // subtracted rectangle is inside source rectangle (horizontally)
                            result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(),
                                    toSubtract.getLeft() - rectangle.getLeft(), rectangle.getHeight()));
                            result.addRectangle(new Rectangle2(toSubtract.getRight(), rectangle.getTop(),
                                    rectangle.getRight() - toSubtract.getRight(), rectangle.getHeight()));
                        } else {
                            result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(),
                                    rectangle.getWidth(), toSubtract.getTop() - rectangle.getTop()));
                            result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getBottom(),
                                    rectangle.getWidth(), rectangle.getBottom() - toSubtract.getBottom()));
                        }
                        break;
                    case 2:
                        // two source corners lie in the subtracted rectangle, so one side is cut off
                        if (subtractedRectangleWithThickness.contains(sourceVertexes[0].Clone())) {
                            if (subtractedRectangleWithThickness.contains(sourceVertexes[1].Clone())) {
                                result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getBottom(),
                                        rectangle.getWidth(), rectangle.getBottom() - toSubtract.getBottom()));
                            } else {
                                result.addRectangle(new Rectangle2(toSubtract.getRight(), rectangle.getTop(),
                                        rectangle.getRight() - toSubtract.getRight(), rectangle.getHeight()));
                            }
                        } else {
                            if (subtractedRectangleWithThickness.contains(sourceVertexes[1].Clone())) {
                                result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(),
                                        toSubtract.getLeft() - rectangle.getLeft(), rectangle.getHeight()));
                            } else {
                                result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(),
                                        rectangle.getWidth(), toSubtract.getTop() - rectangle.getTop()));
                            }
                        }
                        break;
                    default:
                        throw new InvalidDataException2("Unexpected number of vertex.");
                }

                break;
            // toSubtract covers one corner area of rectangle, which leaves a full-width strip plus
            // one side piece. For rectangle (0,0,10,10) and toSubtract (6,6,10,10), its top-left
            // corner is inside, giving (0,0,10,6) and (0,6,6,4).
            case 1:
                if (rectangle.contains(subtractedVertexes[0].Clone())) {
                    result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(), rectangle.getWidth(),
                            toSubtract.getTop() - rectangle.getTop()));
                    result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getTop(),
                            toSubtract.getLeft() - rectangle.getLeft(), rectangle.getBottom() - toSubtract.getTop()));
                } else if (rectangle.contains(subtractedVertexes[1].Clone())) {
                    result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(), rectangle.getWidth(),
                            toSubtract.getTop() - rectangle.getTop()));
                    result.addRectangle(new Rectangle2(toSubtract.getRight(), toSubtract.getTop(),
                            rectangle.getRight() - toSubtract.getRight(), rectangle.getBottom() - toSubtract.getTop()));
                } else if (rectangle.contains(subtractedVertexes[2].Clone())) {
                    result.addRectangle(new Rectangle2(toSubtract.getRight(), rectangle.getTop(),
                            rectangle.getRight() - toSubtract.getRight(), toSubtract.getBottom() - rectangle.getTop()));
                    result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getBottom(), rectangle.getWidth(),
                            rectangle.getBottom() - toSubtract.getBottom()));
                } else {
                    // Only the bottom-left corner of toSubtract is inside, so the pieces are the
                    // part left of it above its bottom and a full-width strip below it.
                    result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(),
                            toSubtract.getLeft() - rectangle.getLeft(), toSubtract.getBottom() - rectangle.getTop()));
                    result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getBottom(), rectangle.getWidth(),
                            rectangle.getBottom() - toSubtract.getBottom()));
                }
                break;
            // Two toSubtract corners are inside, so it pokes out through one side of rectangle and
            // three pieces are left around it.
            case 2:
                if (rectangle.contains(subtractedVertexes[0].Clone())) {
                    // With both top corners inside, toSubtract runs out through the bottom,
                    // leaving a top strip and two side pieces that reach rectangle's bottom.
                    if (rectangle.contains(subtractedVertexes[1].Clone())) {
                        result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(), rectangle.getWidth(),
                                toSubtract.getTop() - rectangle.getTop()));
                        result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getTop(),
                                toSubtract.getLeft() - rectangle.getLeft(), rectangle.getBottom() - toSubtract.getTop()));
                        result.addRectangle(new Rectangle2(toSubtract.getRight(), toSubtract.getTop(),
                                rectangle.getRight() - toSubtract.getRight(), rectangle.getBottom() - toSubtract.getTop()));
                    } else {
                        // Top-left without top-right means the other inside corner is bottom-left,
                        // so toSubtract runs out through the right side.
                        result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(), rectangle.getWidth(),
                                toSubtract.getTop() - rectangle.getTop()));
                        result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getTop(),
                                toSubtract.getLeft() - rectangle.getLeft(), toSubtract.getHeight()));
                        result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getBottom(),
                                rectangle.getWidth(), rectangle.getBottom() - toSubtract.getBottom()));
                    }
                } else if (rectangle.contains(subtractedVertexes[1].Clone())) {
                    // The top-right and bottom-right corners are inside, so toSubtract runs out
                    // through the left side.
                    result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(), rectangle.getWidth(),
                            toSubtract.getTop() - rectangle.getTop()));
                    result.addRectangle(new Rectangle2(toSubtract.getRight(), toSubtract.getTop(),
                            rectangle.getRight() - toSubtract.getRight(), toSubtract.getHeight()));
                    result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getBottom(),
                            rectangle.getWidth(), rectangle.getBottom() - toSubtract.getBottom()));
                } else {
                    // Only the bottom corners are inside, so toSubtract runs out through the top.
                    result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(),
                            toSubtract.getLeft() - rectangle.getLeft(), toSubtract.getBottom() - rectangle.getTop()));
                    result.addRectangle(new Rectangle2(toSubtract.getRight(), rectangle.getTop(),
                            rectangle.getRight() - toSubtract.getRight(), toSubtract.getBottom() - rectangle.getTop()));
                    result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getBottom(), rectangle.getWidth(),
                            rectangle.getBottom() - toSubtract.getBottom()));
                }
                break;
            // toSubtract lies wholly inside, leaving a frame of four pieces. For rectangle
            // (0,0,10,10) and toSubtract (3,3,4,4), the pieces are (0,0,10,3), (0,3,3,4),
            // (7,3,3,4) and (0,7,10,3).
            case 4:
                result.addRectangle(new Rectangle2(rectangle.getLeft(), rectangle.getTop(), rectangle.getWidth(),
                        toSubtract.getTop() - rectangle.getTop()));
                result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getTop(),
                        toSubtract.getLeft() - rectangle.getLeft(), toSubtract.getHeight()));
                result.addRectangle(new Rectangle2(toSubtract.getRight(), toSubtract.getTop(),
                        rectangle.getRight() - toSubtract.getRight(), toSubtract.getHeight()));
                result.addRectangle(new Rectangle2(rectangle.getLeft(), toSubtract.getBottom(), rectangle.getWidth(),
                        rectangle.getBottom() - toSubtract.getBottom()));
                break;
            default:
                throw new InvalidDataException2("Unexpected number of vertex.");
        }

        return result.getRectangles();
    }

    /**
     * The corners come in the order top-left, top-right, bottom-right, bottom-left, with right and
     * bottom used as the far edges.
     */
    private static Point2[] getCorners(Rectangle2 rect) {
        return new Point2[]
                {
                        new Point2(rect.getLeft(), rect.getTop()), new Point2(rect.getRight(), rect.getTop()),
                        new Point2(rect.getRight(), rect.getBottom()), new Point2(rect.getLeft(), rect.getBottom())
                };
    }

    private static class RectangleCollector {
        private final ObjectList<Rectangle2> rectangles = new ObjectList<>();

        public final ObjectList<Rectangle2> getRectangles() {
            return rectangles;
        }

        /**
         * Pieces with zero or negative width or height are dropped, so when toSubtract lines up
         * with one of rectangle's edges, no empty strip is added. Each kept piece is stored as
         * rect.Clone().
         */
        public final void addRectangle(Rectangle2 rect) {
            if (rect.getWidth() > 0 && rect.getHeight() > 0) {
                this.rectangles.addItem(rect.Clone());
            }
        }
    }

    private RectangleOps() {
    }
}
