/*
 * Builds a Region as the union of the rectangles in EMF region data. The rectangle count is first
 * checked against the header, and the optional matrix is applied at the end.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfconvert;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.RegionData;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.DrawingConverter;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;

public final class RegionDataConverter {

    /**
     * Null data throws, a count mismatch throws "Corrupted data.", and zero rectangles return
     * null.
     */
    public static Region convertRegionData(RegionData regionData, Matrix matrix) {
        if (regionData == null) {
            throw new ArgumentException2("regionData");
        }

        Rectangle2[] rects = regionData.getRects();
        if (rects.length != regionData.getHeader().getCount()) {
            throw new ArgumentException("Corrupted data.", "regionData");
        }

        if (rects.length == 0) {
            return null;
        }

        // Starting from an empty region makes the union cover exactly the listed rectangles.
        Region result = new Region();
        result.makeEmpty();
        for (Rectangle2 rect : rects) {
            result.union(DrawingConverter.toRegionPart(rect));
        }

        // The transform runs once, on the finished union, rather than on each rectangle.
        if (matrix != null && !matrix.isIdentity()) {
            result.transform(DrawingConverter.toMatrix(matrix));
        }

        return result;
    }
}
