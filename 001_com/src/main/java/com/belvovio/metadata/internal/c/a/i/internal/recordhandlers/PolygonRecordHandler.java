/*
 * Reads and writes a record made of a 32-bit flags value, eight signed 16-bit parameters and a
 * nested object. Both paths walk the fields in the same fixed order: flags first, then param1
 * through param8, then the sub-object through WmfObjectIo. Reordering one side means reordering
 * the other. The sub-object is not created here; readObject is given whatever getSubObject
 * returns.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.c.a.i.internal.wmfio.RecordReader;
import com.belvovio.metadata.internal.imaging.raster2.internal.wmfio.RecordWriter;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfPolygonObject;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.ColorMath;

public class PolygonRecordHandler extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord obj, RecordReader objReader, RecordHeader recHead) {
        // A null from tryCast means the record is of another type, and the handler throws a
        // RecordException naming this handler and the record type.
        WmfPolygonObject wmfPolygonObject = ColorMath.tryCast(obj, WmfPolygonObject.class);
        if (wmfPolygonObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(obj).getName()}));
        }
        wmfPolygonObject.setFlags(objReader.readInt32());
        wmfPolygonObject.setParam1(objReader.readInt16());
        wmfPolygonObject.setParam2(objReader.readInt16());
        wmfPolygonObject.setParam3(objReader.readInt16());
        wmfPolygonObject.setParam4(objReader.readInt16());
        wmfPolygonObject.setParam5(objReader.readInt16());
        wmfPolygonObject.setParam6(objReader.readInt16());
        wmfPolygonObject.setParam7(objReader.readInt16());
        wmfPolygonObject.setParam8(objReader.readInt16());
        // The nested object is read with a count of 0 and is bounded by the header's record size.
        WmfObjectIo.readObject(wmfPolygonObject.getSubObject(), objReader, 0, recHead.getSize());
    }

    @Override
    public void writeRecord(WmfRecord obj, RecordWriter objWriter) {
        WmfPolygonObject wmfPolygonObject = ColorMath.tryCast(obj, WmfPolygonObject.class);
        if (wmfPolygonObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(obj).getName()}));
        }
        // Flags go out as 32 bits, and each parameter goes out through write, mirroring the int32
        // and int16 reads.
        objWriter.writeInt32(wmfPolygonObject.getFlags());
        objWriter.write(wmfPolygonObject.getParam1());
        objWriter.write(wmfPolygonObject.getParam2());
        objWriter.write(wmfPolygonObject.getParam3());
        objWriter.write(wmfPolygonObject.getParam4());
        objWriter.write(wmfPolygonObject.getParam5());
        objWriter.write(wmfPolygonObject.getParam6());
        objWriter.write(wmfPolygonObject.getParam7());
        objWriter.write(wmfPolygonObject.getParam8());
        WmfObjectIo.writeObject(wmfPolygonObject.getSubObject(), objWriter);
    }
}
