/*
 * An EmptyRecord subtype whose only addition is reporting record type 0.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader;

import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.EmptyRecord;

public final class NullRecordPayload extends EmptyRecord {
    @Override
    public int getType() {
        return 0;
    }
}
