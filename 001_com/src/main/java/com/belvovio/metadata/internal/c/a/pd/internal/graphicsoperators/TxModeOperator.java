/*
 * Turns a transparency-mode attribute into a TxModeState element for the caller through
 * getCommands, instead of changing the graphics state. execute stores the attribute by name, and
 * write emits it before operator byte 0x78.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.TxModeState;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TxModeOperator extends AttributeOperation {
    public static final int operatorCode = 0x78;

    private Attribute2 txMode;

    @Override
    public List<Element2> getCommands() {
        if (txMode != null) {
            // The attribute value is inverted into the element's mode: 1 becomes mode 0, and every
            // other value, 0 included, becomes mode 1.
            int value = asInt(txMode);
            TxModeState state = new TxModeState();
            if (value == 1) {
                state.setMode(0);
            } else {
                state.setMode(1);
            }

            // A new single-element list is built on each call, so callers do not share a list
            // between calls.
            List<Element2> states = new ArrayList<Element2>();
            states.add(state);

            return states;
        }

        // Without a TxMode attribute the method returns null, not an empty list, so callers must
        // check for null.
        return null;
    }

    @Override
    public String getName() {
        return toHex(0x78);
    }

    @Override
    public void write(DataOutput w) throws IOException {
        writeAttribute(txMode, w);
        w.writeByte(0x78);
    }

    @Override
    protected void execute(Attribute2 a) {
        if (a.getName().equals(AttributeName.TxMode)) {
            txMode = a;
        }
    }

    public Attribute2 getTxMode() {
        return txMode;
    }

    public void setTxMode(Attribute2 txMode) {
        this.txMode = txMode;
    }
}
