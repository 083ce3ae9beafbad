/*
 * Resets the canvas graphics state and flags the context as changed. It takes no attributes and
 * writes only operator byte 0x74.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import java.io.DataOutput;
import java.io.IOException;

public class ResetOperator extends AttributeOperation {
    public static final int operatorCode = 0x74;

    @Override
    public void applyState(ComposerContext c) {
        ComposerCanvas context = (ComposerCanvas) c;

        // resetState is called before the flag is set, so anything reacting to the flag sees the
        // reset state.
        context.getGraphicsState().resetState();
        c.setStateChanged(true);
    }

    @Override
    public String getName() {
        return toHex(0x74);
    }

    @Override
    public void write(DataOutput w) throws IOException {
        w.writeByte(0x74);
    }

    @Override
    protected void execute(Attribute2 a) {
        // no attributes are read
    }
}
