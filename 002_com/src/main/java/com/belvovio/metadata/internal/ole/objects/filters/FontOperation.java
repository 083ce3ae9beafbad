/*
 * Decodes a record into a PolygonObject: a brush id, then an element count bounded by the object's
 * size, then that many points in compressed or full encoding. The typed object replaces slot 0 of
 * the caller's array.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.PolygonObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.CompressedPointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.PointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class FontOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        PolygonObject polygon = new PolygonObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        polygon.setBrushId(reader.readInt32());
        // The brush id is read first, so the count comes from the second 32-bit field. checkCount
        // rejects a bad count before any points are read.
        polygon.setCount(checkCount(reader.readInt32(), polygon.getSize()));
        if (polygon.isCompressed()) {
            polygon.setPoints(SystemArray.wrap(CompressedPointReader.readPoints(polygon.getCount(), reader)));
        } else {
            polygon.setPoints(SystemArray.wrap(PointReader.readPoints(polygon.getCount(), reader)));
        }
        objects[0] = polygon;
        return true;
    }

    /**
     * The range is 0 to size inclusive: with size 24, a count of 24 passes and 25 throws.
     */
    private static int checkCount(int count, long size) {
        if (count < 0 || count > size) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
        return count;
    }
}
