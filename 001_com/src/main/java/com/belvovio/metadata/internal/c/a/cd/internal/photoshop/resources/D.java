/*
 * Recognizes a block by signature and key, then in b reads a length-prefixed payload, widens it to
 * a multiple of 4 bytes and hands the result to a new aq through aq.a.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.aq;

public class D implements com.belvovio.metadata.internal.c.a.cd.internal.rv.s {
    @Override
    public boolean a(StreamContainer stream, int bytesCount)
    {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (stream.read(buffer) == buffer.length)
        {
            int firstValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 0);
            int secondValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 4);
            // "8BIM" signature followed by the "luni" key
            result = firstValue == 0x3842494D && 0x6C756E69 == secondValue;
        }

        return result;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.cd.internal.rv.K b(StreamContainer stream, int bytesCount)
    {
        stream.seek(8L, 0);
        // size is the value decoded from the 4 bytes after the 8-byte header, which are reached by
        // seeking to absolute offset 8.
        int size = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 4L), 0);

        byte[] data = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, (long) size);
        // Only the array is padded, not the stream. For size 10, 10 % 4 is 2, so 2 padding bytes
        // give a 12-byte buffer whose last two bytes stay zero, since new Java arrays are
        // zero-filled; a size already divisible by 4 keeps the original array.
        if (size % 4 != 0)
        {
            int paddingBytes = 4 - (size % 4);
            byte[] paddedBuffer = new byte[size + paddingBytes];
            com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(data, 0, paddedBuffer, 0, size);
            data = paddedBuffer;
        }

        aq result = new aq();
        result.a(data);
        return result;
    }
}
