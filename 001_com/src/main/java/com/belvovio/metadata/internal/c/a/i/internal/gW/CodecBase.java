/*
 * Base for codecs that pair a StateMachine with an EncoderFactory. The constructor builds the
 * state machine from the subclass's code and bit count plus the factory's id. create asks the
 * factory for an encoder using the subclass's format, then initializes that encoder before
 * returning it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.gW;

import com.belvovio.metadata.internal.c.a.i.CodecContext;
import com.belvovio.metadata.internal.c.a.i.LoadOptions2;
import com.belvovio.metadata.internal.c.a.i.SeekableStream;
import com.belvovio.metadata.internal.c.a.i.internal.gs.Codec;
import com.belvovio.metadata.internal.c.a.i.internal.gs.Encoder;
import com.belvovio.metadata.internal.c.a.i.internal.gs.EncoderFactory;
import com.belvovio.metadata.internal.c.a.i.internal.gs.RectangleF2;
import com.belvovio.metadata.internal.c.a.i.internal.gs.StateMachine;
import com.belvovio.metadata.internal.c.a.i.internal.hb.ImageHeader;
import com.belvovio.metadata.internal.c.a.i.sources.DataSource;

public abstract class CodecBase implements Codec {
    private final StateMachine stateMachine;
    private final EncoderFactory encoderFactory;

    /**
     * Builds the StateMachine once per codec from blankPixelCode, the factory's getId and
     * bitCount, so it reflects the factory passed here.
     */
    protected CodecBase(short blankPixelCode, int bitCount, EncoderFactory encoderFactory) {
        stateMachine = new StateMachine(blankPixelCode, encoderFactory.getId(), bitCount);
        this.encoderFactory = encoderFactory;
    }

    @Override
    public StateMachine getStateMachine() {
        return stateMachine;
    }

    @Override
    public Encoder create(SeekableStream stream,
                          long address,
                          ImageHeader imageHeader,
                          CodecContext context,
                          DataSource dataSource,
                          DataSource dataSource1,
                          LoadOptions2 loadOptions) {
        // initialize runs on the next line, so every encoder returned by create is already
        // initialized. An exception from the factory or from initialize propagates to the caller.
        Encoder encoder = encoderFactory.create(stream, address, imageHeader, createFormat(context), dataSource, dataSource1, loadOptions);
        encoder.initialize();
        return encoder;
    }

    /**
     * Called once per create with the caller's context. Its result is handed straight to the
     * factory.
     */
    protected abstract RectangleF2 createFormat(CodecContext context);
}
