/*
 * Tracks, in absolute coordinates, the bottom-most row and the right-most column that hold a pixel
 * other than emptyPixel, widening them as tiles are passed to trimToContent. Both values stay -1
 * until a non-empty pixel is found, and hasBounds reports whether both are known.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.rastercache;

import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidResultException;

class CropRegion extends RegionBase {
    private int bottom = -1;
    private int right = -1;

    CropRegion(Element2 source, int cacheIndex) {
        super(source, cacheIndex);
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

    // Extends the known bottom-right extent of non-empty pixels with the given tile.
    @Override
    public void trimToContent(Rectangle2 tile) {
        // A tile lying wholly within the known bottom and right extent cannot widen it, so it is
        // not fetched.
        if (hasBounds() && tile.getRight() <= right && tile.getBottom() <= bottom) {
            return;
        }

        int[] buffer = source.fetch(tile);
        int row0 = 0;
        int maxX = tile.getWidth() - 1;
        int maxY = tile.getHeight() - 1;
        int minX = -1;
        int maxRow = -1;
        int stride = tile.getWidth();

        // Bottom scan: rows run from the last one upward, and each row from right to left. The
        // first non-empty pixel found sets maxRow and a first column candidate, minX. When no scan
        // sets a value, both stay -1 and nothing below updates the bounds.
        if (!hasBounds() || tile.getBottom() > bottom) {
            if (hasBounds() && tile.getTop() < bottom) {
                // Rows above the known bottom are skipped; for example, with bottom 100 and a tile
                // starting at y 64, row0 becomes 36.
                row0 += bottom - tile.getTop();
            }

            for (int r = maxY; r >= row0; r--) {
                for (int c = maxX; c >= 0; c--) {
                    if (buffer[c + r * stride] != emptyPixel) {
                        maxRow = r;
                        minX = c;
                        break;
                    }
                }

                if (maxRow != -1 || minX != -1) {
                    break;
                }
            }
        }

        if ((minX != -1 && maxRow != -1) || maxRow == minX) {
            // Right scan: columns right of minX are checked from the tile's right edge inward,
            // each over rows 0..maxRow. minX is first moved up to the known right edge, so columns
            // already covered are not scanned again.
            if (minX != -1 && maxRow > 0 && (!hasBounds() || tile.getRight() > right)) {
                int absLeft = minX + tile.getX();
                if (hasBounds() && absLeft < right) {
                    minX += right - absLeft;
                }

                boolean found = false;

                for (int c = maxX; c > minX; c--) {
                    for (int r = maxRow; r >= 0; r--) {
                        if (buffer[c + r * stride] != emptyPixel) {
                            minX = c;
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        break;
                    }
                }
            }

            // Tile-relative hits are converted to absolute coordinates, and bottom and right only
            // ever grow.
            if (minX >= 0 && maxRow >= 0) {
                int absLimit = maxRow + tile.getY();
                if (bottom == -1 || bottom < absLimit) {
                    bottom = absLimit;
                }

                absLimit = minX + tile.getX();
                if (right == -1 || right < absLimit) {
                    right = absLimit;
                }
            }
        } else {
            throw new InvalidResultException("Result is not valid, algorithm must be corrected");
        }
    }
}
