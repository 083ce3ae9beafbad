package com.belvovio.metadata.internal.imaging.drawing.elements.internal.headers;

import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractEmptyRecord;

/**
 * Empty header
 */
public final class EmptyHeader extends AbstractEmptyRecord {
    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        // Fixed record type 0; this class holds no fields of its own.
        return 0;
    }
}
