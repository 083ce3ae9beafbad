/*
 * Parses one Type 1 font entry that begins with "dup" and ends with a "|", "NP" or "put"
 * terminator, gathering its numbers and a name or binary payload into a ParseState. Number, name
 * and binary-data sub-operations report through onResult. The first number becomes the entry
 * index, and every number is also kept in the number list. matchEnd records which kind of
 * terminator closed the entry. reset creates fresh lists and a fresh state, so values from a
 * previous entry do not carry over.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;

class Type1CharStringFilter extends TokenParser implements NumberListOwner {
    private GenericList2<Double> _numbers;
    private ParseState _state;
    private GenericList<Byte> pendingBytes;

    public Type1CharStringFilter(ParseContext input, TokenParser parent) {
        super(input, parent);
        this.startMarkers = new byte[][]{CodePageEncoding.getAscii().getBytes("dup")};
        this.endMarkers = new byte[][]{CodePageEncoding.getAscii().getBytes("|\r"), CodePageEncoding.getAscii().getBytes("|\n"), CodePageEncoding.getAscii().getBytes("NP\r"), CodePageEncoding.getAscii().getBytes("NP\n"), CodePageEncoding.getAscii().getBytes("put\r"), CodePageEncoding.getAscii().getBytes("put\n"), CodePageEncoding.getAscii().getBytes("put")};
        super.setOperations(new ParseOperation[]{new NumberOperation(this, input.getSource()), new NameOperation(this, input.getSource()), new BinaryDataParser(input, this)});
    }

    @Override
    public GenericList2<Double> getNumbers() {
        return this._numbers;
    }

    @Override
    public void setNumbers(GenericList2<Double> value) {
        this._numbers = value;
    }

    public ParseState getState() {
        return this._state;
    }

    public void setState(ParseState value) {
        this._state = value;
    }

    @Override
    public void reset() {
        this._numbers = new GenericList2<>();
        this._state = new ParseState();
        this.pendingBytes = new GenericList<>();
        super.reset();
    }

    @Override
    protected byte[] matchEnd(int endCursor, int[] extractedLength) {
        // A null result from the base means no terminator matched at this position, so the kind is
        // left as it was.
        byte[] result = super.matchEnd(endCursor, extractedLength);
        if (result == null) {
            return null;
        }
        // "|" and "NP" terminators mark kind 3, the "put" forms kind 2
        if (ByteArrayUtils.areEqual(result, CodePageEncoding.getAscii().getBytes("|\r")) || ByteArrayUtils.areEqual(result, CodePageEncoding.getAscii().getBytes("|\n")) || ByteArrayUtils.areEqual(result, CodePageEncoding.getAscii().getBytes("NP\r")) || ByteArrayUtils.areEqual(result, CodePageEncoding.getAscii().getBytes("NP\n"))) {
            this._state.setKind(3);
        } else {
            this._state.setKind(2);
        }
        return result;
    }

    @Override
    protected void consume(int nextCursor) {
        this.pendingBytes.addItem(this.content[nextCursor]);
        super.consume(nextCursor);
    }

    @Override
    public void onResult(Object operation) {
        NumberOperation numberOperation = ValueConverter.castTo(operation, NumberOperation.class);
        if (numberOperation != null) {
            // The index is set only while it still holds Integer.MIN_VALUE: if numbers 5 and then
            // 12 are reported, the index becomes 5 and stays 5 while the list collects 5 and 12.
            if (this._state.getIndex() == Integer.MIN_VALUE) {
                // The int cast truncates toward zero, so a value of 5.7 would give index 5.
                this._state.setIndex((int) numberOperation.getValue());
            }
            getNumbers().addValue(numberOperation.getValue());
        } else {
            BinaryDataParser binaryData = ValueConverter.castTo(operation, BinaryDataParser.class);
            if (binaryData != null) {
                // Binary data and names both write the same data field, so whichever of them is
                // reported last is what the state keeps.
                this._state.setData(binaryData.getData());
            } else {
                NameOperation nameOperation = ValueConverter.castTo(operation, NameOperation.class);
                if (nameOperation != null) {
                    this._state.setData(CodePageEncoding.getAscii().getBytes(nameOperation.getName()));
                }
            }
        }
        super.onResult(operation);
    }
}
