/*
 * Holds a single ROP3 attribute that execute captures by name and write serializes before operator
 * byte 0x7b; the attribute does not change the graphics state here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.AttributeName;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import java.io.DataOutput;
import java.io.IOException;

public class Rop3Operator extends AttributeOperation {
    public static final int operatorCode = 0x7b;

    private Attribute2 rop3;

    @Override
    public void applyState(ComposerContext context) {
        return;
    }

    @Override
    public String getName() {
        return toHex(0x7b);
    }

    @Override
    public void write(DataOutput w) throws IOException {
        // The stored attribute is written before the operator byte, as with the other
        // attribute-carrying operators.
        writeAttribute(rop3, w);
        w.writeByte(0x7b);
    }

    @Override
    protected void execute(Attribute2 a) {
        // Attributes with any other name are ignored.
        if (a.getName().equals(AttributeName.ROP3)) {
            rop3 = a;
        }
    }

    public Attribute2 getRop3() {
        return rop3;
    }

    public void setRop3(Attribute2 rop3) {
        this.rop3 = rop3;
    }
}
