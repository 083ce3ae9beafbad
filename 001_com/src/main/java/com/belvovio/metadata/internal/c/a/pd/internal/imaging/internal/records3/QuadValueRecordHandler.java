/*
 * Serializes a record of four fields: X and Y as unsigned 16-bit values, then width and height as
 * signed 16-bit values. read fills a QuadValueRecord from a BinaryReader, and write emits the same
 * fields in the same order through a PsdWriter. Any other ImagingObject type raises an
 * ArgumentException.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.QuadValueRecord;

public class QuadValueRecordHandler extends WmfRecordHandler {
    @Override
    public void read(ImagingObject storage, BinaryReader reader, MetafileContext host) {
        // tryCast gives null instead of throwing on a type mismatch. The following check reports
        // that with the class names of the handler and the storage.
        QuadValueRecord record = ValueConverter.tryCast(storage, QuadValueRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(storage).getName()));
        }
        record.setX(reader.readUnsignedShort());
        record.setY(reader.readUnsignedShort());

        // Width and height are read as signed values, so their range is -32768 to 32767, while X
        // and Y above span 0 to 65535.
        record.setWidth(reader.readShort());
        record.setHeight(reader.readShort());
    }

    @Override
    public void write(ImagingObject storage, PsdWriter writer) {
        QuadValueRecord record = ValueConverter.tryCast(storage, QuadValueRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(storage).getName()));
        }
        // The order must match read exactly. Swapping any two of these writes would shift every
        // later field for the next reader.
        writer.writeUShort(record.getX());
        writer.writeUShort(record.getY());
        writer.writeShort(record.getWidth());
        writer.writeShort(record.getHeight());
    }
}
