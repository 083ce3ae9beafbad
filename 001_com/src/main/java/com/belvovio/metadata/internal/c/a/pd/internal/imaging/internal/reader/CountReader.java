/*
 * Reads a count record holding one 32-bit index read through IntReader, consuming exactly four
 * bytes from the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

class CountReader {
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.CountRecord readCount(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.CountRecord rec = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.CountRecord();
        rec.setIndex(IntReader.readInt(reader));
        return rec;
    }
}
