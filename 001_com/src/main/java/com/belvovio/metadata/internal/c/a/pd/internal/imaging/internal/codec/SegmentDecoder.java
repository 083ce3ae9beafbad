/*
 * Reads an arithmetic-coded stream and supplies the values asked for by the decoding steps of
 * ImageEncoderBase. initialize must run first: it creates the arithmetic decoder on the reader's
 * stream and stores an optional fallback dictionary. After that, beginFrameExtRow (for a Page2) or
 * handleFrameStart (for a plain dictionary) keeps passing a state to the base step method until it
 * returns getEndIndex. Most values are read with decodeInt over a range and a context table.
 * Single bits go through readBits, which keeps the adaptive state in a byte buffer. Sizes,
 * coordinates, header fields and dictionary references are checked, and a value out of range
 * raises SystemException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arithmetic.ByteSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Bitmap;

/**
 * The type segment decoder.
 */
public class SegmentDecoder extends ImageEncoderBase {
    /**
     * Reusable holder: readBits loads one byte of a context buffer into it, decodes, and writes
     * the updated byte back.
     */
    private final ByteSymbol context = new ByteSymbol((byte) 0);
    /**
     * Null until initialize runs; every decode method dereferences it.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arithmetic.ArithmeticDecoder decoder;
    /**
     * Fallback parent that emitMarker attaches when the stream refers to an outside dictionary.
     */
    private SymbolDictionary dictionary;

    /**
     * Instantiates a new segment decoder.
     */
    public SegmentDecoder() {
        super(false);
    }

    /**
     * Begin frame ext row.
     *
     * @param page the page instance
     */
    public void beginFrameExtRow(Page2 page) {
        // Each step returns the next state, and the loop stops only when that state equals
        // getEndIndex. The check that follows rejects a stream that ended without isStarted
        // becoming true.
        int state = getStartIndex();
        do {
            state = decodeFrameExt(state, page, null, null);
        } while (state != getEndIndex());

        if (!isStarted()) {
            throw new SystemException("Image no start");
        }
    }

    /**
     * Handle frame start.
     *
     * @param dict dictionary for this instance
     */
    public void handleFrameStart(SymbolDictionary dict) {
        // Same loop as beginFrameExtRow but through decodeFrame, so no page size is read.
        int state = getStartIndex();
        do {
            state = decodeFrame(state, dict, null);
        } while (state != getEndIndex());

        if (!isStarted()) {
            throw new SystemException("Image no start");
        }
    }

    /**
     * Initialize the SegmentDecoder
     *
     * @param reader     reader wrapping the stream
     * @param dictionary supplied dictionary for this instance
     */
    public void initialize(BinaryReader reader, SymbolDictionary dictionary) {
        this.dictionary = dictionary;
        decoder = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arithmetic.ArithmeticDecoder(reader.getStream());
    }

    /**
     * Decodes a single bit.
     *
     * @param flag    flag
     * @param context decoder context
     * @return true if the decoded bit is set
     */
    @Override
    public boolean decodeBit(boolean flag, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arithmetic.ByteSymbol context) {
        // The flag is ignored; any nonzero decoded value counts as a set bit.
        return this.decoder.decode(context) != 0;
    }

    /**
     * Read bits.
     *
     * @param value   value
     * @param buffer  byte array holding the context states
     * @param context index of the context state in the buffer
     * @return the decoded bit
     */
    @Override
    protected int readBits(boolean value, byte[] buffer, int context) {
        // Read, decode, write back: the buffer entry at the context index carries the adaptive
        // state from one call to the next.
        this.context.setValue(buffer[context]);
        int b = this.decoder.decode(this.context);
        buffer[context] = this.context.getValue();
        return b;
    }

    /**
     * Read integer.
     *
     * @param min     minimum value of the integer
     * @param max     max value of the integer
     * @param context decoder context
     * @return the value of the integer
     */
    protected int decodeInt(int min, int max, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arithmetic.ContextTable context) {
        // Always passes 0 as the last decodeValue argument; the result is meant to lie in
        // min..max.
        return decodeValue(min, max, context, 0);
    }

    /**
     * Read a coefficient value.
     *
     * @param symbol  unused
     * @param context decoder context
     * @return the read value
     */
    @Override
    protected int decodeCoeff(int symbol, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arithmetic.ContextTable context) {
        // The symbol argument is ignored; the range comes from the lower and upper limits.
        return decodeInt(getLowerLimit(), getUpperLimit(), context);
    }

    /**
     * Handle row.
     *
     * @param state   the decoder state
     * @param y       the current row
     * @param context decoder context
     */
    @Override
    protected void processRow(CodecState state, int y, int context) {
        if (!isStarted()) {
            throw new SystemException("Image no start");
        }

        // Both values are one-based. The first, in 1..height, becomes high after subtracting 1.
        // The second, in 1..width, becomes low after subtracting y. E.g. decoding 4 and 7 at y 2
        // gives high 3 and low 5, which Page2 draws at column 3, row 5.
        int startColumn = decodeInt(1, getHeight(), getHeightContext());
        int x = decodeInt(1, getWidth(), getWidthContext()) - y;
        state.setLow(x);
        state.setHigh(startColumn - 1);
    }

    @Override
    protected void encodeSign(Bitmap bitmap, int context) {
        // Both values are limited to 0..65535 by the mask test, and y is passed as the first set
        // argument.
        int x = decodeInt(0, getUpperLimit(), getXContext());
        int y = decodeInt(0, getUpperLimit(), getYContext());

        if (x == (0xffff & x) && y == (0xffff & y)) {
            bitmap.set(y, x, context);
        } else {
            throw new SystemException("Image bad number");
        }
    }

    @Override
    protected void encodeMagnitude(Bitmap bitmap, int sign, int magnitude, int context) {
        // The decoded numbers are deltas added to the incoming sign and magnitude, and the sums
        // get the same 0..65535 check.
        int x = sign + decodeInt(getLowerLimit(), getUpperLimit(), getDxContext());
        int y = magnitude + decodeInt(getLowerLimit(), getUpperLimit(), getDyContext());

        if (x == (0xffff & x) && y == (0xffff & y)) {
            bitmap.set(y, x, context);
        } else {
            throw new SystemException("Image image decoder value");
        }
    }

    @Override
    protected void encodeRegion(Bitmap bitmap, Bitmap recon, Rectangle2 rect, Rectangle2 src, int dst) {
        // local is the caller's src object, so every setter below also changes src, and the loop
        // changes rect as well.
        Rectangle2 local = src;

        // One pass per value of rect width from its start down to 0. Each pass decodes rect.getY()
        // rows, one readBits per row with a context built by packWindow and then updated by
        // packNeighbourhood from the last value.
        while (rect.getWidth() >= 0) {
            int intContext = CoefficientCoderBase.packWindow(bitmap, recon, new Point2(local.getX(), local.getY()), local.getWidth(), local.getHeight(), dst, 0);

            for (int row = 0; row < rect.getY(); ) {
                int v = this.readBits(false, getPixelBuffer(), intContext);
                bitmap.setRow(local.getY() + row, v);
                row++;
                intContext = CoefficientCoderBase.packNeighbourhood(bitmap, recon, new Rectangle2(intContext, v, local.getX(), local.getWidth()), local.getHeight(), dst, row);
            }

            // Moves the window for the next pass: x takes the old y, the new y and dst come from
            // row offsets of bitmap and recon, and width and height take the old height and dst.
            local.setX(local.getY());
            rect.setWidth(rect.getWidth() - 1);
            local.setY(bitmap.rowOffset(rect.getWidth()));
            local.setWidth(local.getHeight());
            local.setHeight(dst);
            rect.setHeight(rect.getHeight() - 1);
            dst = recon.rowOffset(rect.getHeight() - 1) + rect.getX();
        }
    }

    @Override
    protected void encodeSegment(Bitmap bitmap, int x, int y, int width, int height, int context) {
        int p1 = y;
        int p = height;

        // Runs y + 1 passes. Each pass decodes x rows from the sample buffer into rows context +
        // i. Then width, p and context shift up by one row offset for the next pass.
        while (p1 >= 0) {
            int count = CoefficientCoderBase.packColumn(bitmap, width, p, context, 0);

            for (int i = 0; i < x; ) {
                int v = this.readBits(false, getSampleBuffer(), count);
                bitmap.setRow(context + i, v);
                i++;
                count = CoefficientCoderBase.packRow(bitmap, count, v, width, p, context, i);
            }

            width = p;
            p = context;
            p1--;
            context = bitmap.rowOffset(p1);
        }
    }

    /**
     * Decodes a string from the stream; the argument is not used.
     *
     * @param key the key
     * @return the string
     */
    @Override
    protected String normalizeKey(String key) {
        // The string is length-prefixed in the stream: a length in 0..upperLimit, then that many
        // values in 0..255, decoded as UTF-8. A length of 0 gives an empty string.
        byte[] buffer = new byte[decodeInt(0, getUpperLimit(), getLengthContext())];

        for (int i = 0; i < buffer.length; i++) {
            int c = decodeInt(0, 255, getByteContext());
            buffer[i] = (byte) c;
        }
        return CodePageEncoding.getUtf8().getString(buffer, 0, buffer.length);
    }

    /**
     * Begin frame.
     *
     * @param dict dictionary for this instance
     */
    @Override
    protected void beginFrame(SymbolDictionary dict) {
        // Both header fields must decode to 0 before the base frame handling runs.
        int extension = decodeInt(0, getUpperLimit(), getFlagContext());
        int codec = decodeInt(0, getUpperLimit(), getFlagContext());

        if (extension != 0 || codec != 0) {
            throw new SystemException("Image bad dict 2");
        }
        super.beginFrame(dict);
    }

    /**
     * Begin frame ext.
     *
     * @param page the page instance
     */
    @Override
    protected void beginFrameExt(Page2 page) {
        // Height is read before width, and neither may be 0. They are copied to the page before
        // the base step runs.
        setHeight(decodeInt(0, getUpperLimit(), getFlagContext()));
        setWidth(decodeInt(0, getUpperLimit(), getFlagContext()));

        if (getHeight() == 0 || getWidth() == 0) {
            throw new SystemException("Image zero size");
        }
        page.setHeight(getHeight());
        page.setWidth(getWidth());
        super.beginFrameExt(page);
    }

    /**
     * Read the marker.
     *
     * @param dict dictionary for this instance
     */
    @Override
    protected void emitMarker(SymbolDictionary dict) {
        // dictIndex is the expected size of the parent's index space. With no parent and a nonzero
        // value, the fallback dictionary is attached, which throws if dict already holds segments.
        int dictIndex = decodeInt(0, getUpperLimit(), getDictSizeContext());
        SymbolDictionary local = dict.getParent();

        if (local == null && dictIndex > 0) {
            if (this.dictionary == null) {
                throw new SystemException("Image dictionary not provided");
            }
            dict.setParent(this.dictionary);
            local = this.dictionary;
        }

        // A parent's end index must match, e.g. a parent starting at 0 with 12 symbols requires
        // 12. With no parent, only 0 passes.
        if (local != null && dictIndex != local.getEndIndex()) {
            throw new SystemException("Image dictionary is invalid");
        }
    }

    /**
     * Decode symbol Index.
     *
     * @param state unused
     * @param dict  unused
     * @return symbol index value
     */
    @Override
    protected int decodeSymbol(int state, SymbolDictionary dict) {
        // Both arguments are ignored; the index is limited to the current symbol table.
        return decodeInt(0, getSymbolTable().size() - 1, getIndexContext());
    }

    @Override
    protected int computeContext(int state) {
        // The state argument is ignored; the result lies in start..end index of this decoder.
        return decodeInt(this.getStartIndex(), this.getEndIndex(), this.getDeltaContext());
    }
}
