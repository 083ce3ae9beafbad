/*
 * Matches a block by signature and key, then in b reads its length-prefixed payload into an aV and
 * leaves the stream just past that payload.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.aV;

public class L implements com.belvovio.metadata.internal.c.a.cd.internal.rv.s {
    @Override
    public final boolean a(StreamContainer stream, int bytesCount)
    {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (stream.read(buffer) == buffer.length)
        {
            int firstValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 0);
            int secondValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 4);
            // "8BIM" signature followed by the "shmd" key
            result = firstValue == 0x3842494D && 0x73686D64 == secondValue;
        }

        return result;
    }

    @Override
    public final com.belvovio.metadata.internal.c.a.cd.internal.rv.K b(StreamContainer stream, int bytesCount)
    {
        stream.seek(8, 0);
        int size = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 4L), 0);
        // position is just after the length field, at offset 12. The stream returns there before
        // aV is built and then moves forward by the array's length, so with size 24 it ends at 36.
        long position = stream.getPosition();
        byte[] data = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, (long) size);
        stream.seek(position, 0);
        aV list = new aV(data);
        // continue right after the payload
        stream.seek(position + data.length, 0);
        return list;
    }
}
