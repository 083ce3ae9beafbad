/*
 * Decodes a record into an ImageObject: image attributes id, source unit, a source rectangle and a
 * destination rectangle. The source rectangle is always read in full form, while the destination
 * rectangle follows the object's compressed flag.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.ImageObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.CompressedRectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.RectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class PointOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        ImageObject image = new ImageObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        image.setImageAttributesId(reader.readInt32());
        image.setSourceUnit(reader.readInt32());
        // The order matters: the source rectangle comes before the destination one, and only the
        // second may be compressed, so swapping them would misread both.
        image.setSourceRect(RectangleReader.read(reader).copy());
        if (image.isCompressed()) {
            image.setDestRect(CompressedRectangleReader.read(reader).copy());
        } else {
            image.setDestRect(RectangleReader.read(reader).copy());
        }
        objects[0] = image;
        return true;
    }
}
