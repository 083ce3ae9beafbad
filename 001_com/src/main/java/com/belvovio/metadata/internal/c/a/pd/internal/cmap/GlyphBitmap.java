package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * One-bit-per-pixel glyph grid sized from a point size at a given resolution.
 */
class GlyphBitmap {

    private byte[][] bits;
    private double dpi;
    private double pixelSize;

    private int points;
    private int originX;
    private int originY;

    private int bytesPerRow;
    private int columns;
    private int marker;

    public GlyphBitmap(int points, double dpi) {
        this.dpi = dpi;
        this.points = points;
        // Points are 1/72 inch. Example: 12 points at 96 dpi gives 16 pixels, so 2 bytes per row
        // and 16 columns.
        this.pixelSize = dpi * points / 72.0;
        bytesPerRow = (int) MathHelper.ceiling(pixelSize / 8.0);
        columns = (int) MathHelper.ceiling(pixelSize);
        // The first index holds a byte of 8 x positions and the second holds y, so the array is
        // laid out row-byte by column rather than y by x.
        bits = new byte[bytesPerRow][columns];
        originX = 0;
        originY = 0;
    }

    public byte[][] getBits() {
        return bits;
    }

    public double getDpi() {
        return dpi;
    }

    public double getPixelSize() {
        return pixelSize;
    }

    public int getPoints() {
        return points;
    }

    public int getOriginX() {
        return originX;
    }

    public void setOriginX(int originX) {
        this.originX = originX;
    }

    public int getOriginY() {
        return originY;
    }

    public void setOriginY(int originY) {
        this.originY = originY;
    }

    public int getMarker() {
        return marker;
    }

    public void setMarker(int marker) {
        this.marker = marker;
    }

    /**
     * Coordinates are shifted by the origin first; negative results and anything outside the grid
     * are dropped without error.
     */
    public void setPixel(int x, int y) {
        x -= originX;
        y -= originY;

        if (x >= 0 && y >= 0) {
            // calculate the byte position
            int row = 0;
            // Same as x/8 and x%8: the byte index and the bit inside it, lowest bit first.
            while (x >= 8) {
                row++;
                x -= 8;
            }

            try {
                if (row < bytesPerRow && y < columns) {
                    getBits()[row][y] |= (byte) (1 << x);
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
    }
}
