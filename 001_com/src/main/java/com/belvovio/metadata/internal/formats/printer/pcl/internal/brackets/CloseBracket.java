/*
 * Represents an operator with no operands. processAttribute ignores every attribute it is given,
 * so execute(ByteWriter) writes only the single byte 0x5d, with nothing before it.
 */
package com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.paths.PathOperand;
import com.belvovio.metadata.internal.formats.printer.pcl.system.collections.Generic.IGenericList;

public class CloseBracket extends Pcl6Command {
    public static final int opcode = 0x5d;

    @Override
    public IGenericList<PathOperand> getCommands() {
        return null;
    }

    @Override
    public String getName() {
        return toHexString(opcode);
    }

    @Override
    public void execute(ByteWriter byteWriter) {
        byteWriter.writeByte((byte) opcode);
    }

    /**
     * No field stores attributes here. Any attribute passed in is discarded and never reaches the
     * serialized output.
     */
    @Override
    protected void processAttribute(com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 attr) {
    }
}
