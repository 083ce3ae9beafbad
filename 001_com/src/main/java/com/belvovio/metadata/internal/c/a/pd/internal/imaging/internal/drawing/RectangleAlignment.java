/*
 * Places a rectangle of the requested size against the edges or the center of a source rectangle,
 * chosen by a namedAlignment code. Codes other than 1, 2, 3 and 5 keep the source's x and y.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;

public final class RectangleAlignment {
    public static RectangleF2 align(RectangleF2 rectangle, int alignToWidth, int alignToHeight, int namedAlignment) {
        final float diffX = rectangle.getWidth() - (float)alignToWidth;
        final float diffY = rectangle.getHeight() - (float)alignToHeight;
        // diffX and diffY make the matching edges coincide. For a source (0, 0, 100, 50) and a 20
        // by 10 target, code 1 yields (0, 40), code 2 yields (80, 40), code 3 yields (80, 0), and
        // code 5 centers it at (40, 20).
        switch (namedAlignment) {
            case 1:
                return new RectangleF2(rectangle.getX(), rectangle.getY() + diffY, alignToWidth, alignToHeight);
            case 2:
                return new RectangleF2(rectangle.getX() + diffX, rectangle.getY() + diffY, alignToWidth, alignToHeight);
            case 3:
                return new RectangleF2(rectangle.getX() + diffX, rectangle.getY(), alignToWidth, alignToHeight);
            case 5:
                return new RectangleF2((centerX(rectangle) - ((float)alignToWidth / 2.0f)), centerY(rectangle.copy()) - ((float)alignToHeight / 2.0f), alignToWidth, alignToHeight);
        }
        return new RectangleF2(rectangle.getX(), rectangle.getY(), alignToWidth, alignToHeight);
    }


    private static float centerX(RectangleF2 rectangle) {
        return rectangle.getX() + (rectangle.getWidth() / 2.0f);
    }


    private static float centerY(RectangleF2 rectangle) {
        return rectangle.getY() + (rectangle.getHeight() / 2.0f);
    }

    private RectangleAlignment() {
    }
}
