/*
 * Reads a LabelBinding command's text up to the machine's current terminator byte, passes it to
 * the handler's readLabel, and then hands the following byte to NextCommandState. Reaching the end
 * of the stream before the terminator switches to a Holder created with true.
 */
package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.attributes.internal.fields.LabelBinding;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;

class CommandDelimitedState extends ParseState {
    private LabelBinding command;

    CommandDelimitedState(DateValueFunction machine, LabelBinding lb) {
        super(machine);
        this.command = lb;
    }    

    @Override
    public boolean isAccepting() {
        return false;
    }
    
    @Override
    public void parse(LayoutOptions stream) {
        // The text starts with the command's tag name. The terminator byte is matched but not
        // appended, unlike the semicolon states, which keep their ';'.
        TextBuilder cmd = new TextBuilder(this.command.getTagName());
        int b = stream.readByte();
        boolean found = false;
        // read up to the machine's current terminator
        while (b != -1) {
            if (b == this.machine().terminator().getCode()) {
                found = true;
                break;
            }

            cmd.appendChar((char) b);
            b = stream.readByte();
        }

        if (!found) {
            this.machine().setNext(new Holder(this.machine(), true));
            return;
        }

        if (this.command == null) {
            this.machine().setNext(new Holder(this.machine(), true));
            return;
        }

        // The terminator in effect is recorded on the command before readLabel sees the text.
        this.command.setMarker(this.machine().terminator());

        this.machine().reader.getHandler().readLabel(this.command, cmd.toString(), stream);
        
        b = stream.readByte();
        this.machine().setNext(new NextCommandState(this.machine(), b));
    }
}
