/*
 * Reads a run of Sprm records prefixed by a byte count, parsing and discarding each one, while
 * writing emits only a zero count and no records.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class SprmList extends FormatElement {

    @Override
    protected void read(BinaryReader i) {
        long cb = i.readUInt32();
        // The limit is an absolute stream position: at position 100 with cb 12, Sprm reads
        // continue until position 112 is reached or passed.
        long limit = (i.getStream().getPosition() + (cb & 0xFFffFFffL));
        while (i.getStream().getPosition() < limit) {
            final Sprm sprm = new Sprm();
            sprm.readFrom(i);
        }
    }

    @Override
    protected void write(BinaryWriter writer) {
        writer.writeInt32(0);//sprmsByteCount
    }
}
