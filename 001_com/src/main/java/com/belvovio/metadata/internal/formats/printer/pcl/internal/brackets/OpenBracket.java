/*
 * Represents an operator that carries at most one attribute. processAttribute keeps only the
 * attribute whose opcode is 0x4d. execute(ByteWriter) writes that attribute and then the operator
 * byte 0x5b. The accessors let other code read or replace the kept attribute directly.
 */
package com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.paths.PathOperand;
import com.belvovio.metadata.internal.formats.printer.pcl.system.collections.Generic.IGenericList;

public class OpenBracket extends Pcl6Command {
    public static final int opcode = 0x5b;

    private com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 operand;

    @Override
    public IGenericList<PathOperand> getCommands() {
        return null;
    }

    @Override
    public String getName() {
        return toHexString(opcode);
    }

    /**
     * The attribute is written before the opcode byte, so the operand comes before its operator in
     * the output. Swapping these two lines would reverse that order in the serialized stream.
     */
    @Override
    public void execute(ByteWriter byteWriter) {
        writeAttribute(this.operand, byteWriter);
        byteWriter.writeByte((byte) opcode);
    }

    /**
     * Attributes with any other opcode are dropped silently. If two 0x4d attributes arrive, the
     * later one replaces the earlier.
     */
    @Override
    protected void processAttribute(com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 attr) {
        if (attr.getOpcode() == 0x4d) {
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
