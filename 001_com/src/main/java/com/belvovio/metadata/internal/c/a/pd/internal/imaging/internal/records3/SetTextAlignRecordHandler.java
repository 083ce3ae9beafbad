/*
 * Handles a record held in a parsingStarted object. readRecord reads a rectangle with
 * readFlippedRectangle and stores it as bounds. writeRecord writes alignMode() as a 32-bit int, so
 * reading and writing use different accessors. An object of any other type raises an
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.parsingStarted;

public class SetTextAlignRecordHandler extends WmfRecordHandler {
    @Override
    public void readRecord(ImagingObject baseObject, BinaryReader reader, MetafileContext context) {
        // tryCast gives null rather than throwing when the object is not a parsingStarted, so the
        // null check below is what rejects it.
        parsingStarted wmfSetTextAlignRecord = ValueConverter.tryCast(baseObject, parsingStarted.class);
        if (wmfSetTextAlignRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't read object ", ObjectUtils.getType(baseObject).getFullName()}));
        } else {
            // Only the rectangle is consumed from the stream on this path.
            wmfSetTextAlignRecord.bounds(reader.readFlippedRectangle());
        }
    }

    @Override
    public void writeRecord(ImagingObject baseObject, PsdWriter writer) {
        parsingStarted wmfSetTextAlignRecord = ValueConverter.tryCast(baseObject, parsingStarted.class);
        if (wmfSetTextAlignRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't write object ", ObjectUtils.getType(baseObject).getFullName()}));
        } else {
            // alignMode() goes out as a 32-bit int; the bounds read earlier are not written.
            writer.writeInt32(wmfSetTextAlignRecord.alignMode());
        }
    }
}
