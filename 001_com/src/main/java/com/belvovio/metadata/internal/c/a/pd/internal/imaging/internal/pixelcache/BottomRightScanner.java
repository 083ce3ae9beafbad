/*
 * Tracks the lowest row and rightmost column holding a non-background pixel, in absolute image
 * coordinates, and widens them over successive rectangles passed to apply. A value of -1 in either
 * field means nothing has been found yet.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArithmeticException;

class BottomRightScanner extends PixelBoundsScanner {
    private int bottom = -1;
    private int right = -1;

    BottomRightScanner(ImageSource source, int background) {
        super(source, background);
    }

    @Override
    boolean hasBounds() {
        return bottom != -1 && right != -1;
    }

    int getBottom() {
        return bottom;
    }

    int getRight() {
        return right;
    }

    /**
     * Extends the bottom and right bounds with the last non-background pixel
     * found in {@code rect}.
     */
    @Override
    public void apply(Rectangle2 rect) {
        // A rectangle that lies within the known bottom and right bounds cannot widen them, so its
        // pixels are not even loaded.
        if (hasBounds() && rect.getRight() <= right && rect.getBottom() <= bottom) {
            return;
        }
        // The pixels are row-major with the rectangle's width as stride, so column x of row y is
        // pixels[x + y * width].
        int[] pixels = source.loadArgb32Pixels(rect);
        int maxX = rect.getWidth() - 1;
        int resultX = -1;
        int resultY = -1;

        // Scan from the bottom row upward until a non-background pixel is found.
        int row = rect.getHeight() - 1;
        int maxColumn = rect.getWidth();
        int minRow = 0;
        // Do not search the area where fill is already computed
        boolean hasResultRight = false;
        if (!hasBounds() || rect.getBottom() > bottom) {
            // Rows above the known bottom are not rescanned. For a rectangle with top 100 and a
            // known bottom of 130, minRow becomes 30, so the upward scan stops at row 30, which is
            // absolute row 130.
            if (hasBounds() && rect.getTop() < bottom)
                minRow += bottom - rect.getTop();
            for (; row >= minRow; row--) {
                int bookmarkX;
                for (bookmarkX = maxX; bookmarkX >= 0; bookmarkX--) {
                    if (pixels[bookmarkX + row * maxColumn] != background) {
                        resultX = bookmarkX;
                        resultY = row;
                        hasResultRight = true;
                        break;
                    }
                }
                if (hasResultRight)
                    break;
            }
        }

        // The first pass sets both results together, so one of them at -1 without the other is an
        // inconsistent state and throws.
        if (resultX == -1 || resultY == -1) {
            if (resultY != resultX) {
                throw new ArithmeticException("Result is not valid, algorithm " + "must be corrected"); //$NON-NLS-1$
            }
        } else if (resultY > 0 && (!hasBounds() || rect.getRight() > right)) {
            // Now scan from the rightmost column back to check if there is an even
            // more right non-background pixel.
            int absMaxResultX = resultX + rect.getX();
            // The second pass runs only when the hit was below row 0 (row 0 was already scanned
            // right to left) and the rectangle may reach past the known right bound. It looks for
            // a further-right pixel at or above resultY. A known right further out moves resultX
            // to it: with rect x 50, resultX 10 (absolute 60) and right 80, resultX becomes 30.
            if (hasBounds() && absMaxResultX < right) {
                resultX += right - absMaxResultX;
            }

            hasResultRight = false;
            for (int column = maxX; column > resultX; column--) {
                for (int y = resultY; y >= 0; y--) {
                    if (pixels[column + y * maxColumn] != background) {
                        resultX = column;
                        hasResultRight = true;
                        break;
                    }
                }
                if (hasResultRight)
                    break;
            }
        }

        // Relative results are turned into absolute coordinates, and bottom and right only ever
        // grow until reset.
        if (resultX >= 0 && resultY >= 0) {
            int absResultY = resultY + rect.getY();
            if (bottom == -1 || bottom < absResultY)
                bottom = absResultY;
            int absResultX = resultX + rect.getX();
            if (right == -1 || right < absResultX)
                right = absResultX;
        }
    }

    @Override
    void reset() {
        bottom = -1;
        right = -1;
    }
}
