/*
 * Converts an element to and from an IntPairRecord made of a point followed by a color, delegating
 * each part to PointSerializer and ColorSerializer so this class only fixes their order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementhandling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valueio.ColorSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valueio.PointSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.IntPairRecord;

public class TwoIntHandler extends ElementHandler {
    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        IntPairRecord rec = new IntPairRecord(block[0]);
        // The point must be read before the color because both are consumed in sequence from the
        // same reader; the record then replaces the generic block in slot zero and parse returns
        // true.
        rec.value(PointSerializer.readPoint(reader));
        rec.extra(ColorSerializer.readColor(reader));
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        IntPairRecord rec = ValueConverter.tryCast(block, IntPairRecord.class);
        // Same order on output, point then color, which keeps the layout parse expects.
        PointSerializer.writePoint(writer, rec.value());
        ColorSerializer.writeColor(writer, rec.extra());
    }
}
