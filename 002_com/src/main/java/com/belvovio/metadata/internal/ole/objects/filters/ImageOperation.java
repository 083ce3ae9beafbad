/*
 * Decodes a record into a RectanglesObject: a bounded element count followed by that many
 * rectangles, read as an array in compressed or full form. The typed object replaces slot 0 of the
 * caller's array, and the method returns true once parsing succeeds.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.RectanglesObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.CompressedRectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.RectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class ImageOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        RectanglesObject rectangles = new RectanglesObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The count is checked against the object's size before the array read, so a negative or
        // oversized count throws instead of setting the read length.
        rectangles.setCount(checkCount(reader.readInt32(), rectangles.getSize()));
        if (rectangles.isCompressed()) {
            rectangles.setRectangles(SystemArray.wrap(CompressedRectangleReader.readArray(rectangles.getCount(), reader)));
        } else {
            rectangles.setRectangles(SystemArray.wrap(RectangleReader.readArray(rectangles.getCount(), reader)));
        }
        objects[0] = rectangles;
        return true;
    }

    /**
     * With size 16, counts 0 through 16 are returned unchanged and 17 throws.
     */
    private static int checkCount(int count, long size) {
        if (count < 0 || count > size) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
        return count;
    }
}
