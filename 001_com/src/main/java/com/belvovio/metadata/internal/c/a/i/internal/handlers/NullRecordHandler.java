/*
 * Provides the fallback handler that HandlerRegistry returns for unregistered record codes, so
 * unknown records pass without effect.
 */
package com.belvovio.metadata.internal.c.a.i.internal.handlers;

import com.belvovio.metadata.internal.core.graphics.drawing.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.codec.CodecException;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.parsing.ParseState;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.entries.ContextEntry;

/**
 * Implementing {@link RecordHandler} that does nothing.
 *
 */
public class NullRecordHandler implements RecordHandler
{
    /**
     * Leaves record, state and context untouched and never throws, despite the declared
     * CodecException.
     */
    @Override
    public void handle(ContextEntry record, ParseState state, RenderContext2 context) throws CodecException {}
}
