/*
 * Converts an element to and from a RationalRecord whose single value is read and written by
 * RectHelper. parse replaces the generic block in slot zero of the caller's array with the filled
 * record and always returns true. serialize casts the block back through ValueConverter.tryCast
 * and hands the value to RectHelper.writeRect, mirroring the read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockcodecs.RectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementhandling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RationalRecord;

public class RationalHandler extends ElementHandler {

    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        RationalRecord rec = new RationalRecord(block[0]);
        // The whole payload is whatever RectHelper.readRect consumes; no length or option is
        // consulted.
        rec.value(RectHelper.readRect(reader));
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        RationalRecord rec = ValueConverter.tryCast(block, RationalRecord.class);
        RectHelper.writeRect(writer, rec.value());
    }
}
