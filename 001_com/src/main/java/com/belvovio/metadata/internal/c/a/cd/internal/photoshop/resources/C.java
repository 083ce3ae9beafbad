/*
 * Recognizes a block by signature and key in a, then in b extracts its payload as a byte array and
 * wraps it in ap. a and b read the stream independently, because b seeks back to an absolute
 * offset.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ap;

public class C implements com.belvovio.metadata.internal.c.a.cd.internal.rv.s {
    @Override
    public boolean a(StreamContainer stream, int bytesCount)
    {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (stream.read(buffer) == buffer.length)
        {
            int firstValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 0);
            int secondValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 4);
            // "8BIM" signature followed by the "lspf" key
            result = firstValue == 0x3842494D && 0x6C737066 == secondValue;
        }

        return result;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.cd.internal.rv.K b(StreamContainer stream, int bytesCount)
    {
        // Seeking to 8 from origin 0 skips the 4-byte signature and 4-byte key. The value decoded
        // from the next 4 bytes sets how many bytes I.a reads, so a value of 20 yields a 20-byte
        // array.
        stream.seek(8L, 0);
        byte[] data = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream,
                (long) com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 4L), 0));
        return new ap(data);

    }
}
