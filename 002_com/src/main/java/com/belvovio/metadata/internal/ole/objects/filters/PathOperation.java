/*
 * Decodes a record into a LinesObject whose payload is a 32-bit element count followed directly by
 * the points. The count is bounded by the object's size. The point encoding follows the object's
 * flags: relative first, then compressed, otherwise full. The typed object replaces slot 0, so the
 * caller reads the result from the same array.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.LinesObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.CompressedPointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.PointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.RelativePointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class PathOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        LinesObject lines = new LinesObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        // Checking the count here means a corrupt value throws before any point reader takes bytes
        // from the stream.
        lines.setCount(checkCount(reader.readInt32(), lines.getSize()));
        if (lines.isRelative()) {
            lines.setPoints(SystemArray.wrap(RelativePointReader.readPoints(lines.getCount(), reader)));
        } else if (lines.isCompressed()) {
            lines.setPoints(SystemArray.wrap(CompressedPointReader.readPoints(lines.getCount(), reader)));
        } else {
            lines.setPoints(SystemArray.wrap(PointReader.readPoints(lines.getCount(), reader)));
        }
        objects[0] = lines;
        return true;
    }

    /**
     * Example: size 30 accepts counts 0 to 30, while 31 or -5 throws IllegalArgumentException.
     */
    private static int checkCount(int count, long size) {
        if (count < 0 || count > size) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
        return count;
    }
}
