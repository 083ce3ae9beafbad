/*
 * Reads and writes a frame-region record as two ints, the region index and then the brush index,
 * followed by the height and the width as shorts. Both methods reject a record of another kind
 * with a RecordException before touching the stream. They handle the fields in exactly the order
 * readRecord reads them, so readRecord can parse the output back.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfFrameRegion;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WmfFrameRegionSerializer extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord wmfRecord, RecordReader recordReader, RecordHeader recordHeader) {
        WmfFrameRegion frameRegion = ColorMath.asType(wmfRecord, WmfFrameRegion.class);
        // Thrown before any field is read, so this method consumes nothing from the reader for a
        // mismatched record.
        if (frameRegion == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        frameRegion.setRegionIndex(recordReader.readInt());
        frameRegion.setBrushIndex(recordReader.readInt());
        // Height precedes width in both directions; the recordHeader argument is not consulted, so
        // the record length it declares does not limit these four reads.
        frameRegion.setHeight(recordReader.readShort());
        frameRegion.setWidth(recordReader.readShort());
    }

    @Override
    public void writeRecord(WmfRecord wmfRecord, RecordWriter recordWriter) {
        WmfFrameRegion frameRegion = ColorMath.asType(wmfRecord, WmfFrameRegion.class);
        if (frameRegion == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(wmfRecord).getName()}));
        }
        recordWriter.write(frameRegion.getRegionIndex());
        recordWriter.write(frameRegion.getBrushIndex());
        recordWriter.write(frameRegion.getHeight());
        recordWriter.write(frameRegion.getWidth());
    }
}
