/*
 * Reads a type int and a count, then reads that many ints as the colors of a new Palette and
 * returns it; a count of zero reads no colors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Palette;

public class BrushRecordFactory {
    public static Palette createBrush(BinaryReader Bfr) {
        Palette record = new Palette();
        record.setType(Bfr.readInt());
        record.setCount(Bfr.readInt());
        record.setColors(IntReader.readInts(record.getCount(), Bfr));
        return record;
    }
}
