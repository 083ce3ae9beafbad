/*
 * Holds the state a context-modelled bit decoder keeps between calls: a ContextState for each kind
 * of decoded value, two byte tables indexed by pixel context, and three parallel slot lists that
 * IntDecodingHelper grows one slot at a time. Subclasses supply the bit source through decodeBit
 * and decodeByte and implement the abstract hooks, reaching the fields through the protected
 * getters. The static buildContext methods read pixels of a GrayscaleBitmap by linear index (row
 * start plus column) and pack them into the integer that picks a table entry.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arithmetic;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.common.api.imaging.internal.coding.ByteHolder;
import com.belvovio.metadata.internal.common.api.imaging.internal.coding.ContextState;
import com.belvovio.metadata.internal.common.api.imaging.internal.raster.ContextHolder;
import com.belvovio.metadata.internal.core.api.imaging.internal.rasters.GrayscaleBitmap;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.List;

/**
 * Class Image decoder base.
 */
public abstract class DecoderBase {
    /**
     * Entry n of trueContexts, falseContexts and byteSlots belong together: the constructor seeds
     * slot 0 in all three and decodeNewContext appends to all three at once.
     */
    protected final List<ContextState> trueContexts;
    protected final List<ContextHolder> contextStates;
    protected final ByteHolder byteBuffer;
    protected final ContextState contextA;
    protected final ContextState contextB;
    protected final ContextState contextC;
    protected final List<ContextState> falseContexts;
    protected final IntList bitPool;
    protected final int[] intBuffer;
    protected final boolean enabled;
    protected final List<ByteHolder> byteSlots;

    protected final ByteHolder byteBufferB;
    protected final ContextState contextD;
    protected ContextState primaryContext;
    protected ContextState secondaryContext;
    protected ContextState tertiaryContext;
    protected ContextState quaternaryContext;
    /**
     * State bytes for decodeTemplateBlock; buildContextD packs ten bits (shifts 9 down to 0), so
     * with pixels of 0 or 1 its values fit these 1024 entries.
     */
    protected byte[] lineBuffer;
    /**
     * State bytes for decodeTemplateRows; buildContextC packs eleven bits (shifts 10 down to 0),
     * matching these 2048 entries when pixels are 0 or 1.
     */
    protected byte[] stripeBuffer;
    protected ContextState runContext;
    protected ContextState lengthContext;
    protected ContextState indexContext;
    protected ContextState signContext;
    protected boolean ready;
    protected int countA;
    protected int countB;
    protected ContextState codeContext;
    protected ContextState dictContext;
    protected IntList bitsPool;
    protected ContextState offsetXContext;
    protected ContextState offsetYContext;
    protected int stateU;
    protected int stateV;
    protected int stateW;
    protected int stateX;
    protected int stateY;
    protected boolean inverted;
    protected int depth;
    /**
     * Number the next appended slot receives; it starts at 1 after the seeded slot 0 and is raised
     * by decodeNewContext with each append, so it equals the slot lists' length while nothing else
     * sets it.
     */
    private int currentIndex;

    protected DecoderBase(boolean enabled) {
        trueContexts = new List<ContextState>(2);
        contextStates = new List<ContextHolder>(2);
        byteBuffer = new ByteHolder((byte) 0);
        contextA = new ContextState(0);
        contextB = new ContextState(0);
        contextC = new ContextState(0);
        falseContexts = new List<ContextState>(2);
        bitPool = new IntList(2);
        intBuffer = new int[3];
        this.enabled = enabled;
        byteSlots = new List<ByteHolder>(2);
        byteBufferB = new ByteHolder((byte) 0);
        contextD = new ContextState(0);
        primaryContext = new ContextState(0);
        secondaryContext = new ContextState(0);
        tertiaryContext = new ContextState(0);
        quaternaryContext = new ContextState(0);
        lineBuffer = new byte[1024];
        stripeBuffer = new byte[2048];
        runContext = new ContextState(0);
        lengthContext = new ContextState(0);
        indexContext = new ContextState(0);
        signContext = new ContextState(0);
        codeContext = new ContextState(0);
        dictContext = new ContextState(0);
        bitsPool = new IntList(2);

        offsetXContext = new ContextState(0);
        offsetYContext = new ContextState(0);


        // Slot 0 is seeded so numbering starts at 1; decodeBoundary reads a slot number of 0 as a
        // request to create a new slot.
        byteSlots.addItem(new ByteHolder((byte) 0));
        trueContexts.addItem(new ContextState(0));
        falseContexts.addItem(new ContextState(0));
        currentIndex = 1;
    }

    /**
     * Max allowed decoded value
     */
    protected static int maxRange() {
        // Upper bound GenericRegionDecoder uses for unsigned sizes and lengths and for signed
        // offsets alike: 262142, paired with minRange's -262143 for signed values.
        return 0x3FFFE;
    }

    /**
     * Min allowed decoded value
     */
    protected static int minRange() {
        return -0x3FFFF;
    }

    /**
     * State marker: initial
     */
    protected static byte initialState() {
        return 0;
    }

    /**
     * State marker: final
     */
    protected static byte limitCount() {
        // Step value that ends GenericRegionDecoder's step loops, which start at initialState;
        // getCountFor also decodes within 0 to 11.
        return 11;
    }

    protected ContextState getPrimaryContext() {
        return primaryContext;
    }

    protected ContextState getSecondaryContext() {
        return secondaryContext;
    }

    protected ContextState getTertiaryContext() {
        return tertiaryContext;
    }

    protected ContextState getQuaternaryContext() {
        return quaternaryContext;
    }

    protected byte[] getLineBuffer() {
        return lineBuffer;
    }

    protected byte[] getStripeBuffer() {
        return stripeBuffer;
    }

    protected ContextState getRunContext() {
        return runContext;
    }

    protected ContextState getLengthContext() {
        return lengthContext;
    }

    protected ContextState getIndexContext() {
        return indexContext;
    }

    protected ContextState getSignContext() {
        return signContext;
    }

    protected boolean isReady() {
        return ready;
    }

    protected void setReady(boolean value) {
        ready = value;
    }

    protected int getCountA() {
        return countA;
    }

    protected void setCountA(int value) {
        countA = value;
    }

    protected int getCountB() {
        return countB;
    }

    protected void setCountB(int value) {
        countB = value;
    }

    protected ContextState getCodeContext() {
        return codeContext;
    }

    protected ContextState getDictContext() {
        return dictContext;
    }

    protected IntList getBitsPool() {
        return bitsPool;
    }

    protected ContextState getOffsetXContext() {
        return offsetXContext;
    }

    protected ContextState getOffsetYContext() {
        return offsetYContext;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<ByteHolder> getByteSlots() {
        return byteSlots;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void setCurrentIndex(int value) {
        currentIndex = value;
    }

    public List<ContextState> getFalseContexts() {
        return falseContexts;
    }

    public List<ContextState> getTrueContexts() {
        return trueContexts;
    }

    /**
     * Reads one bit under the state held by byteHolder; each slot passes its own holder.
     */
    public abstract boolean decodeBit(boolean isSymbol, ByteHolder byteHolder);

    protected abstract void decodeRows(PackedPoint RefCoords, int width, int maxB);

    protected abstract void decodeTemplateRows(GrayscaleBitmap refImage, GrayscaleBitmap bitArr1, Rectangle2 symbolRect2, Rectangle2 xyOffset, int bitsPerRow);

    protected abstract void decodeTemplateBlock(GrayscaleBitmap p, int rows, int borderX, int width2, int posX, int w2);

    protected abstract void decodeDictionary(SymbolDictionary code);

    protected abstract void decodeSegmentBytes(GrayscaleBitmap img, int xb);

    protected abstract void decodePosition(GrayscaleBitmap img2, int isR, int code, int w);

    protected abstract int decodeIndex(int defaultVal, ContextState ctxs);

    /**
     * Decodes one bit with state[index] as its context state and writes the updated state back, so
     * the next pixel with that context sees it.
     */
    protected abstract int decodeByte(boolean isSymbol, byte[] state, int index);

    protected abstract String decodeString(String uri);

    protected abstract int getSymbolCount(int bpp2, SymbolDictionary code);

    protected abstract int getCountFor(int yOf);

    // Packs neighbouring pixel values into a context index.
    protected static int buildContextA(GrayscaleBitmap baseVals, GrayscaleBitmap bitArr, Rectangle2 symbolRect, int xyOffset, int bitsPerRow, int width) {
        // symbolRect only carries four ints: X is shifted left one and masked, Y goes to bit 7,
        // and width and height serve as row starts; baseVals adds a pixel at bit 8 and bitArr
        // three at bits 6, 3 and 0, read at column width or width + 1.
        return ((symbolRect.getX() << 1) & 0x636)
                | (baseVals.getPixel(symbolRect.getWidth() + width + 1) << 8)
                | (bitArr.getPixel(symbolRect.getHeight() + width) << 6)
                | (bitArr.getPixel(xyOffset + width + 1) << 3)
                | bitArr.getPixel(bitsPerRow + width + 1)
                | (symbolRect.getY() << 7);
    }

    protected static int buildContextB(GrayscaleBitmap r4, int height, int absX, int srcPtr, int hasTrans, int nextColor, int nextDst) {
        // Row-loop update for decodeTemplateBlock: the previous context (height) is shifted left
        // one and masked, pixels from rows hasTrans and srcPtr land at bits 2 and 7, and absX, the
        // bit just decoded, goes in unshifted at bit 0, so it must be 0 or 1.
        return ((height << 1) & 0x37a)
                | (r4.getPixel(hasTrans + nextDst + 2) << 2)
                | (r4.getPixel(srcPtr + nextDst + 1) << 7)
                | absX;
    }

    protected static int buildContextC(GrayscaleBitmap base, GrayscaleBitmap bv, Point2 baseVals, int pitcn, int nPos, int sameX, int absScalar) {
        // Row-start context for decodeTemplateRows, which passes absScalar 0: bits 10 to 8 are
        // three adjacent pixels of base on row baseVals.getX(), bit 7 one pixel on row
        // baseVals.getY(), and bits 6 to 0 seven pixels of bv from rows pitcn, nPos and sameX.
        return (base.getPixel(baseVals.getX() + absScalar - 1) << 10)
                | (base.getPixel(baseVals.getX() + absScalar) << 9)
                | (base.getPixel(baseVals.getX() + absScalar + 1) << 8)
                | (base.getPixel(baseVals.getY() + absScalar - 1) << 7)
                | (bv.getPixel(pitcn + absScalar) << 6)
                | (bv.getPixel(nPos + absScalar - 1) << 5)
                | (bv.getPixel(nPos + absScalar) << 4)
                | (bv.getPixel(nPos + absScalar + 1) << 3)
                | (bv.getPixel(sameX + absScalar - 1) << 2)
                | (bv.getPixel(sameX + absScalar) << 1)
                | bv.getPixel(sameX + absScalar + 1);
    }

    protected static int buildContextD(GrayscaleBitmap r3, int pyp, int nTrans, int nHeight, int havePrev) {
        // Row-start context for decodeTemplateBlock: three pixels of row pyp centred on column
        // havePrev (bits 9 to 7), five of row nTrans spanning two either side (bits 6 to 2), and
        // the two left of it on row nHeight (bits 1 and 0).
        return (r3.getPixel(pyp + havePrev - 1) << 9)
                | (r3.getPixel(pyp + havePrev) << 8)
                | (r3.getPixel(pyp + havePrev + 1) << 7)
                | (r3.getPixel(nTrans + havePrev - 2) << 6)
                | (r3.getPixel(nTrans + havePrev - 1) << 5)
                | (r3.getPixel(nTrans + havePrev) << 4)
                | (r3.getPixel(nTrans + havePrev + 1) << 3)
                | (r3.getPixel(nTrans + havePrev + 2) << 2)
                | (r3.getPixel(nHeight + havePrev - 2) << 1)
                | r3.getPixel(nHeight + havePrev - 1);
    }
}
