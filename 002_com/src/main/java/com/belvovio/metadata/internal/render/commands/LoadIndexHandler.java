/*
 * Stores the record's value in the render context's local slot named by the record's index.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.imaging.render.metafile.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.errors.RenderException;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.input.RecordSource;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.Command;
import com.belvovio.metadata.internal.imaging.render.metafile.internal.records.LoadIndexCommand;

public class LoadIndexHandler implements CommandHandler {
    public void handle(Command command, RenderContext renderContext, RecordSource source) throws RenderException {
        LoadIndexCommand loadIndexCommand = (LoadIndexCommand) command;
        // The index is masked to its low eight bits, so slots run 0 to 255; for example an index
        // of -2 writes slot 254 and 257 writes slot 1. The value itself is stored unmasked.
        renderContext.setLocal(loadIndexCommand.getIndex() & 255, loadIndexCommand.getValue());
    }
}
