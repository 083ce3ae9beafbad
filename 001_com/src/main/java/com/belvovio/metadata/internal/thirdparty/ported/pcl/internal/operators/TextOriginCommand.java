/*
 * Models an operator that sets a text renderer's text origin from an optional integer attribute
 * with id 31. write emits that attribute ahead of the operator byte.
 */
package com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.nodes.Node2;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class TextOriginCommand extends Pcl6Command {
    public static final int CODE = 0x44;

    private Node2 value;

    /**
     * When no attribute was parsed, the origin falls back to 0. The context must be a
     * TextRenderer, or the cast throws ClassCastException.
     */
    @Override
    public void execute(RenderContext2 context) {
        int textOrigin = 0;
        if (this.value != null) {
            textOrigin = this.getIntValue(this.value);
        }
        ((TextRenderer) context).setTextOrigin(textOrigin);
    }

    @Override
    public String getName() {
        return toHexString(CODE);
    }

    @Override
    public void write(ByteWriter writer) {
        this.writeAttribute(this.value, writer);
        writer.writeByte((byte) CODE);
    }

    @Override
    protected void processAttribute(Node2 attr) {
        // Other ids are ignored, and a repeated id 31 replaces the earlier value.
        if (attr.getType() == 31) {
            this.value = attr;
        }
    }

    public final Node2 getValue() {
        return this.value;
    }

    public final void setValue(Node2 value) {
        this.value = value;
    }
}
