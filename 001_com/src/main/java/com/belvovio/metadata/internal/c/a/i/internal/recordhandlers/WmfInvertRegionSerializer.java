/*
 * Reads and writes an invert-region record, whose body here is a single int region index. Each
 * method confirms the record is a WmfInvertRegion and throws a RecordException naming both types
 * otherwise. The header passed to readRecord is ignored, so exactly one int is consumed whatever
 * the header says.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfInvertRegion;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WmfInvertRegionSerializer extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader) {
        WmfInvertRegion invertRegion = ColorMath.asType(wmfRecord, WmfInvertRegion.class);
        if (invertRegion == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        // The stored value is the raw index as read; no lookup or range check against any object
        // table happens in this class.
        invertRegion.setRegionIndex(recordReader.readInt());
    }

    @Override
    public void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter) {
        WmfInvertRegion invertRegion = ColorMath.asType(wmfRecord, WmfInvertRegion.class);
        if (invertRegion == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        // Emits the index with the write overload matching the getter's type; it must stay the
        // only field written, to match the single readInt.
        recordWriter.write(invertRegion.getRegionIndex());
    }
}
