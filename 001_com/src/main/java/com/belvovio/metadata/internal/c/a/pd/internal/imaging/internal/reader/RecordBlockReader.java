/*
 * Reads a record block in order: a version value, a 32-bit type, a transform built by
 * TransformRecordFactory, then a brush whose budget is whatever remains of the record length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

public class RecordBlockReader {
    private final int length;

    public RecordBlockReader(int length) {
        this.length = length;
    }

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordBlock readRecord(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordBlock expr = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordBlock();
        // The start position lets the method measure how many bytes the version, type and
        // variable-size transform took.
        long pos = reader.getBaseStream().getPosition();
        expr.setVersion(IntValueReader.readIntValue(reader));
        expr.setType(reader.readInt32());
        expr.setTransform(TransformRecordFactory.createTransform(reader));
        // the brush takes whatever is left of the record
        int len = length - (int) (reader.getBaseStream().getPosition() - pos);
        // With a length of 60 and 36 bytes used so far, BrushReader gets a budget of 24.
        expr.setBrush(new BrushReader(len).readBrush(reader));
        return expr;
    }
}
