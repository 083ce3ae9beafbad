/*
 * Configures CodecBase with code 4 and bit count 8 for the supplied factory, and gives each
 * created encoder a new Format4x8, ignoring the context.
 */
package com.belvovio.metadata.internal.c.a.i.internal.gW;

import com.belvovio.metadata.internal.c.a.i.CodecContext;
import com.belvovio.metadata.internal.c.a.i.internal.gs.RectangleF2;
import com.belvovio.metadata.internal.c.a.i.internal.gs.EncoderFactory;

public class Encoder4x8 extends CodecBase {
    public Encoder4x8(EncoderFactory encoderFactory) {
        super((short) 4, 8, encoderFactory);
    }

    @Override
    protected RectangleF2 createFormat(CodecContext context) {
        return new com.belvovio.metadata.internal.c.a.i.internal.colorbytes.Format4x8();
    }
}
