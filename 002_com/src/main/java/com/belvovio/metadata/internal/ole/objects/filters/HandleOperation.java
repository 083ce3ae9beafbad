/*
 * Decodes a record into an EllipseObject whose payload is only a bounding rectangle, read in
 * compressed or full form depending on the object's compressed flag. No count or id comes before
 * it, so the rectangle starts at the stream's current position. The typed object replaces slot 0.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.EllipseObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.CompressedRectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.RectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class HandleOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        EllipseObject ellipse = new EllipseObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The flag is taken from the wrapped object, not from the stream, so it must already be
        // set when this filter runs.
        if (ellipse.isCompressed()) {
            ellipse.setRectangle(CompressedRectangleReader.read(reader).copy());
        } else {
            ellipse.setRectangle(RectangleReader.read(reader).copy());
        }
        objects[0] = ellipse;
        return true;
    }
}
