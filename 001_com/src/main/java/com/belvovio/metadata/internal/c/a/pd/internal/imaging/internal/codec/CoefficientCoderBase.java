/*
 * Holds the shared state of a context-based coder: three parallel context lists with a state
 * counter, a bypass flag fixed at construction, replaceable neighbour context tables and byte
 * buffers, plus abstract decoding and encoding hooks that subclasses supply. The constructor puts
 * one entry in each list and sets the counter to 1, so the counter starts equal to each list's
 * size. The static pack helpers read pixels from one or two bitmaps at caller-supplied row offsets
 * plus a column delta and shift each into its own bit, yielding small integers usable as context
 * numbers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.coding.ByteSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.coding.ContextTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;

import java.util.Arrays;

public abstract class CoefficientCoderBase {

    /**
     * The range is not symmetric, 262142 above and -262143 below, and getUpperLimit and
     * getLowerLimit return the same literals, so a change here must be made there too.
     */
    public static final int UPPER_BOUND = 0x3FFFE;
    public static final int LOWER_BOUND = -262143;
    /**
     * STATE_ELEVEN is declared out of order, but getMaxState returns 11, making it the highest
     * code rather than STATE_TEN.
     */
    public static final byte STATE_ZERO = 0;
    public static final byte STATE_ELEVEN = 11;
    public static final byte STATE_ONE = 1;
    public static final byte STATE_TWO = 2;
    public static final byte STATE_THREE = 3;
    public static final byte STATE_FOUR = 4;
    public static final byte STATE_FIVE = 5;
    public static final byte STATE_SIX = 6;
    public static final byte STATE_SEVEN = 7;
    public static final byte STATE_EIGHT = 8;
    public static final byte STATE_NINE = 9;
    public static final byte STATE_TEN = 10;
    public static final int NONE = -1;

    /**
     * lowerStates, upperStates and signContexts are kept parallel: the constructor adds one entry
     * to each, and LiftingSteps.selectCoeffSimple appends one entry to each list returned by the
     * three getters, so one index picks a matching lower, upper and sign context.
     */
    protected final SimpleList<ContextTable> lowerStates = new SimpleList<>(2);
    protected final SimpleList<BitmapInfo> pixelBuffers = new SimpleList<>(2);
    protected final ByteSymbol signCtx = new ByteSymbol((byte) 0);
    protected final ContextTable currentCoeff = new ContextTable(0);
    protected final ContextTable previousCoeff = new ContextTable(0);
    protected final ContextTable nextCoeff = new ContextTable(0);
    protected final SimpleList<ContextTable> upperStates = new SimpleList<>(2);
    protected final IntSet lastStates = new IntSet(2);
    /**
     * Sized to three slots here; the reference is final, so only its contents can change.
     */
    protected final int[] counters;
    protected final boolean bypassMode;
    protected final SimpleList<ByteSymbol> signContexts = new SimpleList<>(2);
    protected final ByteSymbol zeroCtx = new ByteSymbol((byte) 0);
    protected final ContextTable upperCoeff = new ContextTable(0);
    /**
     * These tables are non-final so the setters can swap them, and a setter keeps the caller's
     * reference itself, so later changes made through either reference are seen by both.
     */
    protected ContextTable topCoeff = new ContextTable(0);
    protected ContextTable leftCoeff = new ContextTable(0);
    protected ContextTable rightCoeff = new ContextTable(0);
    protected ContextTable bottomCoeff = new ContextTable(0);
    /**
     * Start as 1024 and 2048 zero bytes; setSamples and setScratch store the caller's array as is,
     * whatever its length.
     */
    protected byte[] samples = new byte[1024];
    protected byte[] scratch = new byte[2048];
    protected ContextTable diagCoeff = new ContextTable(0);
    protected ContextTable nwCoeff = new ContextTable(0);
    protected ContextTable neCoeff = new ContextTable(0);
    protected ContextTable swCoeff = new ContextTable(0);
    protected boolean refining;
    protected int currentRow;
    protected int currentCol;
    protected ContextTable prevRowCoeff = new ContextTable(0);
    protected ContextTable prevColCoeff = new ContextTable(0);
    protected IntSet lastState = new IntSet(2);
    protected ContextTable refCoeff = new ContextTable(0);
    protected ContextTable auxCoeff = new ContextTable(0);
    protected int ctxA;
    protected int ctxB;
    protected int ctxC;
    protected int ctxD;
    protected int ctxE;
    protected boolean flagA;
    protected int countA;
    /**
     * Reachable only through the final accessors; it starts at 1, and
     * LiftingSteps.selectCoeffSimple reads it, stamps it on a table and then raises it by one.
     */
    private int currentState;

    /**
     * After this runs, index 0 exists in every list before any coding starts, and the counter of 1
     * equals the next free index.
     */
    protected CoefficientCoderBase(final boolean bypassMode) {
        counters = new int[3];
        this.bypassMode = bypassMode;
        Arrays.fill(samples, (byte) 0);
        Arrays.fill(scratch, (byte) 0);
        signContexts.addItem(new ByteSymbol((byte) 0));
        lowerStates.addItem(new ContextTable(0));
        upperStates.addItem(new ContextTable(0));
        currentState = 1;
    }

    protected static int getUpperLimit() {
        return 0x3FFFE;
    }

    protected static int getLowerLimit() {
        return -262143;
    }

    protected static byte getZeroState() {
        return 0;
    }

    protected static byte getMaxState() {
        return 11;
    }

    protected ContextTable getTopCoeff() {
        return topCoeff;
    }

    protected void setTopCoeff(final ContextTable value) {
        topCoeff = value;
    }

    protected ContextTable getLeftCoeff() {
        return leftCoeff;
    }

    protected void setLeftCoeff(final ContextTable value) {
        leftCoeff = value;
    }

    protected ContextTable getRightCoeff() {
        return rightCoeff;
    }

    protected void setRightCoeff(final ContextTable value) {
        rightCoeff = value;
    }

    protected ContextTable getBottomCoeff() {
        return bottomCoeff;
    }

    protected void setBottomCoeff(final ContextTable value) {
        bottomCoeff = value;
    }

    protected byte[] getSamples() {
        return samples;
    }

    protected void setSamples(final byte[] value) {
        samples = value;
    }

    protected byte[] getScratch() {
        return scratch;
    }

    protected void setScratch(final byte[] value) {
        scratch = value;
    }

    protected ContextTable getDiagCoeff() {
        return diagCoeff;
    }

    protected void setDiagCoeff(final ContextTable value) {
        diagCoeff = value;
    }

    protected ContextTable getNwCoeff() {
        return nwCoeff;
    }

    protected void setNwCoeff(final ContextTable value) {
        nwCoeff = value;
    }

    protected ContextTable getNeCoeff() {
        return neCoeff;
    }

    protected void setNeCoeff(final ContextTable value) {
        neCoeff = value;
    }

    protected ContextTable getSwCoeff() {
        return swCoeff;
    }

    protected void setSwCoeff(final ContextTable value) {
        swCoeff = value;
    }

    protected boolean isRefining() {
        return refining;
    }

    protected void setRefining(final boolean value) {
        refining = value;
    }

    protected int getCurrentRow() {
        return currentRow;
    }

    protected void setCurrentRow(final int value) {
        currentRow = value;
    }

    protected int getCurrentCol() {
        return currentCol;
    }

    protected void setCurrentCol(final int value) {
        currentCol = value;
    }

    protected ContextTable getPrevRowCoeff() {
        return prevRowCoeff;
    }

    protected void setPrevRowCoeff(final ContextTable value) {
        prevRowCoeff = value;
    }

    protected ContextTable getPrevColCoeff() {
        return prevColCoeff;
    }

    protected void setPrevColCoeff(final ContextTable value) {
        prevColCoeff = value;
    }

    protected IntSet getLastState() {
        return lastState;
    }

    protected void setLastState(final IntSet value) {
        lastState = value;
    }

    protected ContextTable getRefCoeff() {
        return refCoeff;
    }

    protected void setRefCoeff(final ContextTable value) {
        refCoeff = value;
    }

    protected ContextTable getAuxCoeff() {
        return auxCoeff;
    }

    protected void setAuxCoeff(final ContextTable value) {
        auxCoeff = value;
    }

    public boolean isBypassMode() {
        return bypassMode;
    }

    public SimpleList<ByteSymbol> getSignContexts() {
        return signContexts;
    }

    /**
     * Final, so subclasses cannot change how the counter is read or written.
     */
    public final int getCurrentState() {
        return currentState;
    }

    public final void setCurrentState(final int value) {
        currentState = value;
    }

    public SimpleList<ContextTable> getUpperStates() {
        return upperStates;
    }

    public SimpleList<ContextTable> getLowerStates() {
        return lowerStates;
    }

    /**
     * LiftingSteps takes the returned boolean as its upper-or-lower decision, passing the
     * threshold comparison as flag in bypass mode and false otherwise.
     */
    public abstract boolean decodeBit(boolean flag, ByteSymbol ctx);

    protected abstract void processRow(CodecState state, int numRows, int rowSize);

    protected abstract void encodeRegion(Bitmap src, Bitmap dst, Rectangle2 region, Rectangle2 region2, int offset);

    protected abstract void encodeSegment(Bitmap src, int x, int y, int width, int height, int offset);

    protected abstract void emitMarker(SymbolDictionary dictionary);

    protected abstract void encodeSign(Bitmap bitmap, int bit);

    protected abstract void encodeMagnitude(Bitmap src, int x, int y, int bit);

    protected abstract int decodeCoeff(int bitplane, ContextTable coeff);

    protected abstract int readBits(boolean flag, byte[] data, int bitOffset);

    protected abstract String normalizeKey(String key);

    protected abstract int decodeSymbol(int context, SymbolDictionary dict);

    protected abstract int computeContext(int flags);

    /**
     * The shift and the mask 0x636 keep bits 0, 1, 3, 4, 8 and 9 of region.getX() and move them to
     * bits 1, 2, 4, 5, 9 and 10; four pixels go to bits 8, 6, 3 and 0 and region.getY() to bit 7,
     * so if those inputs are 0 or 1 the fields never overlap and fill bits 0 to 10. The region's
     * width and height serve here as row offsets, not sizes.
     */
    protected static int packNeighbourhood(final Bitmap src1, final Bitmap src2, final Rectangle2 region, final int ref, final int flags, final int ctx) {
        int bitMask = (region.getX() << 1) & 0x636;
        bitMask |= src1.getPixel(region.getWidth() + ctx + 1) << 8;
        bitMask |= src2.getPixel(region.getHeight() + ctx) << 6;
        bitMask |= src2.getPixel(ref + ctx + 1) << 3;
        bitMask |= src2.getPixel(flags + ctx + 1);
        bitMask |= region.getY() << 7;
        return bitMask;
    }

    /**
     * The mask 0x37A keeps bits 0, 2, 3, 4, 5, 7 and 8 of val1 and moves them to bits 1, 3, 4, 5,
     * 6, 8 and 9, leaving bits 0, 2 and 7 for val2 and the two pixels; for example val1 = 1, val2
     * = 1 and both pixels 0 give 2 | 1 = 3. ctx1 has no part in the result.
     */
    protected static int packRow(final Bitmap src, final int val1, final int val2, final int val3, final int val4, final int ctx1, final int ctx2) {
        int bitMask = (val1 << 1) & 0x37A;
        bitMask |= src.getPixel(val4 + ctx2 + 2) << 2;
        bitMask |= src.getPixel(val3 + ctx2 + 1) << 7;
        bitMask |= val2;
        return bitMask;
    }

    /**
     * Builds an 11-bit window: three pixels of source1 around column x on the row at point.getX()
     * in bits 10 to 8, the pixel left of x on the row at point.getY() in bit 7, the pixel at x on
     * source2's above row in bit 6, then three pixels each from source2's current and below rows
     * in bits 5 to 0; the point's coordinates are row offsets. The pixel at x on the current row
     * is itself included, in bit 4.
     */
    protected static int packWindow(final Bitmap source1, final Bitmap source2, final Point2 point, final int above, final int current, final int below, final int x) {
        int result = source1.getPixel(point.getX() + x - 1) << 10;
        result |= source1.getPixel(point.getX() + x) << 9;
        result |= source1.getPixel(point.getX() + x + 1) << 8;
        result |= source1.getPixel(point.getY() + x - 1) << 7;
        result |= source2.getPixel(above + x) << 6;
        result |= source2.getPixel(current + x - 1) << 5;
        result |= source2.getPixel(current + x) << 4;
        result |= source2.getPixel(current + x + 1) << 3;
        result |= source2.getPixel(below + x - 1) << 2;
        result |= source2.getPixel(below + x) << 1;
        result |= source2.getPixel(below + x + 1);
        return result;
    }

    /**
     * Packs ten pixels from one bitmap: three from the offset row around delta in bits 9 to 7,
     * five from the start row from delta - 2 to delta + 2 in bits 6 to 2, and two from the end row
     * at delta - 2 and delta - 1 in bits 1 and 0; with every pixel 1 the result is 1023.
     */
    protected static int packColumn(final Bitmap src, final int offset, final int start, final int end, final int delta) {
        int bitMask = src.getPixel(offset + delta - 1) << 9;
        bitMask |= src.getPixel(offset + delta) << 8;
        bitMask |= src.getPixel(offset + delta + 1) << 7;
        bitMask |= src.getPixel(start + delta - 2) << 6;
        bitMask |= src.getPixel(start + delta - 1) << 5;
        bitMask |= src.getPixel(start + delta) << 4;
        bitMask |= src.getPixel(start + delta + 1) << 3;
        bitMask |= src.getPixel(start + delta + 2) << 2;
        bitMask |= src.getPixel(end + delta - 2) << 1;
        bitMask |= src.getPixel(end + delta - 1);
        return bitMask;
    }
}
