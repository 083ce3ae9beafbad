/*
 * Reads and writes the body of a record holding one or two 16-bit words, kept as first and second
 * on a SetStretchBltModeRecord. Both directions first check the record's type and throw
 * ArgumentException naming this handler and the record's class on a mismatch. Reading uses the
 * header size, in words, to decide whether the second word is present. Writing emits only the
 * first word.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.wmf2;

import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.WmfRecordHeader;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;

public class SetStretchBltModeHandler extends BaseFieldHandler {
    @Override
    public void readFields(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {
        SetStretchBltModeRecord data = TypeConverter.cast(record, SetStretchBltModeRecord.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectEquality.getClassInfo(this).getName(), " don't read object ", ObjectEquality.getClassInfo(record).getName()}));
        }

        data.setFirst(reader.readUInt16());
        // the second word is only present in records longer than four words
        if (header.getSize() > 4) {
            data.setSecond(reader.readUInt16());
        }
    }

    @Override
    public void writeFields(BiffRecord record, RecordWriter writer) {
        SetStretchBltModeRecord data = TypeConverter.cast(record, SetStretchBltModeRecord.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectEquality.getClassInfo(this).getName(), " don't write object ", ObjectEquality.getClassInfo(record).getName()}));
        }

        writer.writeWord(data.getFirst());
    }
}
