/*
 * Reads a binary rectangle list into a clip region, and converts clip regions into path geometry
 * made of rectangle figures. readTable expects a header of four 64-bit values, then one rectangle
 * that is not used for the shape, then the counted rectangles, each stored as left, top, right and
 * bottom floats. toPathGeometry works in the other direction, for rendering, and falls back to
 * ProfileFactory when the region reports no rectangles.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;

public final class FontTableReader {
    private final static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2 identityMatrix = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2();

    public static ClipRegion readTable(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        long field0 = reader.readInt64(); // sizeof header (always 32)
        // The asserts run only with assertions enabled; otherwise any header size or version is
        // accepted.
        assert (field0 == 32);

        long field1 = reader.readInt64(); // version (always 1)
        assert (field1 == 1);

        long field2 = reader.readInt64(); // # of elements in region
        reader.readInt64(); // # of bytes per element
        // This rectangle is read and dropped so the reader sits at the first element. With 2
        // elements, readTable consumes 32 + 16 + 2 × 16 = 80 bytes.
        readEntry(reader);

        GraphicsPath path = new GraphicsPath();
        // A count of zero or less gives an empty path and therefore an empty region.
        for (int i = 0; i < field2; i++) {
            path.addRectangle(readEntry(reader));
        }

        return new ClipRegion(path);
    }

    private static RectangleF2 readEntry(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        float field0 = reader.readSingle();
        float field1 = reader.readSingle();
        float field2 = reader.readSingle();
        float field3 = reader.readSingle();
        // The four values are treated as edges, not as position and size.
        return RectangleF2.fromLtrb(field0, field1, field2, field3);
    }

    /// <summary>
    /// Converts the region to a graphics path
    /// </summary>
    /// <param name="region">region</param>
    /// <returns>graphics path</returns>
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath toPathGeometry(ClipRegion region) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath result = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath();
        // A null region yields an empty path rather than an error.
        if (region != null) {
            // Rectangles are taken untransformed, through the shared identity matrix.
            RectangleF2[] values = region.getRectangles(identityMatrix);
            if (values.length == 0) {
                values = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profiles.ProfileFactory.createRectangles(region);
            }

            for (RectangleF2 value : values) {
                result.addFigure(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure.createFromRectangle(value));
            }
        }

        return result;
    }

    private FontTableReader() {
    }
}
