package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArithmeticException;

public class TopLeftScanner extends PixelBoundsScanner {
    private int top = -1;
    private int left = -1;

    public TopLeftScanner(ImageSource source, int background) {
        super(source, background);
    }

    @Override
    public boolean hasBounds() {
        return top != -1 && left != -1;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    /**
     * Extends the top and left bounds with the first non-background pixel
     * found in {@code rect}.
     */
    @Override
    public void apply(Rectangle2 rect) {
        // A tile starting at or beyond the known top-left corner cannot move it up or left, so it
        // is skipped.
        if (hasBounds() && rect.getX() >= left && rect.getY() >= top) {
            return;
        }
        // Row stride in the loaded array is the tile width.
        int[] pixels = source.loadArgb32Pixels(rect.Clone());
        int maxColumn = rect.getWidth();
        int rowIterator = 0;
        int resultY = -1;
        // try to find pixel position by left top scan
        int resultX = -1;
        int maxRow = rect.getHeight();
        // Do not search the area where fill was already computed
        boolean hasResultLeft = true;
        // Without a new top or left to find, hasResultLeft stays true and no pixels are scanned.
        if (!hasBounds() || rect.getY() < top || rect.getX() < left) {
            hasResultLeft = false;
            if (hasBounds() && rect.getY() < top) {
                // Rows below the known top are cut off. Example: tile y 0, height 50, top 20 scans
                // rows 0 to 19.
                if (rect.getBottom() > top) {
                    maxRow -= rect.getBottom() - top;
                }
            }

            // Now scan from the top row until the non background pixel is found.
            // Find the firstX value
            for (int col = rowIterator; col < maxRow; col++) {
                int bookmarkX;
                for (bookmarkX = 0; bookmarkX < maxColumn; bookmarkX++) {
                    if (pixels[bookmarkX + col * maxColumn] != background) {
                        resultX = bookmarkX;
                        resultY = col;
                        hasResultLeft = true;
                        break;
                    }
                }
                if (hasResultLeft) {
                    break;
                }
            }
        }

        // Both coordinates are set together on a hit; only one being -1 means the scan state is
        // inconsistent.
        if (resultX == -1 || resultY == -1) {
            if (resultY != resultX) {
                throw new ArithmeticException("Result is not valid, algorithm " + "must be corrected"); //$NON-NLS-1$
            }
        } else {

            int height = rect.getHeight();
            // A hit on the last row leaves no lower rows that could hold a more left pixel.
            if (resultY < height - 1 && (!hasBounds() || rect.getX() < left)) {
                // Now scan from the left column to check if there is an even
                // more left non-background pixel.
                int absMinResultX = resultX + rect.getX();
                // Columns right of the known left edge cannot move it, so the column range is
                // capped at that edge.
                if (hasBounds() && absMinResultX > left) {
                    resultX -= absMinResultX - left;
                }

                hasResultLeft = false;
                for (rowIterator = 0; rowIterator < resultX; rowIterator++) {
                    // Only rows from the found row down are checked, since rows above were empty.
                    for (int col = resultY; col < height; col++) {
                        if (pixels[rowIterator + col * maxColumn] != background) {
                            resultX = rowIterator;
                            hasResultLeft = true;
                            break;
                        }
                    }
                    if (hasResultLeft)
                        break;
                }
            }
        }

        // Tile-relative results become absolute before merging; bounds only ever shrink toward the
        // origin.
        if (resultX >= 0 && resultY >= 0) {
            int absResultY = resultY + rect.getY();
            if (top == -1 || top > absResultY) {
                top = absResultY;
            }

            int absResultX = resultX + rect.getX();
            if (left == -1 || left > absResultX) {
                left = absResultX;
            }
        }
    }

    @Override
    public void reset() {
        top = -1;
        left = -1;
    }
}
