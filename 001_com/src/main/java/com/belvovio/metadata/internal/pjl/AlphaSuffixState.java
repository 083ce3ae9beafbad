/*
 * Finishes a parameterized command whose terminating byte lies from 96 to 126. It looks the
 * command up by its prefix characters plus that byte shifted down by 32, hands the full text to
 * the reader, then picks the next state from the byte that follows. The prefix characters are
 * carried forward, so a further parameter after this letter keeps the same command group, while a
 * punctuation byte starts a new group through SingleCharDispatchState. A lookup miss or an
 * unexpected byte ends in a Holder created with true.
 */
package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AttributeReaderBase;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.commands.PathOperand;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;

class AlphaSuffixState extends ParseState {
    /**
     * firstChar and secondChar are the command's leading bytes; zero means the character is
     * absent, and it is skipped when both strings are built.
     */
    private int firstChar;
    private int secondChar;
    private int letter;
    private String suffix;

    AlphaSuffixState(DateValueFunction machine, int lch, int fch, int sch, String sfx) {
        super(machine);
        this.letter = lch;
        this.firstChar = fch;
        this.secondChar = sch;
        this.suffix = sfx;
    }

    @Override
    public boolean isAccepting() {
        return false;
    }

    @Override
    public void parse(LayoutOptions stream) {
        TextBuilder sb = new TextBuilder();
        if (this.firstChar != 0) {
            sb.appendChar((char) this.firstChar);
        }
        if (this.secondChar != 0) {
            sb.appendChar((char) this.secondChar);
        }
        // lower-case letter is looked up in upper case
        if (this.letter != 0) {
            sb.appendChar((char) (this.letter - 32));
        }

        // The lookup key leaves out the gathered suffix; for example firstChar '&', secondChar 'l'
        // and letter 'a' (97) give the key "&lA", since 97 - 32 = 65.
        PathOperand cmd = ((AttributeReaderBase) this.machine().reader).findCommand(sb.toString());
        if (cmd == null) {
            this.machine().setNext(new Holder(this.machine(), true));
            return;
        }

        sb = new TextBuilder();
        if (this.firstChar != 0) {
            sb.appendChar((char) this.firstChar);
        }
        if (this.secondChar != 0) {
            sb.appendChar((char) this.secondChar);
        }
        // The text given to readCommand puts the gathered parameter characters between the prefix
        // and the upper-cased letter, so "&l" + "2" + "A" gives "&l2A".
        sb.append(suffix);
        if (this.letter != 0) {
            sb.appendChar((char) (this.letter - 32));
        }

        ((AttributeReaderBase) this.machine().reader).readCommand(cmd, sb.toString(), stream);

        int next = stream.readByte();
        // Digits 48-57 and '+', '-', '.' begin another parameter under the same prefix, with an
        // empty suffix. Bytes 64-94, which include the upper-case letters, go to TokenPrefixState.
        // Bytes 33-47 become the prefix of a new group.
        if ((next > 47 && next < 58) || next == 43 || next == 45 || next == 46) {
            this.machine().setNext(new TokenAccumulatorState(this.machine(), next, this.firstChar, this.secondChar, StringHelper.EMPTY));
        } else if (next > 63 && next < 95) {
            this.machine().setNext(new TokenPrefixState(this.machine(), next, this.firstChar, this.secondChar, StringHelper.EMPTY));
        } else if (next > 32 && next < 48) {
            this.machine().setNext(new SingleCharDispatchState(this.machine(), next));
        } else {
            this.machine().setNext(new Holder(this.machine(), true));
        }
    }
}
