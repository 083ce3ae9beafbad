/*
 * Implements DecoderBase's hooks over an ArithmeticDecoder bound by setSource: integers come from
 * decodeValue with a dedicated ContextState and a low/high pair, and pixel bits come from
 * decodeByte with a table byte as context state. decodeFrame and finishFrame run inherited step
 * methods until the final step, then demand the ready flag. Decoded sizes, offsets and dictionary
 * depths are range-checked, and a failed check throws ImageException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arithmetic;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.ImageException;
import com.belvovio.metadata.internal.common.api.imaging.internal.coding.ArithmeticDecoder;
import com.belvovio.metadata.internal.common.api.imaging.internal.coding.ByteHolder;
import com.belvovio.metadata.internal.common.api.imaging.internal.coding.ContextState;
import com.belvovio.metadata.internal.common.api.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.rasters.GrayscaleBitmap;
import com.belvovio.metadata.internal.encoding.Encoding;

public class GenericRegionDecoder extends AbstractImageDecoder {
    private final ByteHolder byteHolder = new ByteHolder((byte) 0);
    /**
     * Attached by decodeDictionary when the frame's dictionary has no parent but the decoded depth
     * is above 0; may be null.
     */
    private SymbolDictionary fallbackDictionary;
    /**
     * Null until setSource, so decoding earlier throws NullPointerException.
     */
    private ArithmeticDecoder arithDecoder;

    public GenericRegionDecoder() {
        super(false);
    }

    /**
     * Each decodeByType call gets the step the previous one returned, from 0 until one returns 11;
     * ensureStarted then rejects a run that never set ready.
     */
    public void decodeFrame(FrameState flags) {
        int state = initialState();
        do {
            state = decodeByType(state, flags, null, null);
        }
        while (state != limitCount());
        ensureStarted();
    }

    public void finishFrame(SymbolDictionary symbolDict) {
        int state = initialState();
        do {
            state = decodeSegment(state, symbolDict, null);
        }
        while (state != limitCount());
        ensureStarted();
    }

    public void setSource(BinaryReader reader, SymbolDictionary symbolDict)  {
        fallbackDictionary = symbolDict;
        arithDecoder = new ArithmeticDecoder(reader.getStream());
    }

    @Override
    public boolean decodeBit(boolean ignore, ByteHolder state) {
        return arithDecoder.decode(state) != 0;
    }

    @Override
    protected int decodeByte(boolean ignore, byte[] dataRef, int i) {
        // Copies the table byte into the reused holder and writes the updated state back into the
        // array.
        byteHolder.setValue(dataRef[i]);
        int result = arithDecoder.decode(byteHolder);
        dataRef[i] = byteHolder.getValue();
        return result;
    }

    /**
     * Callers pass a low and a high value, e.g. 0 and 0xff per string byte; the inherited
     * decodeRuns gets them with a trailing 0.
     */
    protected int decodeValue(int bits, int shift, ContextState contextState)  {
        return decodeRuns(bits, shift, contextState, 0);
    }

    @Override
    protected void decodeRows(PackedPoint lines, int runs, int magic) {
        ensureStarted();
        // Row in 1..countA and column in 1..countB, both set by resetFrameState; e.g. row 3,
        // column 5 and runs 2 give y 2 and x 3.
        int talI = decodeValue(1, getCountA(), getPrimaryContext());
        lines.setXCoord(decodeValue(1, getCountB(), getSecondaryContext()) - runs);
        lines.setYCoord(talI - 1);
    }

    @Override
    protected void decodeSegmentBytes(GrayscaleBitmap bitmap, int bytes) {
        int width = decodeValue(0, maxRange(), getTertiaryContext());
        int height = decodeValue(0, maxRange(), getQuaternaryContext());
        // Each dimension must fit 16 bits although values up to 262142 may decode: 70000 & 0xffff
        // is 4464, so 70000 throws.
        if (width != (0xffff & width) || height != (0xffff & height)) {
            throw new ImageException("Image bad number");
        }
        bitmap.initialize(height, width, bytes);
    }

    @Override
    protected void decodeTemplateRows(GrayscaleBitmap bitmap, GrayscaleBitmap refBitmap, Rectangle2 dataRef, Rectangle2 i, int magic) {
        // dataRef and i change in place, so the caller's rectangles end altered: i.X and i.Y are
        // the previous and current row starts in bitmap, and i.width, i.height and magic are three
        // rolling row starts in refBitmap.
        while (dataRef.getWidth() >= 0) {
            int var = DecoderBase.buildContextC(bitmap, refBitmap, new Point2(i.getX(), i.getY()), i.getWidth(), i.getHeight(), magic, 0);
            int maxIdx = 0;
            int mLen = dataRef.getY();
            while (maxIdx < mLen) {
                int offson = decodeByte(false, getStripeBuffer(), var);
                bitmap.setPixel(i.getY() + maxIdx++, offson);
                Rectangle2 rectangle = new Rectangle2(var, offson, i.getX(), i.getWidth());
                var = DecoderBase.buildContextA(bitmap, refBitmap, rectangle, i.getHeight(), magic, maxIdx);
            }

            i.setX(i.getY());
            dataRef.setWidth(dataRef.getWidth() - 1);
            i.setY(bitmap.getRowStart(dataRef.getWidth()));
            i.setWidth(i.getHeight());
            i.setHeight(magic);
            dataRef.setHeight(dataRef.getHeight() - 1);
            int nSpam = dataRef.getHeight() - 1;
            magic = refBitmap.getRowStart(nSpam) + dataRef.getX();
        }
    }

    @Override
    protected void decodeTemplateBlock(GrayscaleBitmap dataRef, int b, int size, int height, int srcBuf, int line) {
        // Decodes size + 1 rows as lc counts down to 0, with b pixels each; height, srcBuf and
        // line are the row starts two back, one back and current, rolled forward after each row.
        int lc = size;
        while (lc >= 0) {
            int lcRow = DecoderBase.buildContextD(dataRef, height, srcBuf, line, (0));
            int bufX = (0);
            while (bufX < b) {
                int byteS = decodeByte(false, getLineBuffer(), lcRow);
                dataRef.setPixel(line + bufX++, byteS);
                lcRow = DecoderBase.buildContextB(dataRef, lcRow, byteS, height, srcBuf, line, bufX);
            }
            height = srcBuf;
            srcBuf = line;
            lc--;
            line = dataRef.getRowStart(lc);
        }
    }

    @Override
    protected String decodeString(String value) {
        // A length of 0 gives an empty string; bytes above 127 wrap negative in the cast but keep
        // their bit pattern for the UTF-8 decode.
        byte[] buff = new byte[decodeValue(0, maxRange(), getLengthContext())];
        for (int i = 0; i < buff.length; i++) {
            buff[i] = (byte) decodeValue(0, 0xff, getRunContext());
        }
        return Encoding.getUtf8().getString(buff, 0, buff.length);
    }

    @Override
    protected void resetFrame(SymbolDictionary dictionary) {
        int width1 = decodeValue(0, maxRange(), getCodeContext());
        int width2 = decodeValue(0, maxRange(), getCodeContext());
        if (width1 != 0 || width2 != 0) {
            throw new ImageException("Image has bad dict 2.");
        }
        super.resetFrame(dictionary);
    }

    @Override
    protected void resetFrameState(FrameState frame) {
        // Height and width share codeContext; a zero in either throws, and the counts later bound
        // the values decodeRows reads.
        setCountA(decodeValue(0, maxRange(), getCodeContext()));
        setCountB(decodeValue(0, maxRange(), getCodeContext()));
        if (getCountA() == 0 || getCountB() == 0) {
            throw new ImageException("Image is zero size");
        }
        frame.setHeight(getCountA());
        frame.setWidth(getCountB());
        super.resetFrameState(frame);
    }

    @Override
    protected void decodeDictionary(SymbolDictionary dictionary) {
        // With no parent and depth above 0 the fallback is attached; any parent must then total
        // exactly depth symbols, e.g. depth 5 for a parent holding 5. No parent with depth 0
        // passes.
        int depth = decodeValue(0, maxRange(), getDictContext());
        SymbolDictionary symbolDict = dictionary.getParent();
        if (symbolDict == null && depth > 0) {
            if (fallbackDictionary == null) {
                throw new ImageException("Image dictionary is not provided");
            }
            symbolDict = fallbackDictionary;
            dictionary.setParent(symbolDict);
        }
        if (symbolDict != null && depth != symbolDict.getTotalCount()) {
            throw new ImageException("Image dictionary is invalid");
        }
    }

    @Override
    protected int getSymbolCount(int codeLen, SymbolDictionary symbolDict) {
        // Both arguments are ignored; the range is 0 to the bits pool size minus one.
        return decodeValue(0, getBitsPool().getSize() - 1, getIndexContext());
    }

    @Override
    protected int getCountFor(int index) {
        return decodeValue(initialState(), limitCount(), getSignContext());
    }

    @Override
    protected void decodePosition(GrayscaleBitmap bitmap, int bounds, int offset, int val) {
        // Signed offsets are added to the base; the sum must fit 16 bits, so base 100 with offset
        // -150 gives -50, whose low 16 bits are 65486, and it throws.
        int xIdx = decodeValue(minRange(), maxRange(), getOffsetXContext());
        int yIdx = decodeValue(minRange(), maxRange(), getOffsetYContext());
        int x = xIdx + bounds;
        int y = yIdx + offset;
        if (x != (0xffff & x) || y != (0xffff & y)) {
            throw new ImageException("Image decoder value");
        }
        bitmap.initialize(y, x, val);
    }

    @Override
    protected int decodeIndex(int minR, ContextState contextState) {
        // minR is ignored; the full signed range is used.
        return decodeValue(minRange(), maxRange(), contextState);
    }

    private void ensureStarted() {
        if (!isReady()) {
            throw new ImageException("Image start is undefined.");
        }
    }
}
