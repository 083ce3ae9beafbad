/*
 * Reads one unsigned 32-bit value into an OptionalValue<Long>, either in one pass or as chunk code
 * 1. commit does nothing, so the value lives only in the OptionalValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.OptionalValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;

public class UnsignedIntHandler implements ChunkHandler<OptionalValue<Long>> {
    @Override
    public final void commit(LayerContext c, OptionalValue<Long> value, int index) {
    }

    @Override
    public final void read(LayerContext c, OptionalValue<Long> value) {
        // The mask guarantees a non-negative result in 0..4294967295, so all bits set gives
        // 4294967295.
        value.setValue(c.getSource().readUInt32() & 0xffffffffL);
    }

    @Override
    public final void readChunk(LayerContext c, OptionalValue<Long> value, byte code, int length) {
        if (code == 1) {
            value.setValue(c.getSource().readUInt32() & 0xffffffffL);
        }
    }
}
