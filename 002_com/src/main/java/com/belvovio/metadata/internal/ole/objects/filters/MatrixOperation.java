/*
 * Decodes a record into an ImagePointsObject: image attributes id, source unit, a source rectangle
 * always in full form, then a bounded count and that many destination points. Only the points
 * follow the object's encoding flags, relative before compressed before full; the source rectangle
 * ignores them. The typed object replaces slot 0 of the caller's array.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.ImagePointsObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.CompressedPointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.PointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.RectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.RelativePointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class MatrixOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        ImagePointsObject imagePoints = new ImagePointsObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        imagePoints.setImageAttributesId(reader.readInt32());
        imagePoints.setSourceUnit(reader.readInt32());
        // The source rectangle always uses RectangleReader, even when the compressed flag is set,
        // so only the later points change encoding.
        imagePoints.setSourceRect(RectangleReader.read(reader).copy());
        imagePoints.setCount(checkCount(reader.readInt32(), imagePoints.getSize()));
        // Relative is tested first, so a record flagged both relative and compressed is read with
        // RelativePointReader.
        if (imagePoints.isRelative()) {
            imagePoints.setPoints(SystemArray.wrap(RelativePointReader.readPoints(imagePoints.getCount(), reader)));
        } else if (imagePoints.isCompressed()) {
            imagePoints.setPoints(SystemArray.wrap(CompressedPointReader.readPoints(imagePoints.getCount(), reader)));
        } else {
            imagePoints.setPoints(SystemArray.wrap(PointReader.readPoints(imagePoints.getCount(), reader)));
        }
        objects[0] = imagePoints;
        return true;
    }

    /**
     * Size 12 accepts counts 0 to 12; -1 or 13 throws.
     */
    private static int checkCount(int count, long size) {
        if (count < 0 || count > size) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
        return count;
    }
}
