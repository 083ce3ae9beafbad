/*
 * Builds whole-image results tile by tile from the quads in the context's quad grid. The two
 * point-grid builders place one sample grid per quad, and the two bitmap builders rasterize each
 * quad into its own context, trace it and paste the result at the cell's offset. Contour tracing
 * first finds the usable row and column range and splits that range into segments, either by pixel
 * density along short probe lines or by runs in smoothed row and column sums. It then crosses the
 * segments into cell rectangles and turns each rectangle's fitted score into one pixel. All
 * methods are static and share no state; data moves only through their arguments and returned
 * grids.
 */
package com.belvovio.metadata.internal.imaging.contour;

import com.belvovio.metadata.internal.imaging.engine.core.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.imaging.engine.core.internal.matrix.BitMatrix;
import com.belvovio.metadata.internal.imaging.engine.core.internal.matrix.CellGrid;
import com.belvovio.metadata.internal.imaging.engine.core.internal.matrix.PointGrid;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.DecodeInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tuples.Pair;
import com.belvovio.metadata.internal.imaging.engine.core.internal.segments.Segment;
import com.belvovio.metadata.internal.imaging.engine.core.internal.lists.PointList;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.Histogram;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.geometry.warp.Quad;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.grid.ColorMetric;
import com.belvovio.metadata.internal.grid.GridTransforms;
import com.belvovio.metadata.internal.c.a.b.internal.matching.RoutePlanner;

import java.util.Arrays;

public class ContourTracer {
    // Pastes the perspective grid of every quad into one point grid
    public static PointGrid buildTileImage(TracerContext ctx)  {
        Quad[][] quads = ctx.quadGrid.quads;
        PointGrid tileImage = new PointGrid(ctx.dims.width,ctx.dims.height);
        // The first quad index runs along x and the second along y, as the paste offsets below
        // show. Integer division drops the remainder: with width 100 and 3 columns each cell is 33
        // wide, so the offsets cover only 99 of the 100 columns.
        int cellHeight = ctx.dims.height/ArrayBase.wrapMultiDim(quads,2).getLength(1);
        int cellWidth = ctx.dims.width/ArrayBase.wrapMultiDim(quads,2).getLength(0);
        for (int i = 0; i < ArrayBase.wrapMultiDim(ctx.quadGrid.quads, 2).getLength(0); i++) {
            for (int j = 0; j < ArrayBase.wrapMultiDim(quads, 2).getLength(1); j++) {
                PointGrid grid = GridTransforms.perspectiveGrid(quads[i][j], cellHeight, cellWidth, 5.0, 0.0, 0.0);
                // Cell (i, j) lands at x = cellWidth·i, y = cellHeight·j, so with 33×20 cells the
                // quad at i = 2, j = 1 starts at (66, 20).
                ImageOps.pasteCells(grid, tileImage, (int)(cellWidth * i), (int)(cellHeight * j));
            }
        }
        return tileImage;
    }

    // Spreads sample positions evenly over the quad, then shifts them onto the strongest row and column edges
    public static PointGrid interpolatePixels(BitMatrix bitmap, Quad2 qd, Size dims, CancellationToken cToken) {
        PointGrid dest = new PointGrid(dims.width, dims.height);
        // Rows span from the second corner's y to the third corner's y, and columns from the first
        // corner's x to the second corner's x.
        int y1 = qd.corner2.getY();
        int y2 = qd.corner3.getY();
        int x1 = qd.corner1.getX();
        int x2 = qd.corner2.getX();

        DecodeInfo vs = new DecodeInfo();
        // Each row sits at the centre of its slice of the span. With y1 = 0, y2 = 50 and height 5,
        // the value before conversion is 10·(0.5 + k) + 0.5, i.e. 5.5, 15.5, 25.5, 35.5, 45.5,
        // added to y1. Columns below are spaced the same way over x1..x2 using the width.
        while (vs.size() < dims.height) {
            vs.add(y1 + ObjectConverter.toInt(Float.valueOf(1.0F * (y2 - y1) * (0.5F + vs.size()) / dims.height + 0.5F), 13));
        }
        DecodeInfo hs = new DecodeInfo();
        while (hs.size() < dims.width) {
            hs.add(x1 + ObjectConverter.toInt(Float.valueOf(1.0F * (x2 - x1) * (0.5F + hs.size()) / dims.width + 0.5F), 13));
        }
        // Cancellation is checked before each pixel-scanning pass.
        cToken.check(true);
        // Rows are adjusted first against the evenly spaced columns. The column pass then reads
        // the adjusted rows, so swapping the two calls changes the result.
        vs = adjustRows(bitmap, vs, hs);
        cToken.check(true);
        hs = adjustColumns(bitmap, vs, hs);
        // The grid is separable: point (x, y) takes its x from column position x and its y from
        // row position y, so all points in one column share one x.
        for (int x = 0; x < hs.size(); x++)
            for (int y = 0; y < vs.size(); y++)
                dest.set(x, y, new PointF(hs.get(x), vs.get(y)));

        return dest;
    }

    // Pastes the sample grid of every quad into one point grid
    public static PointGrid renderTiles(TracerContext ctx, CancellationToken cToken) {
        Quad[][] quads = ctx.quadGrid.quads;
        PointGrid tileImage = new PointGrid(ctx.dims.width, ctx.dims.height);
        // Same layout as buildTileImage: the first quad index is x, the second is y, and cell
        // sizes drop any remainder.
        int cellWidth = ctx.dims.width/ ArrayBase.wrapMultiDim(quads,2).getLength(0);
        int cellHeight = ctx.dims.height / ArrayBase.wrapMultiDim(quads, 2).getLength(1);
        for (int iy = 0; iy < ArrayBase.wrapMultiDim(quads,2).getLength(1); iy++) {
            for (int ix = 0; ix < ArrayBase.wrapMultiDim(quads,2).getLength(0); ix++) {
                // Each quad is wrapped as a Quad2 and sampled with edge-adjusted positions instead
                // of a perspective mapping. The token is passed down to each cell's sampling.
                PointGrid grid = interpolatePixels(ctx.bitmap,new Quad2( quads[ix][iy]), new Size(5.0, 5.0,cellWidth, cellHeight), cToken);
                ImageOps.pasteCells(grid,tileImage, cellWidth * ix, cellHeight * iy);
            }
        }
        return tileImage;
    }

    // Rasterizes every quad and pastes its fast contour image into one bitmap
    public static BitMatrix renderRescaled(TracerContext ctx, int minPatchSize, CancellationToken cToken) {
        Quad[][] quads = ctx.quadGrid.quads;
        BitMatrix tileImage = new BitMatrix(ctx.dims.width, ctx.dims.height);
        // One Size is shared by all cells. Its width and height are the tile size with the
        // remainder dropped.
        Size dims = new Size(5.0, 5.0,ctx.dims.width / ArrayBase.wrapMultiDim(quads,2).getLength(0),ctx.dims.height / ArrayBase.wrapMultiDim(quads,2).getLength(1));
        // Here iy walks the first quad index and is multiplied by the cell width when pasting, so
        // it picks the horizontal slot despite its name; ix picks the vertical one.
        for (int iy = 0; iy < ArrayBase.wrapMultiDim(quads,2).getLength(0); iy++) {
            for (int ix = 0; ix < ArrayBase.wrapMultiDim(quads,2).getLength(1); ix++) {
                // Each cell is rasterized from the shared source bitmap into a new context, and
                // tracing reads only that context.
                TracerContext ctx2 = Rasterizer.rasterizeCell(quads[iy][ix], ctx.bitmap, dims,true, false, cToken);
                BitMatrix grid = traceContoursFast(ctx2, minPatchSize);
                // The traced result has one pixel per cell rectangle found, not one per source
                // pixel, and is pasted at the tile's offset.
                ImageOps.pasteImage(grid, tileImage, iy * dims.width, ix * dims.height);
            }
        }
        return tileImage;
    }

    // Rasterizes every quad, inverts it and pastes its contour image into one bitmap
    public static BitMatrix renderSharpened(TracerContext ctx, int minPatchSize, CancellationToken cToken) {
        Quad[][] quads = ctx.quadGrid.quads;
        BitMatrix tileImage = new BitMatrix(ctx.dims.width, ctx.dims.height);
        Size dims = new Size(5.0, 5.0,ctx.dims.width / ArrayBase.wrapMultiDim(quads,2).getLength(0),ctx.dims.height / ArrayBase.wrapMultiDim(quads,2).getLength(1));
        for (int iy = 0; iy < ArrayBase.wrapMultiDim(quads,2).getLength(0); iy++) {
            for (int ix = 0; ix < ArrayBase.wrapMultiDim(quads,2).getLength(1); ix++) {
                TracerContext ctx2 = Rasterizer.rasterizeCell(quads[iy][ix], ctx.bitmap, dims,true, false, cToken);
                // Inversion happens before tracing, so the bounds, probe densities and rectangle
                // scores all work on the inverted pixels.
                ctx2.bitmap = BitmapUtils.invert(ctx2.bitmap);
                // Unlike renderRescaled, this uses the probe-line tracer rather than the histogram
                // tracer.
                BitMatrix grid = traceContours(ctx2, minPatchSize);
                ImageOps.pasteImage(grid, tileImage, iy * dims.width, ix * dims.height);
            }
        }
        return tileImage;
    }

    // Contour image creation
    public static BitMatrix traceContours(TracerContext ctx, int minPatchSize) {
        // bnd1 is the vertical range (first and last usable row) and bnd2 the horizontal range
        // (first and last usable column).
        Pair<Integer, Integer> bnd1 = findTopBound(ctx,0.75);
        Pair<Integer, Integer> bnd2 = findLeftBound(ctx,0.75);
        // Row splits are probed on short horizontal lines ending at the right bound bnd2.second.
        // Column splits are probed on short vertical lines starting at the top bound bnd1.first.
        PointList<Segment> hnd = traceEdge(ctx.bitmap, bnd1, bnd2.second, ctx.dims.scaleB, true);
        PointList<Segment> vnd = traceEdge(ctx.bitmap, bnd2, bnd1.first, ctx.dims.scaleA, false);
        // Row segments go in as buildGrid's first argument and so set each cell's y and height;
        // column segments set x and width.
        CellGrid cellGrid = buildGrid(hnd, vnd);
        BitMatrix grid = rasterize(cellGrid, ctx.bitmap, minPatchSize);
        return grid;
    }

    // Splits the range into segments wherever the pixel density along a short line crosses 0.35
    private static PointList<Segment> traceEdge(BitMatrix bitmap, Pair<Integer, Integer> range, int i, double scale, boolean forRow) {
        PointI v1, v2;
        // Probe length grows with the square root of the scale: scale 60 gives sqrt(36) = 6 before
        // conversion.
        int w = ObjectConverter.toInt(MathUtil.sqrt(scale * 0.6), 14);
        PointList<Segment> segments = new PointList<Segment>();
        // In state 0 the next boundary goes where density reaches 0.35 or more; in state 1, where
        // it drops below 0.35. Row tracing starts in state 0, column tracing in state 1.
        int state = forRow == true ? 0 : 1;
        segments.add(new Segment(range.first,0));
        // Sampling starts w positions into the range, so no boundary can fall in the first w
        // positions; range.second itself is sampled.
        for (int c = range.first + (int)w; c <= range.second; c++) {
            if (forRow == true) {
                // For rows, c is the y coordinate and the probe spans x = i − w + 1 to i. For
                // columns, c is the x coordinate and the probe spans y = i to i + w − 1.
                v1 = new PointI( i, c);
                v2 = new PointI( i - (int)w + 1, c);
            } else {
                v1 = new PointI( c, i).copy();
                v2 = new PointI( c, i + (int)w - 1).copy();
            }
            Pair<Integer, Integer> counts = RoutePlanner.countPixels(v1.copy(), v2.copy(), bitmap);
            // Density is the share of the first count in the two counts along the probe.
            double density = (double)counts.first / (counts.first + counts.second);
            int swap = density < 0.35 ? 1: 0;
            // True exactly when swap equals state: state 0 with density ≥ 0.35, or state 1 with
            // density < 0.35. Each such crossing starts a segment and flips the state, so
            // boundaries alternate between the two kinds of crossing.
            if ((swap != 0 && state != 0) || (swap == 0 && state == 0)) {
                segments.add(new Segment(c,0));
                // The previous segment is closed at the new start, e.g. starts 10 and 17 give it
                // length 7.
                segments.get(segments.size() - 2).length = segments.get(segments.size() - 1).start - segments.get(segments.size() - 2).start;
                state = state == 0? 1 : 0;
            }
        }
        // The final segment runs to range.second, so all lengths sum to range.second −
        // range.first.
        segments.get(segments.size() - 1).length = range.second - segments.get(segments.size() - 1).start;
        return segments;
    }

    // Contour image simplified
    public static BitMatrix traceContoursFast(TracerContext ctx, int minPatchSize)
    {
        // Column and row pixel sums replace the probe lines of traceContours.
        int[] columns = Histogram.columnSums(ctx.bitmap);
        int[] rows = Histogram.rowSums(ctx.bitmap);
        findTopBound(ctx,0.75);
        findLeftBound(ctx,0.75);
        // Column sums are smoothed against the bitmap height and scaleB, row sums against the
        // width and scaleA, each with ratio 0.4 for the weak-value cut.
        int[] src1p = smoothSignal(columns, ctx.dims.height, ctx.dims.scaleB, 0.4);
        int[] src2p = smoothSignal(rows, ctx.dims.width, ctx.dims.scaleA, 0.4);
        // Runs cover the whole array rather than a traced bound. With scale 32, the absorb
        // threshold comes from sqrt(16) = 4 and the split length from sqrt(32) ≈ 5.66.
        PointList<Segment> hnd = findRuns(src1p, new Pair<Integer, Integer>( 0, columns.length - 1),
                ObjectConverter.toInt(Double.valueOf(MathUtil.sqrt(ctx.dims.scaleB/2.0)), 14),
                ObjectConverter.toInt(Double.valueOf(MathUtil.sqrt(ctx.dims.scaleB)), 14));
        PointList<Segment> vnd = findRuns(src2p, new Pair<Integer, Integer>( 0, rows.length - 1),
                ObjectConverter.toInt(Double.valueOf(MathUtil.sqrt(ctx.dims.scaleA/2.0)), 14),
                ObjectConverter.toInt(Double.valueOf(MathUtil.sqrt(ctx.dims.scaleA)), 14));
        // The column-sum runs go in as buildGrid's first argument.
        CellGrid grid = buildGrid( hnd, vnd);
        BitMatrix result = rasterize(grid, ctx.bitmap, minPatchSize);

        return result;
    }

    // Moves each inner row position by one pixel where that gives a larger difference to its neighbours
    private static DecodeInfo adjustRows(BitMatrix bitmap, DecodeInfo vs, DecodeInfo hs) {
        DecodeInfo dst = new DecodeInfo();
        // Only inner rows move; the first and last positions are copied unchanged.
        for (int i = 0; i < vs.size(); i++) {
            if (i == 0 || i == vs.size() - 1) {
                dst.add(vs.get(i));
                continue;
            }
            // Neighbours come from the input list, not from rows already adjusted, so each move is
            // judged against unadjusted neighbours.
            int p0 = vs.get(i - 1);
            int p1 = vs.get(i);
            int p2 = vs.get(i + 1);
            int s01 = 0;
            int s02 = 0;
            int s10 = 0;
            // For each sampled column, s01 sums the absolute differences between row p1 and both
            // neighbours; s02 does the same for p1 + 1 and s10 for p1 − 1. The candidate with the
            // largest contrast wins.
            for (int x = 0; x < hs.size(); x++) {
                int p = hs.get(x);
                s01 += MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p2)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p1)),6))
                        + MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p0)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p1)),6));
                s02 += MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p2)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p1 + 1)),6))
                        + MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p0)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p1 + 1)),6));
                s10 += MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p2)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p1 - 1)),6))
                        + MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p0)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p, p1 - 1)),6));
            }
            // Ties keep p1 when s01 is the maximum or equals s02; otherwise s02 beats s10 on a
            // tie. E.g. s01 = 4, s02 = 4, s10 = 6 keeps p1, while s01 = 2, s02 = 5, s10 = 5 moves
            // to p1 + 1.
            if (s01 >= s02 && s01 >= s10)
                dst.add(p1);
            else if (s01 == s02)
                dst.add(p1);
            else if (s02 >= s01 && s02 >= s10)
                dst.add(p1 + 1);
            else if (s10 >= s02 && s10 >= s01)
                dst.add(p1 - 1);
            else
                dst.add(p1);
        }

        return dst;
    }

    // Moves each inner column position by one pixel where that gives a larger difference to its neighbours
    private static DecodeInfo adjustColumns(BitMatrix bitmap, DecodeInfo vs, DecodeInfo hs) {
        DecodeInfo dst = new DecodeInfo();
        // Mirrors adjustRows with x and y swapped: inner columns move by at most one pixel, judged
        // along every row position with the same tie rules.
        for (int i = 0; i < hs.size(); i++) {
            if (i == 0 || i == hs.size() - 1) {
                dst.add(hs.get(i));
                continue;
            }
            int p0 = hs.get(i - 1);
            int p1 = hs.get(i);
            int p2 = hs.get(i + 1);
            int s01 = 0;
            int s02 = 0;
            int s10 = 0;
            // When called from interpolatePixels, these row positions are the adjusted ones.
            for (int y = 0; y < vs.size(); y++) {
                int p = vs.get(y);
                s01 += MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p2, p)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p1, p)),6))
                        + MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p0, p)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p1, p)),6));
                s02 += MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p2, p)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p1 + 1, p)),6))
                        + MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p0, p)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p1 + 1, p)),6));
                s10 += MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p2, p)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p1 - 1, p)),6))
                        + MathUtil.abs(ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p0, p)),6) - ObjectConverter.toInt(Byte.valueOf(bitmap.getPixel(p1 - 1, p)),6));
            }
            if (s01 >= s02 && s01 >= s10)
                dst.add(p1);
            else if (s01 == s02)
                dst.add(p1);
            else if (s02 >= s01 && s02 >= s10)
                dst.add(p1 + 1);
            else if (s10 >= s02 && s10 >= s01)
                dst.add(p1 - 1);
            else
                dst.add(p1);
        }

        return dst;
    }

    // Fits each cell rectangle to the bitmap and stores its score as one pixel
    private static BitMatrix rasterize(CellGrid grid, BitMatrix bmp, int minPatchSize) {
        // One pixel per cell rectangle: a grid 4 wide and 3 high gives a 4 × 3 bitmap.
        BitMatrix bitmap = new BitMatrix(grid.width, grid.height);
        for (int y = 0; y < grid.height; y++)
            for (int x = 0; x < grid.width; x++) {
                IntRect r = grid.get(x, y).copy();
                if (r == null)
                    continue;
                // The rectangle is fitted to the source bitmap with the minimum patch size, and
                // the fitted bounds overwrite r before scoring.
                ColorMetric.fit(r.copy(), bmp, minPatchSize).copyTo(r);
                // The pixel holds the square root of the fitted score, e.g. a score of 400 gives
                // 20.0 before conversion to a byte.
                byte v = ObjectConverter.toByte(Double.valueOf(MathUtil.sqrt(ColorMetric.score(r.copy(), bmp))),14);
                bitmap.setPixel(x, y, v);
            }

        return bitmap;
    }

    // Data smoothing in a given window
    protected static int[] smoothSignal(int[] input, int size, double scale, double threshold) {
        int[] src =ObjectConverter.convertValue(ArrayBase.wrap(input).deepClone(),int[].class);
        // The filter half-width is a third of the scale, at least 1. Scale 9 gives 3.0 before
        // conversion; scale 2 gives about 0.67, which the max raises to 1 if it converts to 0.
        int w = MathUtil.max(1,ObjectConverter.toInt(Double.valueOf(scale / 3.0), 14));
        // Peaks are thinned first, so the cut threshold is derived from the filtered values rather
        // than the raw sums.
        src = maxFilter(src, w);
        int[] dst = suppressWeak(src, size, threshold);

        return dst;
    }

    // Weak signal suppression
    protected static int[] suppressWeak(int[] src, int size, double maxRatio) {
        int[] dst = ObjectConverter.convertValue(ArrayBase.wrap(src).deepClone(), int[].class);
        int[] mf = medianFilter(dst, size);
        // The cut is sqrt(middle value × ratio): top values 100, 80, 60, 40, 20 with ratio 0.4
        // give sqrt(24) ≈ 4.9. An empty input or a size of 0 leaves mf empty, and this index
        // throws.
        int th = ObjectConverter.toInt(MathUtil.sqrt(mf[mf.length / 2] * maxRatio),14);
        // Weak values are zeroed, not removed, so every position keeps its index.
        for (int i = 0; i < dst.length; i++)
            if (dst[i] < th)
                dst[i] = 0;

        return dst;
    }

    // Largest values of a sequence in descending order, at most size of them
    protected static int[] medianFilter(int[] src, int size) {
        // The input array is left unchanged; sorting works on a copy.
        int[] sorted = Arrays.copyOf(src, src.length);
        Arrays.sort(sorted);
        ArrayBase.reverse(ArrayBase.wrap(sorted));
        // The result has min(length, size) entries, so a size larger than the input returns every
        // value.
        int[] dst = new int[MathUtil.min(sorted.length, size)];
        ArrayBase.copy(ArrayBase.wrap(sorted), ArrayBase.wrap(dst), dst.length);

        return dst;
    }

    // Maximum filtering of a sequence
    protected static int[] maxFilter(int[] src, int hw) {
        int[] dst = ObjectConverter.convertValue(ArrayBase.wrap(src).deepClone(), int[].class);
        // Suppression works in place: for each j, the window j ± hw is scanned, every entry in it
        // is set to 0, and only the largest value is written back at its index.
        for (int j = 0; j < dst.length; j++) {
            int v = dst[j];
            int a = Math.max(j - hw, 0);
            int b = Math.min(j + hw, dst.length - 1);
            int m = (int)j;
            for (int i = a; i <= b; i++) {
                int t = dst[i];
                dst[i] = 0;
                // The strict comparison keeps j when dst[j] is a maximum; otherwise the first
                // maximum in scan order wins.
                if (v < t) {
                    v = t;
                    m = (int)i;
                }
            }
            // Zeroed entries stay zero for later windows, so suppression reaches beyond hw. With
            // hw 1, [1, 5, 3, 2] becomes [0, 5, 3, 2], then [0, 5, 0, 2], then [0, 5, 0, 0],
            // clearing the 2 two places from the peak.
            dst[m] = v;
        }

        return dst;
    }

    // Splits the range into segments at non-zero signal; overly long segments are halved
    protected static PointList<Segment> findRuns(int[] src, Pair<Integer, Integer> range, int th, int minlen) {
        PointList<Segment> segments = new PointList<Segment>();
        // The first run starts at range.first with length 1; every later run starts at a non-zero
        // sample.
        Segment seg = new Segment(range.first,1);
        segments.addItem(seg);
        // The scan stops at range.second or at the array's end, whichever comes first.
        for (int i = range.first + 1; i < src.length && range.second >= i; i++) {
            if (0 == src[i])
                seg.length++;
            else if (0 != src[i] && seg.length < th)
                seg.length++;
            else {
                // A run of at least twice minlen is split once before the new run opens, left half
                // rounded down: length 7 becomes 3 and 4. Even much longer runs yield only two
                // pieces.
                if (seg.length >= minlen * 2) {
                    int lenLeft = (int)(seg.length / 2);
                    int lenRight = seg.length - lenLeft;
                    seg.length = lenLeft;
                    segments.addItem(new Segment(seg.start + lenLeft, lenRight));
                }
                seg = new Segment(i,1);
                segments.addItem(seg);
            }
        }
        // The closing run gets the same single split. The last run, which after a split is the
        // right half, is then dropped if shorter than th.
        if (0 < segments.size()) {
            seg = segments.getItem(segments.size() - 1);
            if (seg.length >= minlen * 2) {
                int lenLeft = (int)(seg.length / 2);
                int lenRight = seg.length - lenLeft;
                seg.length = lenLeft;
                seg = new Segment(seg.start + lenLeft, lenRight);
                segments.addItem(seg);
            }
            if (seg.length < th)
                segments.removeAt(segments.size() - 1);
        }

        return segments;
    }

    // Crosses row and column segments into a grid of cell rectangles
    protected static CellGrid buildGrid(PointList<Segment> vnd, PointList<Segment> hnd) {
        // Height comes from the first list and width from the second, so 3 entries in vnd and 4 in
        // hnd give a grid 4 wide and 3 high. Cell (x, y) takes x and width from hnd[x] and y and
        // height from vnd[y].
        CellGrid grid = new CellGrid(hnd.size(), vnd.size(), false);
        for (int y = 0; y < grid.height; y++)
            for (int x = 0; x < grid.width; x++) {
                Segment segv = vnd.getItem(y);
                Segment segh = hnd.getItem(x);
                grid.set(x, y, new IntRect(segh.start, segv.start, segh.length, segv.length).copy());
            }
        return grid;
    }

    /**
     * Scans at most toff rows in from each edge. The top scan stops at the first row whose ratio
     * lies between threshold/2 and 1 − threshold/2 (0.375 to 0.625 for 0.75). The bottom scan
     * stops at the first row with fewer than 3 second-count pixels or a ratio of at least
     * threshold.
     */
    protected static Pair<Integer, Integer> findTopBound(TracerContext ctx, double threshold) {
        int from = 0;
        int to = ctx.bitmap.height - 1;
        // Scan depth is sqrt(scaleB) + 1, capped at height − 1. For scaleB 16 this gives 5, so
        // rows 0–5 are tried at the top and rows height − 1 down to height − 5 at the bottom.
        int toff = MathUtil.min(ctx.bitmap.height-1,ObjectConverter.toInt(Double.valueOf(MathUtil.sqrt(ctx.dims.scaleB)), 14) + 1);
        BitMatrix bitmap = ctx.bitmap;
        for (int y = 0; y <= toff; y++) {
            // If no row passes, from ends at the deepest row tried rather than at 0.
            from = y;
            PointI a = new PointI( 0, y);
            PointI b = new PointI(bitmap.width - 1, y);
            Pair<Integer, Integer> counts = RoutePlanner.countPixels(a, b, bitmap);
            // max(1, …) keeps an empty line from dividing by zero; its ratio is then 0.
            double ratio = (double)counts.first / MathUtil.max(1, counts.first + counts.second);
            if (threshold / 2 <= ratio && 1 - threshold / 2 >= ratio)
                break;
        }
        for (int y = bitmap.height - 1; bitmap.height - toff <= y; y--) {
            to = y;
            PointI a = new PointI( 0, y);
            PointI b = new PointI( bitmap.width - 1, y);
            Pair<Integer, Integer> counts = RoutePlanner.countPixels(a, b, bitmap);
            double ratio = (double)counts.first / MathUtil.max(1, counts.first + counts.second);
            if (counts.second < 3 || threshold <= ratio)
                break;
        }
        // Crossing bounds collapse to the single row at from.
        if (to < from)
            to = from;
        return new Pair<Integer, Integer> ( from, to );
    }

    /**
     * Mirrors findTopBound along x with scaleA, but the edge tests trade places. The left scan
     * stops on fewer than 3 second-count pixels or a ratio of at least threshold. The right scan
     * stops on a ratio between 1 − threshold and threshold (0.25 to 0.75 for 0.75).
     */
    protected static Pair<Integer, Integer> findLeftBound(TracerContext ctx,double threshold) {
        int from = 0;
        int to = ctx.bitmap.width - 1;
        int toff = MathUtil.min(ctx.bitmap.width - 1, ObjectConverter.toInt(Double.valueOf(MathUtil.sqrt(ctx.dims.scaleA)), 14) + 1);
        BitMatrix bitmap=ctx.bitmap;
        for (int x = 0; x <= toff; x++) {
            from = x;
            var a = new PointI( x, 0);
            var b = new PointI( x, bitmap.height - 1);
            Pair<Integer, Integer> counts = RoutePlanner.countPixels(a, b, bitmap);
            double ratio = (double)counts.first / MathUtil.max(1, counts.first + counts.second);
            if (counts.second < 3 || threshold <= ratio)
                break;
        }
        for (int x = bitmap.width - 1; bitmap.width - toff <= x; x--) {
            to = x;
            var a = new PointI( x, 0);
            var b = new PointI( x, bitmap.height - 1);
            Pair<Integer, Integer> counts = RoutePlanner.countPixels(a, b, bitmap);
            double ratio = (double)counts.first / MathUtil.max(1, counts.first + counts.second);
            if (1 - threshold <= ratio && threshold >= ratio)
                break;
        }
        if (to < from)
            to = from;
        return new Pair<Integer, Integer> ( from, to );
    }
}
