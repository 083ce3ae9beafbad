/*
 * Reads a size record as two 32-bit floats, horizontal first and then vertical, consuming eight
 * bytes in all.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

public class SizeRecordReader {

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SizeRecord readSizeRecord(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SizeRecord rec = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SizeRecord();
        rec.setHorizontal(reader.readSingle());
        rec.setVertical(reader.readSingle());
        return rec;
    }
}
