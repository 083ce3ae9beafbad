/*
 * Holds one attribute with opcode 0x57. When rendered, it removes a font from the context's
 * SoftFontLoader, using the name read from that attribute. Serialization writes the attribute
 * followed by the byte 0x55.
 */
package com.belvovio.metadata.internal.formats.printer.pcl.internal.text;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl2.SoftFontLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class ShowKerned extends Pcl6Command {
    public static final int opcode = 0x55;

    private com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 operand;

    /**
     * Without the attribute nothing is removed and the loader cast never runs. A loader that is
     * not a SoftFontLoader therefore fails only when an attribute is present.
     */
    @Override
    public void execute(RenderContext2 context) {
        if (this.operand != null) {
            String fontName = getFontName(operand);
            SoftFontLoader loader = (SoftFontLoader) context.getFontLoader();
            loader.removeFont(fontName);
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
     * Later 0x57 attributes replace earlier ones, and attributes with other opcodes are dropped.
     */
    @Override
    protected void processAttribute(com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 attr) {
        if (attr.getOpcode() == 0x57) {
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
