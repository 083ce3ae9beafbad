/*
 * Reads and writes one bitmap-style record whose layout depends on whether an embedded object
 * follows the fixed fields. On read, the record size from the header is compared with a fixed
 * length derived from the header flags. Any mismatch selects the embedded-object layout, which
 * drops the 16-bit extra field and appends a nested object read through WmfObjectIo. On write, the
 * same choice is made from whether the record holds a sub-object, so both paths must keep the same
 * field order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.c.a.i.internal.wmfio.RecordReader;
import com.belvovio.metadata.internal.imaging.raster2.internal.wmfio.RecordWriter;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfBitmapObject;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfObject;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.ColorMath;

public class BitmapRecordHandler extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord obj, RecordReader objReader, RecordHeader recHead) {
        // A null from tryCast means the record is not a WmfBitmapObject, and the handler rejects
        // it with a RecordException that names both types.
        WmfBitmapObject wmfDibStretchBltObject = ColorMath.tryCast(obj, WmfBitmapObject.class);
        if (wmfDibStretchBltObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(obj).getName()}));
        }
        // a record longer than its fixed part carries an embedded object
        boolean hasSubObject = recHead.getSize() != (recHead.getFlags() >> 8) + 3;
        wmfDibStretchBltObject.setFlags(objReader.readInt32());
        wmfDibStretchBltObject.setOrigin(objReader.readPoint16());
        if (!hasSubObject) {
            wmfDibStretchBltObject.setExtra(objReader.readInt16());
        }

        wmfDibStretchBltObject.setWidth(objReader.readInt16());
        wmfDibStretchBltObject.setHeight(objReader.readInt16());
        wmfDibStretchBltObject.setDestination(objReader.readPoint16());
        if (hasSubObject) {
            wmfDibStretchBltObject.setSubObject(new WmfObject());
            // The nested object is read with a count of 2 and is bounded by the record size from
            // the header.
            WmfObjectIo.readObject(wmfDibStretchBltObject.getSubObject(), objReader, 2, recHead.getSize());
        }
    }

    @Override
    public void writeRecord(WmfRecord obj, RecordWriter objWriter) {
        WmfBitmapObject wmfDibStretchBltObject = ColorMath.tryCast(obj, WmfBitmapObject.class);
        if (wmfDibStretchBltObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(obj).getName()}));
        }
        objWriter.writeInt32(wmfDibStretchBltObject.getFlags());
        objWriter.writePoint16(wmfDibStretchBltObject.getOrigin());
        // Extra is written only when there is no sub-object, which matches the reader reading it
        // only in that case.
        if (wmfDibStretchBltObject.getSubObject() == null) {
            objWriter.write((short) wmfDibStretchBltObject.getExtra());
        }
        objWriter.write(wmfDibStretchBltObject.getWidth());
        objWriter.write(wmfDibStretchBltObject.getHeight());
        objWriter.writePoint16(wmfDibStretchBltObject.getDestination());
        if (wmfDibStretchBltObject.getSubObject() != null) {
            WmfObjectIo.writeObject(wmfDibStretchBltObject.getSubObject(), objWriter);
        }
    }
}
