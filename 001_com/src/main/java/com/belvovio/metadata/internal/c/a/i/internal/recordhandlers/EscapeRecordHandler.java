/*
 * Reads and writes an escape record: a 16-bit function id followed by a payload whose format is
 * owned by a handler chosen by that id. On read, the id is stored first, and the handler looked up
 * from it parses the payload from the reader and the record header. On write, the handler is
 * fetched from the stored id and writes the payload after the id, so the same id selects the codec
 * in both directions.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.c.a.i.internal.wmfio.RecordReader;
import com.belvovio.metadata.internal.imaging.raster2.internal.wmfio.RecordWriter;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfEscapeObject;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.escapes.EscapeHandler;
import com.belvovio.metadata.internal.imaging.raster2.internal.escapes.EscapeHandlers;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.ColorMath;

public class EscapeRecordHandler extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord obj, RecordReader objReader, RecordHeader recHead) {
        // Any record that is not a WmfEscapeObject is rejected with a RecordException naming both
        // types before anything is read.
        WmfEscapeObject wmfEscapeObject = ColorMath.tryCast(obj, WmfEscapeObject.class);
        if (wmfEscapeObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(obj).getName()}));
        }
        wmfEscapeObject.setFunctionId(objReader.readInt16());
        EscapeHandlers.getHandler(wmfEscapeObject.getFunctionId());
        // The header is handed to the payload handler along with the reader, and whatever it
        // returns becomes the stored payload.
        wmfEscapeObject.setPayload(EscapeHandlers.getHandler(wmfEscapeObject.getFunctionId()).read(objReader, recHead));
    }

    @Override
    public void writeRecord(WmfRecord obj, RecordWriter objWriter) {
        WmfEscapeObject wmfEscapeObject = ColorMath.tryCast(obj, WmfEscapeObject.class);
        if (wmfEscapeObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(obj).getName()}));
        }
        EscapeHandler payloadHandler = EscapeHandlers.getHandler(wmfEscapeObject.getFunctionId());
        // The id is narrowed to short so that it takes the same two bytes that readInt16 consumed.
        objWriter.write((short) wmfEscapeObject.getFunctionId());
        payloadHandler.write(wmfEscapeObject.getPayload(), objWriter);
    }
}
