/*
 * Takes no attributes. applyState acts on the canvas graphics state's clip path, and write emits
 * only operator byte 0x80.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import java.io.DataOutput;
import java.io.IOException;

public class PenResetOperator extends AttributeOperation {
    public static final int operatorCode = 0x80;

    @Override
    public void applyState(ComposerContext c) {
        ComposerCanvas context = (ComposerCanvas) c;

        // With no clip path at all, the operator changes nothing.
        if (context.getGraphicsState().getClipPath() != null) {
            // The path is cleared only if it has segments, and an empty path is left as is.
            if (context.getGraphicsState().getClipPath().getSegments().size() != 0) {
                context.getGraphicsState().clearClipPath();
            }
            // The clip region is then taken from the clip path as it is after the clearing step,
            // so a cleared path yields the region of an empty path.
            context.getGraphicsState().setClipRegion(context.getGraphicsState().getClipPath().getRegion());
        }
    }

    @Override
    public String getName() {
        return toHex(0x80);
    }

    @Override
    public void write(DataOutput w) throws IOException {
        w.writeByte(0x80);
    }

    @Override
    protected void execute(Attribute2 a) {
        // nothing to fill...
    }
}
