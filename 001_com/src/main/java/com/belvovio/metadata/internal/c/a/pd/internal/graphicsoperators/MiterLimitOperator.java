/*
 * Carries one miter-length attribute: execute captures it by name, applyState copies it into the
 * graphics state as the miter limit, and write emits the attribute followed by operator byte 0x73.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.AttributeName;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import java.io.DataOutput;
import java.io.IOException;

public class MiterLimitOperator extends AttributeOperation {
    public static final int operatorCode = 0x73;

    private Attribute2 miterLength;

    @Override
    public void applyState(ComposerContext c) {
        ComposerCanvas context = (ComposerCanvas) c;

        if (miterLength != null) {
            // The attribute is read as an int and then widened to float, so the stored limit is
            // always a whole number, for example 10 becomes 10.0f.
            int value = asInt(miterLength);
            context.getGraphicsState().setMiterLimit((float) value);
        }
    }

    @Override
    public String getName() {
        return toHex(0x73);
    }

    @Override
    public void write(DataOutput w) throws IOException {
        writeAttribute(miterLength, w);
        w.writeByte(0x73);
    }

    @Override
    protected void execute(Attribute2 a) {
        // Attributes with any other name are ignored, so a missing MiterLength leaves applyState
        // with nothing to do.
        if (a.getName().equals(AttributeName.MiterLength)) {
            miterLength = a;
        }
    }

    public Attribute2 getMiterLength() {
        return miterLength;
    }

    public void setMiterLength(Attribute2 miterLength) {
        this.miterLength = miterLength;
    }
}
