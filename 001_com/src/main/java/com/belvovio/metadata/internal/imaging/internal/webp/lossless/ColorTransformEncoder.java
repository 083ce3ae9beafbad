/*
 * Chooses per-tile transform parameters for the lossless encoder and writes the transform headers
 * and tile data through the context's bit writer. For the cross-color transform, chooseTileModes
 * walks the tiles in raster order. For each tile it searches a blue multiplier, then green and red
 * multipliers, stores the packed result in tileModes and applies it to the tile's pixels before
 * moving on. For the predictor transform, buildTileHistograms loads tile rows into argb, picks one
 * of 14 predictors per tile by an entropy estimate and writes the residuals back to the pixel
 * buffer. tileModes is filled by those passes before encodeBlock writes it.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.OffsetsLookup;

public class ColorTransformEncoder
{
    final private ImageContext context;

    final private BitWriter bitWriter;

    /**
     * Row cache for the predictor pass: the first width entries hold the row above the current
     * tile row, and the tile rows follow from index width on, so it needs at least width *
     * (tileSize + 1) entries.
     */
    final private int[] argb;

    /**
     * One packed ARGB entry per tile in row-major tile order (tileY * transformSizeX + tileX); its
     * length must cover the product of both sub-sampled dimensions.
     */
    final private int[] tileModes;

    final private static float MAX_COST = Float.MAX_VALUE;
    final private static int UNIT_STEP = 1;

    ColorTransformEncoder(int tileModesLength, long argbSizeInPixels, ImageContext context) {
        this.argb = new int[(int)argbSizeInPixels];
        this.tileModes = new int[tileModesLength];
        this.context = context;
        this.bitWriter = context.getBitWriter();
    }

    /**
     * Tile modes are chosen first, because chooseTileModes both fills tileModes and rewrites the
     * pixels. Only then are the 1-bit transform-present flag, the 2-bit id, the tile size in bits
     * minus 2 as 3 bits, and the tile image written.
     */
    public final void encodeColorTransform(int width, int height, int low_effort, MemoryScope scope)
    {
        int transformWidth = context.getTransformBits();

        int transformSizeX = BlockMath.subSampleSize(width, transformWidth);
        int transformSizeY = BlockMath.subSampleSize(height, transformWidth);

        this.chooseTileModes(width, height, transformWidth, low_effort);

        this.bitWriter.writeBits(1, 1);
        // Cross-color transform id.
        this.bitWriter.writeBits(1, 2);
        // The 3-bit field holds 0..7, so transform bits from 2 to 9 fit; 4 bits (16x16 tiles) is
        // written as 2.
        Trace.assertTrue(transformWidth >= 2, "Does not meet the condition ccolorTransformBits >= 2");
        this.bitWriter.writeBits(transformWidth - 2, 3);
        BlockEncoder.encodeBlock(this.tileModes, context.getSymbolContext(), context.huffmanTrees, transformSizeX, transformSizeY, low_effort, this.bitWriter, scope);
    }

    /**
     * The tile grid and the histogram pass use the context's width and height; the width argument
     * is only forwarded to encodeBlock.
     */
    public final void encodePredictorTransform(int width, boolean low_effort, MemoryScope scope)
    {
        int transformBits = this.context.getTransformBits();
        int transformSizeX = BlockMath.subSampleSize(this.context.getWidth(), transformBits);
        int transformSizeY = BlockMath.subSampleSize(this.context.getHeight(), transformBits);
        this.buildTileHistograms(this.context.getWidth(), this.context.getHeight(), transformBits, low_effort);
        this.bitWriter.writeBits(1, 1);
        // Predictor transform id.
        this.bitWriter.writeBits(0, 2);
        Trace.assertTrue(transformBits >= 2, "Does not meet the condition predBits >= 2");
        this.bitWriter.writeBits(transformBits - 2, 3);
        BlockEncoder.encodeBlock(this.tileModes, context.getSymbolContext(), context.huffmanTrees, transformSizeX, transformSizeY, width, this.bitWriter, scope);
    }

    /**
     * Writes the header bits first and then rewrites the pixel buffer; tileModes is not used here.
     */
    void writeTransformHeader()
    {
        this.bitWriter.writeBits(1, 1);
        // Subtract-green transform id.
        this.bitWriter.writeBits(2, 2);
        // Subtracts green from red and blue for width * height pixels starting at position 0.
        PixelOps.subtractGreen(this.context.getPixels().spillToDisk(), 0, this.context.getWidth() * this.context.getHeight());
    }

    /**
     * bestMode carries the previous tile's choice across iterations and topMode holds the choice
     * stored for the tile above, so both feed the scoring of the current tile. The red and blue
     * histograms keep accumulating over every tile processed so far and are passed to the searches
     * of later tiles.
     */
    private void chooseTileModes(int width, int height, int transformWidth, int low_effort)
    {
        int tileSize = 1 << transformWidth;
        int transformSizeX = BlockMath.subSampleSize(width, transformWidth);
        int transformSizeY = BlockMath.subSampleSize(height, transformWidth);
        int[] redHistogram = new int[256];
        int[] blueHistogram = new int[256];
        ColorMultipliers bestMode = new ColorMultipliers();
        ColorMultipliers topMode = new ColorMultipliers();
        topMode.reset();
        bestMode.reset();
        PixelBuffer pixelBufferSpilled = this.context.getPixels().spillToDisk();

        for (int tileY = 0; tileY < transformSizeY; tileY++)
        {
            for (int tileX = 0; tileX < transformSizeX; tileX++)
            {
                int regionStartX = tileX * tileSize;
                int regionStartY = tileY * tileSize;
                int regionEndX = regionStartX + tileSize;
                int regionEndY = regionStartY + tileSize;
                // Edge tiles are clipped: width 100 with 16-pixel tiles gives the last tile the x
                // range 96..100.
                if (regionEndX > width) regionEndX = width;
                if (regionEndY > height) regionEndY = height;
                int tileStartPosition = tileY * transformSizeX + tileX;

                // The first tile row has no tile above, so topMode keeps its reset value of zero
                // there; from the second row on it is decoded from tileModes.
                if (tileY != 0) topMode.setFromInt(this.tileModes[tileStartPosition - transformSizeX]);
                // searchBestModes returns a new object; copying it into bestMode keeps a single
                // instance that the next tile compares against.
                this.searchBestModes(tileX, tileY, transformWidth, bestMode, topMode, low_effort, width, height, redHistogram, blueHistogram).copyTo(bestMode);
                this.tileModes[tileStartPosition] = bestMode.toInt();

                // The transform is applied to the tile before the loop below counts the same
                // region.
                this.predictTileRow(width, height, regionStartX, regionStartY, tileSize, bestMode);
                for (int y = regionStartY; y < regionEndY; y++)
                {
                    int pixelPos = y * width + regionStartX;
                    int pixelEndPos = pixelPos + (regionEndX - regionStartX);
                    while (pixelPos < pixelEndPos)
                    {
                        int pix = pixelBufferSpilled.getInt(pixelPos);
                        // Skip a pixel that repeats the two before it, or whose neighbourhood repeats the row above.
                        if ((pixelPos < 2 || pix != pixelBufferSpilled.getInt(pixelPos - 2) || pix != pixelBufferSpilled.getInt(pixelPos - 1))
                                && (pixelPos < width + 2 || pixelBufferSpilled.getInt(pixelPos - 2) != pixelBufferSpilled.getInt(pixelPos - width - 2)
                                || pixelBufferSpilled.getInt(pixelPos - 1) != pixelBufferSpilled.getInt(pixelPos - width - 1)
                                || pix != pixelBufferSpilled.getInt(pixelPos - width)))
                        {
                            redHistogram[(pix >> 16) & 0xff]++;
                            blueHistogram[(pix >> 0) & 0xff]++;
                        }
                        pixelPos++;
                    }
                }
            }
        }
    }

    /**
     * Clips the tile as chooseTileModes does, then runs the blue search and the green/red search
     * on one result object. The first sets only blue and the second only green and red, so
     * together they fill all three. The blue search is scored against redHistogram and the
     * green/red search against blueHistogram. The one-element array lets the callees write through
     * a shared reference.
     */
    private ColorMultipliers searchBestModes(int tileX, int tileY, int transformWidth, ColorMultipliers bestMode, ColorMultipliers topMode, int low_effort, int width, int height, int[] redHistogram, int[] blueHistogram)
    {
        int tileSize = 1 << transformWidth;
        int tileStartY = tileY * tileSize;
        int tileStartX = tileX * tileSize;
        int tileEndX = tileStartX + tileSize;
        int tileEndY = tileStartY + tileSize;
        if (tileEndX > width) tileEndX = width;
        if (tileEndY > height) tileEndY = height;
        int tileWidth = tileEndX - tileStartX;
        int tileHeight = tileEndY - tileStartY;
        int pixelPos = tileStartY * width + tileStartX;
        ColorMultipliers newBestMode = new ColorMultipliers();
        newBestMode.reset();
        ColorMultipliers[] newBestMode_ref = {newBestMode};
        this.searchBlueMultiplier(pixelPos, width, tileWidth, tileHeight, bestMode, topMode, low_effort, redHistogram, newBestMode_ref);
        newBestMode_ref[0].copyTo(newBestMode);
        newBestMode_ref[0] = newBestMode;
        this.searchColorMultipliers(pixelPos, width, tileWidth, tileHeight, bestMode, topMode, low_effort, blueHistogram, newBestMode_ref);
        newBestMode_ref[0].copyTo(newBestMode);
        return newBestMode;
    }

    /**
     * Greedy pattern search starting from deltas (0, 0). For each step size from
     * OffsetsLookup.MULTIPLIERS, every offset pair is scaled by the step and added to the current
     * best deltas. A strictly lower cost moves the best, so later pairs and steps search around
     * the new point.
     */
    private void searchColorMultipliers(int pixelPos, int width, int tileWidth, int tileHeight, ColorMultipliers bestMode, ColorMultipliers topMode, int low_effort, int[] histogram, ColorMultipliers[] bestOutMode)
    {
        // Effort below 25 tries one step size, 25..50 tries four, and above 50 tries all of them.
        int multipliersToTry = low_effort < 25 ? 1 : (low_effort > 50 ? OffsetsLookup.MULTIPLIERS.length : 4);

        int bestDeltaGreen = 0;
        int bestDeltaRed = 0;
        // The zero-delta cost is the baseline, so a delta is taken only if it strictly beats it.
        float bestCost = (float)this.colorCost(pixelPos, width, tileWidth, tileHeight, bestMode, topMode, (int)bestDeltaGreen, (int)bestDeltaRed, histogram);
        int tryIdx;
        for (tryIdx = 0; tryIdx < multipliersToTry; tryIdx++)
        {
            byte multip = OffsetsLookup.MULTIPLIERS[tryIdx];

            for (int pos = 0; pos < OffsetsLookup.OFFSET_PAIRS.length; pos++)
            {
                int deltaGreen = OffsetsLookup.OFFSET_PAIRS[pos][0] * multip + bestDeltaGreen;
                int deltaRed = OffsetsLookup.OFFSET_PAIRS[pos][1] * multip + bestDeltaRed;

                float thisCost = (float)this.colorCost(pixelPos, width, tileWidth, tileHeight, bestMode, topMode, deltaGreen, deltaRed, histogram);
                if (thisCost < bestCost)
                {
                    bestCost = thisCost;
                    bestDeltaGreen = deltaGreen;
                    bestDeltaRed = deltaRed;
                }

                if (low_effort < 25 && tryIdx == 4) { break; }
            }
            // Stop once the 2x step leaves both deltas at zero.
            if (multip == 2 && bestDeltaGreen == 0 && bestDeltaRed == 0) { break; }
        }
        // Only green and red are written, so the blue value from the earlier search is kept. The
        // int deltas are truncated to bytes, so 200 becomes -56.
        bestOutMode[0].green = (byte)bestDeltaGreen;
        bestOutMode[0].red = (byte)bestDeltaRed;
    }

    /**
     * Bisection-style search around the current best blue multiplier: each pass tries best -
     * halfRange and best + halfRange and keeps a strictly cheaper one.
     */
    private void searchBlueMultiplier(int pixelPos, int width, int tileWidth, int tileHeight, ColorMultipliers bestMode, ColorMultipliers topMode, int low_effort, int[] histogram, ColorMultipliers[] bestOutMode)
    {
        // Passes = 4 + (7 * effort) >> 8; effort 100 gives 4 + (700 >> 8) = 6. Higher counts are
        // capped by the break once halfRange reaches 0 at pass 6.
        int multipIterCount = 4 + (7 * low_effort >> 8);
        int bestMulip = 0;

        double bestdelta = this.blueCost(pixelPos, width, tileWidth, tileHeight, bestMode, topMode, bestMulip, histogram);
        for (int iter = 0; iter < multipIterCount; iter++)
        {
            // The step halves each pass (32, 16, 8, ...) and becomes 0 from pass 6 on, where no
            // further offset is tried.
            int halfRange = 32 >> iter;
            if (halfRange == 0) { break; }
            // The step is 2 * halfRange, so exactly two offsets are tried; with halfRange 32 they
            // are -32 and +32, and the next value, 96, ends the loop.
            for (int offset = -halfRange; offset <= halfRange; offset += halfRange << 1)
            {
                int delta = bestMulip + offset;
                double thisCost = this.blueCost(pixelPos, width, tileWidth, tileHeight, bestMode, topMode, delta, histogram);
                if (thisCost < bestdelta)
                {
                    bestdelta = thisCost;
                    bestMulip = delta;
                }
            }
        }
        // The best delta stays within ±63 (32+16+8+4+2+1), which fits a signed byte.
        bestOutMode[0].blue = (byte)bestMulip;
    }

    /**
     * Builds a fresh 256-bin histogram of the tile under the candidate green and red multipliers
     * and scores it against the running histogram. It then subtracts 3 for each match with the
     * previous tile's mode, with the tile above's mode, or with zero, so that among near-equal
     * candidates those repeating a neighbour or staying zero win.
     */
    private double colorCost(int pixelPos, int width, int tileWidth, int tileHeight, ColorMultipliers bestMode, ColorMultipliers topMode, int multiply_green, int multiply_red, int[] histogram)
    {
        int[] newHistogram = new int[256];
        PixelOps.buildHistogram(this.context.getPixels(), pixelPos, width, tileWidth, tileHeight, (byte)multiply_green, (byte)multiply_red, newHistogram);
        double coolCost = histogramCost(histogram, newHistogram);
        // Matches compare only the low 8 bits, so a delta of 200 matches a stored byte of -56.
        if ((multiply_green & 0xff) == (bestMode.green & 0xff)) coolCost -= 3.0;
        if ((multiply_green & 0xff) == (topMode.green & 0xff)) coolCost -= 3;
        if ((multiply_red & 0xff) == (bestMode.red & 0xff)) coolCost -= 3;
        if ((multiply_red & 0xff) == (topMode.red & 0xff)) coolCost -= 3;
        if (multiply_green == 0) coolCost -= 3;
        if (multiply_red == 0) coolCost -= 3;
        return coolCost;
    }

    /**
     * Same scoring as colorCost but for the blue multiplier alone, with at most 9 subtracted.
     */
    private double blueCost(int pixelPos, int width, int tileWidth, int tileHeight, ColorMultipliers bestMode, ColorMultipliers topMode, int multiply_blue, int[] histogram)
    {
        int[] newHistogram = new int[256];
        PixelOps.buildHistogram(this.context.getPixels(), pixelPos, width, tileWidth, tileHeight, (byte)multiply_blue, newHistogram);
        double coolCost = histogramCost(histogram, newHistogram);
        if ((multiply_blue & 0xff) == (bestMode.blue & 0xff)) coolCost -= 3;
        if ((multiply_blue & 0xff) == (topMode.blue & 0xff)) coolCost -= 3;
        if (multiply_blue == 0) coolCost -= 3;
        return coolCost;
    }

    /**
     * Despite the name, this covers the whole clipped tile: it applies the mode to one row at a
     * time from the tile's top-left pixel, stepping by the image width and passing a new copy of
     * bestMode for each row.
     */
    private void predictTileRow(int width, int height, int tileStartX, int tileStartY, int tileSize, ColorMultipliers bestMode)
    {
        int tileWidth = MathUtils.min(tileSize, width - tileStartX);
        int tileHeight = MathUtils.min(tileSize, height - tileStartY);
        int pixelPos = 0;
        pixelPos += tileStartY * width + tileStartX;
        while (tileHeight-- > 0)
        {
            PixelOps.applyColorTransform(bestMode.copy(), this.context.getPixels().spillToDisk(), pixelPos, tileWidth);
            pixelPos += width;
        }
    }

    /**
     * Reads the original pixels from the argb row cache and writes into the pixel buffer, at the
     * same image position, the difference that BlockMath.subPixels computes against the
     * prediction. Because argb keeps the originals, later predictions never read residuals. curR
     * indexes the current cached row, which starts at width, and top indexes the row above. The
     * first image row predicts from the left pixel, or from opaque black at (0,0); the first
     * column predicts from the pixel above; every other pixel uses the chosen predictor.
     */
    private void applyPredictorResiduals(int width, int height, int transformX, int transformY, int transformWidth, int pred)
    {
        int startX = transformX << transformWidth;
        int startY = transformY << transformWidth;
        int tileSize = 1 << transformWidth;
        int transformHeight = MathUtils.min(tileSize, height - startY);
        int transformWidth2 = MathUtils.min(tileSize, width - startX);
        Predictor predictor = Predictors.PREDICTORS[pred];
        int curR = 0;

        IntBuffer2 transformedPixels = this.context.getPixels();

        for (int predY = 0; predY < transformHeight; predY++)
        {
            int predYCompound = startY + predY;
            int top = curR;
            curR += width;

            for (int predX = 0; predX < transformWidth2; predX++)
            {
                int predXCompound = startX + predX;

                int x1 = predYCompound * width + predXCompound;
                int predictedColor;

                if (predYCompound == 0)
                {
                    predictedColor = predXCompound == 0 ? 0xff000000 : this.argb[curR + predXCompound - 1];
                }
                else if (predXCompound == 0)
                {
                    predictedColor = this.argb[top + predXCompound];
                }
                else
                {
                    predictedColor = predictor.predict(this.argb[curR + predXCompound - 1], this.argb, top + predXCompound);
                }

                transformedPixels.setInt(x1, BlockMath.subPixels(this.argb[curR + predXCompound], predictedColor));
            }
        }
    }

    /**
     * Tries each of the 14 predictors on the tile with the same rules as applyPredictorResiduals
     * but only histograms the residuals per channel. totalCost scores each histogram against
     * argbScratch, which holds the residual counts of the tiles already done.
     */
    private int selectBestPredictor(int width, int height, int transformX, int transformY, int transformWidth, int[][] argbScratch)
    {
        int bestPred = 0;
        int predictorCount = 14;
        int startX = transformX << transformWidth;
        int startY = transformY << transformWidth;
        int tileSize = 1 << transformWidth;
        int transformHeight = MathUtils.min(tileSize, height - startY);
        int transformWidth2 = MathUtils.min(tileSize, width - startX);
        int mode;
        int x;
        int y;
        double bestDiff = Float.MAX_VALUE;

        for (mode = 0; mode < predictorCount; mode++)
        {
            int curR = 0;
            double curDiff;
            Predictor predictor = Predictors.PREDICTORS[mode];
            // A fresh histogram per mode, so each candidate is scored only on its own residuals.
            int[][] modeHistogram = new int[4][];
            for (int i = 0; i < modeHistogram.length; i++)
            {
                modeHistogram[i] = new int[256];
            }

            for (y = 0; y < transformHeight; y++)
            {
                int predYCompound = startY + y;
                int top = curR;
                curR += width;

                for (x = 0; x < transformWidth2; x++)
                {
                    int predXCompound = startX + x;
                    int predictedColor;
                    if (predYCompound == 0)
                    {
                        predictedColor = predXCompound == 0 ? 0xff000000 : this.argb[curR + predXCompound - 1];
                    }
                    else if (predXCompound == 0)
                    {
                        predictedColor = this.argb[top + predXCompound];
                    }
                    else
                    {
                        predictedColor = predictor.predict(this.argb[curR + predXCompound - 1], this.argb, top + predXCompound);
                    }
                    addArgbHistogram(modeHistogram, BlockMath.subPixels(this.argb[curR + predXCompound], predictedColor) & 0xffffffffL);
                }
            }
            curDiff = totalCost(argbScratch, modeHistogram);
            // A mode replaces the best only if it is cheaper by at least 1e-6, so ties keep the
            // lower mode index.
            if (((bestDiff - curDiff) >= 0.000001))
            {
                bestDiff = curDiff;
                bestPred = mode;
            }
        }
        return bestPred;
    }

    /**
     * Works one tile row at a time. It keeps the last cached row at the front of argb and loads
     * the new rows after it. Then, for each tile, it picks a predictor (fixed mode 11 at low
     * effort), stores it in tileModes, writes the residuals and adds them to histoArgb so that
     * later tiles are scored against them.
     */
    private void buildTileHistograms(int width, int height, int transformWidth, boolean low_effort)
    {
        int histo = 0;
        int tileSize = 1 << transformWidth;
        int transformSizeX = BlockMath.subSampleSize(width, transformWidth);
        int transformSizeY = BlockMath.subSampleSize(height, transformWidth);
        int preferredType = 11;
        int[][] histoArgb = new int[4][];
        for (int i = 0; i < histoArgb.length; i++)
        {
            histoArgb[i] = new int[256];
        }

        for (int tileY = 0; tileY < transformSizeY; ++tileY)
        {
            // The last tile row takes whatever remains: height 70 with 16-row tiles and five tile
            // rows gives 70 - 64 = 6 rows.
            int tileRows = (tileY < transformSizeY - 1) ? tileSize : height - tileY * tileSize;
            // The source offset width + (tileSize - 1) * width is the last of the previous
            // tileSize rows, since only the final tile row can be shorter. For the first tile row
            // the front slot is not read, because image row 0 predicts only from the left.
            if (tileY > 0)
            {
                // Keep the last loaded row as the row above the next tile row.
                System.arraycopy(this.argb, width + (tileSize - 1) * width, this.argb, 0, width);
            }
            IntBuffer2.copyToIntArray(this.context.getPixels(), (long)(tileY * tileSize) * width, this.argb, width, (long)tileRows * width);

            for (int tileX = 0; tileX < transformSizeX; tileX++)
            {
                int predType;
                int tileStartX = tileX * tileSize;
                int tileEndX = tileStartX + tileSize;
                if (tileEndX > width)
                {
                    tileEndX = width;
                }
                predType = low_effort ? preferredType : this.selectBestPredictor(width, height, tileX, tileY, transformWidth, histoArgb);
                // Packs the predictor index into the green byte with opaque alpha; mode 11 becomes
                // 0xff000b00.
                this.tileModes[histo] = (int)((0xff000000L | predType << 8L) & 0xffffffffL);
                histo++;
                this.applyPredictorResiduals(width, height, tileX, tileY, transformWidth, predType);
                for (int y = 0; y < tileSize; y++)
                {
                    int pixelsOnScreenY = tileY * tileSize + y;
                    if (pixelsOnScreenY >= height)
                    {
                        break;
                    }

                    int pix = pixelsOnScreenY * width + tileStartX;
                    for (int x = tileStartX; x < tileEndX; x++)
                    {
                        // Reads back the residuals just written, so histoArgb counts residuals
                        // rather than original pixels.
                        long fullPix = this.context.getPixels().getInt(pix) & 0xffffffffL;
                        pix++;
                        addArgbHistogram(histoArgb, fullPix);
                    }
                }
            }
        }
    }

    /**
     * Slot 0 counts alpha, 1 red, 2 green and 3 blue, each indexed by its byte value 0..255.
     */
    private static void addArgbHistogram(int[][] argb, long fullPix)
    {
        argb[0][(int)(((fullPix & 0xffffffffL) >>> 24L) & 0xffffffffL)]++;
        argb[1][(int)(((fullPix & 0xffffffffL) >>> 16L) & 0xffffffffL & 0xff & 0xffffffffL)]++;
        argb[2][(int)(((fullPix & 0xffffffffL) >>> 8L) & 0xffffffffL & 0xff & 0xffffffffL)]++;
        argb[3][(int)((fullPix & 0xffffffffL) & 0xff & 0xffffffffL)]++;
    }

    /**
     * Rewards histograms concentrated near zero. Bin 0 counts bitEntropyCount times, then bins i
     * and 256 - i (byte values ±i) for i = 1..15 with a weight that shrinks by 0.6 per step. The
     * sum is negated and scaled by 0.1, so more small values lower the cost. With weight 2.4, bins
     * 1 and 255 weigh 2.4 and bins 2 and 254 weigh 1.44.
     */
    private static double weightedBitCost(int[] bitEntropy, int bitEntropyCount, double weight)
    {
        double weightedBits = (double)bitEntropyCount * bitEntropy[0];
        for (int i = 1; i < 16; ++i, weight *= 0.6)
        {
            weightedBits += weight * (bitEntropy[i] + bitEntropy[256 - i]);
        }
        return (float)(-0.1 * weightedBits);
    }

    /**
     * Adds the cross entropy of candidate x against reference m to the near-zero bonus; lower
     * means better.
     */
    private static double histogramCost(int[] m, int[] x)
    {
        return PixelOps.crossEntropy(x, m) + weightedBitCost(x, 3, 2.4);
    }

    /**
     * Sums the costs of the four ARGB channels and rounds the total to 6 decimals, the same scale
     * as the 1e-6 margin used when comparing modes.
     */
    private static double totalCost(int[][] m, int[][] x)
    {
        double diffCost = .0;
        for (int i = 0; i < 4; i++) diffCost += weightedBitCost(x[i], 1, 0.94) + PixelOps.crossEntropy(x[i], m[i]);
        return MathUtil.roundToDecimals(diffCost, 6);
    }
}
