/*
 * Reads a binary block of float rectangles into a Region, and turns a Region back into a path with
 * one rectangle per scan. The reader must be positioned at a header of four uint32 values: two are
 * checked only by assertions, one is the record count and one is read and ignored. A bounding
 * record of four floats follows and is discarded. Then come count records, each of four floats
 * passed to RectangleF.ofEdges.
 */
package com.belvovio.metadata.internal.imaging.internal.raster;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.drawing.Region;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.geometry.Matrix;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.paths.PathBuilder;

public final class FontTables {
    public static Region readTableDirectory(BinaryReader reader) {
        long version = reader.readUInt32();
        // Assertions run only when the JVM enables them, so otherwise any version values are
        // accepted.
        assert version == 32;

        long formatVersion = reader.readUInt32();
        assert formatVersion == 1;

        long count = reader.readUInt32();
        reader.readUInt32();
        // The bounding record is read and skipped
        readTableRecord(reader);
        FillStyle rects = new FillStyle();
        // A count of 0 yields an empty Region. Each record consumes exactly four floats from the
        // reader.
        for (int i = 0; i < count; ++i) {
            RectangleF record = readTableRecord(reader);
            rects.addRect(record);
        }

        return new Region(rects);
    }

    private FontTables() {
    }

    private static RectangleF readTableRecord(BinaryReader reader) {
        return RectangleF.ofEdges(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
    }

    public static GraphicsPath extractTableEntries(Region region) {
        GraphicsPath tableEntries = new GraphicsPath();
        // A null region gives an empty path instead of an exception.
        if (region != null) {
            // The identity matrix returns the scans in the region's own coordinates.
            RectangleF[] scans = region.toRectangles(Matrix.IDENTITY);
            for (RectangleF item : scans) {
                tableEntries.add(PathBuilder.fromRectangle(item));
            }
        }

        return tableEntries;
    }
}
