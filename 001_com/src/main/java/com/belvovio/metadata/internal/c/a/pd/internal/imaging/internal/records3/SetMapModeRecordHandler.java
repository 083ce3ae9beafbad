/*
 * Handles a record held in an unknownCommand. readRecord reads a rectangle with
 * readFlippedRectangle and stores it as bounds. writeRecord writes mapMode() as a 32-bit int, so
 * the values read and written go through different accessors. Objects of another type raise an
 * ArgumentException naming the handler and the object's type.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.unknownCommand;

public class SetMapModeRecordHandler extends WmfRecordHandler {
    @Override
    public void readRecord(ImagingObject obj, BinaryReader reader, MetafileContext context) {
        // tryCast returns null instead of throwing for a mismatched type, which is why the
        // explicit null check follows.
        unknownCommand wmfSetMapModeRecord = ValueConverter.tryCast(obj, unknownCommand.class);
        if (wmfSetMapModeRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't read object ", ObjectUtils.getType(obj).getFullName()}));
        } else {
            // Only the rectangle is read; no other bytes of the record are consumed here.
            wmfSetMapModeRecord.bounds(reader.readFlippedRectangle());
        }
    }

    @Override
    public void writeRecord(ImagingObject obj, PsdWriter writer) {
        unknownCommand wmfSetMapModeRecord = ValueConverter.tryCast(obj, unknownCommand.class);
        if (wmfSetMapModeRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't write object ", ObjectUtils.getType(obj).getFullName()}));
        } else {
            // mapMode() is written as a full 32-bit int; bounds is not output.
            writer.writeInt32(wmfSetMapModeRecord.mapMode());
        }
    }
}
