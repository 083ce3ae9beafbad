/*
 * Holds one stored path: its serialized records, an index and a label. The records are kept in the
 * library List and can be read or set either as that type or as a java.util.List.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paths2;

import com.belvovio.metadata.internal.lib.imaging.core.internal.records.SerializedRecord;
import com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.List;

public class PathResource {
    private List<SerializedRecord> records;
    private String label;
    private short index;

    public final short getIndex() {
        return this.index;
    }

    public final void setIndex(short value) {
        this.index = value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    /**
     * Runs List.toJava on every call. PathConverter skips a resource when this returns null.
     */
    public final java.util.List<SerializedRecord> getRecordsAsJava() {
        return List.toJava(this.records);
    }

    public final List<SerializedRecord> getRecords() {
        return this.records;
    }

    public final void setRecords(java.util.List<SerializedRecord> value) {
        records = List.fromJava(value);
    }

    public final void setRecords(List<SerializedRecord> value) {
        this.records = value;
    }
}
