/*
 * Reads the byte after a prefix byte and chooses the state that continues the command. A byte from
 * 96 to 126 becomes a second prefix character through PrefixedCharState. Digits and '+', '-', '.'
 * start a parameter, and bytes 64 to 94 end a command that has no parameter. Anything else gives a
 * Holder created with true.
 */
package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;

class SingleCharDispatchState extends ParseState {
    private int prefix;

    SingleCharDispatchState(DateValueFunction machine, int p) {
        super(machine);
        this.prefix = p;
    }

    @Override
    public boolean isAccepting() {
        return false;
    }

    @Override
    public void parse(LayoutOptions stream) {
        int c = stream.readByte();
        if (c > 95 && c < 127) {
            this.machine().setNext(new PrefixedCharState(this.machine(), c, this.prefix));
        } else if ((c > 47 && c < 58) || c == 43 || c == 45 || c == 46) {
            // A zero secondChar marks the missing second prefix character, which the later states
            // skip when they build the lookup key and the text.
            this.machine().setNext(new TokenAccumulatorState(this.machine(), c, this.prefix, 0, StringHelper.EMPTY));
        } else if (c > 63 && c < 95) {
            this.machine().setNext(new TokenPrefixState(this.machine(), c, this.prefix, 0, StringHelper.EMPTY));
        } else if (c > 95 && c < 127) {
            this.machine().setNext(new AlphaSuffixState(this.machine(), c, this.prefix, 0, StringHelper.EMPTY));
        } else {
            this.machine().setNext(new Holder(this.machine(), true));
        }
    }
}
