/*
 * Holds a record list as two group-coded parameters, a count under code 90 and a byte payload
 * under code 310, and passes itself to a visitor for processing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.visitors.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ByteArrayParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.IntegerParameter;

public class AcdsRecordList {
    private IntegerParameter count = new IntegerParameter(90);
    private ByteArrayParameter data;

    public AcdsRecordList() {
        // The payload starts as a zero-length array, so a new list carries no bytes rather than no
        // value.
        this.data = new ByteArrayParameter(310, 1);
        this.data.setValue(new byte[0]);
    }

    public final IntegerParameter getCount() {
        return this.count;
    }

    public final void setCount(IntegerParameter value) {
        this.count = value;
    }

    public final ByteArrayParameter getData() {
        return this.data;
    }

    public final void setData(ByteArrayParameter value) {
        this.data = value;
    }

    /**
     * forceSubEntities is not read; the visitor receives this list once.
     */
    public void accept(DxfEntityVisitor visitor, boolean forceSubEntities) {
        visitor.visit(this);
    }
}
