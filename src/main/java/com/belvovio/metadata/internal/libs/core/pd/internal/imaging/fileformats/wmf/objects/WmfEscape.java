/*
 * Pairs an escape type code with an escape record object. The setters store each one separately,
 * so nothing here checks that the record's class matches the type code.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.objects.escaperecords.WmfEscapeRecordBase;

public class WmfEscape extends WmfObject {
    private int escapeType;
    private WmfEscapeRecordBase escapeRecord;

    public int getEscapeType() {
        return this.escapeType;
    }

    public void setEscapeType(int value) {
        this.escapeType = value;
    }

    public WmfEscapeRecordBase getEscapeRecord() {
        return this.escapeRecord;
    }

    public void setEscapeRecord(WmfEscapeRecordBase value) {
        this.escapeRecord = value;
    }
}
