/*
 * Reads a record header as three 32-bit integers in fixed order, type, then size, then data size,
 * twelve bytes in all.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

class HeaderReader {

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHeader readHeader(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHeader expr = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHeader();
        expr.setType(reader.readInt32());
        expr.setSize(IntReader.readInt(reader));
        expr.setDataSize(IntReader.readInt(reader));
        return expr;
    }
}
