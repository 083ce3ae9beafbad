/*
 * Converts an element to and from a ReferenceRecord whose value is read and written by
 * ColorSerializer, so the payload is exactly what those two routines consume and produce.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementhandling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valueio.ColorSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ReferenceRecord;

public class ShortReferenceHandler extends ElementHandler {
    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        // The record is constructed from the generic block, then put back into slot zero so the
        // caller picks up the typed form; the options are not consulted and the result is always
        // true.
        ReferenceRecord rec = new ReferenceRecord(block[0]);
        rec.value(ColorSerializer.readColor(reader));
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        ReferenceRecord rec = ValueConverter.tryCast(block, ReferenceRecord.class);
        ColorSerializer.writeColor(writer, rec.value());
    }
}
