/*
 * Reads and writes a clip record made of a style, a count and a nested object whose read is driven
 * by that count. On read, the base serializer runs first. Style and count are then read as
 * unsigned 16-bit values, and a fresh sub-object is filled through WmfObjectIo. On write, style,
 * count and the stored sub-object are emitted in that order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.c.a.i.internal.wmfio.RecordReader;
import com.belvovio.metadata.internal.imaging.raster2.internal.wmfio.RecordWriter;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfClipObject;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfObject;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.ColorMath;

public class ClipRecordHandler extends WmfSerializerE {
    @Override
    public void readRecord(WmfRecord obj, RecordReader objReader, RecordHeader recHead) {
        WmfClipObject wmfClipObject = ColorMath.tryCast(obj, WmfClipObject.class);
        if (wmfClipObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(obj).getName()}));
        }
        // The base read runs first, so style and count are read from wherever it leaves the
        // reader.
        super.readRecord(obj, objReader, recHead);
        wmfClipObject.setStyle(objReader.readUInt16());
        wmfClipObject.setCount(objReader.readUInt16());
        wmfClipObject.setSubObject(new WmfObject());
        // The count just read tells readObject how many items to take, bounded by the record size;
        // a count of zero is passed through unchanged.
        WmfObjectIo.readObject(wmfClipObject.getSubObject(), objReader, wmfClipObject.getCount(), recHead.getSize());
    }

    @Override
    public void writeRecord(WmfRecord obj, RecordWriter objWriter) {
        WmfClipObject wmfClipObject = ColorMath.tryCast(obj, WmfClipObject.class);
        if (wmfClipObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(obj).getName()}));
        }
        objWriter.write(wmfClipObject.getStyle());
        objWriter.write(wmfClipObject.getCount());
        WmfObjectIo.writeObject(wmfClipObject.getSubObject(), objWriter);
    }
}
