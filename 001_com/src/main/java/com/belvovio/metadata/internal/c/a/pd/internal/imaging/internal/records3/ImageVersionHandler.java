/*
 * Moves the version block of a TextRecord between the stream and the record: a major short, a
 * colour value and a minor short, in that fixed order. read validates the type, runs the base read
 * and then fills the record's version object. write emits the same three fields, with the colour
 * written as a 24-bit integer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextRecord;

public class ImageVersionHandler extends ReadOnlyRecordHandler {
    @Override
    public void read(ImagingObject obj, BinaryReader reader, MetafileContext context) {
        TextRecord record = ValueConverter.<TextRecord>tryCast(obj, TextRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(obj).getName()}));
        }
        super.read(record, reader, context);
        // The three reads must stay in this order, because each one advances the reader and
        // swapping any two would shift every later field.
        record.getVersion().setMajor(reader.readShort());
        record.getVersion().setColor(reader.readRgbColor());
        record.getVersion().setMinor(reader.readShort());
    }

    @Override
    public void write(ImagingObject obj, PsdWriter writer) {
        TextRecord record = ValueConverter.<TextRecord>tryCast(obj, TextRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(obj).getName()}));
        }
        // The cast to short keeps only the low 16 bits of major, matching the width that read
        // takes in.
        writer.writeShort((short) record.getVersion().getMajor());
        // The colour goes out as three bytes through writeInt24, between the two shorts, mirroring
        // the position readRgbColor reads it from.
        writer.writeInt24(record.getVersion().getColor());
        writer.writeShort((short) record.getVersion().getMinor());
    }
}
