/*
 * Turns the fourth channel of a layer, read as a height field, into a map of unit surface normals.
 * computeNormals copies the heights into the heights field that heightAt reads, then fills a rows
 * × columns × 4 buffer whose cells hold the normal's x, y and z plus the height times zScale.
 * Slopes come from Sobel-style weighted differences scaled by zScale times the cell size. Reduced
 * kernels at corners, at edges and for a lone row mean no height outside the buffer is read. Rows
 * run as first, interior and last, and columns within each row as first, inner and last, with a
 * rolling window of neighbour heights.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class SurfaceNormals {
    private float zScale;
    /**
     * zScale × cellX is the base factor for every x gradient, either used directly for a single
     * row or through the deltaX fractions.
     */
    private float scaledX;
    private float scaledY;
    private float cellX;
    private float cellY;
    /**
     * This holds a row-major copy of the source's fourth channel with width × height entries. Each
     * computeNormals call replaces it, and heightAt reads it.
     */
    private float[] heights;

    /**
     * The scaled factors fold zScale and cell size into one number, so zScale 2 and cellX 0.5 give
     * 1.
     */
    public SurfaceNormals(float zScale, float cellX, float cellY) {
        this.scaledX = zScale * cellX;
        this.scaledY = zScale * cellY;
        this.zScale = zScale;
        this.cellX = cellX;
        this.cellY = cellY;
    }

    private float heightAt(int i) {
        return this.heights[i];
    }

    /**
     * Returns a new buffer indexed [row][column][component]. The width and height of source fix
     * the buffer size, and its top-left corner is where reading from layer begins.
     */
    public float[][][] computeNormals(RasterImage2 layer, final Region source) {
        int xMax_x = source.getWidth();
        int yMax_y = source.getHeight();
        this.heights = new float[source.getWidth() * source.getHeight()];

        // initialize heights buffer from the fourth channel
        float channel0 = 0, channel1 = 0, channel2 = 0;
        // sy and sx walk source coordinates while y and x index the zero-based buffer. A source
        // starting at (10, 5) stores pixel (12, 6) at index 2 + 1 × width.
        for (int sy = source.getTop(), y = 0; sy < source.getBottom(); sy++, y++) {
            for (int sx = source.getLeft(), x = 0; sx < source.getRight(); sx++, x++) {
                float[] tmpChannel0 = new float[]{ channel0 };
                float[] tmpChannel1 = new float[]{ channel1 };
                float[] tmpChannel2 = new float[]{ channel2 };
                float[] tmpH = new float[]{ this.heights[x + y * source.getWidth()] };
                // Only the fourth value is stored into heights.
                layer.readChannels(sy, sx, tmpChannel0, tmpChannel1, tmpChannel2, tmpH);
                channel0 = tmpChannel0[0];
                channel1 = tmpChannel1[0];
                channel2 = tmpChannel2[0];
                this.heights[x + y * source.getWidth()] = tmpH[0];
            }
        }

        // initialize normals buffer
        int offsetX = 0;
        // With both offsets zero and destinationBounds set to (0, 0, width, height), buffer and
        // bounds coordinates coincide, so clamping x or y to the bounds leaves them unchanged.
        int offsetY = 0;
        // Each cell gets its own zeroed float[4]. The single-row path relies on index 1 still
        // being zero.
        float[][][] normalsBuffer = new float[yMax_y][][];
        for (int y = 0; y < yMax_y; y++) {
            normalsBuffer[y] = new float[xMax_x][];
            for (int x = 0; x < xMax_x; x++) {
                normalsBuffer[y][x] = new float[4];
            }
        }

        // compute normals
        Rectangle2 destinationBounds = new Rectangle2(offsetX, offsetY, xMax_x, yMax_y);
        int bufferWidth = xMax_x;
        // These are index steps to diagonal neighbours in the row-major heights. Adding width+1 or
        // width-1 reaches below-right or below-left, and subtracting them reaches above-left or
        // above-right.
        int nextRowNextOffset = bufferWidth + 1;
        int nextRowPrevOffset = bufferWidth - 1;
        float value0 = 0;
        float value1 = 0;
        float value2 = 0;
        float value3 = 0;
        float value4 = 0;
        float value5 = 0;
        float value6 = 0;
        float value7 = 0;
        float value8 = 0;
        // The weights are a quarter for interior pixels, a third or a half on edges and two thirds
        // at corners. Every x result negates right minus left, and every y result negates lower
        // minus upper.
        float deltaX1 = scaledX / 4.0f;
        float deltaY1 = scaledY / 4.0f;
        float deltaX2 = scaledX / 2.0f;
        float deltaY2 = scaledY / 2.0f;
        float deltaX3 = scaledX / 3.0f;
        float deltaY3 = scaledY / 3.0f;
        float deltaX4 = scaledX * 2.0f / 3.0f;
        float deltaY4 = scaledY * 2.0f / 3.0f;

        // A zero width or height skips all computation. The returned buffer then has zero rows or
        // zero-length rows.
        if (xMax_x > 0 && yMax_y > 0) {
            // Since the min keeps its first argument, boundsRight and boundsBottom are width-1 and
            // height-1. With width 4, the first column is x=0, the inner loop covers x=1 and 2,
            // and the last-column block handles x=3.
            int boundsRight = MathHelper.min(destinationBounds.getX() + destinationBounds.getWidth() - 1, offsetX + xMax_x);
            int boundsBottom = MathHelper.min(destinationBounds.getY() + destinationBounds.getHeight() - 1, offsetY + yMax_y);
            int pos = 0; // index within the input buffer
            int y = offsetY;
            if (y < destinationBounds.getY()) {
                y = destinationBounds.getY();
            }
            if (y == destinationBounds.getY()) {
                if (y == boundsBottom) {
                    // single row: only horizontal differences are available
                    float[][] normalsRow = normalsBuffer[y - offsetY];
                    int x = offsetX;
                    if (x < destinationBounds.getX()) {
                        x = destinationBounds.getX();
                    }
                    int srcPos = pos + (x - destinationBounds.getX()) + bufferWidth * (y - destinationBounds.getY());
                    float h = heightAt(srcPos);
                    float hPrev;
                    // At the left edge with two or more columns, the first-column branch uses a
                    // one-sided difference and advances x. With one column, hPrev is set to h, so
                    // the last-column difference is zero.
                    if (x != destinationBounds.getX()) {
                        hPrev = heightAt(srcPos - 1);
                    } else if (x < boundsRight) {
                        // first column
                        float hNext = heightAt(srcPos + 1);
                        float[] normalsPixel = normalsRow[x - offsetX];
                        normalsPixel[0] = 2.0f * scaledX * (h - hNext);
                        // Scaling (n, 0, 1) by 1/√(n²+1) gives a unit vector, so n=-1 yields about
                        // (-0.707, 0, 0.707).
                        float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + 1.0f));
                        normalsPixel[0] *= normalZ;
                        normalsPixel[1] = 0.0f;
                        normalsPixel[2] = normalZ;
                        // The fourth component carries the height times zScale, not a normal
                        // component.
                        normalsPixel[3] = h * this.zScale;
                        // Shifting h into hPrev and hNext into h keeps a rolling window, so each
                        // later column reads just one new height.
                        srcPos++;
                        x++;
                        hPrev = h;
                        h = hNext;
                    } else {
                        hPrev = h;
                    }
                    // inner columns
                    for (; x < boundsRight; x++) {
                        float hNext = heightAt(srcPos + 1);
                        float[] normalsPixel = normalsRow[x - offsetX];
                        // Inner columns take a central difference over two cells, and the ends
                        // double a one-cell difference. With scaledX 1 and heights 0, 0.5, 1, all
                        // three columns give -1, so a steady slope yields the same normal
                        // everywhere.
                        normalsPixel[0] = scaledX * (hPrev - hNext);
                        float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + 1.0f));
                        normalsPixel[0] *= normalZ;
                        normalsPixel[1] = 0.0f;
                        normalsPixel[2] = normalZ;
                        normalsPixel[3] = h * this.zScale;
                        srcPos++;
                        hPrev = h;
                        h = hNext;
                    }
                    // last column
                    if (x < offsetX + xMax_x && x == destinationBounds.getX() + destinationBounds.getWidth() - 1) {
                        float[] normalsPixel = normalsRow[x - offsetX];
                        normalsPixel[0] = 2.0f * scaledX * (hPrev - h);
                        float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + normalsPixel[1] * normalsPixel[1] + 1.0f));
                        normalsPixel[0] *= normalZ;
                        normalsPixel[1] *= normalZ;
                        normalsPixel[2] = normalZ;
                        normalsPixel[3] = h * this.zScale;
                    }
                    return normalsBuffer;
                }
                // first row
                float[][] normalsRow = normalsBuffer[y - offsetY];
                // srcRow is the heights index of the row's first cell, which is width × y.
                int srcRow = pos + bufferWidth * (y - destinationBounds.getY());
                int x = offsetX;
                if (x < destinationBounds.getX()) {
                    x = destinationBounds.getX();
                }
                int srcPos = srcRow + (x - destinationBounds.getX());
                float h = heightAt(srcPos);
                // The first row has no row above, so its kernels use only the current row and the
                // one below.
                float hBelow = heightAt(srcPos + bufferWidth);
                float hPrev;
                float hPrevBelow;
                if (x != destinationBounds.getX()) {
                    hPrev = heightAt(srcPos - 1);
                    hPrevBelow = heightAt(srcPos + nextRowPrevOffset);
                } else if (x < boundsRight) {
                    // first column
                    float hNext = heightAt(srcPos + 1);
                    float hNextBelow = heightAt(srcPos + nextRowNextOffset);
                    float[] normalsPixel = normalsRow[x - offsetX];
                    // Top-left corner: x compares the right column with the current one, weighting
                    // the current row 2 and the row below 1. y compares the row below with the
                    // current row, weighting the current column 2 and the right column 1. Both are
                    // scaled by two thirds.
                    normalsPixel[0] = -deltaX4 * (2.0f * hNext + hNextBelow - 2.0f * h - hBelow);
                    normalsPixel[1] = -deltaY4 * (2.0f * hBelow + hNextBelow - 2.0f * h - hNext);
                    float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + normalsPixel[1] * normalsPixel[1] + 1.0f));
                    normalsPixel[0] *= normalZ;
                    normalsPixel[1] *= normalZ;
                    normalsPixel[2] = normalZ;
                    normalsPixel[3] = h * this.zScale;
                    srcPos++;
                    x++;
                    hPrev = h;
                    hPrevBelow = hBelow;
                    h = hNext;
                    hBelow = hNextBelow;
                } else {
                    hPrev = h;
                    hPrevBelow = hBelow;
                }
                // inner columns
                for (; x < boundsRight; x++) {
                    float hNext = heightAt(srcPos + 1);
                    float hNextBelow = heightAt(srcPos + nextRowNextOffset);
                    float[] normalsPixel = normalsRow[x - offsetX];
                    // Top edge: x compares the next column with the previous one, using weights 2
                    // and 1 on the current and lower rows, scaled by a third. y compares the lower
                    // row with the current row, using weights 1, 2, 1, scaled by a half.
                    normalsPixel[0] = -deltaX3 * (2.0f * hNext + hNextBelow - (2.0f * hPrev + hPrevBelow));
                    normalsPixel[1] = -deltaY2 * (hPrevBelow + 2.0f * hBelow + hNextBelow - (hPrev + 2.0f * h + hNext));
                    float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + normalsPixel[1] * normalsPixel[1] + 1.0f));
                    normalsPixel[0] *= normalZ;
                    normalsPixel[1] *= normalZ;
                    normalsPixel[2] = normalZ;
                    normalsPixel[3] = h * this.zScale;
                    srcPos++;
                    hPrev = h;
                    hPrevBelow = hBelow;
                    h = hNext;
                    hBelow = hNextBelow;
                }
                // last column
                if (x < offsetX + xMax_x && x == destinationBounds.getX() + destinationBounds.getWidth() - 1) {
                    float[] normalsPixel = normalsRow[x - offsetX];
                    // Top-right corner mirrors the top-left one, using the previous column in
                    // place of the next.
                    normalsPixel[0] = -deltaX4 * (2.0f * h + hBelow - (2.0f * hPrev + hPrevBelow));
                    normalsPixel[1] = -deltaY4 * (2.0f * hBelow + hPrevBelow - (2.0f * h + hPrev));
                    float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + normalsPixel[1] * normalsPixel[1] + 1.0f));
                    normalsPixel[0] *= normalZ;
                    normalsPixel[1] *= normalZ;
                    normalsPixel[2] = normalZ;
                    normalsPixel[3] = h * this.zScale;
                }
                // Interior rows start at y=1. For a height of 2 the loop below is skipped, and the
                // last-row block handles y=1.
                y++;
            }
            // interior rows
            for (; y < boundsBottom; y++) {
                float[][] normalsRow = normalsBuffer[y - offsetY];
                int srcRow = pos + bufferWidth * (y - destinationBounds.getY());
                int x = offsetX;
                if (x < destinationBounds.getX()) {
                    x = destinationBounds.getX();
                }
                int srcPos = srcRow + (x - destinationBounds.getX());
                // Interior rows have rows both above and below, so three heights per column enter
                // the rolling window.
                float hAbove = heightAt(srcPos - bufferWidth);
                float h = heightAt(srcPos);
                float hBelow = heightAt(srcPos + bufferWidth);
                float hAbovePrev;
                float hPrev;
                float hBelowPrev;
                if (x != destinationBounds.getX()) {
                    hAbovePrev = heightAt(srcPos - nextRowNextOffset);
                    hPrev = heightAt(srcPos - 1);
                    hBelowPrev = heightAt(srcPos + nextRowPrevOffset);
                } else if (x < boundsRight) {
                    // first column
                    float hNext = heightAt(srcPos + 1);
                    float hAboveNext = heightAt(srcPos - nextRowPrevOffset);
                    float hBelowNext = heightAt(srcPos + nextRowNextOffset);
                    float[] normalsPixel = normalsRow[x - offsetX];
                    // Left edge: x compares the next column with the current one, using weights 1,
                    // 2, 1, scaled by a half. y compares the row below with the row above,
                    // weighting the current column 2 and the next column 1, scaled by a third.
                    normalsPixel[0] = -deltaX2 * (hAboveNext + 2.0f * hNext + hBelowNext - (hAbove + 2.0f * h + hBelow));
                    normalsPixel[1] = -deltaY3 * (2.0f * hBelow + hBelowNext - (2.0f * hAbove + hAboveNext));
                    float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + normalsPixel[1] * normalsPixel[1] + 1.0f));
                    normalsPixel[0] *= normalZ;
                    normalsPixel[1] *= normalZ;
                    normalsPixel[2] = normalZ;
                    normalsPixel[3] = h * this.zScale;
                    srcPos++;
                    x++;
                    hAbovePrev = hAbove;
                    hPrev = h;
                    hBelowPrev = hBelow;
                    hAbove = hAboveNext;
                    h = hNext;
                    hBelow = hBelowNext;
                } else {
                    hAbovePrev = hAbove;
                    hPrev = h;
                    hBelowPrev = hBelow;
                }
                // inner columns
                for (; x < boundsRight; x++) {
                    float hAboveNext = heightAt(srcPos - nextRowPrevOffset);
                    float hNext = heightAt(srcPos + 1);
                    float hBelowNext = heightAt(srcPos + nextRowNextOffset);
                    float[] normalsPixel = normalsRow[x - offsetX];
                    // This is the full 3×3 Sobel kernel scaled by a quarter. With zScale × cellX =
                    // 1 and heights rising 1 per column, the sum is (1+2+1) × 2 = 8, which gives
                    // -2 before normalising and about -0.894 after.
                    normalsPixel[0] = -deltaX1 * (hAboveNext + 2.0f * hNext + hBelowNext - (hAbovePrev + 2.0f * hPrev + hBelowPrev));
                    normalsPixel[1] = -deltaY1 * (hBelowPrev + 2.0f * hBelow + hBelowNext - (hAbovePrev + 2.0f * hAbove + hAboveNext));
                    float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + normalsPixel[1] * normalsPixel[1] + 1.0f));
                    normalsPixel[0] *= normalZ;
                    normalsPixel[1] *= normalZ;
                    normalsPixel[2] = normalZ;
                    normalsPixel[3] = h * this.zScale;
                    srcPos++;
                    hAbovePrev = hAbove;
                    hPrev = h;
                    hBelowPrev = hBelow;
                    hAbove = hAboveNext;
                    h = hNext;
                    hBelow = hBelowNext;
                }
                // last column
                if (x < offsetX + xMax_x && x == destinationBounds.getX() + destinationBounds.getWidth() - 1) {
                    float[] normalsPixel = normalsRow[x - offsetX];
                    // Right edge: x compares the current column with the previous one, using
                    // weights 1, 2, 1 and a half. y compares below with above, weighting the
                    // current column 2 and the previous one 1, scaled by a third.
                    normalsPixel[0] = -deltaX2 * (hAbove + 2.0f * h + hBelow - (hAbovePrev + 2.0f * hPrev + hBelowPrev));
                    normalsPixel[1] = -deltaY3 * (hBelowPrev + 2.0f * hBelow - (hAbovePrev + 2.0f * hAbove));
                    float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + normalsPixel[1] * normalsPixel[1] + 1.0f));
                    normalsPixel[0] *= normalZ;
                    normalsPixel[1] *= normalZ;
                    normalsPixel[2] = normalZ;
                    normalsPixel[3] = h * this.zScale;
                }
            }
            // last row
            if (y < offsetY + yMax_y && y == destinationBounds.getY() + destinationBounds.getHeight() - 1) {
                float[][] normalsRow = normalsBuffer[y - offsetY];
                int srcRow = pos + bufferWidth * (y - destinationBounds.getY());
                int x = offsetX;
                if (x < destinationBounds.getX()) {
                    x = destinationBounds.getX();
                }
                int srcPos = srcRow + (x - destinationBounds.getX());
                float h = heightAt(srcPos);
                // The last row has no row below, so only the current row and the row above are
                // read.
                float hAbove = heightAt(srcPos - bufferWidth);
                float hAbovePrev;
                float hPrev;
                if (x != destinationBounds.getX()) {
                    hAbovePrev = heightAt(srcPos - nextRowNextOffset);
                    hPrev = heightAt(srcPos - 1);
                } else if (x < boundsRight) {
                    // first column
                    float hNext = heightAt(srcPos + 1);
                    float hAboveNext = heightAt(srcPos - nextRowPrevOffset);
                    float[] normalsPixel = normalsRow[x - offsetX];
                    // Bottom-left corner: both differences use the current row and the row above,
                    // with weight 2 on the pixel's own row or column, scaled by two thirds.
                    normalsPixel[0] = -deltaX4 * (2.0f * hNext + hAboveNext - 2.0f * h - hAbove);
                    normalsPixel[1] = -deltaY4 * (2.0f * h + hNext - 2.0f * hAbove - hAboveNext);
                    float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + normalsPixel[1] * normalsPixel[1] + 1.0f));
                    normalsPixel[0] *= normalZ;
                    normalsPixel[1] *= normalZ;
                    normalsPixel[2] = normalZ;
                    normalsPixel[3] = h * this.zScale;
                    srcPos++;
                    x++;
                    hPrev = h;
                    hAbovePrev = hAbove;
                    h = hNext;
                    hAbove = hAboveNext;
                } else {
                    hPrev = h;
                    hAbovePrev = hAbove;
                }
                // inner columns
                for (; x < boundsRight; x++) {
                    float hNext = heightAt(srcPos + 1);
                    float hAboveNext = heightAt(srcPos - nextRowPrevOffset);
                    float[] normalsPixel = normalsRow[x - offsetX];
                    // Bottom edge: x compares the next column with the previous one, weighting the
                    // current row 2 and the row above 1, scaled by a third. y compares the current
                    // row with the row above, using weights 1, 2, 1, scaled by a half.
                    normalsPixel[0] = -deltaX3 * (2.0f * hNext + hAboveNext - (2.0f * hPrev + hAbovePrev));
                    normalsPixel[1] = -deltaY2 * (hPrev + 2.0f * h + hNext - (hAbovePrev + 2.0f * hAbove + hAboveNext));
                    float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + normalsPixel[1] * normalsPixel[1] + 1.0f));
                    normalsPixel[0] *= normalZ;
                    normalsPixel[1] *= normalZ;
                    normalsPixel[2] = normalZ;
                    normalsPixel[3] = h * this.zScale;
                    srcPos++;
                    hPrev = h;
                    hAbovePrev = hAbove;
                    h = hNext;
                    hAbove = hAboveNext;
                }
                // last column
                if (x < offsetX + xMax_x && x == destinationBounds.getX() + destinationBounds.getWidth() - 1) {
                    float[] normalsPixel = normalsRow[x - offsetX];
                    // Bottom-right corner mirrors the bottom-left one, using the previous column
                    // in place of the next.
                    normalsPixel[0] = -deltaX4 * (2.0f * h + hAbove - (2.0f * hPrev + hAbovePrev));
                    normalsPixel[1] = -deltaY4 * (2.0f * h + hPrev - (2.0f * hAbove + hAbovePrev));
                    float normalZ = (float) (1.0 / MathHelper.sqrt(normalsPixel[0] * normalsPixel[0] + normalsPixel[1] * normalsPixel[1] + 1.0f));
                    normalsPixel[0] *= normalZ;
                    normalsPixel[1] *= normalZ;
                    normalsPixel[2] = normalZ;
                    normalsPixel[3] = h * this.zScale;
                }
            }
            return normalsBuffer;
        }

        // This return is reached only when the width or height is zero.
        return normalsBuffer;
    }
}
