/*
 * Reads a version value holding one 32-bit signature; MainHeaderReader, GroupReader and
 * RecordBlockReader each read it first in their records.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

class IntValueReader {
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.GraphicsVersion readIntValue(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.GraphicsVersion expr = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.GraphicsVersion();
        expr.setSignature(reader.readInt32());
        return expr;
    }
}
