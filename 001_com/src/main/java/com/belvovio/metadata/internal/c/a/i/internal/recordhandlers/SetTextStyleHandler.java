/*
 * Reads and writes a four-field record: an unsigned 16-bit mode, an RGB color and two signed
 * 16-bit values. Reading and writing walk the fields in the same order, with the color handled by
 * the paired readRgb and writeRgb helpers, so any change to the layout has to be made on both
 * sides.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.c.a.i.internal.wmfio.RecordReader;
import com.belvovio.metadata.internal.imaging.raster2.internal.wmfio.RecordWriter;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfSetTextStyleObject;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.ColorMath;

public class SetTextStyleHandler extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord obj, RecordReader objReader, RecordHeader recHead) {
        // The type check throws a RecordException naming this handler and the record type when the
        // record is not a WmfSetTextStyleObject.
        WmfSetTextStyleObject wmfSetTextStyleObject = ColorMath.tryCast(obj, WmfSetTextStyleObject.class);
        if (wmfSetTextStyleObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(obj).getName()}));
        }
        wmfSetTextStyleObject.setMode(objReader.readUInt16());
        // The color sits between the mode and the two extras, so the byte width that readRgb
        // consumes decides where the extras start.
        wmfSetTextStyleObject.setColor(objReader.readRgb());
        wmfSetTextStyleObject.setExtra1(objReader.readInt16());
        wmfSetTextStyleObject.setExtra2(objReader.readInt16());
    }

    @Override
    public void writeRecord(WmfRecord obj, RecordWriter objWriter) {
        WmfSetTextStyleObject wmfSetTextStyleObject = ColorMath.tryCast(obj, WmfSetTextStyleObject.class);
        if (wmfSetTextStyleObject == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(obj).getName()}));
        }
        // Fields go out in read order: mode, color, extra1, extra2.
        objWriter.write(wmfSetTextStyleObject.getMode());
        objWriter.writeRgb(wmfSetTextStyleObject.getColor());
        objWriter.write(wmfSetTextStyleObject.getExtra1());
        objWriter.write(wmfSetTextStyleObject.getExtra2());
    }
}
