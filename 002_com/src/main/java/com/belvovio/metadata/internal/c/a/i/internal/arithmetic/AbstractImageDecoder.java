/*
 * Decodes dictionary and frame segments bit by bit through the arithmetic contexts inherited from
 * DecoderBase. decodeSegment and decodeByType turn an op code into a type with getCountFor. They
 * prepare a RowCursor, its GrayscaleBitmap and a PackedPoint only where that type needs them, then
 * run the type's decoding, and when isEnabled() is false they add the resulting row to the
 * dictionary or frame state. Shared state ties the steps together: getBitsPool() and bitPool map
 * between symbol ids and pool positions, contextStates keeps one RunBounds per pool position, and
 * currentTop, currentBottom, currentLeft, lineStartTop, lineStartLeft and a three-slot history
 * track placement. updateBounds throws unless isReady(); within this class only resetFrame and
 * resetFrameState set it, on the type 0 paths.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arithmetic;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.CoordinateException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.UndefinedStartException;
import com.belvovio.metadata.internal.core.api.imaging.internal.rasters.GrayscaleBitmap;
import com.belvovio.metadata.internal.imaging.engine.core.internal.bitmaps.RunBounds;
import com.belvovio.metadata.internal.imaging.engine.core.internal.entries.ByteEntry;
import com.belvovio.metadata.internal.imaging.engine.core.internal.entries.CodeEntry;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;

public abstract class AbstractImageDecoder extends DecoderBase {
    protected AbstractImageDecoder(boolean arith) {
        super(arith);
    }

    /**
     * Reads one signed run through IntDecodingHelper: while state is 1, resolveSign updates width,
     * height, offsetY, the white flag and length; after that, decodeStep advances the state until
     * it sets numCode to 1.
     */
    protected int decodeRuns(int width, int height, CodeEntry tableLine, int offsetY) {
        boolean isWhite = false;
        int length = 0;
        int highBitsCount = tableLine.getValue();
        // The entry's value must be below getCurrentIndex(); right after resetBuffers that index
        // is 1, so only value 0 is accepted.
        if (highBitsCount >= getCurrentIndex()) {
            throw new CoordinateException("Image has invalid BitcellsCount");
        }
        int state = 1;
        // numCode starts at -1 so the loop runs at least once; only decodeStep can end it, by
        // writing 1 into numCodeRef.
        int numCode = -1;
        CodeEntry[] tableLineRef = new CodeEntry[1];
        int[] widthRef = {0};
        int[] heightRef = {0};
        int[] offsetYRef = {0};
        boolean[] isWhiteRef = {false};
        int[] lengthRef = {0};
        int[] numCodeRef = {0};
        int[] highBitsCountRef = {0};
        // Values are passed through one-element arrays so the helper can update them in place.
        while (numCode != 1) {
            // decodeBoundary may swap the table entry through the holder, so the entry is read
            // back after each call and its value later feeds highBitsCount.
            tableLineRef[0] = tableLine;
            boolean existsLine = IntDecodingHelper.decodeBoundary(width, height, tableLineRef, offsetY, highBitsCount, length, this);
            tableLine = tableLineRef[0];
            if (state == 1) {
                widthRef[0] = width;
                heightRef[0] = height;
                offsetYRef[0] = offsetY;
                isWhiteRef[0] = isWhite;
                lengthRef[0] = length;
                state = IntDecodingHelper.resolveSign(widthRef, heightRef, offsetYRef, existsLine, isWhiteRef, lengthRef, this);
                width = widthRef[0];
                height = heightRef[0];
                offsetY = offsetYRef[0];
                isWhite = isWhiteRef[0];
                length = lengthRef[0];
                highBitsCount = tableLine.getValue();
                // continue skips decodeStep, so the sign stage and the step stage never run in the
                // same pass.
                continue;
            }
            isWhiteRef[0] = isWhite;
            lengthRef[0] = length;
            numCodeRef[0] = numCode;
            highBitsCountRef[0] = highBitsCount;
            state = IntDecodingHelper.decodeStep(tableLine, state, existsLine, isWhiteRef, lengthRef, numCodeRef, highBitsCountRef);
            isWhite = isWhiteRef[0];
            length = lengthRef[0];
            numCode = numCodeRef[0];
            highBitsCount = highBitsCountRef[0];
        }
        // A white run is folded into the negative range as -length - 1, so length 5 gives -6 and a
        // zero-length white run gives -1, never colliding with a non-negative non-white length.
        if (isWhite) {
            return -length - 1;
        }
        return length;
    }

    /**
     * The current inverted value is passed in and replaced by the bit decoded under invertContext.
     */
    protected void updateState() {
        this.inverted = decodeBit(this.inverted, this.invertContext);
    }

    /**
     * Starts a dictionary with placement at currentTop 1, line origin 0,0 and a history of zeros,
     * then marks the decoder ready so updateBounds may run.
     */
    protected void resetFrame(SymbolDictionary instance) {
        this.currentTop = 1;
        this.lineStartLeft = 0;
        this.lineStartTop = 0;
        this.currentBottom = 0;
        resetHistory(this.lineStartLeft);
        setReady(true);
    }

    /**
     * Same reset for a frame, but top and left start from getInitialTop() and getInitialLeft();
     * for example, an initial top of 4 gives currentTop 5.
     */
    protected void resetFrameState(FrameState frameState) {
        this.currentTop = 1 + getInitialTop();
        this.lineStartLeft = getInitialLeft();
        this.lineStartTop = 0;
        this.currentBottom = 0;
        resetHistory(this.lineStartLeft);
        setReady(true);
    }

    /**
     * Dictionary path: only types 2 and 5 get a row cursor and bitmap before executeOp runs, and
     * other types receive a null bitmap. The type from getCountFor is returned to the caller.
     */
    protected int decodeSegment(int opCode, SymbolDictionary dict, RowCursor rowCursor) {
        GrayscaleBitmap bitmap = null;
        int type = getCountFor(opCode);
        RowCursor row = rowCursor;
        if (type == 2 || type == 5) {
            RowCursor[] rowCursorRef = {row};
            GrayscaleBitmap[] bitmapRef = {null};
            ensureDecoder(rowCursorRef, bitmapRef, -1);
            row = rowCursorRef[0];
            bitmap = bitmapRef[0];
        }
        executeOp(dict, type, bitmap, row);
        // When isEnabled() is false the decoded row is stored: if the caller passed a cursor the
        // stored row is row.duplicate(), otherwise the row is stored as is, and appendRow then
        // records its pool position and bounds.
        if (!isEnabled() && (type == 2 || type == 5)) {
            if (rowCursor != null) {
                row = row.duplicate();
            }
            appendRow(dict.addSymbol(row), row);
        }
        return type;
    }

    /**
     * Frame path: the switch prepares what each type needs (types 1, 3, 4, 6 and 8 a point plus a
     * row bitmap, 2 and 5 a bitmap only, 7 a point only). Types 0 to 3 are decoded here and the
     * rest through dispatchType, then emitResult stores the outcome.
     */
    protected int decodeByType(int opCode, FrameState frameState, RowCursor rowCursor, PackedPoint lastPoint) {
        GrayscaleBitmap bitmap = null;
        RowCursor row = rowCursor;
        PackedPoint point = lastPoint;
        int type = getCountFor(opCode);
        switch (type) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 8: {
                PackedPoint[] packedPointRef = {point};
                ensureCopy(packedPointRef);
                point = packedPointRef[0];
                RowCursor[] rowCursorRef = {row};
                GrayscaleBitmap[] bitmapRef = {null};
                // Type 8 asks ensureDecoder for index -2 instead of -1; the index is used only
                // when isEnabled() is false, where it seeds the new cursor.
                ensureDecoder(rowCursorRef, bitmapRef, type == 8 ? -2 : -1);
                row = rowCursorRef[0];
                bitmap = bitmapRef[0];
                break;
            }
            case 2:
            case 5: {
                RowCursor[] rowCursorRef = {row};
                GrayscaleBitmap[] bitmapRef = {null};
                ensureDecoder(rowCursorRef, bitmapRef, -1);
                row = rowCursorRef[0];
                bitmap = bitmapRef[0];
                break;
            }
            case 7: {
                PackedPoint[] packedPointRef = {point};
                ensureCopy(packedPointRef);
                point = packedPointRef[0];
                break;
            }
            default:
                break;
        }
        // addBounds tells emitResult to record bounds with appendRow; storePoint tells it to write
        // the point into the frame state.
        boolean addBounds = false;
        boolean storePoint = false;
        if (type == 0) {
            decodeFrame(frameState);
        } else if (type == 1) {
            boolean[] addBoundsRef = {false};
            storePoint = decodeBitmapFlagged(bitmap, point, addBoundsRef);
            addBounds = addBoundsRef[0];
        } else if (type == 2) {
            boolean[] addBoundsRef = {false};
            decodeHorizontal(bitmap, addBoundsRef);
            addBounds = addBoundsRef[0];
        } else if (type == 3) {
            storePoint = decodeBitmap(bitmap, point);
        } else {
            boolean[] addBoundsRef = {false};
            storePoint = dispatchType(type, frameState, false, bitmap, point, row, addBoundsRef);
            addBounds = addBoundsRef[0];
        }
        // Both the caller's rowCursor and lastPoint and the prepared row and point are passed, so
        // emitResult can tell whether the caller supplied them.
        emitResult(type, frameState, rowCursor, lastPoint, row, addBounds, storePoint, point);
        return type;
    }

    /**
     * All three history slots take x0, so the first medianPredict after a reset returns x0:
     * writing a new left x into slot 1 leaves x0, x, x0, whose median is x0.
     */
    protected void resetHistory(int x0) {
        this.intBuffer[2] = x0;
        this.intBuffer[1] = x0;
        this.intBuffer[0] = x0;
        this.depth = 0;
    }

    /**
     * Adds bitsCount to getBitsPool() at position length (its old size), stores length at index
     * bitsCount in bitPool, and keeps the row's bounds at that position in contextStates. For
     * example, with a pool of 3 entries and bitsCount 7, the pool gets 7 at position 3, bitPool
     * gets 3 at index 7, and 3 is returned.
     */
    protected int appendRow(int bitsCount, RowCursor rowCursor) {
        IntList intList = getBitsPool();
        int length = intList.getSize();
        intList.append(bitsCount);
        padRow(bitsCount, length);
        this.contextStates.addItem(rowCursor.getBitmap().findBounds());
        return length;
    }

    /**
     * Zeroes every context value, reseeds each of the three slot lists with a single zero entry,
     * then sets the current index to 1; decodeRuns rejects table values that are not below that
     * index.
     */
    protected void resetBuffers() {
        getRunContext().setValue(0);
        getLengthContext().setValue(0);
        getSignContext().setValue(0);
        getIndexContext().setValue(0);
        getPrimaryContext().setValue(0);
        getSecondaryContext().setValue(0);
        getTertiaryContext().setValue(0);
        getQuaternaryContext().setValue(0);
        getCodeContext().setValue(0);
        getDictContext().setValue(0);
        this.rowTopContext.setValue(0);
        this.lineTopContext.setValue(0);
        this.rowLeftContext.setValue(0);
        this.lineLeftContext.setValue(0);
        getOffsetXContext().setValue(0);
        getOffsetYContext().setValue(0);
        getByteSlots().clear();
        getTrueContexts().clear();
        getFalseContexts().clear();
        getByteSlots().addItem(new ByteEntry((byte) 0));
        getTrueContexts().addItem(new CodeEntry(0));
        getFalseContexts().addItem(new CodeEntry(0));
        setCurrentIndex(1);
    }

    // Stores value at index, filling any gap before it with -1.
    protected void padRow(int index, int value) {
        int size = this.bitPool.getSize();
        if (size <= index) {
            // size++ < index compares before incrementing, so for size 2 and index 5 the loop
            // appends -1 at positions 2, 3 and 4 and the value lands at 5; an index already inside
            // the list is overwritten in place.
            while (size++ < index) {
                this.bitPool.append(-1);
            }
            this.bitPool.append(value);
        } else {
            this.bitPool.set(index, value);
        }
    }

    /**
     * Decodes dec against the reference bitmap bmp of pool position index. offsetX and offsetY
     * come from half of dec's size and half of the stored bounds' size, for example decWidth 5
     * with bounds left 6 and right 2 gives 1 + 2 - 5 - (2 - 6) = 2. The rows handed on start at
     * dec's last row and at bmp's row shifted by offsetY, with bmp row starts shifted by offsetX
     * columns.
     */
    protected void decodeTemplateRowsFor(GrayscaleBitmap dec, GrayscaleBitmap bmp, int index) {
        int bmpWidth = bmp.getWidth();
        int decWidth = dec.getWidth();
        int decHeight = dec.getHeight();
        RunBounds bounds = this.contextStates.get_Item(index);
        // Shift binds looser than addition, so the bounds term is (1 + left - right) >> 1, half
        // the stored width.
        int offsetX = 1 + (decWidth >> 1) - decWidth - ((1 + bounds.getLeft() - bounds.getRight() >> 1) - bounds.getLeft());
        int offsetY = 1 + (decHeight >> 1) - decHeight - ((1 + bounds.getTop() - bounds.getBottom() >> 1) - bounds.getTop());
        dec.expand(2);
        bmp.expand(2 - offsetX);
        bmp.expand(2 + decWidth + offsetX - bmpWidth);
        int decRow = decHeight - 1;
        int bmpRow = decRow + offsetY;
        decodeTemplateRows(dec, bmp, new Rectangle2(offsetX, decWidth, decRow, bmpRow),
                new Rectangle2(dec.getRowStart(decRow + 1), dec.getRowStart(decRow), bmp.getRowStart(bmpRow + 1) + offsetX, bmp.getRowStart(bmpRow) + offsetX),
                bmp.getRowStart(bmpRow - 1) + offsetX);
    }

    /**
     * Expands the bitmap by 3, then hands decodeTemplateBlock the last row index together with the
     * starts of the two rows after it and of the last row itself.
     */
    protected void decodeTail(GrayscaleBitmap grayscaleBitmap) {
        grayscaleBitmap.expand(3);
        int height = grayscaleBitmap.getHeight();
        int i = height - 1;
        int width = grayscaleBitmap.getWidth();
        int rowHandle = grayscaleBitmap.getRowStart(i + 2);
        int rowHandle2 = grayscaleBitmap.getRowStart(i + 1);
        decodeTemplateBlock(grayscaleBitmap, width, i, rowHandle, rowHandle2, grayscaleBitmap.getRowStart(i));
    }

    /**
     * Codes the placement of a block; coordinates here are the point's values plus 1, and the
     * height argument spans left to right while width spans top to bottom. When isEnabled() is
     * true the edges come from the point, otherwise they are rebuilt from the decoded deltas and
     * written back.
     */
    protected void updateBounds(PackedPoint packedPoint, int height, int width) {
        if (!isReady()) {
            throw new UndefinedStartException("Image start is undefined.");
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (isEnabled()) {
            top = packedPoint.getYCoord() + 1;
            left = packedPoint.getXCoord() + 1;
            bottom = top + width - 1;
            right = left + height - 1;
        }
        // The decoded bit chooses between starting a new line, where deltas are taken from the
        // line start, and staying on the current line, where they are taken from the previous
        // block.
        if (decodeBit(top < this.currentTop, this.newLineContext)) {
            int topDelta = decodeIndex(top - this.lineStartTop, this.lineTopContext);
            int rightDelta = decodeIndex(right - this.lineStartLeft, this.lineLeftContext);
            if (!isEnabled()) {
                top = this.lineStartTop + topDelta;
                // On a new line the left delta is measured at the right edge: lineStartLeft 10,
                // delta 5 and height 4 give rightEdge 15 and left 12.
                int rightEdge = this.lineStartLeft + rightDelta;
                bottom = top + width - 1;
                left = rightEdge - height + 1;
            }
            this.lineStartTop = top;
            this.currentTop = top;
            this.currentBottom = bottom;
            this.lineStartLeft = left;
            this.currentLeft = left;
            // A new line restarts the left history at the line's own left edge.
            resetHistory(left);
        } else {
            int topDelta = decodeIndex(top - this.currentBottom, this.rowTopContext);
            int leftDelta = decodeIndex(left - this.currentLeft, this.rowLeftContext);
            if (!isEnabled()) {
                top = this.currentBottom + topDelta;
                left = this.currentLeft + leftDelta;
                bottom = top + width - 1;
            }
            this.currentTop = top;
            this.currentBottom = bottom;
            // Within a line the next expected left is the median of the last three lefts, not just
            // the last one.
            this.currentLeft = medianPredict(left);
        }
        // Internal coordinates are the point's plus 1, so a decoded left of 12 is stored as x 11.
        if (!isEnabled()) {
            packedPoint.setXCoord(left - 1);
            packedPoint.setYCoord(top - 1);
        }
    }

    /**
     * Starts both pools as identity maps over the dictionary's first getBaseIndex() symbols and
     * records each symbol's bounds; a base index of 0 leaves all three lists empty.
     */
    protected void loadRows(SymbolDictionary symbolsDict) {
        int length = symbolsDict.getBaseIndex();
        this.bitPool.clear();
        getBitsPool().clear();
        this.contextStates.clear();
        for (int i = 0; i < length; i++) {
            this.bitPool.append(i);
            getBitsPool().append(i);
            RowCursor symbol = symbolsDict.getSymbol(i);
            this.contextStates.addItem(symbol.getBitmap().findBounds());
        }
    }

    // Median of the last three values.
    protected int medianPredict(int x3) {
        // The ring position advances 0, 1, 2, 0 before the write, so each new value overwrites the
        // oldest. With slots holding 3, 9 and 5 the branches give min(9, 5) = 5.
        int depth2 = this.depth + 1;
        this.depth = depth2;
        if (depth2 == 3) {
            this.depth = 0;
        }
        this.intBuffer[this.depth] = x3;
        if (this.intBuffer[0] >= this.intBuffer[1]) {
            return this.intBuffer[0] > this.intBuffer[2] ? Math.max(this.intBuffer[1], this.intBuffer[2]) : this.intBuffer[0];
        }
        return this.intBuffer[0] < this.intBuffer[2] ? Math.min(this.intBuffer[1], this.intBuffer[2]) : this.intBuffer[0];
    }

    /**
     * Only types 0, 2, 5, 9, 10 and 11 are accepted for a dictionary; 11 does nothing and any
     * other type throws ArgumentException.
     */
    private void executeOp(SymbolDictionary symbolsDict, int opCode, GrayscaleBitmap decoder, RowCursor rowCursor) {
        switch (opCode) {
            case 0:
                resetFrame(symbolsDict);
                updateState();
                if (!isEnabled()) {
                    loadRows(symbolsDict);
                }
                break;
            case 2:
                decodeSegmentBytes(decoder, 4);
                decodeTail(decoder);
                break;
            case 5:
                decodeSymbolReference(symbolsDict, decoder, rowCursor);
                break;
            case 9:
                finishDictionary(symbolsDict);
                break;
            case 10:
                symbolsDict.setResult(decodeString(symbolsDict.getName()));
                break;
            case 11:
                break;
            default:
                throw new ArgumentException("Image is bad type");
        }
    }

    /**
     * Decodes the dictionary body only when not ready; otherwise it resets all contexts and slot
     * lists.
     */
    private void finishDictionary(SymbolDictionary symbolsDict) {
        if (!isReady()) {
            decodeDictionary(symbolsDict);
        } else {
            resetBuffers();
        }
    }

    /**
     * getSymbolCount turns the cursor's index into a pool position; when isEnabled() is false the
     * cursor index is then replaced by the symbol id stored there. The reference symbol's stored
     * bounds give the sizes passed to decodePosition, 1 + left - right and 1 + top - bottom.
     */
    private void decodeSymbolReference(SymbolDictionary symbolsDict, GrayscaleBitmap decoder, RowCursor rowCursor) {
        int symbolCount = getSymbolCount(rowCursor.getIndex(), symbolsDict);
        if (!isEnabled()) {
            rowCursor.setIndex(getBitsPool().at(symbolCount));
        }
        GrayscaleBitmap symbolBmp = symbolsDict.getSymbol(rowCursor.getIndex()).getBitmap();
        RunBounds bounds = this.contextStates.get_Item(symbolCount);
        decodePosition(decoder, 1 + bounds.getLeft() - bounds.getRight(), 1 + bounds.getTop() - bounds.getBottom(), 4);
        decodeTemplateRowsFor(decoder, symbolBmp, symbolCount);
    }

    /**
     * When isEnabled() is false a new cursor with the given index always replaces whatever was
     * passed; otherwise an existing cursor is kept and one is created only for null.
     */
    private void ensureDecoder(RowCursor[] rowCursorRef, GrayscaleBitmap[] grayscaleBitmapRef, int index) {
        if (!isEnabled()) {
            rowCursorRef[0] = new RowCursor().withIndex(index);
        } else if (rowCursorRef[0] == null) {
            rowCursorRef[0] = new RowCursor();
        }
        grayscaleBitmapRef[0] = rowCursorRef[0].getBitmap();
    }

    private static void ensureCopy(PackedPoint[] packedPointRef) {
        if (packedPointRef[0] == null) {
            packedPointRef[0] = new PackedPoint();
        }
    }

    /**
     * Nothing is stored while isEnabled() is true. For row types the new symbol id first gets -1
     * in bitPool, which appendRow overwrites with a real position when addBounds is set.
     */
    private void emitResult(int opCode, FrameState frameState, RowCursor rowCursor, PackedPoint lastPoint, RowCursor row, boolean addBounds, boolean storePoint, PackedPoint packedPoint) {
        if (!isEnabled()) {
            switch (opCode) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8: {
                    if (rowCursor != null) {
                        row = row.duplicate();
                    }
                    int numCode = frameState.addSymbol(row);
                    padRow(numCode, -1);
                    if (addBounds) {
                        appendRow(numCode, row);
                    }
                    if (storePoint) {
                        // If the caller supplied lastPoint, packedPoint is that same object, so
                        // its copy already carries the new zIndex and the frame state receives a
                        // separate object.
                        packedPoint.setZIndex(numCode);
                        if (lastPoint != null) {
                            packedPoint = lastPoint.copy();
                        }
                        frameState.writePoint(packedPoint);
                    }
                    break;
                }
                case 7:
                    if (lastPoint != null) {
                        packedPoint = lastPoint.copy();
                    }
                    frameState.writePoint(packedPoint);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles types 4 to 11 for frames; decode comes in as false and is returned unchanged for
     * types that do not set it, while the bounds request is reported through decodeRef.
     */
    private boolean dispatchType(int opCode, FrameState frameState, boolean decode, GrayscaleBitmap dec, PackedPoint pt, RowCursor rowCursor, boolean[] decodeRef) {
        switch (opCode) {
            case 4:
                decode = decodeWithOffset(frameState, dec, pt, rowCursor, decodeRef);
                break;
            case 5:
                decodeRowDelta(frameState, dec, rowCursor, decodeRef);
                break;
            case 6:
                decode = decodeCopyRow(frameState, dec, pt, rowCursor);
                break;
            case 7:
                applyMotion(frameState, pt);
                break;
            case 8:
                decode = decodeVertical(dec, pt);
                break;
            case 9:
                finishFrameState(frameState);
                break;
            case 10:
                frameState.setResult(decodeString(frameState.getName()));
                break;
            case 11:
                break;
            default:
                throw new ArgumentException("Image type is unknown.");
        }
        return decode;
    }

    /**
     * Type 3 passes 3 to decodeSegmentBytes where type 1 passes 4, and never asks for bounds to be
     * recorded.
     */
    private boolean decodeBitmap(GrayscaleBitmap bmp, PackedPoint packedPoint) {
        if (bmp == null) {
            throw new ArgumentNullException("bmp");
        }
        decodeSegmentBytes(bmp, 3);
        decodeTail(bmp);
        updateBounds(packedPoint, bmp.getHeight(), bmp.getWidth());
        return true;
    }

    /**
     * Type 2 always requests bounds but, unlike types 1 and 3, does not place the bitmap with
     * updateBounds.
     */
    private void decodeHorizontal(GrayscaleBitmap dec, boolean[] ret) {
        ret[0] = true;
        decodeSegmentBytes(dec, 4);
        decodeTail(dec);
    }

    private boolean decodeBitmapFlagged(GrayscaleBitmap bmp, PackedPoint packedPoint, boolean[] ret) {
        if (bmp == null) {
            throw new ArgumentNullException("bmp");
        }
        ret[0] = true;
        decodeSegmentBytes(bmp, 4);
        decodeTail(bmp);
        updateBounds(packedPoint, bmp.getHeight(), bmp.getWidth());
        return true;
    }

    /**
     * Type 8 places the block with decodeRows instead of updateBounds.
     */
    private boolean decodeVertical(GrayscaleBitmap dec, PackedPoint pt) {
        decodeSegmentBytes(dec, 3);
        decodeTail(dec);
        decodeRows(pt, dec.getHeight(), dec.getWidth());
        return true;
    }

    /**
     * Type 4 decodes against a reference symbol, places the block and requests bounds; type 6 does
     * the same without the bounds request.
     */
    private boolean decodeWithOffset(FrameState frameState, GrayscaleBitmap bmp, PackedPoint packedPoint, RowCursor rowCursorIndex, boolean[] ret) {
        ret[0] = true;
        int symbolCount = getSymbolCount(rowCursorIndex.getIndex(), frameState);
        if (!isEnabled()) {
            rowCursorIndex.setIndex(getBitsPool().at(symbolCount));
        }
        GrayscaleBitmap bitmap = frameState.getSymbol(rowCursorIndex.getIndex()).getBitmap();
        RunBounds bounds = this.contextStates.get_Item(symbolCount);
        decodePosition(bmp, 1 + bounds.getLeft() - bounds.getRight(), 1 + bounds.getTop() - bounds.getBottom(), 4);
        decodeTemplateRowsFor(bmp, bitmap, symbolCount);
        updateBounds(packedPoint, bmp.getHeight(), bmp.getWidth());
        return true;
    }

    private void decodeFrame(FrameState frameState) {
        resetFrameState(frameState);
        updateState();
        if (!isEnabled()) {
            // The cast requires the frame state to also be a SymbolDictionary; any other
            // FrameState raises ClassCastException.
            loadRows((SymbolDictionary) frameState);
        }
    }

    private void finishFrameState(FrameState frameState) {
        if (!isReady()) {
            decodeDictionary(frameState);
        } else {
            resetBuffers();
        }
    }

    private boolean decodeCopyRow(FrameState frameState, GrayscaleBitmap bmp, PackedPoint packedPoint, RowCursor rowCursorIndex) {
        int symbolCount = getSymbolCount(rowCursorIndex.getIndex(), frameState);
        if (!isEnabled()) {
            rowCursorIndex.setIndex(getBitsPool().at(symbolCount));
        }
        GrayscaleBitmap bitmap = frameState.getSymbol(rowCursorIndex.getIndex()).getBitmap();
        RunBounds bounds = this.contextStates.get_Item(symbolCount);
        decodePosition(bmp, 1 + bounds.getLeft() - bounds.getRight(), 1 + bounds.getTop() - bounds.getBottom(), 4);
        decodeTemplateRowsFor(bmp, bitmap, symbolCount);
        updateBounds(packedPoint, bmp.getHeight(), bmp.getWidth());
        return true;
    }

    /**
     * updateBounds works on the point shifted by the symbol's right and bottom bounds, then the
     * shift is undone; for example, y 20 with right 3 is placed as 23 and then reduced by 3 again.
     */
    private void applyMotion(FrameState frameState, PackedPoint packedPoint) {
        int symbolCount = getSymbolCount(packedPoint.getZIndex(), frameState);
        if (!isEnabled()) {
            packedPoint.setZIndex(getBitsPool().at(symbolCount));
        }
        RunBounds bounds = this.contextStates.get_Item(symbolCount);
        packedPoint.setYCoord(packedPoint.getYCoord() + bounds.getRight());
        packedPoint.setXCoord(packedPoint.getXCoord() + bounds.getBottom());
        updateBounds(packedPoint, 1 + bounds.getTop() - bounds.getBottom(), 1 + bounds.getLeft() - bounds.getRight());
        packedPoint.setYCoord(packedPoint.getYCoord() - bounds.getRight());
        packedPoint.setXCoord(packedPoint.getXCoord() - bounds.getBottom());
    }

    /**
     * Type 5 decodes against a reference symbol like type 4 but neither places the block nor
     * returns a store flag.
     */
    private void decodeRowDelta(FrameState frameState, GrayscaleBitmap bmp, RowCursor rowCursorIndex, boolean[] ret) {
        ret[0] = true;
        int symbolCount = getSymbolCount(rowCursorIndex.getIndex(), frameState);
        if (!isEnabled()) {
            rowCursorIndex.setIndex(getBitsPool().at(symbolCount));
        }
        GrayscaleBitmap bitmap = frameState.getSymbol(rowCursorIndex.getIndex()).getBitmap();
        RunBounds bounds = this.contextStates.get_Item(symbolCount);
        decodePosition(bmp, 1 + bounds.getLeft() - bounds.getRight(), 1 + bounds.getTop() - bounds.getBottom(), 4);
        decodeTemplateRowsFor(bmp, bitmap, symbolCount);
    }
}
