/*
 * Iterates over the rows of a BufferedImage as packed RGB int arrays, stopping after a given row
 * count rather than at the image height.
 */
package com.belvovio.metadata.internal.c.a.i.internal.imaging2;

import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.NoSuchElementException;

class RowIterable implements Iterable<int[]> {
    final BufferedImage image;
    final int profile;
    final ImageReader2 readers;

    /**
     * rowCount sets how many rows hasNext allows and is not checked against the image height, so
     * rows past the height make next throw NoSuchElementException.
     */
    RowIterable(ImageReader2 reader, BufferedImage image, int rowCount) {
        this.readers = reader;
        this.image = image;
        this.profile = rowCount;
    }

    public Iterator<int[]> iterator() {
        return new Iterator<int[]>() {
            int rowIndex;
            final int[] row;
            final RowIterable outer;

            {
                this.outer = RowIterable.this;
                this.rowIndex = -1;
                // One buffer of image width is reused, and every next call overwrites and returns
                // this same array, so callers must copy a row before advancing.
                this.row = new int[outer.image.getWidth()];
            }

            // advances to the next row before checking the bound
            public boolean hasNext() {
                // rowIndex starts at -1, so with rowCount 3 the calls return true for rows 0, 1
                // and 2 and false at 3. Each next must follow exactly one hasNext, because a
                // second hasNext call moves on another row.
                this.rowIndex = this.rowIndex + 1;
                return this.rowIndex < this.outer.profile;
            }

            public int[] readRow() {
                // Calling next before any hasNext leaves rowIndex at -1, so that call throws here.
                if (this.rowIndex < 0 || this.rowIndex >= this.outer.image.getHeight()) {
                    throw new NoSuchElementException("Invalid y position: " + this.rowIndex);
                }
                return this.outer.image.getRGB(0, this.rowIndex, this.row.length, 1, this.row, 0, this.row.length);
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            public int[] next() {
                return readRow();
            }
        };
    }
}
