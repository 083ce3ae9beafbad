/*
 * Models a single operator that carries at most one operand. During parsing, processAttribute
 * keeps the attribute with id 72 and drops all others. write then emits that operand ahead of the
 * operator byte, and getName reports the code as hex.
 */
package com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.paths.PathOperand;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.nodes.Node2;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class ClipCommand extends Pcl6Command {
    public static final int CODE = 0x47;

    private Node2 operand;

    @Override
    public IGenericList<PathOperand> getCommands() {
        // Yields no path operands. The result is null rather than an empty list, so callers must
        // test for null.
        return null;
    }

    @Override
    public String getName() {
        return toHexString(CODE);
    }

    @Override
    public void write(ByteWriter writer) {
        this.writeAttribute(this.operand, writer);
        writer.writeByte((byte) CODE);
    }

    @Override
    protected void processAttribute(Node2 attr) {
        if (attr.getType() == 72) {
            this.operand = attr;
        }
    }

    public final Node2 getOperand() {
        return this.operand;
    }

    public final void setOperand(Node2 operand) {
        this.operand = operand;
    }
}
