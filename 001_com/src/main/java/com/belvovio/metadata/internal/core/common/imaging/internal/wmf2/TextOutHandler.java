/*
 * Reads a text output record: a signed length, a string read with that count, then a point stored
 * y before x. readAnsiString is handed a one-byte array, and the handler takes its first byte as
 * the record's flags afterwards. writeFields emits the length as a short, then an int from
 * getLevel, then the point. Both methods throw ArgumentException when the record is not a
 * TextOutRecord.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.wmf2;

import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.TextOutRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.WmfRecordHeader;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;

public class TextOutHandler extends BaseFieldHandler {
    @Override
    public void readFields(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {
        TextOutRecord data = TypeConverter.cast(record, TextOutRecord.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectEquality.getClassInfo(this).getName(), " don't read object ", ObjectEquality.getClassInfo(record).getName()}));
        }

        int index = 0;
        // The length must be read and stored first, because it sets how much readAnsiString
        // consumes. For example, a length of 5 makes the string read use the count 5 before the
        // point is read.
        data.setLength(reader.readInt16());
        // index is 0, so tmp has a single slot. It is read only after readAnsiString returns, and
        // that byte becomes the flags.
        byte[] tmp = new byte[index + 1];
        data.setText(reader.readAnsiString(data.getLength(), tmp));
        index = 0;
        data.setFlags(tmp[index]);
        data.setPoint(reader.readPointYX().Clone());
    }

    @Override
    public void writeFields(BiffRecord record, RecordWriter writer) {
        TextOutRecord data = TypeConverter.cast(record, TextOutRecord.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectEquality.getClassInfo(this).getName(), " don't write object ", ObjectEquality.getClassInfo(record).getName()}));
        }

        writer.writeShort((short) data.getLength());
        writer.writeInt(data.getLevel());
        writer.writePointYX(data.getPoint().Clone());
    }
}
