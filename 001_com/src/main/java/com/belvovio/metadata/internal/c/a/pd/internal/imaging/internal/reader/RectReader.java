/*
 * Reads float rectangles laid out as x, y, width and height, four 32-bit floats each, singly or as
 * a counted run. The single reader fills a default-built rectangle through setters; the bulk
 * reader uses the four-argument constructor, buffers the results in a list and copies them into an
 * array created through SystemArray.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

public class RectReader {

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2 readRect(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        // The setter order fixes the stream order: x, y, width, then height, sixteen bytes in all.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2 rect = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2();
        rect.setX(reader.readSingle());
        rect.setY(reader.readSingle());
        rect.setWidth(reader.readSingle());
        rect.setHeight(reader.readSingle());
        return rect;
    }

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2[] readRects(int count, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        // A negative count throws before any read; zero returns an empty array.
        if (count < 0) {
            throw new IllegalArgumentException("count");
        }
        java.util.List<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2> values = new java.util.ArrayList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2>();
        for (int i = 0; i < count; i++) {
            values.add(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2(reader.readSingle(), reader.readSingle(), reader.readSingle(), reader.readSingle()));
        }
        // The array length follows the list, so a count of 2 reads 32 bytes and yields two
        // rectangles.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2[] result = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2[]) SystemArray.unboxing(SystemArray.createInstance(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2.class), values.size()));
        // the array comes with pre-created elements; the read values are copied into them
        for (int i = 0; i < result.length; i++) {
            values.get(i).cloneTo(result[i]);
        }
        return result;
    }
}
