/*
 * Extends the Type 1 parser so that, while tokens are parsed, it collects hint data into a numeric
 * operand stack, a HintState and a byte list. processOperand sorts each operand by token type into
 * that state before the parent handles it. readCharstring sets the hint state's mode from how the
 * returned charstring compares with four terminator patterns, and pushOperand records the raw byte
 * at each pushed index. init must run before any parsing, because the stack, state and byte list
 * stay null until then.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.shared.api.core.internal.collections.ItemBuffer;
import com.belvovio.metadata.internal.shared.api.core.internal.ops.Operators;
import com.belvovio.metadata.internal.shared.api.core.internal.text.EncodingType;
import com.belvovio.metadata.internal.shared.api.core.system.collections.Generic.List;

class Type1Hinter extends Type1Parser implements OperandStackProvider {
    public Type1Hinter(Type1State type1State, Type1Parser parent) {
        super(type1State, parent);
        // These are the begin and end markers given to the parent parser. There is one begin
        // token, and the end tokens are the bar and NP terminators in both \r and \n forms, plus
        // "put" with and without a line break.
        beginTokens = new byte[][]{EncodingType.getInstance().getBytes("dup")};
        endTokens = new byte[][]{EncodingType.getInstance().getBytes("|\r"), EncodingType.getInstance().getBytes("|\n"), EncodingType.getInstance().getBytes("NP\r"), EncodingType.getInstance().getBytes("NP\n"), EncodingType.getInstance().getBytes("put\r"), EncodingType.getInstance().getBytes("put\n"), EncodingType.getInstance().getBytes("put")};
        // Handlers are registered in the order number, string, result. The first two receive this
        // object and the context, while the result handler receives the shared state.
        super.setHandlers(new Type1Handler[]{new NumberToken(this, type1State.getContext()), new StringToken(this, type1State.getContext()), new ResultToken(type1State, this)});
    }

    private ItemBuffer<Double> doubleStack;

    @Override
    public ItemBuffer<Double> getDoubleStack() {
        return this.doubleStack;
    }

    private HintState hintState;

    public HintState getHintState() {
        return this.hintState;
    }

    @Override
    public void init() {
        this.doubleStack = new ItemBuffer<Double>();
        this.hintState = new HintState();
        this.hintBytes = new List<Byte>();
        super.init();
    }

    @Override
    protected byte[] readCharstring(int charStringIndex, int[] charStringLength) {
        byte[] cs = super.readCharstring(charStringIndex, charStringLength);
        if (null == cs) {
            return null;
        }
        // Mode 2 is chosen when ByteArrays.matches reports no match for any of the four bar and NP
        // patterns, and mode 3 otherwise. The put variants are not tested here.
        if (!ByteArrays.matches(cs, EncodingType.getInstance().getBytes("|\r")) && !ByteArrays.matches(cs, EncodingType.getInstance().getBytes("|\n")) && !ByteArrays.matches(cs, EncodingType.getInstance().getBytes("NP\r")) && !ByteArrays.matches(cs, EncodingType.getInstance().getBytes("NP\n"))) {
            this.hintState.setMode(2);
        } else {
            this.hintState.setMode(3);
        }

        return cs;
    }

    @Override
    protected void pushOperand(int value) {
        // The byte at the pushed index in the inherited data array is recorded before the parent
        // pushes it, so hintBytes follows push order.
        this.hintBytes.addItem((data[value]));
        super.pushOperand(value);
    }

    private List<Byte> hintBytes;

    @Override
    public void processOperand(Object operand) {
        NumberToken number = Operators.as(operand, NumberToken.class);
        if (number != null) {
            // The number is stored only while the state still holds Integer.MIN_VALUE, so in
            // practice only the first number is kept. The cast truncates, so 12.9 is stored as 12
            // while 12.9 goes onto the stack.
            if (this.hintState.getNumber() == -2147483648) {
                this.hintState.setNumber((int) number.getValue());
            }
            this.getDoubleStack().push(number.getValue());
        } else {
            ResultToken result = Operators.as(operand, ResultToken.class);
            if (result != null) {
                this.hintState.addResult(result.getValue());
            } else {
                StringToken pc = Operators.as(operand, StringToken.class);
                if (pc != null) {
                    this.hintState.addBytes(EncodingType.getInstance().getBytes(pc.getText()));
                }
            }
        }
        // Every operand, whether or not it matched a token type above, is still passed to the
        // parent afterwards.
        super.processOperand(operand);
    }
}
