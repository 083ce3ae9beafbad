/*
 * Grows the bottom-most row and right-most column of non-background pixels, in image coordinates,
 * as tiles are passed to expandBounds. Both values stay -1 until some tile contributes content.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiles;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.InvalidOperationException;

/**
 * Finds the bottom and right edges of the pixels that differ from the background value.
 */
class ContentBounds extends TileScanner {
  private int bottom = -1;
  private int right = -1;

  //region TileScanner Members

  ContentBounds(AlphaImage owner, int bitDepth) {
    super(owner, bitDepth);
  }

  @Override
  boolean hasBounds() {
    return (bottom != -1) && (right != -1);
  }

  int getBottom() {
    return this.bottom;
  }

  int getRight() {
    return this.right;
  }

  @Override
  public void expandBounds(Rectangle2 tile) {
    // A tile lying wholly within the known bounds cannot extend them, so its pixels are not
    // loaded.
    if (hasBounds() && (tile.getRight() <= this.right) && (tile.getBottom() <= this.bottom)) {
      return;
    }

    int[] pixels = pixelSource.loadPixels(tile);

    int start = 0;
    int found1 = -1;
    int found2 = -1;

    int xLen = tile.getWidth() - 1;
    int yLen = tile.getHeight() - 1;

    int tileWidth = tile.getWidth();

    // Search the bottom edge.
    if (!hasBounds() || (tile.getBottom() > this.bottom)) {
      if (hasBounds() && (tile.getTop() < this.bottom)) {
        // Skips the rows above the current bottom. With a tile top of 64 and a bottom of 100,
        // start is 36, so tile rows 63 down to 36 (image rows 127 to 100) are scanned.
        start += this.bottom - tile.getTop();
      }

      // Rows are scanned upward and each row right to left, so the first hit gives the lowest
      // content row and its rightmost content column.
      for (int y = yLen; y >= start; y--) {
        for (int x = xLen; x >= 0; x--) {
          if (pixels[x + (y * tileWidth)] != backgroundValue) {
            found1 = y;
            found2 = x;
            break;
          }
        }

        if ((found2 != -1) || (found1 != -1)) {
          break;
        }
      }
    }

    if (((found2 == -1) || (found1 == -1)) && (found1 != found2)) {
      throw new InvalidOperationException("Result is not valid, algorithm must be corrected");
    }

    // Search the right edge.
    if ((found2 != -1) && (found1 > 0) && (!hasBounds() || (tile.getRight() > this.right))) {
      int left = found2 + tile.getX();
      if (hasBounds() && (left < this.right)) {
        // Moves the starting column to the current right edge. With tile x 64, hit column 10 and
        // right 90, found2 becomes 26, so only columns to the right of image column 90 are
        // searched.
        found2 += this.right - left;
      }

      boolean continueSearch = false;
      for (int x = xLen; x > found2; x--) {
        for (int y = found1; y >= 0; y--) {
          if (pixels[x + (y * tileWidth)] != backgroundValue) {
            continueSearch = true;
            found2 = x;
            break;
          }
        }

        if (continueSearch) {
          break;
        }
      }
    }

    // Converts tile-relative hits to image coordinates, and the stored edges only ever increase.
    if ((found2 >= 0) && (found1 >= 0)) {
      int bottom = found1 + tile.getY();
      if ((this.bottom == -1) || (this.bottom < bottom)) {
        this.bottom = bottom;
      }

      int right = found2 + tile.getX();
      if ((this.right == -1) || (this.right < right)) {
        this.right = right;
      }
    }
  }

  //endregion
}
