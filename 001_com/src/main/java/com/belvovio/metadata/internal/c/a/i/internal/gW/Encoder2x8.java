/*
 * Configures CodecBase with code 2 and bit count 8 for the supplied factory. Each created encoder
 * gets a new Format2x8 built from the caller's context.
 */
package com.belvovio.metadata.internal.c.a.i.internal.gW;

import com.belvovio.metadata.internal.c.a.i.CodecContext;
import com.belvovio.metadata.internal.c.a.i.internal.gs.RectangleF2;
import com.belvovio.metadata.internal.c.a.i.internal.gs.EncoderFactory;

public class Encoder2x8 extends CodecBase {
    public Encoder2x8(EncoderFactory encoderFactory) {
        super((short) 2, 8, encoderFactory);
    }

    @Override
    protected RectangleF2 createFormat(CodecContext context) {
        return new com.belvovio.metadata.internal.c.a.i.internal.colorbytes.Format2x8(context);
    }
}
