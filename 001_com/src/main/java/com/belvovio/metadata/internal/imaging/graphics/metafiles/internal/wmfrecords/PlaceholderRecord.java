package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.ShortRecord;

/**
 * Record with a single short value and type 298; it has no render behaviour of its own.
 */
public final class PlaceholderRecord extends ShortRecord {
    /**
     * Gets the record type.
     *
     * @return The record type.
     */
    @Override
    public int getType() {
        return 298;
    }
}
