/*
 * Reads and writes a record of four fields, in the order index, color, opacity and flags, moving
 * them from a BinaryReader into a ChannelStateRecord and back out through a PsdWriter. Both
 * methods first narrow the generic ImagingObject to ChannelStateRecord and reject any other type,
 * so the caller must pass the matching record kind.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ChannelStateRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;

public class ChannelStateHandler extends WmfRecordHandler {
    @Override
    public void read(ImagingObject storage, BinaryReader reader, MetafileContext host) {
        // tryCast yields null instead of throwing when storage is not a ChannelStateRecord. The
        // check below turns that into an ArgumentException whose message names both this handler's
        // class and the storage's class.
        ChannelStateRecord record = ValueConverter.tryCast(storage, ChannelStateRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(storage).getName()));
        }

        // This field order must match write: an unsigned short index, an RGB color, then two
        // signed shorts.
        record.setIndex(reader.readUnsignedShort());
        record.setColor(reader.readRgbColor());
        record.setOpacity(reader.readShort());
        record.setFlags(reader.readShort());
    }

    @Override
    public void write(ImagingObject storage, PsdWriter writer) {
        ChannelStateRecord record = ValueConverter.tryCast(storage, ChannelStateRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(storage).getName()));
        }

        writer.writeUShort(record.getIndex());
        // The color goes out as a 24-bit value, which is the counterpart of readRgbColor in read.
        writer.writeInt24(record.getColor());
        writer.writeShort(record.getOpacity());
        writer.writeShort(record.getFlags());
    }
}
