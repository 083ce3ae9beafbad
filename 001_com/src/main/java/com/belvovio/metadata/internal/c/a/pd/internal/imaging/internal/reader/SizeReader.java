/*
 * Reads two readInt32 values in a row into an IntPoint, the first as the column and the second as
 * the row, with no range check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.IntPoint;

class SizeReader {
    public static IntPoint readSize(BinaryReader reader) {
        IntPoint size = new IntPoint();

        size.setColumn(reader.readInt32());
        size.setRow(reader.readInt32());

        return size;
    }
}
