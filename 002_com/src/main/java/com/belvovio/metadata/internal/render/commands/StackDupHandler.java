/*
 * Duplicates the top of the canvas stack by peeking it and pushing that value again; the record
 * itself is not read.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;

public class StackDupHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        // The value peekStack returns for the stack as it was on entry is pushed as is, with no
        // copy made here. Afterwards the top two entries hold that value.
        renderContext.getCanvas().pushStack(renderContext.getCanvas().peekStack());
    }
}
