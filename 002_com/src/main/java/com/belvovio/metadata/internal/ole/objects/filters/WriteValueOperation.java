/*
 * Copies a record's payload unchanged into a DataObject: exactly as many raw bytes as the object's
 * size are read, with no interpretation, and the result replaces slot 0.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.DataObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class WriteValueOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        DataObject data = new DataObject(objects[0]);
        // The read length comes from the wrapped object, so the stream must sit at the start of
        // the payload when this runs.
        data.setData(new BinaryReader(stream).readBytes(data.getSize()));
        objects[0] = data;
        return true;
    }
}
