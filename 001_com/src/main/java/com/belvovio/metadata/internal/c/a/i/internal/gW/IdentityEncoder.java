/*
 * Configures CodecBase with code 0 and bit count 1 for the supplied factory, and gives each
 * created encoder a new IdentityFormat, ignoring the context.
 */
package com.belvovio.metadata.internal.c.a.i.internal.gW;

import com.belvovio.metadata.internal.c.a.i.CodecContext;
import com.belvovio.metadata.internal.c.a.i.internal.gs.RectangleF2;
import com.belvovio.metadata.internal.c.a.i.internal.gs.EncoderFactory;

public class IdentityEncoder extends CodecBase {
    public IdentityEncoder(EncoderFactory encoderFactory) {
        super((short) 0, 1, encoderFactory);
    }

    @Override
    protected RectangleF2 createFormat(CodecContext context) {
        return new com.belvovio.metadata.internal.c.a.i.internal.colorbytes.IdentityFormat();
    }
}
