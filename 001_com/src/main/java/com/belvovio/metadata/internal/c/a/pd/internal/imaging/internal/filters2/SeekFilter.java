/*
 * Skips a record's body without parsing it. The stream moves forward by the header's size, and
 * slot 0 keeps the header.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public final class SeekFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        // Skip the record's data, relative to the current position.
        s.seek(recResult[0].getSize(), 1);
        // This always succeeds, and no record object is produced.
        return true;
    }
}
