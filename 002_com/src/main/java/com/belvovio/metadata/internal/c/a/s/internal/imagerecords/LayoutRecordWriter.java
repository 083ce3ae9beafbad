/*
 * Writes a LayoutRecord as five int values, then eight long values, then a trailing byte array.
 * The int and long values go out in numbered order through writeInt and writeLong.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.LayoutRecord;

public class LayoutRecordWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        LayoutRecord layoutExtension = (LayoutRecord) recordData;
        writer.writeInt(layoutExtension.getIntValue1());
        writer.writeInt(layoutExtension.getIntValue2());
        writer.writeInt(layoutExtension.getIntValue3());
        writer.writeInt(layoutExtension.getIntValue4());
        writer.writeInt(layoutExtension.getIntValue5());
        writer.writeLong(layoutExtension.getLongValue1());
        writer.writeLong(layoutExtension.getLongValue2());
        writer.writeLong(layoutExtension.getLongValue3());
        writer.writeLong(layoutExtension.getLongValue4());
        writer.writeLong(layoutExtension.getLongValue5());
        writer.writeLong(layoutExtension.getLongValue6());
        writer.writeLong(layoutExtension.getLongValue7());
        writer.writeLong(layoutExtension.getLongValue8());
        // The trailing bytes are written as they are, with no length prefix, so the fixed fields
        // are the only way to find where they start.
        writer.writeBytes(layoutExtension.getBytes());
    }
}
