/*
 * Handles a flush-page command by asking the render context's canvas to flush; no resources are
 * looked up.
 */
package com.belvovio.metadata.internal.render.commands;

import com.belvovio.metadata.internal.render.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.Command;
import com.belvovio.metadata.internal.render.drawing.engine.internal.records.FlushPageCommand;
import com.belvovio.metadata.internal.render.drawing.engine.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.commands.CommandHandler;
import com.belvovio.metadata.internal.render.drawing.engine.internal.exceptions.RenderException;

/**
 * Flush current page.
 */
public class FlushPageHandler implements CommandHandler {

    public void execute(Command command, RenderContext context, ImageSource imageServer) throws RenderException {
        FlushPageCommand flushPageCommand = (FlushPageCommand) command;
        // Only the canvas is touched here; the resource table in the context is left as it is.
        context.getCanvas().flush();
    }
}
