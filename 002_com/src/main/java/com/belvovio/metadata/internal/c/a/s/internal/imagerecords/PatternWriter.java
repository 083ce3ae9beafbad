/*
 * Writes a Pattern as six numeric fields, then its bounds through RectWriter, then every table
 * through TableWriter. Field3 alone goes through writeInt32, and the rest through writeInt.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.Pattern;

public class PatternWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        Pattern emrPen = (Pattern) recordData;
        writer.writeInt(emrPen.getField1());
        writer.writeInt(emrPen.getField2());
        writer.writeInt32(emrPen.getField3());
        writer.writeInt(emrPen.getField4());
        writer.writeInt(emrPen.getField5());
        writer.writeInt(emrPen.getField6());
        new RectWriter().write(writer, emrPen.getBounds());
        // Every table in the array is written, but the number of tables is not written here.
        for (int i = 0; i < emrPen.getTables().length; i++) {
            new TableWriter().write(writer, emrPen.getTables()[i]);
        }
    }
}
