package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractShortRecord;

/**
 * No Op Record
 */
public final class NoOpRecord extends AbstractShortRecord {
    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        // Only the record type is defined here; no read or play behaviour is added.
        return 0x012a;
    }
}
