/*
 * Reads a segment record: a 32-bit count followed by that many rectangles read by RectArrayReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

public class NamedEntryReader {

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SegmentRecord readNamedEntry(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SegmentRecord expr = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SegmentRecord();
        expr.setCount(reader.readInt32());
        // The count is stored first because its getter supplies the number of rectangles to read.
        expr.setSegments(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.RectArrayReader.readRectArray(expr.getCount(), reader));
        return expr;
    }
}
