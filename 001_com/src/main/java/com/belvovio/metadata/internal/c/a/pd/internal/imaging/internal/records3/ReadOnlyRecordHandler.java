/*
 * Handles a LayerIdRecord during reading. Instead of decoding fields from the stream, read assigns
 * the record an id obtained from the reader's allocateId. Any other ImagingObject type is rejected
 * with an ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.LayerIdRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;

/**
 * The wmf read only record handler.
 */
public class ReadOnlyRecordHandler extends WmfRecordHandler {
    @Override
    public void read(ImagingObject storage, BinaryReader reader, MetafileContext host) {
        // tryCast yields null when storage is not a LayerIdRecord. The check below reports both
        // class names in the ArgumentException.
        LayerIdRecord record = ValueConverter.tryCast(storage, LayerIdRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(storage).getName()));
        }

        // The id is whatever the reader allocates. Unlike the other handlers, none of the typed
        // field readers is used to fill this record.
        record.setId(reader.allocateId());
    }

    @Override
    public void write(ImagingObject storage, PsdWriter writer) {
        throw new NotImplementedException();
   }
}
