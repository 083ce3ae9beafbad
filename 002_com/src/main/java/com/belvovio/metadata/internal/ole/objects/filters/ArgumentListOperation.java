/*
 * Decodes one record's payload into a BeziersObject. The generic object in slot 0 is wrapped, a
 * 32-bit element count is read and bounded, and that many points follow in one of three encodings
 * picked from the object's flags. The typed object then replaces slot 0, so the caller reads the
 * decoded result from the same array.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.BeziersObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.CompressedPointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.PointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.RelativePointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class ArgumentListOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        BeziersObject beziers = new BeziersObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The count is bounded by checkCount before any points are read, so a corrupt count stops
        // the parse instead of driving a large read.
        beziers.setCount(checkCount(reader.readInt32(), beziers.getSize()));
        // Relative is tested before compressed, so when both flags are set the relative reader is
        // used.
        if (beziers.isRelative()) {
            beziers.setPoints(SystemArray.wrap(RelativePointReader.readPoints(beziers.getCount(), reader)));
        } else if (beziers.isCompressed()) {
            beziers.setPoints(SystemArray.wrap(CompressedPointReader.readPoints(beziers.getCount(), reader)));
        } else {
            beziers.setPoints(SystemArray.wrap(PointReader.readPoints(beziers.getCount(), reader)));
        }
        objects[0] = beziers;
        return true;
    }

    /**
     * Accepts counts from 0 to size inclusive. For size 40, a count of 40 passes, while -1 or 41
     * throws IllegalArgumentException.
     */
    private static int checkCount(int count, long size) {
        if (count < 0 || count > size) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
        return count;
    }
}
