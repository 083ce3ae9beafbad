/*
 * Links an ObjectRecord to an integer index as a plain pair of mutable fields; the record stays
 * null and the index zero until they are set.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

public class RecordEntry extends Element2 {
    private ObjectRecord record;
    private int index;

    public final ObjectRecord getRecord() {
        return this.record;
    }

    public final void setRecord(ObjectRecord value) {
        this.record = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}
