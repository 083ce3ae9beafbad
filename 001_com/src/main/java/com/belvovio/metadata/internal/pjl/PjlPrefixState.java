/*
 * Checks whether the bytes after an already consumed '@' spell PJL, by reading up to three bytes
 * and comparing them with "PJL". On a match, the byte that follows becomes the start byte of
 * PjlLineState. Otherwise every byte read, with the '@' put back in front, is handed to Rectangle2
 * so that none is lost.
 */
package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.util.ArrayConverter;
import com.belvovio.metadata.internal.vendor.drawing.cad.system.collections.Generic.List;

class PjlPrefixState extends ParseState {
    PjlPrefixState(DateValueFunction machine) {
        super(machine);
    }

    @Override
    public boolean isAccepting() {
        return false;
    }

    @Override
    public void parse(LayoutOptions stream) {
        TextBuilder sb = new TextBuilder();
        String toMatch = "PJL";
        int count = toMatch.length();
        int next = stream.readByte();
        // An empty stream right after '@' ends in a Holder created with false, not true as for the
        // other failures.
        if (next == -1) {
            this.machine().setNext(new Holder(this.machine(), false));
            return;
        }

        while (next != -1 && count > 0) {
            count--;
            sb.appendChar((char) next);
            // The loop stops early at the end of the stream, so sb can hold fewer than three
            // characters and next is then -1.
            next = stream.readByte();
        }

        if (StringHelper.compare(toMatch, sb.toString(), (short) 4) == 0) {
            // For "@PJL JOB", sb is "PJL" and next is the space, which PjlLineState skips as
            // leading whitespace.
            this.machine().setNext(new PjlLineState(this.machine(), next));
        } else {
            // not a PJL line: pass the consumed bytes on, starting with '@'
            List<Byte> bytes = new List<>();
            bytes.addItem((byte) '@');
            for (int i = 0; i < sb.toString().length(); i++) {
                bytes.addItem((byte) sb.toString().charAt(i));
            }
            if (next != -1) {
                bytes.addItem((byte) next);
            }
            this.machine().setNext(new Rectangle2(this.machine(), ArrayConverter.toByteArray(bytes)));
        }
    }
}
