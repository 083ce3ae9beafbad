/*
 * Collects the characters of one command parameter, one byte per state. It appends its own byte to
 * the text gathered so far and passes the result to the state chosen by the next byte. Digits and
 * '.' continue the parameter. '-' and bytes 64 to 94 hand it to TokenPrefixState, and bytes 96 to
 * 126 hand it to AlphaSuffixState, which use it as the suffix.
 */
package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;

class TokenAccumulatorState extends ParseState {
    private int firstChar;
    private int secondChar;
    private int letter;
    private String prefix;

    TokenAccumulatorState(DateValueFunction machine, int lch, int fch, int sch, String pre) {
        super(machine);
        this.letter = lch;
        this.firstChar = fch;
        this.secondChar = sch;
        this.prefix = pre;
    }

    @Override
    public boolean isAccepting() {
        return false;
    }

    @Override
    public void parse(LayoutOptions stream) {
        TextBuilder sb = new TextBuilder(prefix);
        sb.appendChar((char) this.letter);

        int next = stream.readByte();
        // '+' is accepted only as the first byte of a parameter, not here. For example, "*p1.5X"
        // collects "1", "1." and "1.5" before 'X' reaches TokenPrefixState.
        if ((next > 47 && next < 58) || next == 46) {
            this.machine().setNext(new TokenAccumulatorState(this.machine(), next, this.firstChar, this.secondChar, sb.toString()));
        } else if ((next > 63 && next < 95) || next == 45) {
            this.machine().setNext(new TokenPrefixState(this.machine(), next, this.firstChar, this.secondChar, sb.toString()));
        } else if (next > 95 && next < 127) {
            this.machine().setNext(new AlphaSuffixState(this.machine(), next, this.firstChar, this.secondChar, sb.toString()));
        } else {
            this.machine().setNext(new Holder(this.machine(), true));
        } // invalid char/EOF
    }
}
