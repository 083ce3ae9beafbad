/*
 * Builds grids of sample points and resamples byte matrices through them. The two perspective
 * methods lay out a regular grid inside a rectangle whose side is about distRatio times the row or
 * column count, then pass every point through a homography built from that rectangle and the quad.
 * sampleBilinear and sampleNearest then read a source BitMatrix at each grid point, writing
 * edgeFill wherever the point falls outside the source. The remaining methods build plain grids or
 * reduce a CellGrid to cell centres.
 */
package com.belvovio.metadata.internal.grid;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.matrix.BitMatrix;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.matrix.CellGrid;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.matrix.PointGrid;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp;
import com.belvovio.metadata.internal.geometry.warp.Quad;

public class GridTransforms {
    public static PointGrid perspectiveGrid(Quad quad, int rows, int cols, double distRatio, double xOffset, double yOffset) {
        // quad will be mapped to this rectangle
        int dstWidth = (int)MathUtil.round(distRatio * cols);
        int dstHeight = (int)MathUtil.round(distRatio * rows);

        Quad dst = new Quad(
                new PointF(0, 0),
                new PointF(dstWidth - 1, 0),
                new PointF(dstWidth - 1, dstHeight - 1),
                new PointF(0, dstHeight - 1));

        // Grid points are given in this rectangle's coordinates, and transformPoint carries each
        // one to the position the homography assigns it relative to the quad.
        PerspectiveWarp.Homography hom = new PerspectiveWarp.Homography(dst, quad);

        // get the gride before perspective transformation, the
        // returned grid has exactly the requested number of rows and cols
        PointGrid g = centeredGrid(rows, cols, distRatio, xOffset, yOffset);

        // PointGrid takes width (cols) before height (rows), matching how the source grid was
        // built.
        PointGrid gres = new PointGrid(cols, rows);
        for (int y = 0; y < g.height; y++) {
            for (int x = 0; x < g.width; x++) {
                PointF p = g.get(x, y);

                // transform the point by homography
                gres.set(x, y, hom.transformPoint(p));
            }
        }
        return gres;
    }

    public static PointGrid perspectiveGridFitted(Quad quad, int rows, int cols, double distRatio, double xOffset, double yOffset) {
        // quad will be mapped to this rectangle
        int dstWidth = ObjectConverter.toInt(MathUtil.round(distRatio * (cols - 1)), 14) + 1;
        int dstHeight = ObjectConverter.toInt(MathUtil.round(distRatio * (rows - 1)), 14) + 1;

        Quad dst = new Quad(
                new PointF(0, 0),
                new PointF(dstWidth - 1, 0),
                new PointF(dstWidth - 1, dstHeight - 1),
                new PointF(0, dstHeight - 1));

        PerspectiveWarp.Homography hom = new PerspectiveWarp.Homography(dst, quad);

        // get the gride before perspective transformation,
        // the returned grid has exactly the requested number of rows and cols

        PointGrid g = uniformGrid(rows, cols, distRatio, xOffset, yOffset);

        PointGrid gres = new PointGrid(cols, rows);
        for (int y = 0; y < g.height; y++) {
            for (int x = 0; x < g.width; x++) {
                PointF p = g.get(x, y).copy();

                // transform the point by homography
                gres.set(x, y, hom.transformPoint(p).copy());
            }
        }
        return gres;
    }

    public static BitMatrix sampleBilinear(BitMatrix src, PointGrid grid, byte edgeFill) {
        BitMatrix dst = new BitMatrix(grid.width, grid.height);
        byte[] dstD = dst.data, srcD = src.data;
        int srcW = src.width, dstW = dst.width;
        for (int y = 0; y < dst.height; y++)
            for (int x = 0; x < dstW; x++) {
                PointF p = grid.get(x, y).copy();
                // The fill value is written first so that every early continue below leaves
                // edgeFill in place.
                dstD[y * dstW + x] = edgeFill;

                // bypass the accesses out of the range and use the
                // speed-optimized access
                float xD = p.getX(), yD = p.getY();
                int xF = (int)xD, yF = (int)yD;
                if (yF < 0 || src.height <= yF || xF < 0 || src.width <= xF)
                    continue;
                else if ((src.height - 1) <= yF || (src.width - 1) <= xF) {
                    dstD[y * dstW + x] = srcD[yF * srcW + xF];
                    continue;
                }

                // Fractional offsets in [0, 1); e.g. the point (2.25, 3.5) gives xF 2, yF 3 and
                // weights a 0.375, b 0.125, c 0.375, d 0.125.
                float xC = xD - xF, yC = yD - yF;
                int xi = yF * srcW + xF;

                // [1] read the four neighbouring samples
                float a = srcD[xi] & 0xff, b = srcD[xi + 1] & 0xff;
                float c = srcD[xi + srcW] & 0xff, d = srcD[xi + srcW + 1] & 0xff;
                // [2] interpolate in X and Y direction and round the result
                float res = a * (1 - xC) * (1 - yC) + b * xC * (1 - yC)
                        + c * yC * (1 - xC) + d * xC * yC + 0.5f;
                // [3] limit the result to 8 bits range
                if (res < 0) res = 0;
                if (255 < res) res = 255;
                // [4] bring to the destination data structure
                dstD[y * dstW + x] = (byte)res;
            }
        return dst;
    }

    public static BitMatrix sampleNearest(BitMatrix src, PointGrid grid, byte edgeFill) {
        // The destination starts filled with edgeFill, so points outside the source need no write.
        BitMatrix dst = new BitMatrix(grid.width, grid.height, edgeFill);
        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                PointF p = grid.get(x, y);

                // bypass the accesses out of the range and use the
                // speed-optimized access
                int xF = (int)p.getX(), yF = (int)p.getY();
                if (yF < 0 || src.height <= yF || xF < 0 || src.width <= xF)
                    continue;

                dst.set(x, y, src.get(xF, yF));
            }
        }
        return dst;
    }

    public static PointGrid toPointGrid(CellGrid cg) {
        PointGrid g = new PointGrid(cg.width, cg.height);
        for (int ix = 0; ix < g.width; ix++) {
            for (int iy = 0; iy < g.height; iy++) {
                IntRect rect = cg.getCell(ix, iy);
                // centre of the cell
                int cx = (int)(rect.getWidth() / 2f + 0.5f);
                int cy = (int)(rect.getHeight() / 2f + 0.5f);
                g.set(ix, iy, new PointF(rect.getLeft() + cx, rect.getTop() + cy));
            }
        }
        return g;
    }

    public static PointGrid centeredGrid(int rows, int cols, double d, double c1, double c2) {
        PointGrid g = new PointGrid(cols, rows);

        // Offsetting by half a step puts each point mid-cell, e.g. d 4 gives 2, 6, 10 before the
        // c1/c2 offsets.
        double shift = d / 2;
        for (int y = 0; y < g.height; y++) {
            for (int x = 0; x < g.width; x++) {
                g.set(x, y, new PointF((float)(x * d + shift + c1), (float)(y * d + shift + c2)));
            }
        }
        return g;
    }

    public static PointGrid uniformGrid(int rows, int cols, double d, double c1, double c2) {
        PointGrid g = new PointGrid(cols, rows);

        for (int y = 0; y < g.height; y++) {
            for (int x = 0; x < g.width; x++) {
                // Without the half-step shift the first point sits exactly at (c1, c2), on a cell
                // corner.
                g.set(x, y, new PointF((float)(x * d + c1), (float)(y * d + c2)));
            }
        }
        return g;
    }

    public static PointGrid spacedGrid(int rows, int cols, int d, int shiftX1, int shiftY1) {
        PointGrid g = new PointGrid(cols, rows);

        int shift = d / 2;
        // The half step is rounded up to an even number: d 6 gives 3 then 4, d 10 gives 5 then 6,
        // while d 8 keeps 4.
        if (0 != (shift % 2)) shift++;
        for (int y = 0; y < g.height; y++) {
            for (int x = 0; x < g.width; x++) {
                g.set(x, y, new PointF(x * d + shift + shiftX1, y * d + shift + shiftY1));
            }
        }
        return g;
    }
}
