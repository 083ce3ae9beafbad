/*
 * Matches a block by signature and key, then in b decodes a length at offset 8 and reads that many
 * bytes from offset 12 into a new as.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.as;

public class F implements com.belvovio.metadata.internal.c.a.cd.internal.rv.s {
    @Override
    public final boolean a(StreamContainer stream, int bytesCount)
    {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (stream.read(buffer) == buffer.length)
        {
            int firstValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 0);
            int secondValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 4);
            // "8BIM" signature followed by the "mixr" key
            result = firstValue == 0x3842494D && 0x6D697872 == secondValue;
        }

        return result;
    }

    @Override
    public final com.belvovio.metadata.internal.c.a.cd.internal.rv.K b(StreamContainer stream, int bytesCount)
    {

        stream.seek(8, 0);
        int size = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 4L), 0);
        // Seeking explicitly to 12, the 8-byte header plus the 4-byte length field, fixes the
        // payload start regardless of where I.a left the stream. For size 16 the bytes at offsets
        // 12 through 27 are read.
        stream.seek(8 + 4, 0);
        byte[] data = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, (long) size);
        return new as(data);
    }
}
