/*
 * Decodes context-modelled predictive image data row by row. Each public decode entry sets the
 * output bands on the bit stream, then walks rows through a two-row byte buffer: it pulls each row
 * with fillRow, rebuilds samples from the left, top, top-left and top-right neighbours, emits the
 * rows that fall inside the requested region and calls finish at the end. configure must run
 * first, because it sets the three gradient limits and allocates the 365 contexts and two run
 * contexts. runIndex, prevRowBase and curRowBase are shared state that subclass hooks can read
 * through the getters.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.jpeg.AdobeSegment;
import com.belvovio.metadata.internal.imaging.core.psd.internal.math.BitShift;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;

/**
 * Row-based predictive decoder (context-adaptive)
 */
public abstract class PredictiveRowDecoder {

    /**
     * Supplies the max value, dead zone, bit depth and length used for quantising gradients and
     * sizing contexts.
     */
    private final MemoryStream frameParams;
    protected final BitStream rowWriter;
    protected final ModuleContext geometry;
    /**
     * Filled by initContexts, one object per slot; 365 is one more than the largest magnitude
     * contextIndex can return (4*81 + 4*9 + 4 = 364).
     */
    protected final Component[] contexts = new Component[365];
    /**
     * Filled by initContexts with two Image2 objects built with flags 0 and 1.
     */
    protected final Image2[] runContexts = new Image2[2];
    /**
     * Output window in full-image coordinates; only the Region entry points set it, so the plain
     * entry points reuse whatever it last held.
     */
    private final Rectangle2 region = new Rectangle2();

    /**
     * Run state carried between rows; the increment and decrement helpers keep it in 0..31,
     * matching the 32 entries of levelIndexTable.
     */
    private int runIndex;
    /**
     * Offsets of the previous and current row inside the two-row buffer; they swap between 1 and 1
     * + width by row parity.
     */
    private int prevRowBase;
    private int curRowBase;
    /**
     * Gradient thresholds read by quantizeDifference; they stay zero until configure runs.
     */
    private int limitLow, limitMid, limitHigh;

    protected final int[] levelIndexTable = {
            0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3,
            4, 4, 5, 5, 6, 6, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15
    };

    /**
     * Limits and runIndex start at zero, so configure must be called before any decode.
     */
    public PredictiveRowDecoder(MemoryStream param, ModuleContext moduleContext, BitStream rowWriter) {
        this.rowWriter = rowWriter;
        this.frameParams = param;
        this.limitLow = 0;
        this.limitMid = 0;
        this.limitHigh = 0;
        this.runIndex = 0;
        this.geometry = moduleContext;
    }

    protected MemoryStream getFrameParams() {
        return frameParams;
    }

    protected int getRunIndex() {
        return runIndex;
    }

    protected int getPrevRowBase() {
        return prevRowBase;
    }

    protected int getCurRowBase() {
        return curRowBase;
    }

    /**
     * An Adobe segment whose predictor mode is neither 0 nor 0x40 wins; otherwise a nonzero
     * predictor type is used, and otherwise a TableReader for the bit depth. threshold is the
     * largest sample value, e.g. 255 for 8 bits.
     */
    public static MemoryStream createPredictor(ModuleContext moduleContext) {
        AdobeSegment dpcm = moduleContext.getAdobeSegment();
        int threshold = (1 << moduleContext.getBitDepth()) - 1;
        if (dpcm != null && dpcm.getPredictorMode() != 0 && dpcm.getPredictorMode() != 0x40) {
            return new AngleRange(threshold, moduleContext.getPredictorType(), dpcm.getPredictorMode());
        }

        if (moduleContext.getPredictorType() != 0) {
            return new AngleRange(threshold, moduleContext.getPredictorType());
        }

        return new TableReader(moduleContext.getBitDepth());
    }

    protected abstract int predictValue(int runLength, int sign, int diffIndex);

    protected abstract int skipZeroRun(int regionY, byte[] widths, int countBits);

    protected abstract int skipZeroRunPlanar(byte[][] darray, int numElements);

    /**
     * A null segment is replaced by defaults built from the frame's max value and dead zone, e.g.
     * limits 3, 7, 21 for max 255 and dead zone 0.
     */
    public void configure(AdobeSegment source) {
        if (source == null) {
            source = buildDefaultParams(frameParams.getMaxValue(), frameParams.getDeadZone());
        }
        initContexts(source.getLimitLow(), source.getLimitMid(), source.getLimitHigh(), source.getPredictorMode());
    }

    /**
     * Every entry point sets the bands before decoding, because the row loops address them by band
     * index.
     */
    public void decodePass(int scanBand, Band widths) {
        rowWriter.setBands(new Band[]{widths});
        decodeAdam7Pass(scanBand);
    }

    public void decodeInterlaced(Band[] stripeWidths) {
        rowWriter.setBands(stripeWidths);
        decodeInterleavedPasses();
    }

    public void decodePlanar(Band[] stripeWidths) {
        rowWriter.setBands(stripeWidths);
        decodePlanarRows();
    }

    /**
     * The window is copied into the decoder's own rectangle, which the row loop reads.
     */
    public void decodePassRegion(int scanBand, Band outWidths, Rectangle2 region) {
        this.region.copyFrom(region);
        rowWriter.setBands(new Band[]{outWidths});
        decodeAdam7Pass(scanBand);
    }

    public void decodeInterlacedRegion(Band[] stripeWidths, Rectangle2 region) {
        this.region.copyFrom(region);
        rowWriter.setBands(stripeWidths);
        decodeInterleavedPasses();
    }

    public void decodePlanarRegion(Band[] stripeWidths, Rectangle2 region) {
        this.region.copyFrom(region);
        rowWriter.setBands(stripeWidths);
        decodePlanarRows();
    }

    /**
     * Decodes the band whose index is regionY, using that band's width and height. The window is
     * scaled by the band's steps over the frame scale, e.g. region x 10 with step 1 and scale 2
     * starts at 5.
     */
    public void decodeAdam7Pass(int regionY) {
        int width = geometry.getWidths()[regionY] + 2;
        // Two rows of width + 2 bytes, each with one pad byte on either side: rows start at 1 and
        // 1 + width, and the last pad falls at 2*width - 1. Before the first row the previous row
        // is all zeros.
        byte[] curLevel = new byte[2 * width];
        int curRunIndex = 0;
        Rectangle2 scaledRegion = new Rectangle2();
        scaledRegion.setX((region.getX() * (geometry.getXSteps()[regionY] & 0xFF)) / (geometry.getXScale() & 0xFF));
        scaledRegion.setY((region.getY() * (geometry.getYSteps()[regionY] & 0xFF)) / (geometry.getYScale() & 0xFF));
        scaledRegion.setWidth(BitShift.ceilDivide(
                region.getWidth() * (geometry.getXSteps()[regionY] & 0xFF),
                geometry.getXScale() & 0xFF));
        scaledRegion.setHeight(BitShift.ceilDivide(
                region.getHeight() * (geometry.getYSteps()[regionY] & 0xFF),
                geometry.getYScale() & 0xFF));

        int bandWidth = geometry.getWidths()[regionY];
        int bandHeight = geometry.getHeights()[regionY];

        for (int y = 0; y < bandHeight; y++) {
            // Even rows write the second half and read the first, and odd rows swap, so the row
            // just decoded becomes the next row's previous row without copying.
            if ((y & 1) == 1) {
                prevRowBase = 1 + width;
                curRowBase = 1;
            } else {
                prevRowBase = 1;
                curRowBase = 1 + width;
            }

            rowWriter.fillRow(0, curLevel, curRowBase, bandWidth, width);
            // runIndex continues from the previous row of this band.
            runIndex = curRunIndex;

            // The previous row's right pad copies its last sample, so a top-right neighbour exists
            // at the last column. The current row's left pad copies the sample above the first
            // column.
            curLevel[prevRowBase + bandWidth] = curLevel[prevRowBase + bandWidth - 1];
            curLevel[curRowBase - 1] = curLevel[prevRowBase];

            predictRow(regionY, curLevel);
            curRunIndex = runIndex;

            // Only rows inside the scaled window are emitted, starting at its scaled x.
            if (scaledRegion.getY() <= y && y < scaledRegion.getY() + scaledRegion.getHeight()) {
                rowWriter.emitRow(0, curLevel, curRowBase + scaledRegion.getX(), scaledRegion.getWidth(), width);
            }

            prevRowBase += width;
            curRowBase += width;
        }

        rowWriter.finish();
    }

    /**
     * Bands use the extent as width and the first band's height, and share one runIndex per row.
     */
    public void decodePlanarRows() {
        // Each band gets its own two-row buffer; the row offsets are shared because all bands have
        // the same width.
        int cols = geometry.getBandCount();
        int bandWidth = geometry.getExtent();
        int bandHeight = geometry.getHeights()[0];
        int width = bandWidth + 2;

        byte[][] curLevel = new byte[cols][];
        for (int c = 0; c < cols; c++) {
            curLevel[c] = new byte[2 * width];
        }

        int curRunIndex = 0;
        for (int y = 0; y < bandHeight; y++) {
            if ((y & 1) == 1) {
                prevRowBase = 1 + width;
                curRowBase = 1;
            } else {
                prevRowBase = 1;
                curRowBase = 1 + width;
            }

            for (int c = 0; c < cols; c++) {
                byte[] curLevelC = curLevel[c];
                rowWriter.fillRow(c, curLevelC, curRowBase, bandWidth, width);
                curLevelC[prevRowBase + bandWidth] = curLevelC[prevRowBase + bandWidth - 1];
                curLevelC[curRowBase - 1] = curLevelC[prevRowBase];
            }

            runIndex = curRunIndex;
            predictPlanarRows(curLevel);
            curRunIndex = runIndex;

            // The window is used unscaled here, unlike the per-band paths.
            if (region.getY() <= y && y < region.getY() + region.getHeight()) {
                for (int c = 0; c < cols; c++) {
                    rowWriter.emitRow(c, curLevel[c], curRowBase + region.getX(), region.getWidth(), width);
                }
            }

            prevRowBase += width;
            curRowBase += width;
        }

        rowWriter.finish();
    }

    /**
     * Each round visits the bands in order and decodes yStep rows of each, e.g. steps 2, 1, 1 give
     * two rows of band 0 and then one of each other band. Rounds repeat until the rows done equal
     * the sum of all band heights.
     */
    public void decodeInterleavedPasses() {
        int cols = geometry.getBandCount();
        int[] runIndices = new int[cols];
        byte[][] buf = new byte[cols][];
        int[] bandRow = new int[cols];
        int[] curLevelOff = new int[cols];
        int[] prevRowOff = new int[cols];
        Rectangle2[] stripReg = (Rectangle2[]) SystemArray.unwrap(
                SystemArray.newArray(TypeUtils.getTypeInfo(Rectangle2.class), cols));
        int rowsTotal = 0;

        // Each band gets its own buffer and its own window, scaled by that band's steps.
        for (int c = 0; c < cols; c++) {
            buf[c] = new byte[2 * (geometry.getWidths()[c] + 2)];
            stripReg[c].setX((region.getX() * (geometry.getXSteps()[c] & 0xFF)) / (geometry.getXScale() & 0xFF));
            stripReg[c].setY((region.getY() * (geometry.getYSteps()[c] & 0xFF)) / (geometry.getYScale() & 0xFF));
            stripReg[c].setWidth(BitShift.ceilDivide(
                    region.getWidth() * (geometry.getXSteps()[c] & 0xFF),
                    geometry.getXScale() & 0xFF));
            stripReg[c].setHeight(BitShift.ceilDivide(
                    region.getHeight() * (geometry.getYSteps()[c] & 0xFF),
                    geometry.getYScale() & 0xFF));
            rowsTotal += geometry.getHeights()[c];
        }

        int rowsDone = 0;
        while (rowsDone < rowsTotal) {
            for (int c = 0; c < geometry.getBandCount(); c++) {
                int cury = bandRow[c];
                int bandWidth = geometry.getWidths()[c];
                if (cury < geometry.getHeights()[c]) {
                    Rectangle2 rs = stripReg[c].getCopy();
                    for (int x = 0; x < (geometry.getYSteps()[c] & 0xFF); x++) {
                        int width = bandWidth + 2;

                        // Parity comes from the band's own row counter, so each band swaps its
                        // buffer halves on its own.
                        if ((cury & 1) == 1) {
                            prevRowOff[c] = 1 + width;
                            curLevelOff[c] = 1;
                        } else {
                            prevRowOff[c] = 1;
                            curLevelOff[c] = 1 + width;
                        }

                        // Each band keeps its own run index and row offsets between passes
                        runIndex = runIndices[c];
                        // predictRow reads the shared fields, so they are loaded from this band's
                        // arrays before each row.
                        prevRowBase = prevRowOff[c];
                        curRowBase = curLevelOff[c];

                        byte[] curLevel = buf[c];
                        rowWriter.fillRow(c, curLevel, curLevelOff[c], bandWidth, width);
                        curLevel[prevRowOff[c] + bandWidth] = curLevel[prevRowOff[c] + bandWidth - 1];
                        curLevel[curLevelOff[c] - 1] = curLevel[prevRowOff[c]];

                        predictRow(c, curLevel);
                        runIndices[c] = runIndex;
                        prevRowOff[c] += width;
                        curLevelOff[c] += width;

                        // curRowBase still points at the row just decoded; only the per-band
                        // offset arrays were advanced.
                        if (rs.getY() <= cury && cury < rs.getY() + rs.getHeight()) {
                            rowWriter.emitRow(c, curLevel, curRowBase + rs.getX(), rs.getWidth(), width);
                        }

                        cury++;
                        rowsDone++;
                    }
                    bandRow[c] = cury;
                }
            }
        }

        rowWriter.finish();
    }

    /**
     * Folds the sign into a non-negative code. x>>30 is -1 for negatives of magnitude up to 2^30
     * and 0 otherwise, so 0, -1, 1, -2, 2 map to 0, 1, 2, 3, 4; e.g. -3 gives -1 ^ -6 = 5.
     */
    protected static int mapSignedValue(int x) {
        return x >> 30 ^ 2 * x;
    }

    /**
     * b acts as a sign mask: b = -1 gives (~a) + 1 = -a, and b = 0 returns a unchanged; e.g. (5,
     * -1) yields -5.
     */
    protected static int negateIfNegative(int a, int b) {
        return (b ^ a) - b;
    }

    protected void incrementRunIndex() {
        if (runIndex < 31)
            runIndex++;
    }

    protected void decrementRunIndex() {
        if (runIndex > 0)
            runIndex--;
    }

    /**
     * Packs three quantised gradients in -4..4 as base-9 digits. The result is 0 only when all
     * three are 0, and it ranges over -364..364.
     */
    private static int contextIndex(int top, int mid, int bot) {
        return (top * 9 + mid) * 9 + bot;
    }

    /**
     * Called as (left, top, topLeft). It returns top, left, or the gradient left + top - topLeft;
     * e.g. with left 10 and top 20, topLeft 5 returns 20, topLeft 25 returns 10, and topLeft 15
     * returns 15.
     */
    private static int paethPredictor(int b, int c, int a) {
        int s1 = QrSymbol.sign(c - b);
        if ((s1 ^ (a - b)) < 0) {
            return c;
        }
        if ((s1 ^ (c - a)) < 0) {
            return b;
        }
        return b + c - a;
    }

    /**
     * t1 = (min(a, 4095) + 128) / 256, and each limit is checked against the previous limit and a.
     * For example, a = 255 with dead zone 0 gives t1 = 1 and limits 3, 7 and 21.
     */
    private static AdobeSegment buildDefaultParams(int a, int limit) {
        AdobeSegment result;
        result = new AdobeSegment();
        int t1 = (MathUtil.min(a, 0xFFF) + 128) / 256;

        result.setLimitLow(clampToRange(t1 + 2 + 3 * limit, limit + 1, a));
        result.setLimitMid(clampToRange(t1 * 4 + 3 + 5 * limit, result.getLimitLow(), a));
        result.setLimitHigh(clampToRange(t1 * 17 + 4 + 7 * limit, result.getLimitMid(), a));
        result.setMaxValue(a);
        // createPredictor treats mode 0x40 like 0 and ignores the segment's mode.
        result.setPredictorMode(0x40);
        return result;
    }

    /**
     * Returns a when b <= a <= c; otherwise it returns the lower bound b, even when a is above c;
     * e.g. (300, 3, 255) gives 3.
     */
    private static int clampToRange(int a, int b, int c) {
        if (a > c || a < b) {
            return b;
        } else {
            return a;
        }
    }

    /**
     * x advances by one per predicted sample, or by the count skipZeroRun returns when all three
     * gradients quantise to zero.
     */
    private void predictRow(int regionY, byte[] curLevel) {
        for (int x = 0; x < geometry.getWidths()[regionY]; ) {
            // Neighbours are read as unsigned bytes; at x = 0, left and topLeft come from the pad
            // bytes set before the call.
            int left = curLevel[curRowBase + x - 1] & 0xFF;
            int topLeft = curLevel[prevRowBase + x - 1] & 0xFF;
            int top = curLevel[prevRowBase + x] & 0xFF;

            // The gradients are top-right minus top, top minus top-left, and top-left minus left,
            // each quantised to -4..4.
            int v1 = quantizeDifference((curLevel[prevRowBase + x + 1] & 0xFF) - top);
            int v2 = quantizeDifference(top - topLeft);
            int v3 = quantizeDifference(topLeft - left);
            int ctx = contextIndex(v1, v2, v3);

            if (ctx == 0) {
                x += skipZeroRun(regionY, curLevel, x);
                continue;
            }

            // predictValue gets the context, the byte fillRow left at this position and the
            // neighbour prediction, and its result replaces that byte.
            int value = predictValue(ctx, curLevel[curRowBase + x] & 0xFF,
                    paethPredictor(left, top, topLeft));
            curLevel[curRowBase + x] = (byte) value;
            x++;
        }
    }

    /**
     * All bands are tested at the same x, and a zero run is taken only when every band's context
     * is 0. Otherwise each band is predicted with its own context at that x, and x moves on by
     * one.
     */
    private void predictPlanarRows(byte[][] curLevel) {
        byte[] left = new byte[geometry.getBandCount()];
        byte[] topLeft = new byte[geometry.getBandCount()];
        byte[] top = new byte[geometry.getBandCount()];
        int[] ctx = new int[geometry.getBandCount()];

        for (int x = 0; x < geometry.getExtent(); ) {
            boolean zeroContexts = true;

            for (int c = 0; c < geometry.getBandCount(); c++) {
                byte[] curLevelC = curLevel[c];
                left[c] = curLevelC[curRowBase + x - 1];
                topLeft[c] = curLevelC[prevRowBase + x - 1];
                top[c] = curLevelC[prevRowBase + x];

                int v1 = quantizeDifference((curLevelC[prevRowBase + x + 1] & 0xFF) - (top[c] & 0xFF));
                int v2 = quantizeDifference((top[c] & 0xFF) - (topLeft[c] & 0xFF));
                int v3 = quantizeDifference((topLeft[c] & 0xFF) - (left[c] & 0xFF));
                ctx[c] = contextIndex(v1, v2, v3);
                if (ctx[c] != 0) {
                    zeroContexts = false;
                }
            }

            if (zeroContexts) {
                x += skipZeroRunPlanar(curLevel, x);
                continue;
            }

            for (int c = 0; c < geometry.getBandCount(); c++) {
                byte[] curLevelC = curLevel[c];
                byte prev = curLevelC[curRowBase + x];
                byte value = (byte) predictValue(ctx[c], prev & 0xFF,
                        paethPredictor(left[c] & 0xFF, top[c] & 0xFF, topLeft[c] & 0xFF));
                curLevelC[curRowBase + x] = value;
            }

            x++;
        }
    }

    private void initContexts(int limitLow, int limitMid, int limitHigh, int predMode) {
        this.limitLow = limitLow;
        this.limitMid = limitMid;
        this.limitHigh = limitHigh;
        selectFastPath();

        // Context size is 2 to the power (length + 32) / 64, e.g. length 256 gives 2^4 = 16.
        int contextSize = MathUtil.pow(2, (frameParams.getLength() + 32) / 64);
        for (long i = 0; (i & 0xFFFFFFFFL) < contexts.length; i++) {
            contexts[(int) i] = new Component(contextSize);
        }

        runContexts[0] = new Image2(
                MathUtil.pow(2, (frameParams.getLength() + 32) / 64), 0, predMode);
        runContexts[1] = new Image2(
                MathUtil.pow(2, (frameParams.getLength() + 32) / 64), 1, predMode);

        // runIndex restarts at 0 on every configure.
        runIndex = 0;
    }

    /**
     * Returns early unless the dead zone is 0, the max value covers the full bit depth, the limits
     * equal the defaults and the bit depth is 8; only then is the 8-bit table built.
     */
    private void selectFastPath() {
        if (frameParams.getDeadZone() != 0 || frameParams.getMaxValue() != (1 << frameParams.getBitDepth()) - 1) {
            return;
        }

        AdobeSegment defaultSettings = buildDefaultParams(frameParams.getMaxValue(), frameParams.getDeadZone());
        if (defaultSettings.getLimitLow() != limitLow || defaultSettings.getLimitMid() != limitMid ||
                defaultSettings.getLimitHigh() != limitHigh || frameParams.getBitDepth() != 8)
            return;

        buildQuantTable(8);
    }

    /**
     * Maps a difference to -4..4 using the limits and the dead zone; e.g. with limits 3, 7, 21 and
     * dead zone 0, 5 gives 2, -25 gives -4 and 0 gives 0.
     */
    private byte quantizeDifference(int x) {
        if (x <= -limitHigh) {
            // Значение x меньше или равно -limitHigh, возвращаем -4
            return -4;
        } else if (x <= -limitMid) {
            // Значение x меньше или равно -limitMid, возвращаем -3
            return -3;
        } else if (x <= -limitLow) {
            // Значение x меньше или равно -limitLow, возвращаем -2
            return -2;
        } else if (x < -frameParams.getDeadZone()) {
            // Значение x меньше -deadZone, возвращаем -1
            return -1;
        } else if (x <= frameParams.getDeadZone()) {
            // Значение x находится в диапазоне от -deadZone до deadZone включительно, возвращаем 0
            return 0;
        } else if (x < limitLow) {
            // Значение x меньше limitLow, возвращаем 1
            return 1;
        } else if (x < limitMid) {
            // Значение x меньше limitMid, возвращаем 2
            return 2;
        } else if (x < limitHigh) {
            // Значение x меньше limitHigh, возвращаем 3
            return 3;
        }

        return 4;
    }

    /**
     * The table spans -tabSize..tabSize-1 with x stored at tabSize + x. It is quantised with the
     * current limits and dead zone, not with the defaults built here.
     */
    private byte[] buildQuantTable(int bitDepth) {
        AdobeSegment defaultSettings = buildDefaultParams((1 << bitDepth) - 1, 0);
        int diffRange = defaultSettings.getDiffRange();

        int tabSize = diffRange + 1;
        byte[] table = new byte[tabSize * 2];
        for (int x = -tabSize; x < tabSize; x++) {
            table[tabSize + x] = quantizeDifference(x);
        }

        return table;
    }
}
