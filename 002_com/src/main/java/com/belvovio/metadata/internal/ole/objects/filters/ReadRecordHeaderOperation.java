/*
 * Decodes a record into a ContainerObject: a destination rectangle, then a source rectangle, both
 * in full form, then a 32-bit stack index. No compression flag is consulted, and the typed object
 * replaces slot 0 of the caller's array.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.ContainerObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.RectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class ReadRecordHeaderOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        ContainerObject container = new ContainerObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        // Destination comes before source in the stream, the reverse of the order used by the
        // image decoders that read a source rectangle.
        container.setDestRect(RectangleReader.read(reader).copy());
        container.setSourceRect(RectangleReader.read(reader).copy());
        container.setStackIndex(reader.readInt32());
        objects[0] = container;
        return true;
    }
}
