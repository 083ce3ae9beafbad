package com.belvovio.metadata.internal.webp.internal.lossless;

import com.belvovio.metadata.internal.imaging.engine.codecs.internal.buffers.Int32PixelWriter;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.buffers.IntBufferProxy;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.diagnostics.Log;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.math.ByteCopy;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.numerics.MathHelper;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.tables.ClutBase;

/**
 * Predictor encoding in lossless WebP format.
 */
public class PredictorEncoder {
    private final QrCodeLocator encoderContext;
    private final int[] tileModes;
    private final MemoryStream bitWriter;

    private final int[] argbBuffer;

    PredictorEncoder(int width, long height, QrCodeLocator encoderContext) {
        this.argbBuffer = new int[(int) height];
        this.tileModes = new int[width];
        this.encoderContext = encoderContext;
        this.bitWriter = encoderContext.getBitWriter();
    }

    /**
     * Selects the modes of each tile, applies them to the image and emits the mode image.
     *
     * @param encodedWidth          frame width
     * @param encodedHeight         frame height
     * @param quality               compression quality
     * @param imageOptions          specific image options
     */
    public final void encodeImage(int encodedWidth, int encodedHeight, int quality, ImageOptions imageOptions) {
        // predBits sets the tile side as 1 << predBits; with 4, a 100 x 50 frame is split into 16
        // x 16 tiles, and the tiles on the right and bottom edges are clipped.
        int predBits = this.encoderContext.getTransformBits();
        int widthInTiles = DecodeResult.subSampleSize(encodedWidth, predBits);
        int heightInTiles = DecodeResult.subSampleSize(encodedHeight, predBits);
        // This must run before the mode image is written, because it fills tileModes and
        // transforms the pixels in place.
        this.selectPredictors(encodedWidth, encodedHeight, predBits, quality);
        // This is the WebP lossless transform header. A 1 bit marks a transform as present, and
        // the next 2 bits give its type, which is 1 (cross-color) here.
        this.bitWriter.writeBits(1, 1);
        this.bitWriter.writeBits(1, 2);
        Log.check(predBits >= 2, "Does not meet the condition colorTransformBits >= 2");
        // The 3-bit field stores predBits - 2, so predBits must lie in 2..9. For example, predBits
        // 5 (32-pixel tiles) is written as 3.
        this.bitWriter.writeBits(predBits - 2, 3);
        // The per-tile modes are coded as their own image, with one pixel per tile.
        SubImageEncoder.encode(
                this.tileModes,
                this.encoderContext.getHashChain(),
                this.encoderContext.refsCache,
                widthInTiles,
                heightInTiles,
                quality,
                this.bitWriter,
                imageOptions);
    }

    /**
     * Selects a predictor mode for each tile, applies it and emits the mode image.
     *
     * @param quality               compression quality
     * @param lowerMethod           when set, a fixed predictor mode is used for every tile
     * @param options               specific image options
     */
    public final void encodeAlpha(int quality, boolean lowerMethod, ImageOptions options) {
        int predBits = this.encoderContext.getTransformBits();
        int widthInTiles = DecodeResult.subSampleSize(this.encoderContext.getWidth(), predBits);
        int heightInTiles = DecodeResult.subSampleSize(this.encoderContext.getHeight(), predBits);
        // With lowerMethod set, the search is skipped and every tile gets predictor 11.
        this.buildHistograms(this.encoderContext.getWidth(), this.encoderContext.getHeight(), predBits, lowerMethod);
        this.bitWriter.writeBits(1, 1);
        // Transform type 0 (predictor) follows the transform-present bit.
        this.bitWriter.writeBits(0, 2);
        Log.check(predBits >= 2, "Does not meet the condition predBits >= 2");
        this.bitWriter.writeBits(predBits - 2, 3);
        SubImageEncoder.encode(
                this.tileModes,
                this.encoderContext.getHashChain(),
                this.encoderContext.refsCache,
                widthInTiles,
                heightInTiles,
                quality,
                this.bitWriter,
                options);
    }

    /**
     * Writes the transform header and applies the transform to all pixels.
     */
    void encodeTrivial() {
        // This writes the transform-present bit and transform type 2 (subtract green). There is no
        // tile data, so the transform covers all width * height pixels in one call.
        this.bitWriter.writeBits(1, 1);
        this.bitWriter.writeBits(2, 2);
        QrSymbol.transformRange(this.encoderContext.getArgb().getView(), 0, this.encoderContext.getWidth() * this.encoderContext.getHeight());
    }

    /**
     * Selects the modes of each tile, stores them as ARGB values and applies them to the tile.
     *
     * @param encodedWidth  frame width
     * @param encodedHeight frame height
     * @param predBits      number of subsampling bits
     * @param quality       compression quality
     */
    private void selectPredictors(int encodedWidth, int encodedHeight, int predBits, int quality) {
        int tileDim = 1 << predBits;
        int widthInTiles = DecodeResult.subSampleSize(encodedWidth, predBits);
        int heightInTiles = DecodeResult.subSampleSize(encodedHeight, predBits);
        // These hold red and blue histograms of pixels that are already transformed. They grow
        // over all tiles, so each tile's cost reflects what earlier tiles produced.
        int[] accumulatedRedHisto = new int[256];
        int[] accumulatedBlueHisto = new int[256];
        PredictorModes curTile = new PredictorModes();
        PredictorModes topTile = new PredictorModes();
        // Tiles in the first row compare against all-zero top modes, since topTile is only loaded
        // from row 1 on.
        topTile.reset();
        curTile.reset();
        Int32PixelWriter pixels = this.encoderContext.getArgb().getView();

        // Select the modes for each tile.
        for (int tileY = 0; tileY < heightInTiles; ++tileY) {
            for (int tileX = 0; tileX < widthInTiles; ++tileX) {
                int curX = tileX * tileDim;
                int curY = tileY * tileDim;

                // Despite their names, tileWidth and tileHeight are the exclusive end column and
                // end row of the tile, clipped to the frame.
                int tileWidth = ByteCopy.min(curX + tileDim, encodedWidth);
                int tileHeight = ByteCopy.min(curY + tileDim, encodedHeight);
                int tileIdx = tileY * widthInTiles + tileX;

                if (tileY != 0) {
                    topTile.setArgb(this.tileModes[tileIdx - widthInTiles]);
                }

                // curTile still holds the modes of the previously visited tile and is passed as
                // the left neighbour.
                searchTileModes(tileX, tileY, predBits, curTile, topTile, quality, encodedWidth, encodedHeight, accumulatedRedHisto, accumulatedBlueHisto).copyTo(curTile);
                this.tileModes[tileIdx] = curTile.toArgb();
                // The tile is transformed before its pixels are counted, so the histograms only
                // ever see transformed values.
                this.fillTileRow(encodedWidth, encodedHeight, curX, curY, tileDim, curTile);

                // x runs over flat indices of row y, from curX up to the clipped end column.
                for (int y = curY; y < tileHeight; ++y) {
                    int x = y * encodedWidth + curX; // Index beginning at [y][x].
                    int maxX = x + tileWidth - curX;

                    for (; x < maxX; ++x) {
                        // The index guards keep x - 2 and x - encodedWidth - 2 from going below
                        // zero.
                        int pix = pixels.getValue(x);

                        // Skip pixels that repeat the two previous ones or whose neighbourhood repeats the row above.
                        if (
                                (x >= 2 && pix == pixels.getValue(x - 2) && pix == pixels.getValue(x - 1)) ||
                                        (x >= encodedWidth + 2 && pixels.getValue(x - 2) == pixels.getValue(x - encodedWidth - 2) && pixels.getValue(x - 1) == pixels.getValue(x - encodedWidth - 1) && pix == pixels.getValue(x - encodedWidth)))
                            continue;

                        // Collect histograms of the red and blue components.
                        ++accumulatedRedHisto[(pix >> 16) & 0xff];
                        ++accumulatedBlueHisto[pix & 0xff];
                    }
                }
            }
        }
    }

    /**
     * Applies the given modes to each row of the tile that starts at the given pixel position.
     *
     * @param encodedWidth  frame width
     * @param encodedHeight frame height
     * @param tileX         pixel column of the tile
     * @param tileY         pixel row of the tile
     * @param tileDim       tile size
     * @param predictorMode modes of the tile
     */
    private void fillTileRow(int encodedWidth, int encodedHeight, int tileX, int tileY, int tileDim, PredictorModes predictorMode) {
        int xOffset = 0;
        // This clips the tile at the right and bottom edges. For example, width 100, tileDim 16
        // and tileX 96 give a 4-pixel row.
        int tileWidth = ByteCopy.min(tileDim, encodedWidth - tileX);
        int tileHeight = ByteCopy.min(tileDim, encodedHeight - tileY);
        int pos = tileY * encodedWidth + tileX;
        int y = tileHeight;
        xOffset += pos;
        while ((y--) > 0) {
            // Each row gets its own copy of the modes.
            QrSymbol.applyModes(predictorMode.duplicate(), this.encoderContext.getArgb().getView(), xOffset, tileWidth);
            xOffset += encodedWidth;
        }

    }

    /**
     * Applies the predictor of the given mode to the tile and stores the residuals in the image.
     *
     * @param encodedWidth          frame width
     * @param encodedHeight         frame height
     * @param tileX                 index of the tile in the row of the image
     * @param tileY                 index of the tile in the column of the image
     * @param predBits              number of subsampling bits
     * @param modes                 predictor mode
     */
    private void applyPredictors(int encodedWidth, int encodedHeight, int tileX, int tileY, int predBits, int modes) {
        // Row 0 of argbBuffer is the row above the tile row. curRowIdx advances to encodedWidth
        // before the first read, so tile rows start one row in.
        int y, curRowIdx = 0;
        int startX = tileX << predBits;
        int startY = tileY << predBits;
        int tileDim = 1 << predBits;
        int tileHeight = ByteCopy.min(tileDim, encodedHeight - startY);
        int tileWidth = ByteCopy.min(tileDim, encodedWidth - startX);
        // Predictions read argbBuffer, which keeps the original pixels, while residuals go to the
        // image. Overwriting earlier tiles therefore never changes later predictions.
        Resolution predictor = FormulaException.predictors[modes];
        IntBufferProxy predModeImg = this.encoderContext.getArgb();
        for (y = 0; y < tileHeight; ++y) {
            int x;
            final int curY = startY + y;
            final int prevRowIdx = curRowIdx;
            curRowIdx += encodedWidth;
            for (x = 0; x < tileWidth; ++x) {
                final int curX = startX + x;
                final int idx = curY * encodedWidth + curX;
                final int offset = curRowIdx + curX;
                int predict;
                // Border rules apply whatever the mode: the first pixel predicts opaque black, the
                // rest of the top row predicts from the left, and the first column predicts from
                // the top.
                if (curY == 0) {
                    predict = (curX == 0) ? 0xff000000 :
                            // Left.
                            this.argbBuffer[offset - 1];
                } else if (curX == 0) {
                    predict = this.argbBuffer[prevRowIdx + curX];  // Top.
                } else {
                    predict = predictor.predict(this.argbBuffer[offset - 1],     // Left.
                            this.argbBuffer, prevRowIdx + curX);  // Top.
                }
                predModeImg.setValue(idx, DecodeResult.subtractPixels(this.argbBuffer[offset], predict));
            }
        }
    }


    /**
     * Finds the best red, green and blue modes for the given tile.
     *
     * @param tileX             column of the tile image
     * @param tileY             row of the tile image.
     * @param predBits          number of subsampling bits
     * @param prevTile          mode of the left tile of the image
     * @param accumulated       mode of the tile above the current one
     * @param quality           compression quality
     */
    private PredictorModes searchTileModes(
            int tileX,
            int tileY,
            int predBits,
            PredictorModes prevTile,
            PredictorModes accumulated,
            int quality,
            int encodedWidth,
            int encodedHeight,
            int[] accumulatedRedHisto,
            int[] accumulatedBlueHisto) {
        int maxX;
        int maxY;
        int start;
        int possibleX;
        int possibleY;
        int tileDim = 1 << predBits;
        int y = tileY * tileDim;
        int x = tileX * tileDim;
        maxX = ByteCopy.min(x + tileDim, encodedWidth);
        maxY = ByteCopy.min(y + tileDim, encodedHeight);
        possibleX = maxX - x;
        possibleY = maxY - y;
        // This is the flat index of the tile's top-left pixel.
        start = y * encodedWidth + x;
        PredictorModes curTile = new PredictorModes();
        curTile.reset();
        PredictorModes[] tilesArray = {curTile};

        // Red is chosen first. The green and blue search then runs on the same tile object, so all
        // three modes end up in curTile.
        this.refineRedMode(start, encodedWidth, possibleX, possibleY, prevTile, accumulated, quality, accumulatedRedHisto, tilesArray);
        tilesArray[0].copyTo(curTile);
        tilesArray[0] = curTile;
        this.refineColorModes(start, encodedWidth, possibleX, possibleY, prevTile, accumulated, quality, accumulatedBlueHisto, tilesArray);
        tilesArray[0].copyTo(curTile);

        return curTile;
    }

    /**
     * Searches green and blue deltas around the best pair found so far, trying every offset at
     * each step size in turn, and stores the result in tilesArray[0].
     */
    private void refineColorModes(
            int start,
            int encodedWidth,
            int possibleX,
            int possibleY,
            PredictorModes modes10,
            PredictorModes modes11,
            int quality,
            int[] accumulatedBlueRedHisto,
            PredictorModes[] tilesArray) {
        int i;
        int bestDeltaX;
        int bestDeltaY;
        float bestCost;
        int deltaX = 0;
        int deltaY = 0;

        // The number of step sizes tried depends on the quality.
        int numIters = (quality < 25) ? 1 : ((quality > 50) ? ClutBase.stepSizes.length : 4);
        bestDeltaX = deltaX;
        bestDeltaY = deltaY;
        // The zero pair is the starting point and the cost to beat.
        bestCost = (float) this.estimateCostAC(start, encodedWidth, possibleX, possibleY, modes10, modes11,
                deltaX, deltaY, accumulatedBlueRedHisto);
        for (i = 0; i < numIters; ++i) {
            float curCost;
            int step = ClutBase.stepSizes[i];
            for (int j = 0; j < ClutBase.deltaOffsets.length; ++j) {
                deltaX = (ClutBase.deltaOffsets[j][0] * step) + bestDeltaX;
                deltaY = (ClutBase.deltaOffsets[j][1] * step) + bestDeltaY;
                curCost = (float) this.estimateCostAC(start, encodedWidth, possibleX, possibleY, modes10, modes11,
                        deltaX, deltaY, accumulatedBlueRedHisto);
                if (curCost < bestCost) {
                    bestCost = curCost;
                    bestDeltaX = deltaX;
                    bestDeltaY = deltaY;
                }

                if (quality < 25 && i == 4) {
                    break;
                }
            }

            // Stop when the best deltas stay at zero.
            if (step == 2 && bestDeltaX == 0 && bestDeltaY == 0) {
                break;
            }
        }
        // Deltas are kept as bytes, so only their low 8 bits survive.
        tilesArray[0].greenMode = (byte) bestDeltaX;
        tilesArray[0].blueMode = (byte) bestDeltaY;
    }

    /**
     * Searches the red delta by trying -step and +step around the best value, halving the step on
     * each pass starting from 32.
     */
    private void refineRedMode(
            int start,
            int encodedWidth,
            int possibleX,
            int possibleY,
            PredictorModes modes10,
            PredictorModes modes11,
            int quality, int[] accumulatedRedHisto,
            PredictorModes[] tileArray) {
        int curX;
        int bestDeltaX;
        double bestCost;
        int deltaX = 0;

        // It is 7 * quality that gets shifted. Quality 0 gives 4 passes (steps 32 down to 4), and
        // quality 100 gives 4 + (700 >> 8) = 6 passes (steps 32 down to 1).
        int xRange = 4 + (7 * quality >> 8); // quality dependent.
        bestDeltaX = deltaX;
        bestCost = this.estimateCostB(start, encodedWidth, possibleX, possibleY, modes10, modes11,
                deltaX, accumulatedRedHisto);
        for (int i = 0; i < xRange; ++i) {
            int step = 32 >> i;
            if (step == 0) {
                break;
            }
            // This loop runs twice: once with sign = -step, then with +step.
            for (int sign = -step; sign <= step; sign += 2 * step) {
                curX = sign + bestDeltaX;
                double curCost = estimateCostB(start, encodedWidth, possibleX, possibleY, modes10, modes11,
                        curX, accumulatedRedHisto);
                if (curCost < bestCost) {
                    bestCost = curCost;
                    bestDeltaX = curX;
                }
            }
        }
        tileArray[0].redMode = (byte) bestDeltaX;
    }

    /**
     * Tries all 14 predictor modes on one tile and returns the mode whose residuals, combined with
     * the accumulated histograms, give the lowest estimated cost.
     */
    private int chooseBestHistogram(
            int encodedWidth, int encodedHeight, int tileX, int tileY, int predBits, int[][] accumulated) {
        int numModes = 14;
        int startX = tileX << predBits;
        int startY = tileY << predBits;
        int size = 1 << predBits;
        int tileHeight = ByteCopy.min(size, encodedHeight - startY);
        int tileWidth = ByteCopy.min(size, encodedWidth - startX);
        // This is the largest float value, so the first mode always becomes the best.
        double bestBits = 3.4028234663852886E+38;
        int result = 0;
        for (int mode = 0; mode < numModes; ++mode) {
            double curBits;
            Resolution predictor = FormulaException.predictors[mode];
            // Histograms are fresh for each mode, so each mode is scored only on its own
            // residuals.
            int[][] histoArgb = new int[4][];
            for (int i = 0; i < histoArgb.length; i++) {
                histoArgb[i] = new int[256];
            }
            int curRowIdx = 0;
            for (int y = 0; y < tileHeight; ++y) {
                final int curY = startY + y;
                final int prevRowIdx = curRowIdx;
                curRowIdx += encodedWidth;
                for (int x = 0; x < tileWidth; ++x) {
                    final int curX = startX + x;
                    int predict;
                    if (curY == 0) {
                        predict = (curX == 0) ? 0xff000000 :
                                argbBuffer[curRowIdx + curX - 1];  // Left.
                    } else if (curX == 0) {
                        predict = argbBuffer[prevRowIdx + curX];  // Top.
                    } else {
                        predict = predictor.predict(argbBuffer[curRowIdx + curX - 1],  // Left.
                                argbBuffer, prevRowIdx + curX);  // Top.
                    }
                    addHistogramPixel(histoArgb, DecodeResult.subtractPixels(argbBuffer[curRowIdx + curX], predict) & 0xffffffffL);
                }
            }
            curBits = estimateTotalEntropy(accumulated, histoArgb);
            // A mode must be at least 1e-6 cheaper to win, so on ties the lower mode number is
            // kept. Entropies are rounded to six decimals before this test.
            if (bestBits - curBits >= 1.0E-6) {
                bestBits = curBits;
                result = mode;
            }
        }
        return result;
    }

    /**
     * Estimates the cost of the given green and blue deltas for a tile.
     *
     * @param encodedWidth frame width
     */
    private double estimateCostAC(
            int start,
            int encodedWidth,
            int possibleX,
            int possibleY,
            PredictorModes prev,
            PredictorModes top,
            int deltaX,
            int deltaY,
            int[] accumulated) {
        int[] curHisto = new int[256];
        QrSymbol.collectBlueHistogram(this.encoderContext.getArgb(), start, encodedWidth, possibleX, possibleY,
                (byte) deltaX, (byte) deltaY, curHisto);
        double cur = estimateEntropy(accumulated, curHisto);

        // Favor modes shared with the neighbours and mode zero.
        if (((byte) deltaX & 0xFF) == (prev.greenMode & 0xFF)) {
            cur -= 3.;  // Favor same mode as left.
        }
        if (((byte) deltaX & 0xFF) == (top.greenMode & 0xFF)) {
            cur -= 3.;  // Favor same mode as top.
        }
        if (((byte) deltaY & 0xFF) == (prev.blueMode & 0xFF)) {
            cur -= 3.;
        }
        if (((byte) deltaY & 0xFF) == (top.blueMode & 0xFF)) {
            cur -= 3.;
        }
        if (deltaX == 0) {
            cur -= 3.;  // Favor mode zero for deltaX.
        }
        if (deltaY == 0) {
            cur -= 3.;  // Favor mode zero for deltaY.
        }
        return cur;
    }

    /**
     * Estimates the cost of the given red delta for a tile.
     */
    private double estimateCostB(
            int start,
            int encodedWidth,
            int possibleX,
            int possibleY,
            PredictorModes prev,
            PredictorModes top,
            int deltaX,
            int[] accumulatedRedHisto) {
        int[] curHisto = new int[256];
        QrSymbol.collectRedHistogram(this.encoderContext.getArgb(), start, encodedWidth, possibleX, possibleY, (byte) deltaX, curHisto);
        double cur = estimateEntropy(accumulatedRedHisto, curHisto);

        // Favor red modes shared with the neighbours and mode zero.
        if (((byte) deltaX & 0xFF) == (prev.redMode & 0xFF)) {
            cur -= 3.;  // Favor same Red as left.
        }
        if (((byte) deltaX & 0xFF) == (top.redMode & 0xFF)) {
            cur -= 3.;  // Favor same Red as top.
        }
        if (deltaX == 0) {
            cur -= 3.;  // Favor mode zero for Red.
        }
        return cur;
    }

    /**
     * The result rewards histograms whose mass sits at 0 or close to it on either side (bins i and
     * 256 - i). Bin 0 is weighed by hash, and bins 1..15 by exp, which shrinks by 0.6 at each
     * step. With hash 3 and 10 values in bin 0, the result is -3.0.
     */
    private static double estimateBitCost(int[] histo, int hash, double exp) {
        double bits = (double) hash * (double) histo[0];
        for (int i = 1; i < 16; ++i) {
            bits += exp * (double) (histo[i] + histo[256 - i]);
            exp *= 0.6;
        }
        // The result is negative, so more values near zero mean a lower cost. The float cast drops
        // precision.
        return (float) (-.1 * bits);
    }

    private static double estimateEntropy(int[] accumulate, int[] cur) {
        return QrSymbol.combinedEntropy(cur, accumulate)
                + estimateBitCost(cur, 3, 2.4d);
    }

    /**
     * The sum runs over the four channels. Rounding to six decimals keeps the comparison in
     * chooseBestHistogram stable.
     */
    private static double estimateTotalEntropy(int[][] first, int[][] second) {
        int len = 4;
        double entropy = 0.;
        for (int i = 0; i < len; ++i) {
            entropy = entropy + estimateBitCost(second[i], 1, 0.94d) + QrSymbol.combinedEntropy(second[i], first[i]);
        }
        return MathHelper.round(entropy, 6);
    }

    /**
     * Chooses and applies a predictor for each tile, one tile row at a time, and accumulates
     * residual histograms across tiles.
     */
    private void buildHistograms(int encodedWidth, int encodedHeight, int predBits, boolean lowerMethod) {
        int tileDim = 1 << predBits;
        int widthInTiles = DecodeResult.subSampleSize(encodedWidth, predBits);
        int heightInTiles = DecodeResult.subSampleSize(encodedHeight, predBits);
        int pix;

        // This fixed mode is used for every tile when lowerMethod is set.
        int predictorMode = 11;
        int topRowIdx = 0;
        // Accumulated histograms of the four ARGB components.
        int[][] histoArgb = new int[4][];
        for (int i = 0; i < histoArgb.length; i++) {
            histoArgb[i] = new int[256];
        }

        for (int tileY = 0; tileY < heightInTiles; tileY++) {
            int curY = tileY * tileDim;
            // tileHeight is tileDim except for the last row.
            int tileHeight = tileY < heightInTiles - 1 ? tileDim : encodedHeight - curY;

            // This copy must run before copyToArray refills the buffer. The source offset,
            // encodedWidth * tileDim, is the last row of a full tile row.
            if (tileY > 0) {
                // The last row of the previous tile row becomes the top row.
                System.arraycopy(argbBuffer, encodedWidth + (tileDim - 1) * encodedWidth, argbBuffer, topRowIdx, encodedWidth);
            }

            // Original pixels are copied before applyPredictors overwrites this tile row in the
            // image with residuals.
            IntBufferProxy.copyToArray(
                    this.encoderContext.getArgb(),
                    (long) curY * (long) encodedWidth,
                    this.argbBuffer,
                    encodedWidth,
                    (long) tileHeight * (long) encodedWidth);

            for (int tileX = 0; tileX < widthInTiles; tileX++) {
                int curX = tileX * tileDim;
                int maxTileWidth = curX + tileDim;
                if (maxTileWidth > encodedWidth)
                    maxTileWidth = encodedWidth;

                int bestPredictionMode = lowerMethod ? predictorMode : this.chooseBestHistogram(encodedWidth, encodedHeight, tileX, tileY, predBits, histoArgb);
                // The mode is stored in the green byte with opaque alpha, so mode 11 becomes
                // 0xFF000B00.
                this.tileModes[tileY * widthInTiles + tileX] = (int) ((0xFF000000L | bestPredictionMode << 8) & 0xffffffffL);
                this.applyPredictors(encodedWidth, encodedHeight, tileX, tileY, predBits, bestPredictionMode);
                // The histograms take the residuals just written, so later tiles are scored
                // against them.
                for (int y = 0; y < tileDim; y++) {
                    int curOffset = (curY + y) * encodedWidth;
                    // Stops at the bottom edge of a clipped last tile row.
                    if (y + curY >= encodedHeight)
                        break;

                    for (int x = curX; x < maxTileWidth; x++) {
                        int idx = curOffset + x;
                        pix = this.encoderContext.getArgb().getValue(idx);
                        addHistogramPixel(histoArgb, pix & 0xffffffffL);
                    }
                }
            }
        }
    }

    /**
     * Channels are alpha, red, green, blue in that order. The pixel arrives as a long so that the
     * alpha shift is unsigned.
     */
    private static void addHistogramPixel(int[][] histoArgb, long pix) {
        ++histoArgb[0][(int) ((pix & 0xffffffffL) >>> 24)];
        ++histoArgb[1][(int) ((pix >>> 16) & 0xff)];
        ++histoArgb[2][(int) ((pix >>> 8) & 0xff)];
        ++histoArgb[3][(int) (pix & 0xff)];
    }
}
