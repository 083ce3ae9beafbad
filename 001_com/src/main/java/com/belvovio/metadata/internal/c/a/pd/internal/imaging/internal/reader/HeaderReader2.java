/*
 * Reads three readInt32 values in a row into a ColorHeader as its first, second and third fields,
 * in stream order and without any validation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ColorHeader;

public class HeaderReader2 {
    public static ColorHeader readColorHeader(BinaryReader reader) {
        ColorHeader header = new ColorHeader();
        header.setFirst(reader.readInt32());
        header.setSecond(reader.readInt32());
        header.setThird(reader.readInt32());
        return header;
    }
}
