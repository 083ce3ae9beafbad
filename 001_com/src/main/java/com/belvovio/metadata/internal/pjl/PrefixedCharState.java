/*
 * Reads the byte after a prefix byte and a second byte from 96 to 126, both chosen by
 * SingleCharDispatchState. It routes that byte to a parameter state, an upper-case terminating
 * state or a lower-case terminating state; anything else ends in a Holder created with true.
 */
package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;

class PrefixedCharState extends ParseState {
    private int prefix;
    private int firstChar;

    PrefixedCharState(DateValueFunction machine, int fc, int p) {
        super(machine);
        this.firstChar = fc;
        this.prefix = p;
    }

    @Override
    public boolean isAccepting() {
        return false;
    }

    @Override
    public void parse(LayoutOptions stream) {
        int c = stream.readByte();
        // The constructor order is letter, first, second, so prefix becomes the next state's
        // firstChar and this state's firstChar becomes its secondChar; for "*p1" the next state
        // holds '1', '*', 'p'.
        if ((c > 47 && c < 58) || c == 43 || c == 45 || c == 46) {
            this.machine().setNext(new TokenAccumulatorState(this.machine(), c, this.prefix, this.firstChar, StringHelper.EMPTY));
        } else if (c > 63 && c < 95) {
            this.machine().setNext(new TokenPrefixState(this.machine(), c, this.prefix, this.firstChar, StringHelper.EMPTY));
        } else if (c > 95 && c < 127) {
            this.machine().setNext(new AlphaSuffixState(this.machine(), c, this.prefix, this.firstChar, StringHelper.EMPTY));
        } else {
            this.machine().setNext(new Holder(this.machine(), true));
        }
    }
}
