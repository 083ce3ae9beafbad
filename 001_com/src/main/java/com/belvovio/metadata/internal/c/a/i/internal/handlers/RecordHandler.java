package com.belvovio.metadata.internal.c.a.i.internal.handlers;

import com.belvovio.metadata.internal.core.graphics.drawing.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.codec.CodecException;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.parsing.ParseState;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.entries.ContextEntry;

/**
 * Handles a single record.
 *
 */
public interface RecordHandler {

    /**
     * Applies the record to the parse state.
     *
     * @param record the record
     * @param parseState the parser state
     * @param context the render context
     */
    void handle(ContextEntry record, ParseState parseState, RenderContext2 context) throws CodecException;
}
