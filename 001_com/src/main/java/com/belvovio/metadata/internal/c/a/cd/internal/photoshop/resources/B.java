/*
 * Matches a block by its first eight bytes against the signature and key below, and leaves reading
 * to the base class a, which is built with 32; b only forwards to super.b.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;

public class B extends a implements com.belvovio.metadata.internal.c.a.cd.internal.rv.s {
    public B()
    {

        super(32);
    }

    @Override
    public boolean a(StreamContainer stream, int bytesCount)
    {
        byte[] buffer = new byte[8];
        boolean result = false;
        // A stream that yields fewer than 8 bytes skips the comparison, so result stays false
        // instead of raising an error.
        if (stream.read(buffer) == buffer.length)
        {
            int firstValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 0);
            int secondValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 4);
            // "8BIM" signature followed by the "Lr32" key
            result = firstValue == 0x3842494D && 0x4C723332 == secondValue;
        }

        return result;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.cd.internal.rv.K b(StreamContainer stream, int bytesCount)
    {
        return super.b(stream, bytesCount);
    }
}
