/*
 * Decodes a record into an ArcObject: start and sweep angles as single-precision values, then the
 * bounding rectangle in compressed or full form. The rectangle is first copied into a local
 * RectangleData, and a copy of that local value is what the arc stores.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.ArcObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.geometry.RectangleData;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.CompressedRectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.RectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class FlaggedRecordOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        ArcObject arc = new ArcObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        arc.setStartAngle(reader.readSingle());
        arc.setSweepAngle(reader.readSingle());
        // Both reader branches fill this one local rectangle through copyTo, so the store below
        // works on a single value whichever encoding was read.
        RectangleData rectangle = new RectangleData();
        if (arc.isCompressed()) {
            CompressedRectangleReader.read(reader).copyTo(rectangle);
        } else {
            RectangleReader.read(reader).copyTo(rectangle);
        }
        arc.setRectangle(rectangle.copy());
        objects[0] = arc;
        return true;
    }
}
