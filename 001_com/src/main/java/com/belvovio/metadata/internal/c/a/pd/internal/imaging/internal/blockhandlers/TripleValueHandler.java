/*
 * Maps a record holding an IntegerCodec value followed by two points to a GuardFunction and back.
 * The three fields are read and written in the same order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntPointIo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.GuardFunction;

public class TripleValueHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        // No size check is made. The three fields are read one after another, and reading always
        // returns true.
        GuardFunction tmp = new GuardFunction(block[0]);
        tmp.setValue(IntegerCodec.read(r));
        tmp.setFirstPoint(IntPointIo.readPoint(r));
        tmp.setSecondPoint(IntPointIo.readPoint(r));
        block[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        // This is a direct cast, so passing any block that is not a GuardFunction throws
        // ClassCastException.
        GuardFunction tmp = (GuardFunction) block;
        IntegerCodec.write(w, tmp.getValue());
        // The first point must be written before the second, matching the order in readRecord.
        IntPointIo.writePoint(w, tmp.getFirstPoint());
        IntPointIo.writePoint(w, tmp.getSecondPoint());
    }
}
