/*
 * Reads and writes a viewport extent record whose whole body is one point, stored with y before x
 * as readPointYX and writePointYX lay it out. The point passes through Clone both when it is
 * stored on the record and when it is handed to the writer. A record of another type makes either
 * method throw ArgumentException naming this handler and the record's class, before anything is
 * read or written.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.wmf2;

import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.SetViewportExtRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.WmfRecordHeader;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;

public class SetViewportExtHandler extends BaseFieldHandler {
    @Override
    public void readFields(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {
        SetViewportExtRecord data = TypeConverter.cast(record, SetViewportExtRecord.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectEquality.getClassInfo(this).getName(), " don't read object ", ObjectEquality.getClassInfo(record).getName()}));
        }

        // Only one point is read and the header size is not consulted, so any further words the
        // header counts are not read here.
        data.setPoint(reader.readPointYX().Clone());
    }

    @Override
    public void writeFields(BiffRecord record, RecordWriter writer) {
        SetViewportExtRecord data = TypeConverter.cast(record, SetViewportExtRecord.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectEquality.getClassInfo(this).getName(), " don't write object ", ObjectEquality.getClassInfo(record).getName()}));
        }

        writer.writePointYX(data.getPoint().Clone());
    }
}
