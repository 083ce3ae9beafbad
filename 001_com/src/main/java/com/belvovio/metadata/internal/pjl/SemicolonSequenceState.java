/*
 * Reads a PolylineEncoded command's text through the first ';', passes it to the handler's
 * readPolylineEncoded, and then hands the following byte to NextCommandState.
 */
package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.attributes.internal.fields.PolylineEncoded;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;

class SemicolonSequenceState extends ParseState {
    private PolylineEncoded command;

    SemicolonSequenceState(DateValueFunction machine, PolylineEncoded pe) {
        super(machine);
        this.command = pe;
    }

    @Override
    public boolean isAccepting() {
        return false;
    }
    
    @Override
    public void parse(LayoutOptions stream) {
        // The text starts with the tag name and includes the ';', because each byte is appended
        // before the check; a tag "AB" followed by bytes "1,2;" gives "AB1,2;".
        TextBuilder cmd = new TextBuilder(this.command.getTagName());
        int b = stream.readByte();
        boolean found = false;
        while (b != -1) {
            cmd.appendChar((char) b);
            if (b == ';') {
                found = true;
                break;
            }

            b = stream.readByte();
        }

        // Reaching the end of the stream before any ';' leaves the command unread and switches to
        // a Holder created with true.
        if (!found) {
            this.machine().setNext(new Holder(this.machine(), true));
            return;
        }

        if (this.command == null) {
            this.machine().setNext(new Holder(this.machine(), true));
            return;
        }

        this.machine().reader.getHandler().readPolylineEncoded(this.command, cmd.toString(), stream);

        b = stream.readByte();
        this.machine().setNext(new NextCommandState(this.machine(), b));
    }
}
