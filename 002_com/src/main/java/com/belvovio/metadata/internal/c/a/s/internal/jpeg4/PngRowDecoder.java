/*
 * Decodes rows of samples by predicting each value from neighbours that are already reconstructed,
 * choosing per position between a single-sample path and a run path from the quantized local
 * gradients. The constructor only allocates the context arrays; initialize must run before any
 * decode call to fill them and set the three gradient thresholds. Each public entry point sets
 * mappers on filterSink and may record a clipping rectangle in passParams. It then walks rows in
 * one of three orders: one component, all components per row, or components in turn by vertical
 * sampling factor. Rows live in a two-row buffer whose halves swap with row parity, and the row
 * offsets and run index are shared fields that subclass hooks read through getters.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.util.TableReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * Context-modelling scanline coder: each sample is predicted from its neighbours,
 * flat areas are handled in run mode.
 */
public abstract class PngRowDecoder {

    // n: number of contexts
    static final int n = 365;
    // m: number of run contexts
    static final int m = 2;

    protected final FrameParams pngParams;
    protected final BitStream[] contexts;
    protected final RunContext[] runContexts;

    protected final LineBuffer filterSink;

    private PngHeaderParams headerParams;
    /**
     * bpp, threshold2 and threshold3 are the three ascending gradient thresholds used by quantize;
     * initContexts stores the first preset threshold in bpp.
     */
    private int bpp;
    private int threshold2;
    private int threshold3;
    /**
     * Offsets of the first sample of the previous and current rows inside the active two-row
     * buffer; the decode loops set them for each row and subclasses read them through the getters.
     */
    private int prevRowOffset;
    private int curRowOffset;
    /**
     * The increment and decrement helpers keep this between 0 and 31, so it always indexes the
     * 32-entry table below; the row loops save and restore it so that decoding resumes with the
     * value it had.
     */
    private int runIndex;
    /**
     * Clipping rectangle for stored rows in full-resolution coordinates; only the InRect entry
     * points change it, so the other entry points reuse whatever it last held.
     */
    private Rectangle2 passParams = new Rectangle2();

    // one entry per run index (0..31)
    protected final int[] ADAM7_PASS_INDEX = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5, 5, 6, 6,
            7, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    public PngRowDecoder(PngHeaderParams headerParams, FrameParams pngParams, LineBuffer filterSink) {
        // Both context arrays start out empty and are filled only by initContexts through
        // initialize, which therefore has to be called before decoding.
        this.contexts = new BitStream[n];
        this.runContexts = new RunContext[m];

        this.filterSink = filterSink;
        this.headerParams = headerParams;
        this.bpp = 0;
        this.threshold2 = 0;
        this.threshold3 = 0;
        this.runIndex = 0;
        this.simpleLut = null;
        this.pngParams = pngParams;
    }

    protected final PngHeaderParams getHeaderParams() {
        return headerParams;
    }

    protected final int getRunIndex() {
        return runIndex;
    }

    protected final int getPrevRowOffset() {
        return prevRowOffset;
    }

    protected final int getCurRowOffset() {
        return curRowOffset;
    }

    protected static int sign2x(int x) {
        // For x within plus or minus 2^30, x >> 30 is 0 or -1, so a non-negative x maps to 2x and
        // a negative x to -2x - 1: 3 gives 6 and -3 gives 5.
        return 2 * x ^ (x >> 30);
    }

    protected static int applySign(int x, int sign) {
        // With sign 0 x comes back unchanged; with sign -1 the result is ~x + 1, which is -x.
        return (x ^ sign) - sign;
    }

    protected abstract int runLength(int p, byte[] buffer, int x);

    protected abstract int runLengthRows(byte[][] buffer, int x);

    protected abstract int predictOne(int cs, int x, int v);

    protected final void incrementRunIndex() {
        if (runIndex < 31) {
            runIndex++;
        }
    }

    protected final void decrementRunIndex() {
        if (runIndex > 0) {
            runIndex--;
        }
    }

    public static PngHeaderParams createHeaderParams(FrameParams encoderParams) {
        PresetParams filterArgs = encoderParams.getPresetParams();
        int maxval = (1 << encoderParams.getBitsPerSample()) - 1;
        PngHeaderParams pf;
        // With no preset, or a reset of 0 or 64, the mapper depends only on near; maxval is 2^bits
        // - 1, which is 255 for 8 bits. Any other reset value goes to NearLosslessMapper even when
        // near is 0.
        if (filterArgs == null || filterArgs.getReset() == 0 || filterArgs.getReset() == 64) {
            if (encoderParams.getNear() == 0) {
                pf = new LosslessMapper(encoderParams.getBitsPerSample());
            } else {
                pf = new NearLosslessMapper(maxval, encoderParams.getNear());
            }
        } else {
            pf = new NearLosslessMapper(maxval, encoderParams.getNear(), filterArgs.getReset());
        }
        return pf;
    }

    public final void initialize(PresetParams filterArgs) {
        if (filterArgs == null) {
            // Without presets the defaults come from createHeader, which uses the header width as
            // its maximum value.
            filterArgs = createHeader(headerParams.getWidth(), headerParams.getThreshold());
        }
        // The reset value reaches initContexts as mxval and is given to both run contexts.
        initContexts(filterArgs.getThreshold1(), filterArgs.getThreshold2(), filterArgs.getThreshold3(), filterArgs.getReset());
    }

    public final void decodeComponent(int p, ModuleMapper mapper) {
        filterSink.setMappers(new ModuleMapper[]{mapper});
        decodeRow(p);
    }

    public final void decodeSequential(ModuleMapper[] mappers) {
        // get first row for each progression into the buffer
        filterSink.setMappers(mappers);
        // Now handle scanlines sequentially
        decodeRowsSequential();
    }

    public final void decodeInterleaved(ModuleMapper[] mappers) {
        // get first row for each progression into the buffer
        filterSink.setMappers(mappers);
        // Now handle scanlines interleaved
        decodeRowsInterleaved();
    }

    public final void decodeComponentInRect(int p, ModuleMapper mapper, Rectangle2 rect) {
        rect.copyTo(passParams);
        filterSink.setMappers(new ModuleMapper[]{mapper});
        decodeRow(p);
    }

    public final void decodeSequentialInRect(ModuleMapper[] mappers, Rectangle2 rect) {
        rect.copyTo(passParams);
        // get first row for each progression into the buffer
        filterSink.setMappers(mappers);
        // Now handle scanlines sequentially
        decodeRowsSequential();
    }

    public final void decodeInterleavedInRect(ModuleMapper[] mappers, Rectangle2 rect) {
        rect.copyTo(passParams);
        // get first row for each progression into the buffer
        filterSink.setMappers(mappers);
        // Now handle scanlines interleaved
        decodeRowsInterleaved();
    }

    /**
     * Processes all rows of a single component.
     */
    public final void decodeRow(int p) {
        // Each half of the buffer has a one-sample margin on both sides: for width 4, w1 is 6 and
        // the buffer holds 12 bytes; even rows decode at offset 7 with the previous row at offset
        // 1, and odd rows swap the two. On the first row the previous half is still all zero from
        // allocation.
        int w1 = pngParams.getComponentWidths()[p] + 2;
        byte[] align = new byte[2 * w1];
        int ow = 0;
        int rows = pngParams.getComponentHeights()[p];
        Rectangle2 clip = new Rectangle2();
        int xdiv = (pngParams.getMaxHorizontalFactor() & 0xFF);
        int xmul = (pngParams.getHorizontalFactors()[p] & 0xFF);
        int ydiv = (pngParams.getMaxVerticalFactor() & 0xFF);
        int ymul = (pngParams.getVerticalFactors()[p] & 0xFF);
        // The clip is the pass rectangle scaled to this component's sampling: x 10 and width 7
        // with factor 1 of maximum 2 give x 5 and width ceil(7/2) = 4.
        clip.setX((passParams.getX() * xmul) / xdiv);
        clip.setY((passParams.getY() * ymul) / ydiv);
        clip.setWidth(TableReader.ceilDiv(passParams.getWidth() * xmul, xdiv));
        clip.setHeight(TableReader.ceilDiv(passParams.getHeight() * ymul, ydiv));
        int w = pngParams.getComponentWidths()[p];
        for (int y = 0; y < rows; y++) {
            if ((y & 1) == 1) {
                this.prevRowOffset = 1 + w1;
                this.curRowOffset = 1;
            } else {
                this.prevRowOffset = 1;
                this.curRowOffset = 1 + w1;
            }
            filterSink.fetchRow(0, align, curRowOffset, w, w1);
            // The run index carries over from one row of the component to the next through ow.
            runIndex = ow;
            // The previous row's right margin copies its last sample, so the north-east neighbour
            // exists at the last column; the current row's left margin copies the previous row's
            // first sample, so at column 0 the west neighbour equals the north one.
            align[prevRowOffset + w] = align[prevRowOffset + w - 1];
            align[curRowOffset - 1] = align[prevRowOffset];
            decodeRowPass(p, align);
            ow = runIndex;

            // Only rows inside the clip reach storeRow, starting clip.getX() samples into the row;
            // every row is still decoded because the rows after it predict from it.
            if (clip.getY() <= y && y < clip.getY() + clip.getHeight()) {
                filterSink.storeRow(0, align, curRowOffset + clip.getX(), clip.getWidth(), w1);
            }

            prevRowOffset += w1;
            curRowOffset += w1;
        }
        // finish is called once, after the last row.
        filterSink.finish();
    }

    /**
     * Processes the rows of all components together.
     */
    public final void decodeRowsInterleaved() {
        int ncomp = pngParams.getComponentCount();
        // Every component here uses the full frame width and component 0's height, and the clip
        // comes from passParams without scaling, so this order expects all components to have the
        // same size.
        int w1 = pngParams.getWidth();
        int h1 = pngParams.getComponentHeights()[0];
        int w = w1 + 2;
        byte[][] align = new byte[ncomp][];
        for (int c = 0; c < ncomp; c++) {
            align[c] = new byte[2 * w];
        }
        int ow = 0;
        for (int y = 0; y < h1; y++) {
            // line padding for current and previous line
            if ((y & 1) == 1) {
                this.prevRowOffset = 1 + w;
                this.curRowOffset = 1;
            } else {
                this.prevRowOffset = 1;
                this.curRowOffset = 1 + w;
            }
            for (int p = 0; p < ncomp; p++) {
                byte[] ta1 = align[p];
                filterSink.fetchRow(p, ta1, curRowOffset, w1, w);
                ta1[prevRowOffset + w1] = ta1[prevRowOffset + w1 - 1];
                ta1[curRowOffset - 1] = ta1[prevRowOffset];
            }
            // In this order a single run index is shared by all components.
            runIndex = ow;
            decodeRowsAdaptive(align);
            ow = runIndex;

            if (passParams.getY() <= y && y < passParams.getY() + passParams.getHeight()) {
                for (int c = 0; c < ncomp; c++) {
                    filterSink.storeRow(c, align[c], curRowOffset + passParams.getX(), passParams.getWidth(), w);
                }
            }

            prevRowOffset += w;
            curRowOffset += w;
        }
        filterSink.finish();
    }

    /**
     * Processes the components in turn, a block of rows of each at a time.
     */
    public final void decodeRowsSequential() {
        int ncomp = pngParams.getComponentCount();
        int[] ow = new int[ncomp];
        byte[][] align = new byte[ncomp][];
        int[] rowIndex = new int[ncomp];
        int[] prevOffsets = new int[ncomp];
        int[] curOffsets = new int[ncomp];
        Rectangle2[] fmt = (Rectangle2[]) SystemArray.toJavaArray(SystemArray.createArray(
                TypeConverter.getTypeInfo(Rectangle2.class), ncomp));
        // rows is the total of all component heights; the outer loop stops once that many rows
        // have been decoded across the components.
        int rows = 0;
        for (int i = 0; i < ncomp; i++) {
            align[i] = new byte[2 * (pngParams.getComponentWidths()[i] + 2)];
            int xdiv = (pngParams.getMaxHorizontalFactor() & 0xFF);
            int xmul = (pngParams.getHorizontalFactors()[i] & 0xFF);
            int ydiv = (pngParams.getMaxVerticalFactor() & 0xFF);
            int ymul = (pngParams.getVerticalFactors()[i] & 0xFF);
            fmt[i].setX((passParams.getX() * xmul) / xdiv);
            fmt[i].setY((passParams.getY() * ymul) / ydiv);
            fmt[i].setWidth(TableReader.ceilDiv(passParams.getWidth() * xmul, xdiv));
            fmt[i].setHeight(TableReader.ceilDiv(passParams.getHeight() * ymul, ydiv));
            rows += pngParams.getComponentHeights()[i];
        }

        for (int r = 0; r < rows; ) { // note: increment happens inside loop body
            for (int p = 0; p < pngParams.getComponentCount(); p++) {
                int y = rowIndex[p];
                int w = pngParams.getComponentWidths()[p];
                // A component that has used up its rows is skipped while the others carry on.
                if (y >= pngParams.getComponentHeights()[p]) {
                    continue;
                }

                // fmt holds the pass rectangle scaled by this component's factors, worked out the
                // same way as in decodeRow.
                Rectangle2 clip = fmt[p].copy();
                // Each visit decodes as many rows of component p as its vertical factor: with
                // factors 2, 1, 1 and heights 4, 2, 2, one cycle decodes rows 0 and 1 of component
                // 0 and row 0 of each of the others, so r rises by 4 and two cycles reach 8.
                for (int i = 0; i < (pngParams.getVerticalFactors()[p] & 0xFF); i++) {
                    int w1 = w + 2;

                    if ((y & 1) == 1) {
                        prevOffsets[p] = 1 + w1;
                        curOffsets[p] = 1;
                    } else {
                        prevOffsets[p] = 1;
                        curOffsets[p] = 1 + w1;
                    }

                    // Each component keeps its own run index and offsets; they are copied into the
                    // shared fields first because decodeRowPass and the subclass hooks read the
                    // fields.
                    runIndex = ow[p];
                    this.prevRowOffset = prevOffsets[p];
                    this.curRowOffset = curOffsets[p];
                    byte[] ta1 = align[p];
                    filterSink.fetchRow(p, ta1, curRowOffset, w, w1);
                    ta1[prevRowOffset + w] = ta1[prevRowOffset + w - 1];
                    ta1[curRowOffset - 1] = ta1[prevRowOffset];
                    decodeRowPass(p, ta1);
                    ow[p] = runIndex;

                    prevOffsets[p] += w1;
                    curOffsets[p] += w1;

                    if (clip.getY() <= y && y < clip.getY() + clip.getHeight()) {
                        filterSink.storeRow(p, ta1, curRowOffset + clip.getX(), clip.getWidth(), w1);
                    }

                    r++;
                    y++;
                }
                rowIndex[p] = y;
            }
        }
        filterSink.finish();
    }

    private void decodeRowPass(int p, byte[] ta1) {
        int x = 0;
        while (x < pngParams.getComponentWidths()[p]) {
            // Neighbours come from the buffer, which already holds the samples decoded to the left
            // in this row, so columns must be processed from left to right.
            int w = ta1[curRowOffset + x - 1] & 0xFF;
            int nw = ta1[prevRowOffset + x - 1] & 0xFF;
            int n = ta1[prevRowOffset + x] & 0xFF;
            int ne = ta1[prevRowOffset + x + 1] & 0xFF;
            int cs = contextIndex(quantize(ne - n), quantize(n - nw), quantize(nw - w));
            // Context 0 occurs only when all three gradients quantize to 0; runLength then returns
            // how many columns it consumed, and the loop adds that to x.
            if (cs == 0) {
                x += runLength(p, ta1, x);
            } else {
                // Otherwise predictOne gets the context, the current buffer byte and the edge
                // prediction, and its result replaces that byte before the next column reads it as
                // its west neighbour.
                byte v = (byte) predictOne(cs, ta1[curRowOffset + x] & 0xFF, medianPredict(w, n, nw));
                ta1[curRowOffset + x] = v;
                x++;
            }
        }
    }

    // Run mode is entered only when all components have a flat context
    private void decodeRowsAdaptive(byte[][] al) {
        byte[] w = new byte[pngParams.getComponentCount()];
        byte[] nw = new byte[pngParams.getComponentCount()];
        byte[] n = new byte[pngParams.getComponentCount()];
        int[] cs = new int[pngParams.getComponentCount()];
        int cc = pngParams.getWidth();
        int x = 0;
        while (x < cc) {
            boolean runInd = true;
            for (int p = 0; p < pngParams.getComponentCount(); p++) {
                byte[] ta1 = al[p];
                w[p] = ta1[curRowOffset + x - 1];
                nw[p] = ta1[prevRowOffset + x - 1];
                n[p] = ta1[prevRowOffset + x];
                cs[p] = contextIndex(quantize((ta1[prevRowOffset + x + 1] & 0xFF) - (n[p] & 0xFF)), quantize((n[p] & 0xFF) - (nw[p] & 0xFF)),
                        quantize((nw[p] & 0xFF) - (w[p] & 0xFF)));
                // runInd stays true only if every component's context is 0.
                runInd = runInd && cs[p] == 0;
            }

            if (runInd) {
                // runLengthRows moves all components forward by the same count.
                x += runLengthRows(al, x);
            } else {
                for (int p = 0; p < pngParams.getComponentCount(); p++) {
                    byte[] ta1 = al[p];
                    byte v = (byte) predictOne(cs[p], ta1[curRowOffset + x] & 0xFF, medianPredict(w[p] & 0xFF, n[p] & 0xFF, nw[p] & 0xFF));
                    ta1[curRowOffset + x] = v;
                }
                x++;
            }
        }

    }

    private void initContexts(int bpp, int threshold2, int threshold3, int mxval) {
        this.bpp = bpp;
        this.threshold2 = threshold2;
        this.threshold3 = threshold3;
        // initLut runs after the thresholds are stored, because buildLut calls quantize, which
        // reads them.
        initLut();

        // The context size grows with bitsPerPixel: 255 gives (255 + 32) / 64 = 4, and any value
        // below 160 gives the minimum of 2.
        int ctxBits = MathHelper.max(2, (headerParams.getBitsPerPixel() + 32) / 64);
        for (long i = 0; (i & 0xFFFFFFFFL) < contexts.length; i++) {
            contexts[(int) i] = new BitStream(ctxBits);
        }

        runContexts[0] = new RunContext(MathHelper.max(2, (headerParams.getBitsPerPixel() + 32) / 64), 0, mxval);
        runContexts[1] = new RunContext(MathHelper.max(2, (headerParams.getBitsPerPixel() + 32) / 64), 1, mxval);
        runIndex = 0;
    }

    // Edge-detecting prediction from the left, upper and upper-left samples
    private static int medianPredict(int w, int n, int nw) {
        // Returns n, w or the planar estimate n + w - nw, depending on how the signs of nw - w and
        // n - nw compare with bitwiseSign(n - w); the planar value is used when neither test
        // fires.
        int big = SignHelper.bitwiseSign(n - w);
        if ((big ^ (nw - w)) < 0) {
            return n;
        }
        if ((big ^ (n - nw)) < 0) {
            return w;
        }
        return n + w - nw;
    }

    // Context index
    private static int contextIndex(int b, int c, int d) {
        // With each argument in -4..4 the index spans -364..364, and it is 0 only when all three
        // arguments are 0, because 9c + d lies in -40..40 and cannot cancel a non-zero 81b.
        return (9 * b + c) * 9 + d;
    }

    // Quantizes a local gradient into -4..4
    private byte quantize(int g) {
        // With threshold 0 and thresholds 3, 7 and 21, a gradient of -2 gives -1, 0 gives 0, 5
        // gives 2 and 30 gives 4; the band from -threshold to threshold maps to 0.
        if (g <= -threshold3) {
            return -4;
        }
        if (g <= -threshold2) {
            return -3;
        }
        if (g <= -bpp) {
            return -2;
        }
        if (g < -headerParams.getThreshold()) {
            return -1;
        }
        if (g <= headerParams.getThreshold()) {
            return 0;
        }
        if (g < bpp) {
            return 1;
        }
        if (g < threshold2) {
            return 2;
        }
        if (g < threshold3) {
            return 3;
        }
        return 4;
    }

    private byte[] simpleLut; // quantize values for -(t + 1) .. t, stored at offset t + 1

    private void initLut() {
        // The table is built only for the plain 8-bit case: threshold 0, width equal to 2^depth -
        // 1, thresholds equal to the defaults, and depth 8; in every other case simpleLut stays
        // null.
        if (headerParams.getThreshold() != 0 || headerParams.getWidth() != (1 << headerParams.getDepth()) - 1) {
            return;
        }

        PresetParams checkParams = createHeader(headerParams.getWidth(), headerParams.getThreshold());
        if (checkParams.getThreshold1() != bpp || checkParams.getThreshold2() != threshold2 || checkParams.getThreshold3() != threshold3) {
            return;
        }
        if (headerParams.getDepth() != 8) {
            return;
        }

        simpleLut = buildLut(8);
    }

    // Default thresholds for the given maximum value and threshold
    private static PresetParams createHeader(int maxval, int threshold) {
        PresetParams params = new PresetParams();
        // For maxval 255 and threshold 0, t is (255 + 128) / 256 = 1, which gives thresholds 3, 7
        // and 21; each one is bounded below by the one before it.
        int t = (MathHelper.min(maxval, 4095) + 128) / 256;
        params.setThreshold1(clampBetween(t * 1 + 2 + 3 * threshold, threshold + 1, maxval));
        params.setThreshold2(clampBetween(t * 4 + 3 + 5 * threshold, params.getThreshold1(), maxval));
        params.setThreshold3(clampBetween(t * 17 + 4 + 7 * threshold, params.getThreshold2(), maxval));
        params.setMaxValue(maxval);
        params.setReset(64);
        return params;
    }

    private static int clampBetween(int val, int min, int max) {
        // A value outside min..max becomes min, not the nearer bound: 300 with range 1..255 yields
        // 1.
        if (val <= max && val >= min) {
            return val;
        } else {
            return min;
        }
    }

    private byte[] buildLut(int bits) {
        // createHeader keeps its maxval as given, so t is 2^bits - 1, which is 255 for 8 bits, and
        // the table holds 512 entries for the gradients -256..255.
        int t = createHeader((1 << bits) - 1, 0).getMaxValue();
        byte[] ret = new byte[2 * (t + 1)];
        for (int i = -(t + 1); i < (t + 1); i++) {
            ret[i + (t + 1)] = quantize(i);
        }
        return ret;
    }
}
