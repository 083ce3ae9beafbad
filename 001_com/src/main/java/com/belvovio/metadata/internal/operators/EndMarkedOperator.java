/*
 * Command that closes marked mode: execute casts the render context to TextRenderer and calls
 * endMarked, while writeTo emits only the operator byte. It has no operands, and processAttribute
 * drops every attribute it is given.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.core.api.imaging.internal.attributes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

/// <summary>
/// end marked operator command
/// </summary>
public class EndMarkedOperator extends Pcl6Command {
    public static final int OPERATOR_CODE = 0x61;

    public EndMarkedOperator() {
    }

    /**
     * The context must be a TextRenderer; any other RenderContext2 fails the cast with
     * ClassCastException.
     */
    @Override
    public void execute(RenderContext2 output) {
        ((TextRenderer) output).endMarked();
    }

    @Override
    public String getName() {
        return toHexString(OPERATOR_CODE);
    }

    @Override
    public void writeTo(ByteWriter streamWriter) {
        streamWriter.writeByte((byte) OPERATOR_CODE);
    }

    @Override
    protected void processAttribute(Node2 anAttribute) {
    }
}
