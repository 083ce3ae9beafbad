/*
 * Handles a record held in a fontManager by extending ReadOnlyRecordHandler. read first lets the
 * superclass consume its part of the record, then reads two unsigned shorts and a fresh
 * device-independent bitmap. The width just read is also passed as the alignment argument to
 * WmfDibHelper.readDibRecord, so it decides how leftover bytes are taken as padding. write emits
 * the two shorts and the bitmap only, without calling the superclass. Objects of any other type
 * are rejected with an ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.DibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.fontManager;

public class DibStretchBltRecordHandler extends ReadOnlyRecordHandler {
    @Override
    public void read(ImagingObject baseObject, BinaryReader reader, MetafileContext context) {
        fontManager wmfDibStretchBltRecord = ValueConverter.tryCast(baseObject, fontManager.class);
        if (wmfDibStretchBltRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't read object ", ObjectUtils.getType(baseObject).getFullName()}));
        } else {
            // The superclass read must run first so the stream sits past its fields before height
            // and width are read.
            super.read(baseObject, reader, context);
            wmfDibStretchBltRecord.height(reader.readUnsignedShort());
            wmfDibStretchBltRecord.width(reader.readUnsignedShort());
            // A new DibRecord is set before reading, so any bitmap already on the object is
            // replaced.
            wmfDibStretchBltRecord.dibRecord(new DibRecord());
            // A width of 0 reads padding in 4-byte steps and a width of 1 in 2-byte steps; any
            // other width reads no padding.
            WmfDibHelper.readDibRecord(wmfDibStretchBltRecord.dibRecord(), reader, wmfDibStretchBltRecord.width(), (long) context.recordSize());
        }
    }

    @Override
    public void write(ImagingObject baseObject, PsdWriter writer) {
        fontManager wmfDibStretchBltRecord = ValueConverter.tryCast(baseObject, fontManager.class);
        if (wmfDibStretchBltRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't write object ", ObjectUtils.getType(baseObject).getFullName()}));
        } else {
            // Only height, width and the bitmap are written here; the superclass does not write
            // anything in this method.
            writer.writeUShort(wmfDibStretchBltRecord.height());
            writer.writeUShort(wmfDibStretchBltRecord.width());
            WmfDibHelper.writeDibRecord(wmfDibStretchBltRecord.dibRecord(), writer);
        }
    }
}
