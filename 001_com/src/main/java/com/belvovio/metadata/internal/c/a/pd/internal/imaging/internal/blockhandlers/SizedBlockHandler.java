/*
 * Parses a record made of a 32-bit value, two 32-bit lengths and then a run of bytes as long as
 * their sum, storing all of it in an IntersectXFunction. Writing emits no bytes and only sets the
 * options' version to 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.IntersectXFunction;

public class SizedBlockHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        IntersectXFunction tmp = new IntersectXFunction(block[0]);
        tmp.setValue(r.readInt32());
        tmp.setFirstLength(r.readInt32());
        tmp.setSecondLength(r.readInt32());
        // Both lengths must be non-negative, and their sum, computed as a long, must not exceed
        // the block size. Otherwise false is returned and block[0] is left unchanged.
        if (tmp.getFirstLength() < 0 || tmp.getSecondLength() < 0
                || (long) tmp.getFirstLength() + (long) tmp.getSecondLength() > block[0].getSize())
            return false;
        int leftover = tmp.getFirstLength() + tmp.getSecondLength();
        // The two parts are read as one array; for example, lengths 6 and 10 read 16 bytes. A sum
        // of 0 leaves the data unset.
        if (leftover > 0)
            tmp.setData(r.readBytes(leftover));

        block[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        opt.version = 2;
    }
}
