/*
 * Recognizes a block by signature and key, then in b chooses a reader by version. The 2-byte value
 * at the payload start selects aA for 2 or aB for 3, and any other value raises
 * NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.aA;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.aB;

public class I implements com.belvovio.metadata.internal.c.a.cd.internal.rv.s {
    @Override
    public final boolean a(StreamContainer stream, int bytesCount)
    {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (stream.read(buffer) == buffer.length)
        {
            int firstValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 0);
            int secondValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 4);
            // "8BIM" signature followed by the "phfl" key
            result = firstValue == 0x3842494D && 0x7068666C == secondValue;
        }

        return result;
    }

    @Override
    public final com.belvovio.metadata.internal.c.a.cd.internal.rv.K b(StreamContainer stream, int bytesCount)
    {
        stream.seek(8L, 0);

        int size = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 4L), 0);
        // The version is only peeked. Seeking back to the position saved after the size field
        // means data still begins with the 2 version bytes, so for size 40 all 40 bytes, version
        // included, go to the chosen constructor.
        long position = stream.getPosition();
        short version = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.g(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 2L), 0);
        stream.seek(position, 0);
        byte[] data = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, (long) size);

        switch (version)
        {
            case 2:
                return new aA(data);
            case 3:
                return new aB(data);
            default:
                throw new NotSupportedException("Version of PhflResource is not supported");
        }
    }
}
