/*
 * Handles a record whose body is ignored: reading jumps past it and writing emits nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p188.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.ByteBlock;

public class SkipRecordCodec extends ElementHandler {

    @Override
    public boolean readRecord(ByteBlock[] element, BinaryReader reader, ReadOptions options) {
        // Skip the record body; the 8-byte header has already been consumed
        int remainingBytes = Math.max(0, element[0].getSize() - 8);
        // Moves the stream position directly instead of reading bytes. A declared size under 8
        // gives a zero skip through Math.max.
        reader.getStream().setPosition(reader.getStream().getPosition() + remainingBytes);
        return true;
    }

    @Override
    public void writeRecord(ByteBlock member, BinaryWriter writer,WriteOptions options) {
        // Writes no bytes; the only effect is setting the options' status field to 2.
        options.status = 2;
    }
}
