/*
 * Keeps two attributes, with opcodes 0x51 and 0x52, and serializes both ahead of the byte 0x53.
 * Only the 0x51 attribute is used when rendering. Rendering gives the font loader a 16-bit
 * character id and then calls getFont with the inherited font name. It then flushes the character
 * through the loader cast to SoftFontLoader.
 */
package com.belvovio.metadata.internal.formats.printer.pcl.internal.text;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl2.SoftFontLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class ShowTextNextLine extends Pcl6Command {
    public static final int opcode = 0x53;

    private com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 operand;
    private com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 secondOperand;

    @Override
    public void execute(RenderContext2 context) {
        // Both the attribute and a font name must be present; otherwise the loader is left
        // untouched.
        if (this.operand != null && getFontName() != null) {
            // Masking keeps the low 16 bits as a non-negative value. For example, -1 becomes 65535
            // and 0x12345 becomes 0x2345.
            int charCode = getIntValue(this.operand) & 0xFFFF;

            // The id is set first, so it is already on the loader when getFont and flushCharacter
            // run. The value returned by getFont is not kept.
            context.getFontLoader().setCharacterId(charCode);
            context.getFontLoader().getFont(getFontName());

            // This cast throws ClassCastException unless the context's font loader is a
            // SoftFontLoader.
            SoftFontLoader loader = (SoftFontLoader) context.getFontLoader();
            loader.flushCharacter();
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
     * Each opcode fills its own slot, and a repeated opcode replaces the earlier attribute. The
     * 0x52 slot is stored only so it can be written back out.
     */
    @Override
    protected void processAttribute(com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 attr) {
        if (attr.getOpcode() == 0x51) {
            this.operand = attr;
        } else if (attr.getOpcode() == 0x52) {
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
