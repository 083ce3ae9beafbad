/*
 * Decodes a record into a FilledPieObject: brush id, start angle, sweep angle and then the
 * bounding rectangle in compressed or full form. The typed object replaces slot 0 of the caller's
 * array.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilledPieObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.CompressedRectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.RectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class StyleOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        FilledPieObject pie = new FilledPieObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        pie.setBrushId(reader.readInt32());
        pie.setStartAngle(reader.readSingle());
        pie.setSweepAngle(reader.readSingle());
        // Only the rectangle depends on the compressed flag. The id and both angles are always
        // read at full width, 12 bytes in total.
        if (pie.isCompressed()) {
            pie.setRectangle(CompressedRectangleReader.read(reader).copy());
        } else {
            pie.setRectangle(RectangleReader.read(reader).copy());
        }
        objects[0] = pie;
        return true;
    }
}
