/*
 * Reads the fixed fields and two transforms of an ExtendedPen in stream order, then reads optional
 * extensions chosen by the style value read first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ExtendedPen;

class ExtendedPenReader {
    public static ExtendedPen readExtendedPen(BinaryReader reader) {
        ExtendedPen pen = new ExtendedPen();
        pen.setStyle(reader.readInt32());
        pen.setEndCap(reader.readInt32());
        pen.setMiterLimit(reader.readSingle());
        pen.setJoin(reader.readInt32());
        pen.setStartCap(reader.readInt32());
        pen.setDashStyle(reader.readInt32());
        pen.setWidth(reader.readSingle());
        pen.setDashOffset(reader.readSingle());
        pen.setTransform(PairReader.readPair(reader).getTransform());
        pen.setSecondTransform(PairReader.readPair(reader).getTransform());
        // Must come last: PenFlagReader treats the style as bit flags, so the style must already
        // be set; e.g. style 3 reads both extensions and style 0 reads none.
        pen.setExtensions(new PenFlagReader(pen.getStyle()).readExtensions(reader));
        return pen;
    }
}
