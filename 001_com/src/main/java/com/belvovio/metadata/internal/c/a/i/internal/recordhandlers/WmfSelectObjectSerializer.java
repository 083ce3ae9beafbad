/*
 * Reads a select-object record by storing the object index taken from readObjectIndex, after
 * checking that the record is a WmfSelectObject. Writing is not supported: writeRecord throws
 * NotSupportedException2 for every record, so this serializer works only in the reading direction.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfSelectObject;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WmfSelectObjectSerializer extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader) {
        WmfSelectObject selectObject = ColorMath.asType(wmfRecord, WmfSelectObject.class);
        // A record of another kind triggers a RecordException before readObjectIndex is called.
        if (selectObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        selectObject.setIndex(recordReader.readObjectIndex());
    }

    @Override
    public void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter) {
        // Thrown unconditionally, even for a valid WmfSelectObject, so any attempt to write this
        // record kind through this serializer ends in this exception.
        throw new NotSupportedException2();
    }
}
