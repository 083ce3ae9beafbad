/*
 * Collects an attribute with opcode 0x57 that supplies a font name, and one with 0x58 that
 * supplies a character code. On rendering, it asks the context's SoftFontLoader to start that font
 * with that code. Serialization writes both attributes, in that order, before the byte 0x4f.
 */
package com.belvovio.metadata.internal.formats.printer.pcl.internal.text;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl2.SoftFontLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class ShowTextPositioned extends Pcl6Command {
    public static final int opcode = 0x4f;

    private com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 operand;
    private com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 secondOperand;

    @Override
    public void execute(RenderContext2 context) {
        // Both attributes are required. If either is missing, nothing is started and the loader is
        // not cast.
        if (operand != null && secondOperand != null) {
            String fontName = getFontName(operand);
            // Unlike ShowTextNextLine, the code is not masked, so a negative value reaches
            // startFont unchanged.
            int characterCode = getIntValue(secondOperand);
            SoftFontLoader loader = (SoftFontLoader) context.getFontLoader();
            loader.startFont(fontName, characterCode);
        }
    }

    @Override
    public String getName() {
        return toHexString(opcode);
    }

    @Override
    public void execute(ByteWriter byteWriter) {
        writeAttribute(this.operand, byteWriter);
        writeAttribute(this.secondOperand, byteWriter);
        byteWriter.writeByte((byte) opcode);
    }

    /**
     * Each opcode fills its own slot, and a repeated opcode replaces the earlier attribute; other
     * opcodes are ignored.
     */
    @Override
    protected void processAttribute(com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 attr) {
        if (attr.getOpcode() == 0x57) {
            this.operand = attr;
        } else if (attr.getOpcode() == 0x58) {
            this.secondOperand = attr;
        }
    }

    public final com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 getOperand() {
        return operand;
    }

    public final void setOperand(com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 value) {
        operand = value;
    }

    public final com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 getSecondOperand() {
        return secondOperand;
    }

    public final void setSecondOperand(com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 value) {
        secondOperand = value;
    }
}
