/*
 * Reads two readInt32 values in a row into an Interval, start first and end second, without
 * comparing the two.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Interval;

public class PairReader2 {
    public static Interval readPair(BinaryReader reader) {
        Interval pair = new Interval();
        pair.setStart(reader.readInt32());
        pair.setEnd(reader.readInt32());
        return pair;
    }
}
