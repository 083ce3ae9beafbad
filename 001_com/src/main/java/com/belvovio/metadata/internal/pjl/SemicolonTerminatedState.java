/*
 * Reads a DataType command's parameter text through the first ';', passes it to the handler's
 * readDataType, adds the command to the machine's command list and hands the next byte to
 * NextCommandState.
 */
package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.attributes.internal.fields.DataType;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;

class SemicolonTerminatedState extends ParseState {
    private DataType command;

    SemicolonTerminatedState(DateValueFunction machine, DataType cmd) {
        super(machine);
        this.command = cmd;
    }

    @Override
    public boolean isAccepting() {
        return false;
    }
    
    @Override
    public void parse(LayoutOptions stream) {
        // Unlike SemicolonSequenceState, the text does not start with the tag name; it holds only
        // the bytes read, ';' included, so bytes "1,2;" give "1,2;".
        TextBuilder cmd = new TextBuilder();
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

        if (!found) {
            this.machine().setNext(new Holder(this.machine(), true));
            return;
        }

        if (this.command == null) {
            this.machine().setNext(new Holder(this.machine(), true));
            return;
        }

        this.machine().reader.getHandler().readDataType(this.command, cmd.toString(), stream);
        // The command is added only after readDataType has filled it; a missing ';' returns
        // earlier and adds nothing.
        this.machine().addCommand(this.command);
        b = stream.readByte();
        this.machine().setNext(new NextCommandState(this.machine(), b));
    }
}
