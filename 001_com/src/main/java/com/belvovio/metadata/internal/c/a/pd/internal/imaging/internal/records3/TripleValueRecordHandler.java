/*
 * Moves a color and two signed 16-bit dimensions between a BinaryReader and a TripleValueRecord,
 * and back out through a PsdWriter, in the order color, width, height. Both methods narrow the
 * ImagingObject to TripleValueRecord first and throw an ArgumentException for any other type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.TripleValueRecord;

public class TripleValueRecordHandler extends WmfRecordHandler {
    @Override
    public void read(ImagingObject storage, BinaryReader reader, MetafileContext host) {
        // A null from tryCast signals a type mismatch. The exception message joins the class name
        // of this handler with the class name of the storage.
        TripleValueRecord record = ValueConverter.tryCast(storage, TripleValueRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(storage).getName()));
        }

        record.setColor(reader.readRgbColor());
        // Width and height are signed shorts, so each lies in the range -32768 to 32767.
        record.setWidth(reader.readShort());
        record.setHeight(reader.readShort());
    }

    @Override
    public void write(ImagingObject storage, PsdWriter writer) {
        TripleValueRecord record = ValueConverter.tryCast(storage, TripleValueRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(storage).getName()));
        }
        // writeInt24 is the counterpart of readRgbColor, so the color keeps the 24-bit form that
        // read used, and the two shorts follow in the same order as read.
        writer.writeInt24(record.getColor());
        writer.writeShort(record.getWidth());
        writer.writeShort(record.getHeight());
    }
}
