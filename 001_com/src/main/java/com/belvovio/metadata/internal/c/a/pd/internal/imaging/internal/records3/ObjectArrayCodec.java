/*
 * Reads and writes an ObjectRecord as a color followed by a point. Read takes the color with
 * readRgbColor and write emits it with writeInt24. Both then handle the point as shorts, so the
 * color precedes the point in both directions. A non-ObjectRecord argument raises
 * ArgumentException naming this codec and the object's class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ObjectRecord;

public class ObjectArrayCodec extends DxfTableCollection {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader binaryReader, MetafileContext metafileContext) {
        ObjectRecord record = ValueConverter.tryCast(imagingObject, ObjectRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName() }));
        }
        // The color must be read first; swapping these two reads would misplace both fields.
        record.setColor(binaryReader.readRgbColor());
        record.setPoint(binaryReader.readPointShort().Clone());
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter psdWriter) {
        ObjectRecord record = ValueConverter.tryCast(imagingObject, ObjectRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName() }));
        }
        // writeInt24 is paired with readRgbColor above, so a change to either side requires the
        // matching change on the other for round trips to stay aligned.
        psdWriter.writeInt24(record.getColor());
        psdWriter.writeShortArray(record.getPoint().Clone());
    }
}
