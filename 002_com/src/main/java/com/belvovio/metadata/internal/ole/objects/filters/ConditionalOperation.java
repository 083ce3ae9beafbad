/*
 * Decodes a record into a CurveObject: a tension value, an offset, a segment count and an element
 * count are read in that order, then the points in compressed or full encoding. Only the element
 * count is range-checked; offset and segment count are stored as read.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.CurveObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.CompressedPointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.PointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class ConditionalOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        CurveObject curve = new CurveObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        curve.setTension(reader.readSingle());
        curve.setOffset(reader.readInt32());
        curve.setSegmentCount(reader.readInt32());
        // checkCount runs before the point read, so a count outside 0..size fails before any
        // points are taken from the stream.
        curve.setCount(checkCount(reader.readInt32(), curve.getSize()));
        if (curve.isCompressed()) {
            curve.setPoints(SystemArray.wrap(CompressedPointReader.readPoints(curve.getCount(), reader)));
        } else {
            curve.setPoints(SystemArray.wrap(PointReader.readPoints(curve.getCount(), reader)));
        }
        objects[0] = curve;
        return true;
    }

    /**
     * For size 32, counts 0 through 32 are returned unchanged; 33 or any negative value throws
     * IllegalArgumentException.
     */
    private static int checkCount(int count, long size) {
        if (count < 0 || count > size) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
        return count;
    }
}
