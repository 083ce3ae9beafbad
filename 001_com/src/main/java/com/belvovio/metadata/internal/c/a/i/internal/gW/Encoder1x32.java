/*
 * Configures CodecBase with code 1 and bit count 32 for the supplied factory, and gives each
 * created encoder a new Format1x32, ignoring the context.
 */
package com.belvovio.metadata.internal.c.a.i.internal.gW;

import com.belvovio.metadata.internal.c.a.i.CodecContext;
import com.belvovio.metadata.internal.c.a.i.internal.gs.RectangleF2;
import com.belvovio.metadata.internal.c.a.i.internal.gs.EncoderFactory;

public class Encoder1x32 extends CodecBase {
    public Encoder1x32(EncoderFactory encoderFactory) {
        super((short) 1, 32, encoderFactory);
    }

    @Override
    protected RectangleF2 createFormat(CodecContext context) {
        return new com.belvovio.metadata.internal.c.a.i.internal.colorbytes.Format1x32();
    }
}
