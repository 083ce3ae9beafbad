/*
 * Matches a block by signature and key, then in b reads its payload and wraps it in ar. Both
 * methods are final, so subclasses cannot change the matching or the read.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ar;

public class E implements com.belvovio.metadata.internal.c.a.cd.internal.rv.s {
    @Override
    public final boolean a(StreamContainer stream, int bytesCount)
    {
        boolean result = false;
        byte[] buffer = new byte[8];
        if (stream.read(buffer) == 8)
        {
            int firstValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 0);
            int secondValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 4);
            // "8BIM" signature followed by the "lyid" key
            result = firstValue == 0x3842494D && 0x6C796964 == secondValue;
        }
        return result;
    }

    @Override
    public final com.belvovio.metadata.internal.c.a.cd.internal.rv.K b(StreamContainer stream, int bytesCounts)
    {
        // b ignores bytesCounts and the stream's current position: it seeks to absolute offset 8,
        // past signature and key, and uses the value decoded from the next 4 bytes as the number
        // of bytes to read.
        stream.seek(8L, 0);
        byte[] data = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream,
                (long) com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 4L), 0));
        return new ar(data);
    }
}
