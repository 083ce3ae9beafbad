/*
 * Carries the single value of a LongRecord, encoded as a short point, between a BinaryReader and a
 * PsdWriter. Both read and write first narrow the ImagingObject to LongRecord and throw
 * ArgumentException for any other type, so both directions fail the same way on a mismatched
 * record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.LongRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;

public class LongRecordHandler extends WmfRecordHandler {
    @Override
    public void read(ImagingObject storage, BinaryReader reader, MetafileContext host) {
        // tryCast returns null for storage that is not a LongRecord instead of throwing. The check
        // turns that into an ArgumentException whose message names both classes.
        LongRecord record = ValueConverter.tryCast(storage, LongRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(storage).getName()));
        }

        // The value is read as a short point (Y, then X) and written back with writePointYX, so
        // both sides use the same encoding.
        record.setValue(reader.readPointShort());
    }

    @Override
    public void write(ImagingObject storage, PsdWriter writer) {
        LongRecord record = ValueConverter.tryCast(storage, LongRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(storage).getName()));
        }

        // No field besides the value is written, so the output for this record is only the point
        // that read consumed.
        writer.writePointYX(record.getValue());
    }
}
