/*
 * Skips a record's payload by moving the stream forward by the size of the object in slot 0,
 * leaving the object array unchanged.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public final class SeekToStartOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        // skips the record data, relative to the current position
        stream.seek(objects[0].getSize(), 1);
        // Always reports success.
        return true;
    }
}
