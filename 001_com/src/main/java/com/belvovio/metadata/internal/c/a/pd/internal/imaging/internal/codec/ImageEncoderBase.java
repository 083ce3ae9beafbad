/*
 * Decodes frames of symbol bitmaps and where they are placed. It dispatches on the type code
 * returned by computeContext, fills symbol bitmaps through the encode* helpers and decodes each
 * symbol's position with decodeLine. decodeFrame works on a SymbolDictionary and decodeFrameExt on
 * a Page2; in both, type 0 starts a frame and type 9 either emits a marker or resets the
 * coefficient contexts. Shared fields link the calls: ctxA to ctxE hold the previous run's edges,
 * counters keeps three recent values for a median prediction, and lastStates, getLastState() and
 * pixelBuffers map symbol ids to row indexes and bitmap extents. Outside bypass mode the decoded
 * symbols and states are then added to the dictionary or page; in bypass mode the caller's symbol
 * and state objects are used and none of that recording happens.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.ByteSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.ContextTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;

public abstract class ImageEncoderBase extends CoefficientCoderBase {
    protected ImageEncoderBase(boolean isRefining) {
        super(isRefining);
    }

    /**
     * Decodes one signed value through the LiftingSteps helpers: selectCoeff picks a coefficient
     * context on each pass, unpackSigns handles the passes while bit is 1, and liftStep handles
     * the rest until it sets b to 1. Locals go in and out through one-element arrays because each
     * helper updates several of them. q must start below getZeroState(), or an
     * IndexOutOfRangeException is thrown.
     */
    protected int decodeValue(int pqo, int prevCount, ContextTable cq, int cx) {
        boolean decreasing = false;
        int previous = 0;
        int q = cq.getValue();
        if (q >= getZeroState()) {
            throw new IndexOutOfRangeException("Image bad MutableValue<int>");
        }

        int bit = 1;
        int b = -1;
        while (b != 1) {
            ContextTable[] cqRef = {cq};
            boolean pO = LiftingSteps.selectCoeff(pqo, prevCount, cqRef, cx, q, previous, this);
            cq = cqRef[0];

            if (bit == 1) {
                int[] pqoRef = {pqo};
                int[] prevCountRef = {prevCount};
                int[] cxRef = {cx};
                boolean[] decreasingRef = {decreasing};
                int[] previousRef = {previous};
                bit = LiftingSteps.unpackSigns(pqoRef, prevCountRef, cxRef, pO, decreasingRef, previousRef, this);
                pqo = pqoRef[0];
                prevCount = prevCountRef[0];
                cx = cxRef[0];
                decreasing = decreasingRef[0];
                previous = previousRef[0];
                // cq may have been swapped by selectCoeff, so q is read again from the current
                // table.
                q = cq.getValue();
                continue;
            }

            boolean[] decreasingRef = {decreasing};
            int[] previousRef = {previous};
            int[] bRef = {b};
            int[] qRef = {q};
            bit = LiftingSteps.liftStep(cq, bit, pO, decreasingRef, previousRef, bRef, qRef);
            decreasing = decreasingRef[0];
            previous = previousRef[0];
            b = bRef[0];
            q = qRef[0];
        }
        // Negative values come back as -previous - 1, so zero has only one form: previous 0 with
        // decreasing gives -1, and previous 3 gives -4.
        return decreasing ? (-previous - 1) : previous;
    }

    protected void refreshState() {
        flagA = decodeCoeff(flagA, zeroCtx);
    }

    protected void decodeBitmap(Bitmap bitmap) {
        encodeSign(bitmap, 0);
    }

    protected void beginFrame(SymbolDictionary symbols) {
        // Sets ctxB to 1 and ctxC, ctxD and ctxE to 0; ctxA is left as it was.
        ctxB = 1;
        ctxD = 0;
        ctxE = 0;
        ctxC = 0;
        // Fills all three median slots with ctxD, so the first predictions are taken against that
        // start value.
        resetCounters(ctxD);
        // decodeLine throws SystemException unless this flag is set, so a begin call must come
        // before any position is decoded.
        setRefining(true);
    }

    protected void beginFrameExt(Page2 symbols) {
        // Same as beginFrame, but the edges start from the current row and column: a frame at row
        // 4 begins with ctxB 5.
        ctxB = 1 + getCurrentRow();
        ctxD = getCurrentCol();
        ctxE = 0;
        ctxC = 0;
        resetCounters(ctxD);
        setRefining(true);
    }

    protected int decodeFrame(int type, SymbolDictionary symbols, Symbol symbol) {
        Bitmap bmp = null;
        // ret, not type, selects every branch below; a ret not handled here throws
        // ArgumentException.
        int ret = computeContext(type);

        Symbol sym = symbol;
        // Only types 2 and 5 carry a bitmap; prepareSymbol gives a fresh symbol unless bypass mode
        // is on.
        if (ret == 2 || ret == 5) {
            sym = prepareSymbol(sym, -1);
            bmp = sym.getBitmap();
        }

        switch (ret) {
            case 0: {
                beginFrame(symbols);
                refreshState();
                if (!isBypassMode()) {
                    // Outside bypass mode the lookup lists are reseeded from the symbols already
                    // in the dictionary.
                    decodeStripeRows(symbols);
                }
                break;
            }
            case 9: {
                if (!isRefining()) {
                    emitMarker(symbols);
                } else {
                    resetDecoder();
                }
                break;
            }
            case 10: {
                symbols.addSymbol(decodeSymbol(symbols.getName()));
                break;
            }
            case 11:
                break;
            case 2: {
                encodeSign(bmp, 4);
                decodeFinalRow(bmp);
                break;
            }
            case 5: {
                // The symbol's index is resolved to a row index; outside bypass mode the symbol is
                // then pointed at the id stored at that row.
                int index = resolveSymbolIndex(sym.getIndex(), symbols);
                if (!isBypassMode()) {
                    sym.setIndex(getLastState().getAt(index));
                }
                Bitmap bm = symbols.getSymbol(sym.getIndex()).getBitmap();
                BitmapInfo info = pixelBuffers.get_Item(index);
                // The size comes from the referenced bitmap's extent, 1 + left - right by 1 + top
                // - bottom; for example, left 7 and right 3 give 5.
                encodeMagnitude(bmp, 1 + info.getLeft() - info.getRight(), 1 + info.getTop()
                        - info.getBottom(), 4);
                applyRunPair(bmp, bm, index);
                break;
            }
            default:
                throw new ArgumentException("Image bad type");
        }
        if (!isBypassMode()) {
            switch (ret) {
                case 2:
                case 5: {
                    // A caller-supplied symbol is stored as sym.copy(), not as the caller's
                    // object, and readRowIndex then registers the new dictionary id.
                    if (symbol != null) {
                        sym = sym.copy();
                    }
                    readRowIndex(symbols.addSymbol(sym), sym);
                    break;
                }
                default:
                    break;
            }
        }

        return ret;
    }

    /**
     * Page2 counterpart of decodeFrame: the first switch prepares the state and symbol, the second
     * decodes, and applyOperation records the outcome. flag asks for a row index to be registered,
     * and dirty asks for the state to be stored.
     */
    protected int decodeFrameExt(int type, Page2 symbols, Symbol symbol, CodecState state) {
        Bitmap bmp = null;
        Symbol sym = symbol;
        CodecState cs = state;
        int ret = computeContext(type);
        switch (ret) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 8: {
                // Types that decode a position need a CodecState; a new one is made when the
                // caller passed null.
                if (cs == null) {
                    cs = new CodecState();
                }
                // Type 8 prepares its symbol with mode -2; the others use -1.
                sym = prepareSymbol(sym, ret == 8 ? -2 : -1);
                bmp = sym.getBitmap();
                break;
            }
            case 2:
            case 5: {
                sym = prepareSymbol(sym, -1);
                bmp = sym.getBitmap();
                break;
            }
            case 7: {
                if (cs == null) {
                    cs = new CodecState();
                }
                break;
            }
            default:
                break;
        }

        boolean flag = false;
        boolean dirty = false;
        switch (ret) {
            case 0: {
                decodeFrameExtRow(symbols);
                break;
            }
            case 1: {
                boolean[] flagRef = {false};
                dirty = decodeRow(bmp, cs, flagRef);
                flag = flagRef[0];
                break;
            }
            case 2: {
                boolean[] flagRef = {false};
                decodeSkipRow(bmp, flagRef);
                flag = flagRef[0];
                break;
            }
            case 3: {
                dirty = decodeBlankRow(bmp, cs);
                break;
            }
            // Types 4 to 11 go through dispatchOperation, which throws ArgumentException on any
            // other value.
            default: {
                boolean[] flagRef = {false};
                dirty = dispatchOperation(ret, symbols, false, bmp, cs, sym, flagRef);
                flag = flagRef[0];
                break;
            }
        }

        applyOperation(ret, symbols, symbol, state, sym, flag, dirty, cs);
        return ret;
    }

    protected void decodeRegion(Bitmap bitmap, int offset, int start) {
        encodeMagnitude(bitmap, offset, start, 0);
    }

    /**
     * countA goes back to 0, so predictPixel's next write lands in slot 1.
     */
    protected void resetCounters(int c) {
        countA = 0;
        counters[0] = counters[1] = counters[2] = c;
    }

    /**
     * Appends id to getLastState() and returns its position there, and recordRun maps id back to
     * that position. pixelBuffers gets the bitmap info at the same position because
     * decodeStripeRows fills both lists together. Example: with 3 rows stored, id 12 gets index 3
     * and lastStates[12] becomes 3.
     */
    protected int readRowIndex(int id, Symbol symbol) {
        IntSet ls = getLastState();
        int index = ls.count();
        ls.addItem(id);

        recordRun(id, index);
        pixelBuffers.addItem(symbol.getBitmap().getInfo());
        return index;
    }

    protected void resetDecoder() {
        // Sets every coefficient context to 0, reseeds each of the three state lists with a single
        // zero entry, and leaves the current state at 1.
        getCurrentCoeff_().setValue(0);
        getNwCoeff().setValue(0);
        getSwCoeff().setValue(0);
        getNeCoeff().setValue(0);

        getTopCoeff().setValue(0);
        getLeftCoeff().setValue(0);
        getRightCoeff().setValue(0);
        getBottomCoeff().setValue(0);

        getPrevRowCoeff().setValue(0);
        getPrevColCoeff().setValue(0);
        upperCoeff.setValue(0);
        currentCoeff.setValue(0);
        previousCoeff.setValue(0);
        nextCoeff.setValue(0);

        getRefCoeff().setValue(0);
        getAuxCoeff().setValue(0);
        getSignContexts().clear();
        getLowerStates().clear();
        getUpperStates().clear();
        getSignContexts().addItem(new ByteSymbol((byte) 0));
        getLowerStates().addItem(new ContextTable(0));
        getUpperStates().addItem(new ContextTable(0));
        setCurrentState(1);
    }

    protected void recordRun(int id, int data) {
        // Makes lastStates[id] hold data. When id is past the end, the gap is padded with -1: with
        // 2 entries and id 5, slots 2 to 4 get -1 and slot 5 gets data. Otherwise the value goes
        // through insert at id.
        int len = lastStates.count();
        if (len <= id) {
            while (len++ < id) {
                lastStates.addItem(-1);
            }
            lastStates.addItem(data);
        } else {
            lastStates.insert(id, data);
        }
    }

    protected void applyRunPair(Bitmap secondPixels, Bitmap firstPixels, int index) {
        // Lines the new bitmap up against the referenced one described in pixelBuffers before
        // encodeRegion combines the two.
        int bmpHeight = firstPixels.getHeight();
        int secondHeight = secondPixels.getHeight();
        int width = secondPixels.getWidth();
        BitmapInfo info = pixelBuffers.get_Item(index);

        // offsets that center the second bitmap on the referenced one
        int startDX = 1 + (secondHeight >> 1) - secondHeight - ((1 + info.getLeft() - info.getRight() >> 1) - info.getLeft());
        // Worked example for startDX: height 4 with left 5 and right 2 gives 1 + 2 - 4 - (2 - 5) =
        // 2. startDY does the same with the width, top and bottom.
        int startDY = 1 + (width >> 1) - width - ((1 + info.getTop() - info.getBottom() >> 1) - info.getTop());

        secondPixels.setOffset(2);
        firstPixels.setOffset(2 - startDX);
        firstPixels.setOffset(2 + secondHeight + startDX - bmpHeight);
        // encodeRegion receives the last column of the new bitmap and the matching column of the
        // referenced one shifted by startDY; the referenced pixel values are shifted by startDX.
        int lastCol = width - 1;
        int refCol = lastCol + startDY;
        encodeRegion(secondPixels, firstPixels, new Rectangle2(startDX, secondHeight, lastCol, refCol),
                new Rectangle2(secondPixels.getPixel(lastCol + 1), secondPixels.getPixel(lastCol),
                        firstPixels.getPixel(refCol + 1) + startDX, firstPixels.getPixel(refCol) + startDX),
                firstPixels.getPixel(refCol - 1) + startDX);
    }

    protected void decodeFinalRow(Bitmap bmp) {
        // Passes the height, the last column index, and the pixels at that column and at the two
        // columns after it.
        bmp.setOffset(3);
        int lastCol = bmp.getWidth() - 1;
        encodeSegment(bmp, bmp.getHeight(), lastCol, bmp.getPixel(lastCol + 2), bmp.getPixel(lastCol + 1), bmp.getPixel(lastCol));
    }

    // Decodes the position of the next run relative to the previous one and stores it in the state.
    protected void decodeLine(CodecState state, int ny, int nx) {
        // Requires beginFrame or beginFrameExt to have set the refining flag first.
        if (!isRefining()) {
            throw new SystemException("Image no start");
        }
        int a = 0;
        int b = 0;
        int d = 0;
        int f = 0;
        // In bypass mode the position is read from state, which stores it one below its value:
        // high 9 with nx 3 gives f 10 and b 12. Outside bypass these stay 0 and are set from the
        // decoded deltas.
        if (isBypassMode()) {
            f = state.getHigh() + 1;
            d = state.getLow() + 1;
            b = f + nx - 1;
            a = d + ny - 1;
        }

        // decodeBit receives f < ctxB together with signCtx, and its result picks which case
        // follows.
        if (decodeBit(f < ctxB, signCtx)) {
            // Case 1:
            int dx = decodeCoeff(f - ctxE, currentCoeff);
            // Case 1 codes f against ctxE and the far edge a against ctxD. Outside bypass, d is
            // recovered as that edge minus ny plus 1: ctxD 10, dy 4 and ny 3 give d 12.
            int dy = decodeCoeff(a - ctxD, nextCoeff);

            if (!isBypassMode()) {
                f = ctxE + dx;
                int right = ctxD + dy;
                b = f + nx - 1;
                d = right - ny + 1;
            }

            // Case 1 moves every edge to the new run and restarts the median history at d.
            ctxE = f;
            ctxB = f;
            ctxC = b;
            ctxD = d;
            ctxA = d;
            resetCounters(d);
        } else {
            // Case 0:
            int dx = decodeCoeff(f - ctxC, upperCoeff);
            int dy = decodeCoeff(d - ctxA, previousCoeff);

            // Case 0 codes f against the previous run's end ctxC and d against ctxA, and ctxA then
            // becomes the median of the last three d values rather than d itself.
            if (!isBypassMode()) {
                f = ctxC + dx;
                d = ctxA + dy;
                b = f + nx - 1;
            }

            ctxB = f;
            ctxC = b;
            ctxA = predictPixel(d);
        }

        if (!isBypassMode()) {
            // Stored one below the decoded values, the inverse of the +1 read in bypass mode.
            // CodecState keeps 16 bits, so d 0 is stored as -1 and reads back as 65535.
            state.setLow(d - 1);
            state.setHigh(f - 1);
        }
    }

    protected void decodeStripeRows(SymbolDictionary symbols) {
        // Seeds the three lookup lists as identity mappings: each of the first getFirstIndex()
        // symbols maps to its own index, with its bitmap info at the same position.
        int index = symbols.getFirstIndex();
        lastStates.clear();
        getLastState().clear();
        pixelBuffers.clear();

        for (int i = 0; i < index; i++) {
            lastStates.addItem(i);
            getLastState().addItem(i);
            Symbol sym = symbols.getSymbol(i);
            pixelBuffers.addItem(sym.getBitmap().getInfo());
        }
    }

    // returns the median of the last three recorded values
    protected int predictPixel(int slot) {
        // countA cycles through 0, 1 and 2, so the newest value overwrites the oldest.
        if (++countA == 3) {
            countA = 0;
        }
        counters[countA] = slot;
        // Median by comparison: for 9, 2, 8 slot 0 is the largest, so the larger of the other two,
        // 8, is returned; for 5, 2, 8 slot 0 lies between the others and 5 is returned.
        if (counters[0] >= counters[1]) {
            if (counters[0] > counters[2]) {
                return Math.max(counters[1], counters[2]);
            } else {
                return counters[0];
            }
        } else {
            if (counters[0] < counters[2]) {
                return Math.min(counters[1], counters[2]);
            } else {
                return counters[0];
            }
        }
    }

    private Symbol prepareSymbol(Symbol symbol, int mode) {
        // Outside bypass mode a fresh symbol is made and the argument is ignored; in bypass mode
        // the caller's symbol is reused, or a new one is made if it is null.
        if (!isBypassMode()) {
            return new Symbol().reinitialize(mode);
        }
        if (symbol == null) {
            return new Symbol();
        }
        return symbol;
    }

    private void applyOperation(int type, Page2 symbols, Symbol symbol, CodecState state, Symbol sym,
            boolean flag, boolean dirty, CodecState cs) {
        if (!isBypassMode()) {
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8: {
                    if (symbol != null) {
                        sym = sym.copy();
                    }
                    // recordRun marks the new id with -1; when flag is set, readRowIndex then
                    // records its real row index.
                    int index = symbols.addSymbol(sym);
                    recordRun(index, -1);
                    if (flag) {
                        readRowIndex(index, sym);
                    }
                    if (dirty) {
                        // When the caller passed a state, cs is that same object, so setState also
                        // changes the caller's state before a copy of it is stored.
                        cs.setState(index);
                        if (state != null) {
                            cs = state.copy();
                        }
                        symbols.addState(cs);
                    }
                    break;
                }
                // Type 7 stores the state without tying it to a new symbol id.
                case 7:
                    if (state != null) {
                        cs = state.copy();
                    }
                    symbols.addState(cs);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean dispatchOperation(int type, Page2 symbols, boolean dirty, Bitmap bmp, CodecState cs,
            Symbol sym, boolean[] flag) {
        // dirty is returned unchanged for the types that don't set it, which here means false.
        switch (type) {
            case 4:
                dirty = decodeRefinedSymbol(symbols, bmp, cs, sym, flag);
                break;
            case 5:
                prepareReferenceBitmap(symbols, bmp, sym, flag);
                break;
            case 6:
                dirty = decodeReferenceSymbol(symbols, bmp, cs, sym);
                break;
            case 7:
                decodeStateRegion(symbols, cs);
                break;
            case 8:
                dirty = decodeLastRow(bmp, cs);
                break;
            case 9:
                decodeFrameExtRowAlt(symbols);
                break;
            case 10:
                symbols.addSymbol(decodeSymbol(symbols.getName()));
                break;
            case 11:
                break;
            default:
                throw new ArgumentException("Image unknown type");
        }
        return dirty;
    }

    private boolean decodeBlankRow(Bitmap bmp, CodecState cs) {
        if (bmp == null) {
            throw new ArgumentNullException("bmp");
        }
        // Unlike decodeRow, this uses mode 3 for encodeSign and leaves flag false, so no row index
        // is registered for the symbol.
        encodeSign(bmp, 3);
        decodeFinalRow(bmp);
        decodeLine(cs, bmp.getWidth(), bmp.getHeight());
        return true;
    }

    private void decodeSkipRow(Bitmap bmp, boolean[] flag) {
        // Registers a row index but decodes no position, so applyOperation stores no state for
        // this type.
        flag[0] = true;
        encodeSign(bmp, 4);
        decodeFinalRow(bmp);
    }

    private boolean decodeRow(Bitmap bmp, CodecState cs, boolean[] flag) {
        if (bmp == null) {
            throw new ArgumentNullException("bmp");
        }
        flag[0] = true;
        encodeSign(bmp, 4);
        decodeFinalRow(bmp);
        decodeLine(cs, bmp.getWidth(), bmp.getHeight());
        return true;
    }

    private boolean decodeLastRow(Bitmap bmp, CodecState cs) {
        encodeSign(bmp, 3);
        decodeFinalRow(bmp);
        encodeLine(cs, bmp.getWidth(), bmp.getHeight());
        return true;
    }

    private boolean decodeRefinedSymbol(Page2 symbols, Bitmap bmp, CodecState cs, Symbol sym, boolean[] flag) {
        flag[0] = true;
        // Same steps as decodeReferenceSymbol, plus setting flag so the symbol also gets a row
        // index.
        int index = resolveSymbolIndex(sym.getIndex(), symbols);
        if (!isBypassMode()) {
            sym.setIndex(getLastState().getAt(index));
        }
        Bitmap bm = symbols.getSymbol(sym.getIndex()).getBitmap();
        BitmapInfo info = pixelBuffers.get_Item(index);
        encodeMagnitude(bmp, 1 + info.getLeft() - info.getRight(), 1 + info.getTop() - info.getBottom(), 4);
        applyRunPair(bmp, bm, index);
        decodeLine(cs, bmp.getWidth(), bmp.getHeight());
        return true;
    }

    private void decodeFrameExtRow(Page2 symbols) {
        beginFrameExt(symbols);
        refreshState();
        if (!isBypassMode()) {
            decodeStripeRows(symbols);
        }
    }

    private void decodeFrameExtRowAlt(Page2 symbols) {
        if (!isRefining()) {
            emitMarker(symbols);
        } else {
            resetDecoder();
        }
    }

    private boolean decodeReferenceSymbol(Page2 symbols, Bitmap bmp, CodecState cs, Symbol sym) {
        int index = resolveSymbolIndex(sym.getIndex(), symbols);
        if (!isBypassMode()) {
            sym.setIndex(getLastState().getAt(index));
        }
        Bitmap bm = symbols.getSymbol(sym.getIndex()).getBitmap();
        BitmapInfo info = pixelBuffers.get_Item(index);
        encodeMagnitude(bmp, 1 + info.getLeft() - info.getRight(), 1 + info.getTop() - info.getBottom(), 4);
        applyRunPair(bmp, bm, index);
        decodeLine(cs, bmp.getWidth(), bmp.getHeight());
        return true;
    }

    private void decodeStateRegion(Page2 symbols, CodecState cs) {
        // Shifts high and low by the referenced bitmap's right and bottom around decodeLine and
        // takes the shift off afterwards: with high 10 and right 3, decodeLine sees 13.
        int index = resolveSymbolIndex(cs.getState(), symbols);
        if (!isBypassMode()) {
            cs.setState(getLastState().getAt(index));
        }
        BitmapInfo info = pixelBuffers.get_Item(index);
        cs.setHigh(cs.getHigh() + info.getRight());
        cs.setLow(cs.getLow() + info.getBottom());
        decodeLine(cs, 1 + info.getTop() - info.getBottom(), 1 + info.getLeft() - info.getRight());
        cs.setHigh(cs.getHigh() - info.getRight());
        cs.setLow(cs.getLow() - info.getBottom());
    }

    private void prepareReferenceBitmap(Page2 symbols, Bitmap bmp, Symbol sym, boolean[] flag) {
        // Sizes the bitmap from the referenced one, but runs neither applyRunPair nor decodeLine,
        // so dirty stays false for type 5.
        flag[0] = true;
        int index = resolveSymbolIndex(sym.getIndex(), symbols);
        if (!isBypassMode()) {
            sym.setIndex(getLastState().getAt(index));
        }
        BitmapInfo info = pixelBuffers.get_Item(index);
        encodeMagnitude(bmp, 1 + info.getLeft() - info.getRight(), 1 + info.getTop() - info.getBottom(), 4);
    }

}
