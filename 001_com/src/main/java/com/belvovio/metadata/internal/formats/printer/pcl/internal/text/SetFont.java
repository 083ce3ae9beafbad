/*
 * Stores one attribute with opcode 0x56 and, when rendered, selects a font on the context's font
 * loader. The font name comes from the inherited no-argument getFontName(). The stored operand is
 * not read during rendering; it is only written back out ahead of the opcode byte 0x50.
 */
package com.belvovio.metadata.internal.formats.printer.pcl.internal.text;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class SetFont extends Pcl6Command {
    public static final int opcode = 0x50;

    private com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 operand;

    @Override
    public void execute(RenderContext2 context) {
        // With no font name the call is skipped, and the loader keeps whatever font it had.
        if (getFontName() != null) {
            context.getFontLoader().selectFont(getFontName());
        }
    }

    @Override
    public String getName() {
        return toHexString(opcode);
    }

    @Override
    public void execute(ByteWriter byteWriter) {
        writeAttribute(this.operand, byteWriter);
        byteWriter.writeByte((byte) opcode);
    }

    /**
     * Only the last attribute with opcode 0x56 is kept; all others are ignored.
     */
    @Override
    protected void processAttribute(com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 attr) {
        if (attr.getOpcode() == 0x56) {
            this.operand = attr;
        }
    }

    public final com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 getOperand() {
        return operand;
    }

    public final void setOperand(com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 value) {
        operand = value;
    }
}
