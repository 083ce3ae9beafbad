/*
 * Raises on the render context the value held by a CodeBlock record.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.CodeBlock;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;

public class ThrowHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        // The command is cast to CodeBlock, so this handler accepts only that record type; the
        // result of getValue goes straight to raise.
        renderContext.raise(((CodeBlock) command).getValue());
    }
}
