/*
 * Builds per-tile transform words for an image held by an ImageSource, writes header fields
 * through the source's BitWriter and hands the words in predictorModes to ModeEncoder.
 * encodeRegion walks the tiles in raster order and, for each tile, searches blue, green and red
 * byte coefficients that minimise a histogram cost biased toward the left and upper tiles'
 * choices; it then passes them to LayoutHelper.fillRun over that tile. encodeRegionFlagged instead
 * copies source rows into pixels, picks one of 14 predictors per tile (or predictor 11 when
 * flagged) and writes prediction residuals back into the surface. In both paths, counts gathered
 * from earlier tiles are the reference for scoring later ones.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.codecs.engine.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.imaging.codecs.engine.internal.buffers.IntArraySource;
import com.belvovio.metadata.internal.imaging.codecs.engine.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.imaging.codecs.engine.internal.math.IntMath;
import com.belvovio.metadata.internal.imaging.codecs.engine.internal.pool.ArrayPool;
import com.belvovio.metadata.internal.imaging.codecs.engine.internal.tables.DistanceTable;

class LosslessEncoder {
    private static final float MAX_FLOAT = Float.MAX_VALUE;
    private static final int DEFAULT_FLAG = 1;
    private final BitWriter contextModel;
    private final ImageSource sourceImage;
    private final int[] predictorModes;
    private final int[] pixels;

    /**
     * pixels needs at least width * (tileSize + 1) entries for encodeTiles, one saved row plus a
     * full tile row. predictorModes needs one entry per tile.
     */
    public LosslessEncoder(int modeCount, long pixelCount, ImageSource source) {
        this.pixels = new int[(int) pixelCount];
        this.predictorModes = new int[modeCount];
        this.sourceImage = source;
        this.contextModel = source.getWriter();
    }

    public final void encodeRegion(int width, int height, int quality, ArrayPool pool) {
        int tileBits = this.sourceImage.getTileBits();
        int tilesX = TileMath.tileCount(width, tileBits);
        int tilesY = TileMath.tileCount(height, tileBits);
        // Must come before ModeEncoder.encode, because it fills predictorModes.
        this.collectHistograms(width, height, tileBits, quality);
        // The second field is 1 here, 0 in encodeRegionFlagged and 2 in flushEncoder. The third
        // stores tileBits - 2, so tileBits is expected to be at least 2.
        this.contextModel.writeBits(1, 1);
        this.contextModel.writeBits(1, 2);
        this.contextModel.writeBits(tileBits - 2, 3);
        ModeEncoder.encode(predictorModes, sourceImage.getChannels(), sourceImage.bitDepth,
                tilesX, tilesY, quality, contextModel, pool);
    }

    public final void encodeRegionFlagged(int quality, boolean flagged, ArrayPool pool) {
        int tileBits = this.sourceImage.getTileBits();
        int tilesX = TileMath.tileCount(this.sourceImage.getWidth(), tileBits);
        int tilesY = TileMath.tileCount(this.sourceImage.getHeight(), tileBits);
        // Fills predictorModes and overwrites the surface with residuals before any header field
        // is written.
        this.encodeTiles(this.sourceImage.getWidth(), this.sourceImage.getHeight(), tileBits, flagged);
        this.contextModel.writeBits(1, 1);
        this.contextModel.writeBits(0, 2);
        this.contextModel.writeBits(tileBits - 2, 3);
        ModeEncoder.encode(predictorModes, sourceImage.getChannels(), sourceImage.bitDepth,
                tilesX, tilesY, quality, contextModel, pool);
    }

    public final void flushEncoder() {
        this.contextModel.writeBits(1, 1);
        this.contextModel.writeBits(2, 2);
        // Runs LayoutHelper.fill over width * height entries of the surface buffer, starting at
        // index 0.
        LayoutHelper.fill(this.sourceImage.getSurface().getBuffer(), 0,
                this.sourceImage.getWidth() * this.sourceImage.getHeight());
    }

    /**
     * histG counts bits 16–23 and histB bits 0–7 of each tile's pixels after that tile is
     * processed. Tile n is therefore scored against the counts of tiles 0 to n-1, and the first
     * tile against empty histograms.
     */
    private void collectHistograms(int width, int height, int tileBits, int quality) {
        int tileSize = 1 << tileBits;
        int tilesX = TileMath.tileCount(width, tileBits);
        int tilesY = TileMath.tileCount(height, tileBits);
        int[] histG = new int[256];
        int[] histB = new int[256];
        PredictorMode mode0 = new PredictorMode();
        PredictorMode mode1 = new PredictorMode();
        mode1.reset();
        mode0.reset();
        PixelBuffer buffer = sourceImage.getSurface().getBuffer();
        for (int ty = 0; ty < tilesY; ty++) {
            for (int tx = 0; tx < tilesX; tx++) {
                int x0 = tx * tileSize;
                int y0 = ty * tileSize;
                int x1 = IntMath.min(x0 + tileSize, width);
                int y1 = IntMath.min(y0 + tileSize, height);
                int index = ty * tilesX + tx;
                // mode0 is never reset between tiles, so it carries the previous tile's result; at
                // the start of a row that is the last tile of the row above. mode1 takes the tile
                // directly above and stays zero through the first row.
                if (ty != 0)
                    mode1.setArgb(predictorModes[index - tilesX]);
                // Duplicates are passed so the search cannot alter mode0 or mode1. histG feeds the
                // blue search and histB the green/red search.
                this.searchBestModes(tx, ty, tileBits, mode0.duplicate(), mode1.duplicate(),
                        quality, width, height, histG, histB).copyTo(mode0);
                predictorModes[index] = mode0.packArgb();
                this.copyTileToBuffer(width, height, x0, y0, tileSize, mode0.duplicate());
                for (int y = y0; y < y1; y++) {
                    int row = y * width + x0;
                    int end = row + x1 - x0;
                    for (; row < end; row++) {
                        // Indices are flat, so at columns 0 and 1 the left-hand tests compare with
                        // pixels at the end of the previous row.
                        int pixel = buffer.getPixel(row);
                        // pixels repeating the two to the left, or matching the row above, are not counted
                        if ((row >= 2 && pixel == buffer.getPixel(row - 2) && pixel == buffer.getPixel(row - 1))
                                || (row >= width + 2 && buffer.getPixel(row - 2) == buffer.getPixel(row - width - 2)
                                && buffer.getPixel(row - 1) == buffer.getPixel(row - width - 1)
                                && pixel == buffer.getPixel(row - width)))
                            continue;
                        histG[pixel >> 16 & 0xff]++;
                        histB[pixel >> 0 & 0xff]++;
                    }
                }
            }
        }
    }

    /**
     * Applies LayoutHelper.fillRun with the chosen mode to each row of the tile, clipped at the
     * right and bottom image edges, advancing pos by one image row each time.
     */
    private void copyTileToBuffer(int width, int height, int x, int y, int tileSize, PredictorMode mode) {
        int offset = 0;
        int w = IntMath.min(tileSize, width - x);
        int h = IntMath.min(tileSize, height - y);
        int pos = offset + (y * width + x);
        while (h-- > 0) {
            LayoutHelper.fillRun(mode.duplicate(), sourceImage.getSurface().getBuffer(), pos, w);
            pos += width;
        }
    }

    /**
     * Reads original values from pixels and writes residuals only to the surface, so later tiles
     * still predict from unmodified neighbours. Row r of the tile sits at (r + 1) * width in
     * pixels, and slot 0 holds the row just above the tile.
     */
    private void subtractPredictor(int width, int height, int tileX, int tileY, int tileBits, int predictorIndex) {
        int x0 = tileX << tileBits;
        int y0 = tileY << tileBits;
        int size = 1 << tileBits;
        int h = IntMath.min(size, height - y0);
        int w = IntMath.min(size, width - x0);
        PredictorDelegate predictor = Predictors.predictors[predictorIndex];
        int rowBase = 0;
        for (int row = 0; row < h; row++) {
            int y = y0 + row;
            int prevRowBase = rowBase;
            rowBase = prevRowBase + width;
            for (int col = 0; col < w; col++) {
                int x = x0 + col;
                int index = y * width + x;
                int predicted;
                // The image's top-left pixel is predicted as opaque black, the rest of the top row
                // from the left pixel and the left column from the pixel above. Only other pixels
                // use the chosen predictor.
                if (y == 0)
                    predicted = x == 0 ? 0xff000000 : pixels[rowBase + x - 1];
                else if (x == 0)
                    predicted = pixels[prevRowBase + x];
                else
                    predicted = predictor.invoke(pixels[rowBase + x - 1], pixels, prevRowBase + x);
                sourceImage.getSurface().setPixel(index, TileMath.residual(pixels[rowBase + x], predicted));
            }
        }
    }

    /**
     * Starts from all-zero coefficients. The blue search sets best.blue, then the cross-colour
     * search sets best.green and best.red on the same object, because out[0] is best both times.
     */
    private PredictorMode searchBestModes(int tileX, int tileY, int tileBits, PredictorMode mode, PredictorMode above,
                                          int quality, int width, int height, int[] histA, int[] histB) {
        int tileSize = 1 << tileBits;
        int y0 = tileY * tileSize;
        int x0 = tileX * tileSize;
        int x1 = IntMath.min(x0 + tileSize, width);
        int y1 = IntMath.min(y0 + tileSize, height);
        int w = x1 - x0;
        int h = y1 - y0;
        int offset = y0 * width + x0;
        PredictorMode best = new PredictorMode();
        best.reset();
        PredictorMode[] out = {best};
        this.searchBlueCoeff(offset, width, w, h, mode.duplicate(), above.duplicate(), quality, histA, out);
        out[0].copyTo(best);
        out[0] = best;
        this.searchCrossColorCoeffs(offset, width, w, h, mode.duplicate(), above.duplicate(), quality, histB, out);
        out[0].copyTo(best);
        return best;
    }

    /**
     * Greedy search starting at green = red = 0, in which each scaled offset pair is tried
     * relative to the current best, so the best can move within one scale. Quality below 25 uses
     * one scale, above 50 all scales, and otherwise 4. If the scale-2 round leaves both values at
     * 0, the remaining scales are skipped. Results are stored as bytes, so values outside
     * -128..127 wrap.
     */
    private void searchCrossColorCoeffs(int offset, int stride, int w, int h, PredictorMode mode, PredictorMode above,
                                        int quality, int[] hist, PredictorMode[] out) {
        int maxScales = quality < 25 ? 1 : (quality > 50 ? DistanceTable.scales.length : 4);
        int green = 0;
        int red = 0;
        float bestCost = (float) this.computeCrossCost(offset, stride, w, h, mode.duplicate(), above.duplicate(),
                green, red, hist);
        for (int s = 0; s < maxScales; s++) {
            byte scale = DistanceTable.scales[s];
            for (int i = 0; i < DistanceTable.offsets.length; i++) {
                int g = DistanceTable.offsets[i][0] * scale + green;
                int r = DistanceTable.offsets[i][1] * scale + red;
                float candidate = (float) this.computeCrossCost(offset, stride, w, h, mode.duplicate(), above.duplicate(), g, r, hist);
                if (candidate < bestCost) {
                    bestCost = candidate;
                    green = g;
                    red = r;
                }
                if (quality < 25 && s == 4)
                    break;
            }
            if (scale == 2 && green == 0 && red == 0)
                break;
        }
        out[0].green = (byte) green;
        out[0].red = (byte) red;
    }

    private void searchBlueCoeff(int offset, int stride, int w, int h, PredictorMode mode, PredictorMode above,
                                 int quality, int[] hist, PredictorMode[] out) {
        // Quality 0 gives 4 rounds (steps 32, 16, 8, 4) and quality 100 gives 6 (down to step 1).
        // From quality 110, 7 rounds or more would bring the step to 0, so the search stops there.
        int iterations = 4 + (7 * quality >> 8);
        // For quality 50 there are 4 + (350 >> 8) = 5 rounds with steps 32, 16, 8, 4 and 2, so
        // blue can end anywhere from -62 to 62 in even steps.
        int blue = 0;
        double bestCost = this.computeBlueCost(offset, stride, w, h, mode.duplicate(), above.duplicate(), blue, hist);
        // halve the step each round and try one step to either side
        for (int k = 0; k < iterations; k++) {
            int step = 32 >> k;
            if (step == 0)
                break;
            // Runs twice, at delta = -step and delta = +step. A candidate replaces blue only if it
            // is strictly cheaper, so ties keep the earlier value.
            for (int delta = -step; delta <= step; delta += 2 * step) {
                int candidate = delta + blue;
                double cost = this.computeBlueCost(offset, stride, w, h, mode.duplicate(), above.duplicate(), candidate, hist);
                if (cost < bestCost) {
                    bestCost = cost;
                    blue = candidate;
                }
            }
        }
        out[0].blue = (byte) blue;
    }

    /**
     * Scores each of the 14 predictors by building four channel histograms of the residuals it
     * would give over the tile and comparing them with hist, the running counts from earlier
     * tiles. Costs are compared after rounding to 6 places with a strict less-than, so on a tie
     * the lower-numbered predictor wins. Predictors.predictors needs at least 14 entries.
     */
    private int selectPredictor(int width, int height, int tileX, int tileY, int tileBits, int[][] hist) {
        int numModes = 14;
        int x0 = tileX << tileBits;
        int y0 = tileY << tileBits;
        int size = 1 << tileBits;
        int h = IntMath.min(size, height - y0);
        int w = IntMath.min(size, width - x0);
        double bestCost = 3.4028234663852886E38;
        int best = 0;
        for (int mode = 0; mode < numModes; mode++) {
            int rowBase = 0;
            PredictorDelegate predictor = Predictors.predictors[mode];
            int[][] modeHist = new int[4][];
            for (int c = 0; c < modeHist.length; c++)
                modeHist[c] = new int[256];
            for (int row = 0; row < h; row++) {
                int y = y0 + row;
                int prevRowBase = rowBase;
                rowBase = prevRowBase + width;
                for (int col = 0; col < w; col++) {
                    int x = x0 + col;
                    int predicted;
                    if (y == 0)
                        predicted = x == 0 ? 0xff000000 : pixels[rowBase + x - 1];
                    else if (x == 0)
                        predicted = pixels[prevRowBase + x];
                    else
                        predicted = predictor.invoke(pixels[rowBase + x - 1], pixels, prevRowBase + x);
                    this.countArgb(modeHist, TileMath.residual(pixels[rowBase + x], predicted) & 0xffffffffL);
                }
            }
            double cost = this.totalCost(hist, modeHist);
            if (MathUtils.round(cost, 6) < MathUtils.round(bestCost, 6)) {
                bestCost = cost;
                best = mode;
            }
        }
        return best;
    }

    /**
     * Lower is better. The cost is the entropy cost of the tile's LayoutHelper histogram for this
     * green/red pair, minus 3 per match, so a candidate matching both neighbours and zero in both
     * channels has 18 taken off.
     */
    private double computeCrossCost(int offset, int stride, int w, int h, PredictorMode mode, PredictorMode above,
                                   int green, int red, int[] hist) {
        int[] hist1 = new int[256];
        LayoutHelper.collectHistogram(sourceImage.getSurface(), offset, stride, w, h, (byte) green, (byte) red, hist1);
        double cost = this.entropyCost(hist, hist1);
        // favour values shared with the neighbouring tiles and zero
        if ((byte) green == mode.green)
            cost -= 3.0;
        if ((byte) green == above.green)
            cost -= 3.0;
        if ((byte) red == mode.red)
            cost -= 3.0;
        if ((byte) red == above.red)
            cost -= 3.0;
        // The zero tests check the int rather than its byte cast, so a candidate of 256, stored as
        // byte 0, misses this bonus.
        if (green == 0)
            cost -= 3.0;
        if (red == 0)
            cost -= 3.0;
        return cost;
    }

    /**
     * Same scheme as computeCrossCost for a single blue value, with up to three 3-point bonuses.
     */
    private double computeBlueCost(int offset, int stride, int w, int h, PredictorMode mode, PredictorMode above,
                                   int blue, int[] hist) {
        int[] hist1 = new int[256];
        LayoutHelper.collectHistogram(sourceImage.getSurface(), offset, stride, w, h, (byte) blue, hist1);
        double cost = this.entropyCost(hist, hist1);
        if ((byte) blue == mode.blue)
            cost -= 3.0;
        if ((byte) blue == above.blue)
            cost -= 3.0;
        if (blue == 0)
            cost -= 3.0;
        return cost;
    }

    private double entropyCost(int[] hist, int[] hist1) {
        return LayoutHelper.histogramDistance(hist1, hist) + this.tailCost(hist1, 3, 2.4);
    }

    /**
     * Adds weight * hist[0] and, for i from 1 to 15, decay * (hist[i] + hist[256 - i]), with decay
     * shrinking by a factor of 0.6 each step. It returns -0.1 times the sum, narrowed to float, so
     * counts at or near zero, including wraparound, lower the cost. For example, hist[0] = 10,
     * hist[1] = 5, weight 3 and decay 2.4 give 30 + 12 = 42 and a result of -4.2.
     */
    private double tailCost(int[] hist, int weight, double decay) {
        double cost = hist[0] * weight;
        for (int i = 1; i < 16; i++) {
            cost += decay * (hist[i] + hist[256 - i]);
            decay *= 0.6;
        }
        return (float) (-0.1 * cost);
    }

    /**
     * Sums, over the alpha, red, green and blue histograms, the tail cost with weight 1 and decay
     * 0.94 plus the histogram distance to the reference, then rounds the total to 6 places.
     */
    private double totalCost(int[][] hist, int[][] hist1) {
        double total = 0.0;
        for (int channel = 0; channel < 4; channel++)
            total = total + this.tailCost(hist1[channel], 1, 0.94) + LayoutHelper.histogramDistance(hist1[channel], hist[channel]);
        return MathUtils.round(total, 6);
    }

    /**
     * Works through tile rows from top to bottom. pixels holds the previous tile row's last line
     * followed by the current tile row, and hist accumulates the residual counts of every finished
     * tile to guide selectPredictor.
     */
    private void encodeTiles(int width, int height, int tileBits, boolean flagged) {
        int tileSize = 1 << tileBits;
        int tilesX = TileMath.tileCount(width, tileBits);
        int tilesY = TileMath.tileCount(height, tileBits);
        int flaggedMode = 11;
        int prevStart = 0;
        int curStart = width;
        int sampled = 0;
        int[][] hist = new int[4][];
        for (int c = 0; c < hist.length; c++)
            hist[c] = new int[256];
        for (int ty = 0; ty < tilesY; ty++) {
            int y0 = ty * tileSize;
            // Only the last tile row can be shorter. With tiles of 16 and height 100, a last row
            // starting at 96 has 4 rows.
            int rows = ty < tilesY - 1 ? tileSize : height - y0;
            // keep the last line of the previous tile row in front of the current rows
            if (ty > 0)
                SystemArray.copy(pixels, curStart + (tileSize - 1) * width, pixels, prevStart, width);
            IntArraySource.copy(this.sourceImage.getSurface(), y0 * width, pixels, curStart, rows * width);
            for (int tx = 0; tx < tilesX; tx++, sampled++) {
                int x0 = tx * tileSize;
                int x1 = x0 + tileSize;
                if (x1 > width)
                    x1 = width;
                int mode = flagged ? flaggedMode : this.selectPredictor(width, height, tx, ty, tileBits, hist);
                // The predictor index sits in bits 8–15 of an opaque word; for example, predictor
                // 11 gives 0xff000b00.
                predictorModes[ty * tilesX + tx] = (int) ((0xff000000L | mode << 8) & 0xffffffffL);
                this.subtractPredictor(width, height, tx, ty, tileBits, mode);
                // Counts the residuals just written to the surface for this tile, stopping at the
                // image's bottom edge.
                for (int r = 0; r < tileSize; r++) {
                    int y = y0 + r;
                    if (y >= height)
                        break;
                    for (int x = x0; x < x1; x++)
                        this.countArgb(hist, this.sourceImage.getSurface().getPixel(y * width + x) & 0xffffffffL);
                }
            }
        }
    }

    /**
     * Keeps one histogram per byte of the word: index 0 for bits 24–31, then bits 16–23, 8–15 and
     * 0–7.
     */
    private void countArgb(int[][] hist, long argb) {
        hist[0][(int) ((argb & 0xffffffffL) >> 24 & 0xffffffffL)]++;
        hist[1][(int) ((argb & 0xffffffffL) >> 16 & 0xffffffffL & 0xff & 0xffffffffL)]++;
        hist[2][(int) ((argb & 0xffffffffL) >> 8 & 0xffffffffL & 0xff & 0xffffffffL)]++;
        hist[3][(int) (argb & 0xffffffffL & 0xff & 0xffffffffL)]++;
    }
}
