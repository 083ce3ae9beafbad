/*
 * Models an operator with no operands whose only effect is to flush a text renderer; write emits
 * the lone code byte.
 */
package com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.nodes.Node2;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class FlushCommand extends Pcl6Command {
    public static final int CODE = 0x42;

    /**
     * The context must be a TextRenderer; any other RenderContext2 makes the cast throw
     * ClassCastException.
     */
    @Override
    public void execute(RenderContext2 context) {
        ((TextRenderer) context).flush();
    }

    @Override
    public String getName() {
        return toHexString(CODE);
    }

    @Override
    public void write(ByteWriter writer) {
        writer.writeByte((byte) CODE);
    }

    /**
     * Accepts no attributes, so every attribute passed in is ignored.
     */
    @Override
    protected void processAttribute(Node2 attr) {
    }
}
