/*
 * Converts an element to and from a StringRecord whose value is a point handled by
 * PointSerializer, the same routine pair ByteArrayHandler uses, so both records share one byte
 * layout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementhandling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valueio.PointSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.StringRecord;

public class StringHandler extends ElementHandler {

    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        // Builds the typed record from the incoming block and swaps it into slot zero, the
        // out-parameter the caller reads; true is returned regardless of input or options.
        StringRecord rec = new StringRecord(block[0]);
        rec.value(PointSerializer.readPoint(reader));
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Writes only the point value, matching exactly what parse reads.
        StringRecord rec = ValueConverter.tryCast(block, StringRecord.class);
        PointSerializer.writePoint(writer, rec.value());
    }
}
