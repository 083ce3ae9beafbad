/*
 * Holds an 8-bit grayscale raster whose pixel bytes are addressed by absolute buffer index: row r
 * starts at offsetX + r * rowStride. With the stride of width + offsetX that reset sets, each row
 * is preceded by offsetX spare bytes. Positions from offsetX up to dataEnd are treated as valid,
 * and anything outside reads as blank. reset and the copy methods lay out the buffer, the blend
 * methods add or paste other bitmaps into it, getContentBounds measures the non-zero area, and
 * pixel values map to colors through a gray palette cached per level count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

public final class Bitmap extends RasterBuffer {
    private int rowStride;

    private int offsetX;

    private int[] grayPalette;
    private int grayLevels;
    /**
     * Exclusive end of the valid pixel range, recomputed as getRowOffset(height) whenever
     * setOffsetX, setRowStride or changeHeight changes the layout.
     */
    private int dataEnd;
    // one slot per possible number of gray levels (0..256)
    private final Object[] paletteCache = new Object[257];

    public int getGrayLevels() {
        return grayLevels;
    }

    public void setGrayLevels(int value) {
        if (this.grayLevels != value) {
            // Only a changed value is validated; clearing grayPalette makes the next
            // getGrayPalette pick the palette for the new count.
            if (value < 2 || value > 256) {
                throw new ArgumentException("(Bitmap.set_grays) Illegal number of gray levels");
            }

            this.grayLevels = value;
            this.grayPalette = null;
        }
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int value) {
        if (this.offsetX != value) {
            this.offsetX = value;
            this.dataEnd = getRowOffset(getHeight());
        }
    }

    public final int[] getGrayPalette() {
        int[] p = this.grayPalette;
        if (p == null) {
            int levels = this.grayLevels;
            p = this.paletteCache[levels] == null ? null : (int[]) this.paletteCache[levels];
            if (p == null) {
                // white first, then evenly spaced grays, the remaining entries black
                p = new int[256];
                p[0] = -1;
                // The gray comes from bits 16 to 23 of level, which start at 255 and drop by level
                // / steps on each pass: 4 levels give white, 170, 85, then black, 3 levels give
                // white, 127, then black, and 2 levels give no grays at all.
                int level = 16711680;
                int steps = levels > 1 ? levels - 1 : 1;
                int index = 1;
                if (steps > 1) {
                    int step = level / steps;
                    do {
                        level -= step;
                        int gray = level >> 16 & 0xff;
                        p[index++] = 0xff000000 | gray << 16 | gray << 8 & 0xffff | gray & 0xff;
                    } while (index < steps);
                }
                while (index < p.length) {
                    p[index++] = -16777216;
                }
                // The cache belongs to this instance, so a palette is reused when the level count
                // returns to an earlier value.
                this.paletteCache[levels] = p;
            }
            this.grayPalette = p;
        }

        return p;
    }

    public int getRowStride() {
        return rowStride;
    }

    private void setRowStride(int value) {
        if (this.rowStride != value) {
            this.rowStride = value;
            this.dataEnd = getRowOffset(getHeight());
        }
    }

    public Bitmap() {
        // greyscale
        super(1, 0, 0, 0, true);

        this.setIndexed(true);
    }

    /**
     * Only ever widens the left padding. When pixels exist, they are re-laid out through a
     * temporary copy made with the new offset, and this bitmap takes over that copy's stride and
     * buffer before the temporary drops its reference.
     */
    public void expand(int offset) {
        if (this.offsetX < offset) {
            if (getPixels() != null) {
                Bitmap b = new Bitmap().copyFrom(this, offset);
                this.setRowStride(b.rowStride);
                this.setPixels(b.getPixels());
                b.setPixels((byte[]) null);
            }

            this.setOffsetX(offset);
        }
    }

    private void changeHeight(int value) {
        int height = getHeight();
        if (value != height) {
            this.setHeight(value);
            this.dataEnd = getRowOffset(this.getHeight());
        }
    }

    public Bitmap duplicate() {
        Bitmap b = new Bitmap();

        b.setBlueOffset(this.getBlueOffset());
        b.setOffsetX(this.offsetX);
        b.setPixels(this.getPixels());
        b.setGrayLevels(this.grayLevels);
        b.setGreenOffset(this.getGreenOffset());
        // dataEnd is copied directly because setHeight here does not recompute it, and
        // setRowStride only does so when the stride differs from the new bitmap's 0.
        b.dataEnd = this.dataEnd;
        b.setComponentCount(this.getComponentCount());
        b.setWidth(this.getWidth());
        b.setIndexed(this.isIndexed());
        b.setHeight(this.getHeight());
        b.setPalette(this.getPalette());
        b.grayPalette = this.grayPalette;
        b.setRedOffset(this.getRedOffset());
        b.setRowStride(this.rowStride);

        return b;
    }

    /**
     * Positions outside offsetX to dataEnd count as blank, as do zero bytes; getContentBounds
     * relies on this.
     */
    public boolean isBlank(int position) {
        return position < this.offsetX || position >= this.dataEnd
                || getPixels()[position] == 0;
    }

    public void setPixel(int position, int color) {
        // Writes outside the valid range are ignored, and only the low 8 bits of color are kept.
        if (position >= this.offsetX && position < this.dataEnd) {
            getPixels()[position] = (byte) color;
        }
    }

    public int getPixel(int position) {
        return position >= this.offsetX && position < this.dataEnd
                ? getPixels()[position] & 0xff
                : 0;
    }

    /**
     * Adds the source pixels into this bitmap, where each pixel of this bitmap covers
     * {@code scale} x {@code scale} source pixels.
     *
     * @param srcData The source bitmap.
     * @param posX    The horizontal position in source pixels.
     * @param posY    The vertical position in source pixels.
     * @param scale   The scale factor.
     * @return Whether the source overlaps this bitmap.
     */
    public boolean blendScaled(Bitmap srcData, int posX, int posY, int scale) {
        // At scale 1 this becomes the capped additive blendInto.
        if (scale == 1) {
            return blendInto(srcData, posX, posY, true);
        }

        int srcHeight = srcData.getHeight();
        int srcWidth = srcData.getWidth();
        // Overlap is tested in source-pixel units, since the destination covers width * scale by
        // height * scale source pixels.
        if (posX < this.getWidth() * scale && posY < this.getHeight() * scale
                && posX + srcWidth >= 0 && posY + srcHeight >= 0) {
            byte[] srcPixels = srcData.getPixels();
            if (srcPixels != null) {
                // destY and subY are the floor quotient and remainder of posY by scale. Java
                // division truncates toward zero, so negative values are corrected: posY -5 with
                // scale 4 first gives -1 and -1, adjusted to destY -2 and subY 3.
                int destY = posY / scale;
                int subY = posY - scale * destY;
                if (subY < 0) {
                    destY--;
                    subY += scale;
                }

                int startX = posX / scale;
                int startSubX = posX - scale * startX;
                if (startSubX < 0) {
                    startX--;
                    startSubX += scale;
                }

                byte[] destPixels = getPixels();
                for (int row = 0; row < srcHeight; row++) {
                    if (destY >= 0 && destY < this.getHeight()) {
                        int destX = startX;
                        int subX = startSubX;
                        int srcCursor = srcData.getRowOffset(row);
                        int destCursor = this.getRowOffset(destY);
                        for (int column = 0; column < srcWidth; column++) {
                            if (destX >= 0 && destX < this.getWidth()) {
                                // Each destination pixel accumulates the sum of the source bytes
                                // mapped onto it, stored as a byte with no capping at grayLevels.
                                destPixels[destCursor + destX] =
                                        (byte) (destPixels[destCursor + destX] + srcPixels[srcCursor + column]);
                            }

                            // subX counts source columns within the current destination cell, and
                            // after scale of them the destination column advances; subY does the
                            // same for rows.
                            if (++subX >= scale) {
                                subX = 0;
                                destX++;
                            }
                        }
                    }

                    if (++subY >= scale) {
                        subY = 0;
                        destY++;
                    }
                }
            }

            // True means the areas overlap, even when the source has no pixels and nothing was
            // added.
            return true;
        }

        return false;
    }

    @Override
    public int getRowOffset(int row) {
        // Absolute index of the row's first pixel: with offsetX 2 and stride 7, row 1 starts at 9.
        return this.offsetX + (row * this.rowStride);
    }

    @Override
    public int getStride() {
        return this.rowStride;
    }

    /**
     * Writes the low byte of value to every pixel of every row, leaving the padding bytes between
     * rows untouched.
     */
    public void fill(short value) {
        int m = this.getHeight();
        int n = this.getWidth();

        byte[] pixels = getPixels();

        byte b = (byte) value;
        for (int i = 0; i < m; ++i) {
            int h = this.getRowOffset(i);

            for (int j = 0; j < n; ++j) {
                pixels[h + j] = b;
            }
        }
    }

    public boolean blendInto(Bitmap srcData, int posX, int posY, boolean additive) {
        // Negative positions move the start point inside the source rather than the destination.
        // For a 10x10 destination and a 4x4 source at (-1, 8): destX 0, srcX 1 and numX 3, then
        // destY 8, srcY 0 and numY 2.
        int destX = (posX > 0) ? posX : 0;
        int destY = (posY > 0) ? posY : 0;
        int srcX = (posX < 0) ? -posX : 0;
        int srcY = (posY < 0) ? -posY : 0;

        int numX = this.getWidth() - destX;
        int a = srcData.getWidth() - srcX;
        if (numX >= a) {
            numX = a;
        }

        int numY = this.getHeight() - destY;
        a = srcData.getHeight() - srcY;
        if (numY >= a) {
            numY = a;
        }

        // The do-while loops below always run at least once, so an empty overlap has to return
        // here.
        if (numX <= 0 || numY <= 0) {
            return false;
        }

        byte threshold = (byte) (this.grayLevels - 1);

        byte[] destPixels = getPixels();
        byte[] srcPixels = srcData.getPixels();

        do {
            int destCursor = this.getRowOffset(destY++) + destX;
            int srcCursor = srcData.getRowOffset(srcY++) + srcX;

            int columns = numX;
            if (additive) {
                do {
                    int pixel = (destPixels[destCursor] & 0xff) + (srcPixels[srcCursor++] & 0xff);
                    // Sums are capped at grayLevels - 1, so with 2 levels 1 + 1 stays 1.
                    destPixels[destCursor++] = pixel < this.grayLevels ? (byte) pixel : threshold;
                } while (--columns > 0);
            } else {
                do {
                    // Non-additive mode pastes source bytes over the destination.
                    destPixels[destCursor++] = srcPixels[srcCursor++];
                } while (--columns > 0);
            }
        } while (--numY > 0);

        return true;
    }

    /**
     * Resets the bitmap with default data.
     *
     * @param bitmapHeight The bitmap height.
     * @param bitmapWidth  The bitmap width.
     * @param offset       The pixel data offset.
     * @return The reset bitmap.
     */
    public Bitmap reset(int bitmapHeight, int bitmapWidth, int offset) {
        // Gray levels go back to 2, and width and offset are set before the stride so that stride
        // equals width + offset. For height 3, width 5 and offset 2, the stride is 7 and the
        // buffer holds 2 + 3 * 7 = 23 zero bytes; a length of 0 leaves pixels null.
        this.setPixels((byte[]) null);
        this.setGrayLevels(2);
        this.changeHeight(bitmapHeight);
        this.setWidth(bitmapWidth);
        this.setOffsetX(offset);
        this.setRowStride(this.getWidth() + this.offsetX);

        int length = this.getRowOffset(this.getHeight());
        if (length > 0) {
            this.setPixels(new byte[length]);
        }

        return this;
    }

    public Bitmap copyFrom(Bitmap other) {
        return this.copyFrom(other, 0);
    }

    public Bitmap copyFrom(Bitmap source, int offset) {
        if (this != source) {
            // Rows are copied one at a time because source and destination can use different
            // offsets and strides.
            this.reset(source.getHeight(), source.getWidth(), offset);
            this.setGrayLevels(source.grayLevels);

            int height = this.getHeight();
            int width = this.getWidth();

            byte[] destPixels = getPixels();
            byte[] srcPixels = source.getPixels();

            for (int i = 0; i < height; i++) {
                int remaining = width;
                int destCursor = getRowOffset(i);
                int srcCursor = source.getRowOffset(i);

                while (remaining-- > 0) {
                    destPixels[destCursor++] = srcPixels[srcCursor++];
                }
            }
        } else if (offset > this.offsetX) {
            // Copying onto itself only grows the padding and never shrinks it.
            this.expand(offset);
        }

        return this;
    }

    public Bitmap copyRegion(Bitmap other, BitmapInfo bounds, int offset) {
        byte[] pixels = getPixels();
        if (this == other) {
            // A region of the bitmap itself is handled by first moving the current buffer into a
            // temporary bitmap, since reset in the other branch would discard it, and then
            // recursing with that bitmap as the source.
            Bitmap b = new Bitmap();
            b.setGrayLevels(this.grayLevels);
            b.setOffsetX(this.offsetX);
            b.setRowStride(this.rowStride);
            b.setWidth(this.getWidth());
            b.changeHeight(this.getHeight());
            b.setPixels(pixels);
            this.setPixels((byte[]) null);

            this.copyRegion(b, bounds, offset);
        } else {
            this.reset(bounds.getHeight(), bounds.getWidth(), offset);
            // reset allocated a new pixel buffer
            pixels = getPixels();
            this.setGrayLevels(other.grayLevels);

            // r starts as the source's full extent, is passed through intersect with bounds and is
            // then shifted back by the bounds origin, so its rows are counted in the new bitmap;
            // delta maps each of those rows to its source row.
            BitmapInfo r = new BitmapInfo(0, 0, other.getWidth(), other.getHeight());
            r.intersect(r, bounds);
            int delta = bounds.getY();
            r.offset(-bounds.getX(), -delta);

            // An empty r copies nothing, leaving the zero-filled buffer from reset.
            if (!r.isEmpty()) {
                int y = r.getBottom();

                byte[] srcPixels = other.getPixels();
                int xFrom = r.getX();
                for (int i = r.getY(); i < y; i++) {
                    int n = getRowOffset(i);
                    int s = other.getRowOffset(i + delta);

                    if (r.getWidth() >= 0) {
                        System.arraycopy(srcPixels, s + xFrom, pixels, n + xFrom, r.getWidth());
                    }
                }
            }
        }

        return this;
    }

    public BitmapInfo getContentBounds() {
        // Each side comes from its own scan: the rightmost column holding a non-blank pixel, then
        // the bottom row, then the leftmost column up to right, then the top row up to bottom. A
        // fully blank bitmap yields right and bottom of -1, with left and top of 0.
        synchronized (this) {
            int m = getWidth();
            int n = getHeight();
            int stride = this.rowStride;

            int j = m - 1;
            label1:
            while (j >= 0) {
                int offset = getRowOffset(0);
                offset = (offset + j);

                // Column scans step by the stride through all n rows, starting from the column's
                // pixel in row 0.
                int end = (offset + (stride * n));

                while (offset < end) {
                    if (!isBlank(offset)) {
                        break label1;
                    }

                    offset += stride;
                }

                j--;
            }

            int right = j;

            int i = n - 1;
            label2:
            while (i >= 0) {
                int offset = getRowOffset(i);

                int end = (offset + m);

                while (offset < end) {
                    if (!isBlank(offset)) {
                        break label2;
                    }

                    offset++;
                }

                i--;
            }

            int bottom = i;

            j = 0;
            label3:
            while (j <= right) {
                int p = getRowOffset(0);
                p = (p + j);

                int end = (p + (stride * n));

                while (p < end) {
                    if (!isBlank(p)) {
                        break label3;
                    }

                    p += stride;
                }

                j++;
            }

            int left = j;

            i = 0;
            label4:
            while (i <= bottom) {
                int n2 = getRowOffset(i);

                int end = (n2 + m);

                while (n2 < end) {
                    if (!isBlank(n2)) {
                        break label4;
                    }

                    n2++;
                }

                i++;
            }

            int top = i;

            BitmapInfo bounds = new BitmapInfo();
            bounds.setX(left);
            bounds.setRight(right);
            bounds.setY(top);
            bounds.setBottom(bottom);

            return bounds;
        }
    }

    @Override
    int adjustIndex(int code) {
        // The low 8 bits of code index the 256-entry gray palette.
        return this.getGrayPalette()[code & 255];
    }

    @Override
    int packArgb(byte b, byte g, byte r) {
        // Only the r byte is used, indexing the gray palette directly; b and g are ignored.
        return this.getGrayPalette()[r & 0xff];
    }

}
