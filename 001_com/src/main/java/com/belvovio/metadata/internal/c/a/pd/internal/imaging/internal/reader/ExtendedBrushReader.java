/*
 * Reads the fixed fields of a GradientBrush in stream order, with floats and integers mixed, then
 * two pairs whose transforms are copied into it. The order of the reads is the record layout, so
 * moving any line shifts every field after it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.GradientBrush;

class ExtendedBrushReader {
    public static GradientBrush readExtendedBrush(BinaryReader reader) {
        GradientBrush brush = new GradientBrush();
        brush.setOffsetX(reader.readSingle());
        brush.setOffsetY(reader.readSingle());
        brush.setRotation(reader.readSingle());
        // Any positive value sets the flag; zero and negative values clear it.
        brush.setFlipped(reader.readInt32() > 0);
        brush.setBlendMode(reader.readInt32());
        brush.setWrapMode(reader.readInt32());
        brush.setStopCount(reader.readInt32());
        brush.setFocusX(reader.readSingle());
        brush.setFocusY(reader.readSingle());
        brush.copyTransformTo(PairReader.readPair(reader).getTransform());
        brush.copySecondTransformTo(PairReader.readPair(reader).getTransform());
        return brush;
    }
}
