/*
 * Builds per-tile transform images for a lossless pixel encoder and writes them through the shared
 * bit writer. encodeImage searches, tile by tile, for a colour-transform byte and two further
 * bytes stored as predictorX and predictorY. It applies the colour transform to the pixels and
 * stores one packed word per tile. encodeAlpha instead picks one of 14 predictor modes per tile,
 * or the fixed mode 11, and replaces the pixels with residuals. Both then write a short header and
 * pass the tile image to PointF2.encode. Pixels, dimensions and the transform bit count come from
 * the shared encoder state.
 */
package com.belvovio.metadata.internal.codec.lossless;

import com.belvovio.metadata.internal.imaging.codecs.raster.internal.diagnostics.Preconditions;
import com.belvovio.metadata.internal.imaging.codecs.raster.internal.helpers.ArrayHelpers;
import com.belvovio.metadata.internal.imaging.codecs.raster.internal.mathematics.MathHelper;
import com.belvovio.metadata.internal.imaging.codecs.raster.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.imaging.codecs.raster.internal.pixels.RenderOptions;
import com.belvovio.metadata.internal.imaging.codecs.raster.internal.resampling.ResampleContext;
import com.belvovio.metadata.internal.imaging.codecs.raster.internal.search.SearchTables;

public class LosslessEncoder {
    /**
     * Taken from the encoder state, so the headers written here and PointF2 output go to the same
     * stream.
     */
    private final BitWriter bitWriter;
    private final DateValueFunction encoderState;
    /**
     * One packed word per tile, in row-major tile order; it must hold at least tilesX * tilesY
     * entries.
     */
    private final int[] transformData;
    /**
     * Holds the row above the current band of tile rows, followed by that band, so it needs width
     * * (tileSize + 1) entries.
     */
    private final int[] rowBuffer;

    LosslessEncoder(int transformDataSize, long rowBufferSize, DateValueFunction encoderState) {
        // The long size is narrowed to int here.
        this.rowBuffer = new int[(int) rowBufferSize];
        this.transformData = new int[transformDataSize];
        this.encoderState = encoderState;
        this.bitWriter = encoderState.getBitWriter();
    }

    public final void encodeImage(int width, int height, int quality, ResampleContext resampleContext) {
        int transformBits = this.encoderState.getTransformBits();
        int tilesX = Atan2Function.subSampleSize(width, transformBits);
        int tilesY = Atan2Function.subSampleSize(height, transformBits);
        // The colour-transform image is built, and the pixels transformed, before any header value
        // is written. Then 1, 1 and transformBits - 2 follow in that order.
        buildColorTransformImage(width, height, transformBits, quality);
        this.bitWriter.writeBits(1, 1);
        this.bitWriter.writeBits(1, 2);
        // Below 2, the value transformBits - 2 would be negative, which the check rejects before
        // it is written.
        Preconditions.check(transformBits >= 2, "Does not meet the condition colorTransformBits >= 2");
        this.bitWriter.writeBits(transformBits - 2, 3);
        PointF2.encode(this.transformData, this.encoderState.getHashChain(), this.encoderState.refs, tilesX, tilesY, quality, this.bitWriter, resampleContext);
    }

    public final void encodeAlpha(int quality, boolean useFixedPredictor, ResampleContext resampleContext) {
        int transformBits = this.encoderState.getTransformBits();
        int tilesX = Atan2Function.subSampleSize(this.encoderState.getWidth(), transformBits);
        int tilesY = Atan2Function.subSampleSize(this.encoderState.getHeight(), transformBits);
        // Predictor residuals replace the pixels here, then the header values 1, 0 and
        // transformBits - 2 are written.
        buildPredictorImage(this.encoderState.getWidth(), this.encoderState.getHeight(), transformBits, useFixedPredictor);
        this.bitWriter.writeBits(1, 1);
        this.bitWriter.writeBits(0, 2);
        Preconditions.check(transformBits >= 2, "Does not meet the condition predBits >= 2");
        this.bitWriter.writeBits(transformBits - 2, 3);
        PointF2.encode(this.transformData, this.encoderState.getHashChain(), this.encoderState.refs, tilesX, tilesY, quality, this.bitWriter, resampleContext);
    }

    void writeGreenTransform() {
        this.bitWriter.writeBits(1, 1);
        this.bitWriter.writeBits(2, 2);
        // Written after the header values 1 and 2, subtractGreen runs over all width * height
        // pixels from index 0.
        PixelOps.subtractGreen(this.encoderState.getPixels().getView(), 0, this.encoderState.getWidth() * this.encoderState.getHeight());
    }

    private void buildColorTransformImage(int width, int height, int bits, int quality) {
        int tileSize = 1 << bits;
        int tilesX = Atan2Function.subSampleSize(width, bits);
        int tilesY = Atan2Function.subSampleSize(height, bits);
        int[] redHistogram = new int[256];
        int[] blueHistogram = new int[256];
        TransformInfo left = new TransformInfo();
        TransformInfo above = new TransformInfo();
        // above stays zero for the first tile row, because it is only loaded when tileY is not 0.
        above.reset();
        left.reset();
        RenderOptions pixels = this.encoderState.getPixels().getView();
        for (int tileY = 0; tileY < tilesY; tileY++) {
            for (int tileX = 0; tileX < tilesX; tileX++) {
                int tileXOffset = tileX * tileSize;
                int tileYOffset = tileY * tileSize;
                int maxX = ArrayHelpers.minInt(tileXOffset + tileSize, width);
                int maxY = ArrayHelpers.minInt(tileYOffset + tileSize, height);
                int offset = (tileY * tilesX) + tileX;
                if (tileY != 0) {
                    // above is loaded from the packed word of the tile directly above, stored
                    // earlier in the same pass.
                    above.setPacked(this.transformData[offset - tilesX]);
                }
                // The result is copied into left, so the next tile scores its candidates against
                // this one; at the start of a row that is the last tile of the previous row.
                searchBlock(tileX, tileY, bits, left, above, quality, width, height, redHistogram, blueHistogram).copyTo(left);
                this.transformData[offset] = left.getPacked();
                // The tile is transformed right away, so the statistics below come from
                // transformed pixels. The red and blue counts accumulate over all finished tiles
                // and feed the colour and predictor searches of later tiles.
                applyTransformToTile(width, height, tileXOffset, tileYOffset, tileSize, left);
                // Collect statistics only from pixels that do not repeat their neighbours.
                for (int y = tileYOffset; y < maxY; y++) {
                    int index = (y * width) + tileXOffset;
                    int end = index + maxX - tileXOffset;
                    for (; index < end; index++) {
                        int pixel = pixels.get(index);
                        // A pixel is skipped when it equals both pixels before it, or when it and
                        // the two pixels before it all match the three pixels one row up. The
                        // index guards keep these neighbour reads inside the buffer.
                        if ((index < 2 || pixel != pixels.get(index - 2) || pixel != pixels.get(index - 1))
                                && (index < width + 2 || pixels.get(index - 2) != pixels.get(index - width - 2)
                                || pixels.get(index - 1) != pixels.get(index - width - 1)
                                || pixel != pixels.get(index - width))) {
                            redHistogram[(pixel >> 16) & 255]++;
                            blueHistogram[pixel & 255]++;
                        }
                    }
                }
            }
        }
    }

    private void applyTransformToTile(int width, int height, int tileXOffset, int tileYOffset, int tileSize, TransformInfo transformInfo) {
        // Edge tiles are clipped to the image: a 16-wide tile starting at x 40 in a 50-wide image
        // covers 10 columns.
        int tileWidth = ArrayHelpers.minInt(tileSize, width - tileXOffset);
        int rows = ArrayHelpers.minInt(tileSize, height - tileYOffset);
        int index = (tileYOffset * width) + tileXOffset;
        while (true) {
            int remaining = rows - 1;
            if (rows > 0) {
                // Each row gets its own copy of the transform info; rows are width apart in the
                // flat buffer.
                PixelOps.applyColorTransform(transformInfo.copy(), this.encoderState.getPixels().getView(), index, tileWidth);
                index += width;
                rows = remaining;
            } else {
                return;
            }
        }
    }

    private void applyPredictorToTile(int width, int height, int tileX, int tileY, int bits, int mode) {
        // Predictions read rowBuffer, where row 0 is the row above the band and band row r starts
        // at (r + 1) * width. Residuals written into pixels therefore never feed later
        // predictions.
        int startX = tileX << bits;
        int startY = tileY << bits;
        int tileSize = 1 << bits;
        int maxY = ArrayHelpers.minInt(tileSize, height - startY);
        int maxX = ArrayHelpers.minInt(tileSize, width - startX);
        ShapeFactory predictor = PredictorTable.predictors[mode];
        int currentRow = 0;
        PixelBuffer pixels = this.encoderState.getPixels();
        for (int row = 0; row < maxY; row++) {
            int y = startY + row;
            int upperRow = currentRow;
            currentRow = upperRow + width;
            for (int column = 0; column < maxX; column++) {
                int x = startX + column;
                int index = (y * width) + x;
                int predicted;
                // The top image row predicts from the left neighbour and the left column from the
                // pixel above. Every other pixel uses the selected mode with the left pixel and
                // the upper row.
                if (y == 0) {
                    // opaque black for the very first pixel
                    predicted = x == 0 ? -16777216 : this.rowBuffer[currentRow + x - 1];
                } else if (x == 0) {
                    predicted = this.rowBuffer[upperRow + x];
                } else {
                    predicted = predictor.predict(this.rowBuffer[currentRow + x - 1], this.rowBuffer, upperRow + x);
                }
                // The residual from subtractPixels replaces the pixel in the image buffer, while
                // rowBuffer keeps the original.
                pixels.set(index, Atan2Function.subtractPixels(this.rowBuffer[currentRow + x], predicted));
            }
        }
    }

    private TransformInfo searchBlock(int tileX, int tileY, int bits, TransformInfo left, TransformInfo above, int quality, int width, int height, int[] redHistogram, int[] blueHistogram) {
        int tileSize = 1 << bits;
        int tileYOffset = tileY * tileSize;
        int tileXOffset = tileX * tileSize;
        int maxX = ArrayHelpers.minInt(tileXOffset + tileSize, width);
        int maxY = ArrayHelpers.minInt(tileYOffset + tileSize, height);
        int tileWidth = maxX - tileXOffset;
        int tileHeight = maxY - tileYOffset;
        int offset = (tileYOffset * width) + tileXOffset;
        TransformInfo best = new TransformInfo();
        best.reset();
        // Colour is searched before the predictor bytes. Both write into the same TransformInfo
        // through the one-element holder, so the result carries all three values.
        TransformInfo[] holder = {best};
        searchColorTransform(offset, width, tileWidth, tileHeight, left, above, quality, redHistogram, holder);
        holder[0].copyTo(best);
        holder[0] = best;
        searchPredictor(offset, width, tileWidth, tileHeight, left, above, quality, blueHistogram, holder);
        holder[0].copyTo(best);
        return best;
    }

    private void searchPredictor(int offset, int stride, int tileWidth, int tileHeight, TransformInfo left, TransformInfo above, int quality, int[] accumulated, TransformInfo[] result) {
        // Quality below 25 gives 1 iteration, above 50 every entry of stepSizes, and otherwise 4.
        int iterations = quality < 25 ? 1 : quality > 50 ? SearchTables.stepSizes.length : 4;
        int bestX = 0;
        int bestY = 0;
        // The search starts at offsets (0, 0). In each iteration it tries every direction, scaled
        // by that iteration's step, from the current best, and moves whenever the cost drops.
        float bestCost = (float) predictorCost(offset, stride, tileWidth, tileHeight, left, above, bestX, bestY, accumulated);
        for (int iteration = 0; iteration < iterations; iteration++) {
            byte step = SearchTables.stepSizes[iteration];
            for (int direction = 0; direction < SearchTables.directions.length; direction++) {
                int candidateX = SearchTables.directions[direction][0] * step + bestX;
                int candidateY = SearchTables.directions[direction][1] * step + bestY;
                float cost = (float) predictorCost(offset, stride, tileWidth, tileHeight, left, above, candidateX, candidateY, accumulated);
                if (cost < bestCost) {
                    bestCost = cost;
                    bestX = candidateX;
                    bestY = candidateY;
                }
                if (quality < 25 && iteration == 4) {
                    break;
                }
            }
            // A step of 2 that leaves the best at the origin ends the search early.
            if (step == 2 && bestX == 0 && bestY == 0) {
                break;
            }
        }
        result[0].predictorX = (byte) bestX;
        result[0].predictorY = (byte) bestY;
    }

    private void searchColorTransform(int offset, int stride, int tileWidth, int tileHeight, TransformInfo left, TransformInfo above, int quality, int[] accumulated, TransformInfo[] result) {
        // Quality 0 gives 4 iterations and quality 100 gives 4 + (700 >> 8) = 6, with deltas 32,
        // 16, 8, 4, 2 and 1. A seventh iteration would have delta 0 and stop.
        int iterations = 4 + ((7 * quality) >> 8);
        int best = 0;
        double bestCost = colorCost(offset, stride, tileWidth, tileHeight, left, above, best, accumulated);
        for (int iteration = 0; iteration < iterations; iteration++) {
            int delta = 32 >> iteration;
            if (delta == 0) {
                break;
            }
            // Each iteration tries only best - delta and best + delta, refining around the current
            // value by halving steps.
            for (int step = -delta; step <= delta; step += 2 * delta) {
                int candidate = step + best;
                double cost = colorCost(offset, stride, tileWidth, tileHeight, left, above, candidate, accumulated);
                if (cost < bestCost) {
                    bestCost = cost;
                    best = candidate;
                }
            }
        }
        result[0].colorTransform = (byte) best;
    }

    private int selectBestPredictor(int width, int height, int tileX, int tileY, int bits, int[][] accumulated) {
        // Each of the 14 modes is scored on the original pixels in rowBuffer. Fresh per-channel
        // histograms of its residuals are priced against the histograms accumulated from earlier
        // tiles.
        int predictorCount = 14;
        int startX = tileX << bits;
        int startY = tileY << bits;
        int tileSize = 1 << bits;
        int maxY = ArrayHelpers.minInt(tileSize, height - startY);
        int maxX = ArrayHelpers.minInt(tileSize, width - startX);
        // Starting from the largest float value lets mode 0 set the first real cost.
        double bestCost = 3.4028234663852886E38d;
        int bestMode = 0;
        for (int mode = 0; mode < predictorCount; mode++) {
            int currentRow = 0;
            ShapeFactory predictor = PredictorTable.predictors[mode];
            int[][] histograms = new int[4][];
            for (int channel = 0; channel < histograms.length; channel++) {
                histograms[channel] = new int[256];
            }
            for (int row = 0; row < maxY; row++) {
                int y = startY + row;
                int upperRow = currentRow;
                currentRow = upperRow + width;
                for (int column = 0; column < maxX; column++) {
                    int x = startX + column;
                    int predicted;
                    if (y == 0) {
                        // opaque black for the very first pixel
                        predicted = x == 0 ? -16777216 : this.rowBuffer[currentRow + x - 1];
                    } else if (x == 0) {
                        predicted = this.rowBuffer[upperRow + x];
                    } else {
                        predicted = predictor.predict(this.rowBuffer[currentRow + x - 1], this.rowBuffer, upperRow + x);
                    }
                    // The residual is masked to its unsigned 32-bit value before being split into
                    // four channel counts.
                    countSymbol(histograms, Atan2Function.subtractPixels(this.rowBuffer[currentRow + x], predicted) & 4294967295L);
                }
            }
            double cost = totalCost(accumulated, histograms);
            // A mode must beat the best by at least 1e-6 to replace it; totalCost is rounded to
            // six decimals, so equal costs keep the lower mode number.
            if (bestCost - cost >= 1.0E-6d) {
                bestCost = cost;
                bestMode = mode;
            }
        }
        return bestMode;
    }

    private double predictorCost(int offset, int stride, int tileWidth, int tileHeight, TransformInfo left, TransformInfo above, int candidateX, int candidateY, int[] accumulated) {
        // Prices the tile's histogram under the candidate pair against the accumulated histogram,
        // then subtracts 3 for each byte matching the left or above tile and for each zero offset.
        // For example, candidate (0, 0) with both neighbours at (0, 0) earns six bonuses, -18.
        int[] histogram = new int[256];
        byte valueX = (byte) candidateX;
        byte valueY = (byte) candidateY;
        PixelOps.collectPairHistogram(this.encoderState.getPixels(), offset, stride, tileWidth, tileHeight, valueX, valueY, histogram);
        double cost = entropyCost(accumulated, histogram);
        // Bytes are compared unsigned, so a negative candidate matches the same stored neighbour
        // byte.
        if ((valueX & 255) == (left.predictorX & 255)) {
            cost -= 3.0d;
        }
        if ((valueX & 255) == (above.predictorX & 255)) {
            cost -= 3.0d;
        }
        if ((valueY & 255) == (left.predictorY & 255)) {
            cost -= 3.0d;
        }
        if ((valueY & 255) == (above.predictorY & 255)) {
            cost -= 3.0d;
        }
        if (candidateX == 0) {
            cost -= 3.0d;
        }
        if (candidateY == 0) {
            return cost - 3.0d;
        }
        return cost;
    }

    private double colorCost(int offset, int stride, int tileWidth, int tileHeight, TransformInfo left, TransformInfo above, int candidate, int[] accumulated) {
        // Uses the same scheme with one byte: up to three bonuses of 3, for matching the left
        // tile, matching the tile above, and being zero.
        int[] histogram = new int[256];
        byte value = (byte) candidate;
        PixelOps.collectSingleHistogram(this.encoderState.getPixels(), offset, stride, tileWidth, tileHeight, value, histogram);
        double cost = entropyCost(accumulated, histogram);
        if ((value & 255) == (left.colorTransform & 255)) {
            cost -= 3.0d;
        }
        if ((value & 255) == (above.colorTransform & 255)) {
            cost -= 3.0d;
        }
        if (candidate == 0) {
            return cost - 3.0d;
        }
        return cost;
    }

    private static double entropyCost(int[] accumulated, int[] histogram) {
        // Adds the statistical cost to a negative spatial term, so histograms bunched near zero
        // cost less.
        return PixelOps.histogramCost(histogram, accumulated) + spatialCost(histogram, 3, 2.4d);
    }

    // Rewards histograms concentrated around zero (values near 0 and near 256 wrap-around).
    private static double spatialCost(int[] histogram, int zeroWeight, double weight) {
        // Example with zeroWeight 3 and weight 2.4: 10 zeros and 5 values at 1 or 255 give 30 + 12
        // = 42, returned as -4.2. Bins 16 to 240 never count.
        double cost = (double) zeroWeight * histogram[0];
        for (int i = 1; i < 16; i++) {
            cost += (histogram[i] + histogram[256 - i]) * weight;
            // The weight decays geometrically: 2.4, 1.44, 0.864 and so on.
            weight *= 0.6d;
        }
        // The result is rounded to float precision before it is returned as a double.
        return (float) ((-0.1d) * cost);
    }

    private static double totalCost(int[][] accumulated, int[][] histograms) {
        double cost = 0.0d;
        for (int channel = 0; channel < 4; channel++) {
            // All four channels are summed with a milder spatial weighting of 1 and 0.94. The
            // total is then rounded to six decimals, matching the 1e-6 margin in
            // selectBestPredictor.
            cost = cost + spatialCost(histograms[channel], 1, 0.94d) + PixelOps.histogramCost(histograms[channel], accumulated[channel]);
        }
        return MathHelper.roundToDecimals(cost, 6);
    }

    private void buildPredictorImage(int width, int height, int bits, boolean useFixedPredictor) {
        // Works one tile row at a time. The band's original pixels are copied into rowBuffer after
        // the row above. Each tile then picks a mode, records it, writes residuals into the
        // pixels, and adds those residuals to the accumulated channel histograms used to score
        // later tiles.
        int tileSize = 1 << bits;
        int tilesX = Atan2Function.subSampleSize(width, bits);
        int tilesY = Atan2Function.subSampleSize(height, bits);
        int fixedPredictor = 11;
        int upperRowOffset = 0;
        int[][] accumulated = new int[4][];
        for (int channel = 0; channel < accumulated.length; channel++) {
            accumulated[channel] = new int[256];
        }
        for (int tileY = 0; tileY < tilesY; tileY++) {
            int tileYOffset = tileY * tileSize;
            // rows is tileSize except in the last tile row, which gets the remainder: height 50 at
            // tileYOffset 48 leaves 2 rows.
            int rows = tileY < tilesY - 1 ? tileSize : height - tileYOffset;
            if (tileY > 0) {
                // keep the last row of the previous tile row as the upper row
                System.arraycopy(this.rowBuffer, width + ((tileSize - 1) * width), this.rowBuffer, upperRowOffset, width);
            }
            // The new band lands at offset width, after the saved upper row, and keeps its
            // original values while the pixels are overwritten tile by tile.
            PixelBuffer.copyRows(this.encoderState.getPixels(), (long) tileYOffset * width, this.rowBuffer, width, (long) rows * width);
            for (int tileX = 0; tileX < tilesX; tileX++) {
                int tileXOffset = tileX * tileSize;
                int tileXEnd = tileXOffset + tileSize;
                if (tileXEnd > width) {
                    tileXEnd = width;
                }
                int mode = useFixedPredictor ? fixedPredictor : selectBestPredictor(width, height, tileX, tileY, bits, accumulated);
                // The mode goes in the second-lowest byte of an opaque word: mode 11 gives
                // 0xFF000B00.
                this.transformData[(tileY * tilesX) + tileX] = (int) ((4278190080L | mode << 8) & 4294967295L);
                applyPredictorToTile(width, height, tileX, tileY, bits, mode);
                for (int row = 0; row < tileSize; row++) {
                    int y = tileYOffset + row;
                    if (y >= height) {
                        break;
                    }
                    for (int x = tileXOffset; x < tileXEnd; x++) {
                        // Residuals are read back from pixels after the predictor ran, so
                        // accumulated reflects what later tiles will be compared against.
                        countSymbol(accumulated, this.encoderState.getPixels().get((y * width) + x) & 4294967295L);
                    }
                }
            }
        }
    }

    // Counts the four byte channels of an ARGB value.
    private static void countSymbol(int[][] histograms, long argb) {
        // Index 0 takes the top byte, then red, green and blue: 0xFF102030 adds one to bins 255,
        // 16, 32 and 48.
        histograms[0][(int) ((argb & 4294967295L) >>> 24 & 4294967295L)]++;
        histograms[1][(int) ((argb & 4294967295L) >>> 16 & 4294967295L & 255L & 4294967295L)]++;
        histograms[2][(int) ((argb & 4294967295L) >>> 8 & 4294967295L & 255L & 4294967295L)]++;
        histograms[3][(int) (argb & 4294967295L & 255L & 4294967295L)]++;
    }
}
