/*
 * Places an item of the given width and height inside a rectangle according to an alignment code
 * and returns a new rectangle of the item's size.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.external.vendor.imaging.Rectangle;

public final class RectangleAligner {
    public static Rectangle alignRect(final Rectangle rect, final int itemWidth, final int itemHeight, final int align) {
        final int dw = rect.getWidth() - itemWidth;
        final int dh = rect.getHeight() - itemHeight;
        // Codes 1, 2, 3 and 5 are handled; any other code keeps rect's x and y. dw and dh are
        // negative when the item is larger. Example: rect 0, 0, 100, 50 with item 20 by 10 and
        // code 2 gives origin 80, 40.
        switch (align) {
            case 1: {
                return new Rectangle(rect.getX(), rect.getY() + dh, itemWidth, itemHeight);
            }
            case 2: {
                return new Rectangle(rect.getX() + dw, rect.getY() + dh, itemWidth, itemHeight);
            }
            case 3: {
                return new Rectangle(rect.getX() + dw, rect.getY(), itemWidth, itemHeight);
            }
            case 5: {
                // Centres with integer halves: rect 0, 0, 100, 50 and item 20 by 10 give 50 - 10,
                // 25 - 5, that is 40, 20.
                return new Rectangle(centerX(rect) - itemWidth / 2, centerY(rect) - itemHeight / 2, itemWidth, itemHeight);
            }
            default: {
                return new Rectangle(rect.getX(), rect.getY(), itemWidth, itemHeight);
            }
        }
    }

    private static int centerX(final Rectangle rect) {
        return rect.getX() + rect.getWidth() / 2;
    }

    private static int centerY(final Rectangle rect) {
        return rect.getY() + rect.getHeight() / 2;
    }
}
